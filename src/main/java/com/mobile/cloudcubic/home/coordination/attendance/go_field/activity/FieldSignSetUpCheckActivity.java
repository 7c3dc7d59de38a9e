/*
 * Lets the user choose between one and two locations per day: the incoming roleValue extra
 * preselects a row, tapping a row switches the value and the choice_1 marker, and the completion
 * button returns the value with result code 5411. Going back finishes without setting a result, so
 * the caller keeps its old value.
 */
package com.mobile.cloudcubic.home.coordination.attendance.go_field.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;

/*定位规则设置*/
public class FieldSignSetUpCheckActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout locationLinearOne,locationLinearTwo;
    private View location_one_view,location_two_view;
    /**
     * Read from the intent with 1 as the default; any value other than 1 marks the second row.
     */
    private int roleValue;//1：一天定位一次，2一天定位两次
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setOperationContent("完成");
        initView();
        // initView runs first so the marker views exist before their backgrounds are set.
        roleValue=getIntent().getIntExtra("roleValue",1);
        if(roleValue==1){
            location_one_view.setBackgroundResource(R.drawable.choice_1);
            // A background of 0 clears the marker, so only one row shows it at a time.
            location_two_view.setBackgroundResource(0);
        }else{
            location_one_view.setBackgroundResource(0);
            location_two_view.setBackgroundResource(R.drawable.choice_1);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_attendance_gofield_fieldsignsetupcheck_activity);
    }

    @Override
    protected void onBackClick(View view) {
        // Finishes without a result, so the caller's check for 5411 fails and its rule is
        // unchanged.
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        Intent intent=new Intent();
        intent.putExtra("roleValue",roleValue);//返回参数 1：一天定位一次，2：一天定位两次
        // 5411 is the result code FieldSignSetUpActivity checks before it applies roleValue.
        setResult(5411,intent);
        finish();
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
    }

    @Override
    public void onFailure(Object call, int code) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this,call);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.location_linear:
                roleValue=1;
                // Each row sets its own value and moves the marker, so the returned value always
                // matches the marked row.
                location_one_view.setBackgroundResource(R.drawable.choice_1);
                location_two_view.setBackgroundResource(0);
                break;
            case R.id.location_two_linear:
                roleValue=2;
                location_one_view.setBackgroundResource(0);
                location_two_view.setBackgroundResource(R.drawable.choice_1);
                break;
        }
    }

    private void initView(){
        location_one_view=findViewById(R.id.location_one_view);
        location_two_view=findViewById(R.id.location_two_view);
        locationLinearOne=(LinearLayout)findViewById(R.id.location_linear);locationLinearOne.setOnClickListener(this);
        locationLinearTwo=(LinearLayout)findViewById(R.id.location_two_linear);locationLinearTwo.setOnClickListener(this);
    }

    @Override
    protected String setTitleString() {
        return "定位规则设置";
    }
}
