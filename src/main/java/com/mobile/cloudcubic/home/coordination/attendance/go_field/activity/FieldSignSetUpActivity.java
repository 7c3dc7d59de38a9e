/*
 * Edits the field check-in settings: on creation it fetches the current values from the server
 * (request code 357), shows them in three switches and two text rows, and records each later
 * change in a dirty-flag map. The location rule is picked in FieldSignSetUpCheckActivity and comes
 * back through onActivityResult, while the adjust distance is picked in a single-choice dialog.
 * Saving sends every current value in one GET (request code 20872) and closes the screen on status
 * 200. Leaving through the title back button or the hardware back key asks for confirmation
 * whenever the dirty map holds a 1.
 */
package com.mobile.cloudcubic.home.coordination.attendance.go_field.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;

import java.util.HashMap;

/*外勤签到设置*/
public class FieldSignSetUpActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
    private LinearLayout mAdjustDistanceLinear;
    private Switch mOpenPictureSw,mOpenVisitSw,mOpenLocationSw;//设置开关
    private TextView mLocationRoleTx,mAdjustDistanceTx;//定位方式，调整距离
    /**
     * Each flag is 1 when enabled and 0 otherwise, and is sent as-is in the save query; all three
     * start at 0, the field default, until the settings response arrives.
     */
    private int isPicture,isVisit,isLocation=0;//是否开启照片上传、客户拜访、定位判断
    /**
     * 1 means one location per day and any other value is shown as two; it starts at 1, which is
     * also the fallback when the picker result carries no value.
     */
    private int locationCount=1;//定位次数
    /**
     * Index into mMetre that the distance dialog preselects; it starts at 3 (the 500米 entry) and
     * changes only on a matching server value or a dialog choice.
     */
    private int mCheckFixedIndex=3;
    private String[] mMetre={"50米","100米","300米","500米","1000米"};
    /**
     * Dirty flags keyed by setting name; any entry equal to 1 makes back navigation prompt to
     * save, and the map is cleared after the loaded settings are applied.
     */
    private HashMap<String,Integer> isEdit=new HashMap<String, Integer>();//值为1表示编辑过

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setOperationContent("保存");
        initView();
        setLoadingDiaLog(true);
        // The loading dialog stays up until onSuccess or onFailure hides it.
        _Volley().volleyRequest_GET("/mobileHandle/myproject/Fieldcheckin.ashx?action=setting",357,this);
    }

    private void initView(){
        mOpenPictureSw=(Switch)findViewById(R.id.open_picture_sw);
        mOpenVisitSw=(Switch)findViewById(R.id.open_visit_sw);
        mOpenLocationSw=(Switch)findViewById(R.id.open_locationadjustment_sw);//注册监听
        mOpenPictureSw.setOnCheckedChangeListener(this);
        mOpenVisitSw.setOnCheckedChangeListener(this);
        mOpenLocationSw.setOnCheckedChangeListener(this);
        mLocationRoleTx=(TextView)findViewById(R.id.location_role_tx);mLocationRoleTx.setOnClickListener(this);
        mAdjustDistanceTx=(TextView)findViewById(R.id.adjust_distance_tx);mAdjustDistanceTx.setOnClickListener(this);
        mAdjustDistanceLinear=(LinearLayout)findViewById(R.id.adjust_distance_linear);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_attendance_gofield_fieldsignsetup_activity);
    }

    @Override
    protected void onBackClick(View view) {
        // With no edited entry the screen closes at once; otherwise a non-cancelable dialog offers
        // to discard the edits or save them.
        boolean isFlag=false;//false未编辑过，true编辑过
        for (String key : isEdit.keySet()) {
            int is = (int) isEdit.get(key);
            if(is==1){//指定的参数被编辑过
                isFlag=true;
                break;
            }
        }
        if(!isFlag)finish();
        else{
            new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                    .setMsg("外勤签到设置已被修改，请先确定保存")
                    .setCancelable(false)
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Closes without sending anything, so the edits are lost.
                            finish();
                        }
                    })
                    .setPositiveButton("确定保存", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setLoadingDiaLog(true);
                            // Same save request as onIntentClick; the screen only closes once the
                            // response reports status 200.
                            _Volley().volleyRequest_GET("/mobileHandle/myproject/Fieldcheckin.ashx?action=authority&canchooseimg="
                                    +isPicture+"&canmustselectclient="+isVisit+"&localtionrule="+locationCount+"&cansiteadjust="+isLocation
                                    +"&adjustrange="+mAdjustDistanceTx.getText().toString().replace("米",""),20872,FieldSignSetUpActivity.this);
                        }
                    }).show();
        }
    }

    @Override
    protected void onIntentClick(View view) {//提交按钮
        setLoadingDiaLog(true);
        // All settings go in one request; adjustrange is the displayed distance with the 米 suffix
        // stripped, e.g. "300米" is sent as 300.
        _Volley().volleyRequest_GET("/mobileHandle/myproject/Fieldcheckin.ashx?action=authority&canchooseimg="
                +isPicture+"&canmustselectclient="+isVisit+"&localtionrule="+locationCount+"&cansiteadjust="+isLocation
                +"&adjustrange="+mAdjustDistanceTx.getText().toString().replace("米",""),20872,this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Same dirty check and save prompt as onBackClick, but for the hardware back key; both
            // branches return false after finishing or showing the prompt.
            boolean isFlag=false;//false未编辑过，true编辑过
            for (String key : isEdit.keySet()) {
                int is = (int) isEdit.get(key);
                if(is==1){//指定的参数被编辑过
                    isFlag=true;
                    break;
                }
            }
            if(!isFlag){
                finish();
                return false;
            }else {
                new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                        .setMsg("外勤签到设置已被修改，请先确定保存")
                        .setCancelable(false)
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        })
                        .setPositiveButton("确定保存", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setLoadingDiaLog(true);
                                _Volley().volleyRequest_GET("/mobileHandle/myproject/Fieldcheckin.ashx?action=authority&canchooseimg="
                                        +isPicture+"&canmustselectclient="+isVisit+"&localtionrule="+locationCount+"&cansiteadjust="+isLocation
                                        +"&adjustrange="+mAdjustDistanceTx.getText().toString().replace("米",""),20872,FieldSignSetUpActivity.this);
                            }
                        }).show();
                return false;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        if(code==357){//获取用户外勤签到设置信息
            JSONObject object= Utils.jsonIsTrue(result);
            if(object.getIntValue("status")==200){
                JSONObject jsonObject=object.getJSONObject("data");
                isPicture=jsonObject.getIntValue("CanChooseImg");//是否开启照片上传
                isVisit=jsonObject.getIntValue("CanMustSelectClient");//是否选择客户拜访
                isLocation=jsonObject.getIntValue("CanSiteAdjust");//是否开启定位判断
                locationCount= jsonObject.getIntValue("LocaltionRule");//定位次数
                // The distance is shown with the 米 suffix so it matches the mMetre labels and can
                // be stripped again on save.
                mAdjustDistanceTx.setText(jsonObject.getIntValue("AdjustRange")+"米");
                if(locationCount==1)mLocationRoleTx.setText("一次");else mLocationRoleTx.setText("两次");
                // Picks the dialog index whose label contains the displayed text, e.g. AdjustRange
                // 100 gives "100米" and index 1; the last match wins, and a value not in mMetre
                // leaves the previous index.
                for(int i=0;i<mMetre.length;i++){
                    if(mMetre[i].contains(mAdjustDistanceTx.getText().toString())){
                        mCheckFixedIndex=i;
                    }
                }
                // setChecked calls onCheckedChanged when the state changes, which stores the flag
                // again, toggles the distance row for the location switch and marks that setting
                // edited.
                if(isPicture==1){//照片上传
                    mOpenPictureSw.setChecked(true);
                }else mOpenPictureSw.setChecked(false);
                if(isVisit==1){
                    mOpenVisitSw.setChecked(true);
                }else mOpenVisitSw.setChecked(false);
                if(isLocation==1){
                    mOpenLocationSw.setChecked(true);
                }else mOpenLocationSw.setChecked(false);
                // Must run after the switches are set, or the changes made by loading would count
                // as edits and the back prompt would appear with no user change.
                isEdit.clear();
            }else{
                ToastUtils.showShortCenterToast(this,object.getString("msg"));
            }
        }else if(code==20872){//保存外勤设置
            JSONObject jsonObject=Utils.jsonIsTrue(result);
            // On status 200 the server message is shown and the screen closes; otherwise only the
            // message is shown and the edits stay on screen.
            if(jsonObject.getIntValue("status")==200){
                ToastUtils.showShortCenterToast(this,jsonObject.getString("msg"));
                finish();
            }else{
                ToastUtils.showShortCenterToast(this,jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object call, int code) {
        setLoadingDiaLog(false);
        // Hides the loading dialog before passing the failed call to the shared failure handler.
        Config.setRequestFailure(this,call);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.location_role_tx://一天的定位规则
                // Passes the current rule so the picker can preselect it; the choice returns
                // through onActivityResult under request code 4662.
                startActivityForResult(new Intent(this,FieldSignSetUpCheckActivity.class).putExtra("roleValue",locationCount),4662);
                break;
            case R.id.adjust_distance_tx://调整距离
                showChoiceFixedDialog();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only the picker's 5411 result is applied; backing out of the picker leaves locationCount
        // and the dirty map untouched.
        if(requestCode==4662&&resultCode==5411){
            locationCount=intent.getIntExtra("roleValue",1);
            if(locationCount==1)mLocationRoleTx.setText("一次");else mLocationRoleTx.setText("两次");
            isEdit.put("locationCount",1);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each branch turns the checked state into 1 or 0 and marks that setting edited, whether
        // the change came from the user or from loading in onSuccess.
        switch (buttonView.getId()){
            case R.id.open_picture_sw://照片上传
                if(isChecked)isPicture=1;else isPicture=0;
                isEdit.put("isPicture",1);
                break;
            case R.id.open_visit_sw://是否选择客户拜访
                if(isChecked)isVisit=1;else isVisit=0;
                isEdit.put("isVisit",1);
                break;
            case R.id.open_locationadjustment_sw://是否开启定位判断
                if(isChecked){
                    isLocation=1;
                    mAdjustDistanceLinear.setVisibility(View.VISIBLE);
                }else{
                    isLocation=0;
                    // Hides the distance row when location adjustment is off, though the distance
                    // is still sent on save.
                    mAdjustDistanceLinear.setVisibility(View.GONE);
                }
                isEdit.put("isLocation",1);
                break;
        }
    }

    private void showChoiceFixedDialog() {//设定调整距离
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(FieldSignSetUpActivity.this, android.R.style.Theme_Holo_Light_Dialog);
        // Choosing an item updates the index and the displayed text, marks the distance edited and
        // closes the dialog at once, so there is no confirm step.
        builder.setSingleChoiceItems( mMetre, mCheckFixedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mCheckFixedIndex = which;
                mAdjustDistanceTx.setText(mMetre[which]);
                isEdit.put("mCheckFixedIndex",1);
                dialog.dismiss();
            }
        });
        // The positive slot serves as a cancel button that only dismisses the dialog.
        builder.setPositiveButton("取 消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        android.app.AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    @Override
    protected String setTitleString() {
        return "外勤签到设置";
    }
}
