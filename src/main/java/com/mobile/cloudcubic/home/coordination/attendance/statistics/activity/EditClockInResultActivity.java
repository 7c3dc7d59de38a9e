/*
 * Lets a manager change one member's attendance result for a sign date, choosing normal, late,
 * early leave or absence, a minute count and a remark of up to 50 characters. The radio group sets
 * the state code sent to the server, and the minute field is typed or filled from a bottom wheel
 * dialog. Completing posts user, state, sign type and minutes in the query with remark, exception
 * text and sign date in the body; a 200 status closes the screen.
 */
package com.mobile.cloudcubic.home.coordination.attendance.statistics.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 考勤组成员-修改考勤结果
 */
public class EditClockInResultActivity extends BaseActivity implements View.OnClickListener {

    private RadioGroup editRadioGroup;      //考勤结果选择
    private TextView selectDurationIv;      //选择时长
    private TextView resultTv;              //结果
    private TextView explainTv;             //说明
    private TextView completeTv;            //完成按钮
    private EditText durationTx;       //时长输入框
    private RelativeLayout durationRela;
    private AlertDialog alertDialog;
    private AlertDialog.Builder builder;
    /**
     * Remark length recorded after each edit; the complete button refuses to send while it is
     * above 50.
     */
    private int inputLength;
    /**
     * Result code sent as state: 0 normal, 1 leave early, 2 late, 3 absence, as set by the radio
     * listener; it starts at 0.
     */
    private int state;
    private int userid;
    private int signState;
    private EditText remark_edit;
    private TextView remark_count_tx;
    /**
     * Taken from the intent and sent unchanged as signType.
     */
    private int signType;
    /**
     * Sign date from the intent; sent in the request body and shown in the result line.
     */
    private String worksigndate="";

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_attendance_edit_clock_in_result);
    }

    @Override
    protected String setTitleString() {
        return "修改结果";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        userid = getIntent().getIntExtra("userid",0);
        signState = getIntent().getIntExtra("signState",0);
        signType = getIntent().getIntExtra("signType",0);
        initViews();
        worksigndate = getIntent().getStringExtra("workSignDate");
        // The header line joins user name, sign date and sign state text with spaces.
        resultTv.setText(getIntent().getStringExtra("userName") + " " +getIntent().getStringExtra("workSignDate")+" "+getIntent().getStringExtra("signStateStr"));
        explainTv.setText("考勤结果"+getIntent().getStringExtra("exceptionStateStr"));
    }

    @Override
    protected void onBackClick(View mButton) {
        finish();
    }

    @Override
    protected void onIntentClick(View mButton) {
    }

    private void initViews() {
        editRadioGroup = (RadioGroup) findViewById(R.id.radio_group_edit);
        selectDurationIv = (TextView) findViewById(R.id.iv_select_duration);
        resultTv = (TextView) findViewById(R.id.tv_result);
        remark_count_tx = (TextView) findViewById(R.id.remark_count_tx);
        explainTv = (TextView) findViewById(R.id.tv_explain);
        completeTv = (TextView) findViewById(R.id.tv_complete);
        durationTx = findViewById(R.id.duration_tx);
        remark_edit = findViewById(R.id.remark_edit);
        remark_edit.addTextChangedListener(new EditChangedListener());
        Utils.setEditCursorLast(durationTx);
        durationRela = findViewById(R.id.duration_rela);
        // Default of 10 minutes, matching the wheel's first item.
        durationTx.setText("10");
        //完成监听
        completeTv.setOnClickListener(this);
        if (signState == 1){
        }
        //考勤结果选择监听
        editRadioGroup.check(R.id.rb_normal);
        editRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (group.getCheckedRadioButtonId() == R.id.rb_normal) {//正常
                    state =0;
                    // The minutes row is hidden for a normal result, but its value is still sent.
                    durationRela.setVisibility(View.GONE);
                } else if (group.getCheckedRadioButtonId() == R.id.rb_late) {//迟到
                    state =2;
                    durationRela.setVisibility(View.VISIBLE);
                } else if (group.getCheckedRadioButtonId() == R.id.rb_leave_early) {//早退
                    state =1;
                    durationRela.setVisibility(View.VISIBLE);
                } else if (group.getCheckedRadioButtonId() == R.id.rb_absenteeism){
                    state=3;
                    durationRela.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        JSONObject resultJson = Utils.jsonIsTrue(result);                                      //解析json数据
        // Only one request is made here, so the code is not checked; success shows the server
        // message and closes the screen.
        if (resultJson.getIntValue("status") == 200) {
            ToastUtils.showShortCenterToast(this, resultJson.getString("msg"));
            finish();
        } else {
            DialogBox.alert(EditClockInResultActivity.this, resultJson.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object result, int code) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, result);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_select_duration:
                // The wheel dialog is built once and reshown afterwards, keeping its last
                // position.
                if(alertDialog == null){
                    showSelectCompanyDialog();
                }else {
                    alertDialog.show();
                }
                break;
            case R.id.tv_complete:
                // Empty minutes block sending; the text may be a bare number or a wheel item such
                // as 30分钟.
                if (TextUtils.isEmpty(durationTx.getText().toString())) {
                    ToastUtils.showShortCenterToast(EditClockInResultActivity.this, "请输入分钟数");
                } else {
                    // The 50-character limit is checked only here and warned about while typing;
                    // the field itself accepts more.
                    if (inputLength > 50) {
                        ToastUtils.showShortToast(this,"您输入的字数已经超过了50限制！");
                    }else {
                        setLoadingDiaLog(true);
                        Map<String,String > map = new HashMap<>();
                        map.put("remark",remark_edit.getText().toString());
                        map.put("exceptionstr",getIntent().getStringExtra("signStateRemark"));
                        map.put("worksigndate",worksigndate);
                        // Stripping 分钟 turns a wheel choice like 30分钟 into 30, so value carries
                        // only the number typed or picked.
                        _Volley().volleyStringRequest_POST("/mobileHandle/myproject/mysinginnew.ashx?action=manageupdatesignstate&userid=" + userid + "&state=" + state+"&signType="+signType+"&value="+durationTx.getText().toString().replace("分钟",""),20872, map,this);
                    }
                }
                break;
            case R.id.tv_confirm:
                // endSelect has already copied the minutes into durationTx, so confirm only closes
                // the dialog.
                alertDialog.dismiss();
                break;
        }
    }

    private void showSelectCompanyDialog() {
        View pv = LayoutInflater.from(this).inflate(R.layout.home_coordination_attendance_statistice_wheel_view, null);
        WheelView wheelView = (WheelView) pv.findViewById(R.id.wheelView);
        TextView tv_confirm = (TextView) pv.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);
        //可选择的时长数据
        wheelView.setData(getHourData());
        wheelView.setCyclic(true);//是否无限循环
        wheelView.setItemNumber(3);//对话框显示的item个数
        wheelView.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                // Each settled wheel item is written to the minutes field as shown, suffix
                // included.
                durationTx.setText(text);
            }
            @Override
            public void selecting(int id, String text) {

            }
        });
        builder = new AlertDialog.Builder(this,R.style.ActionSheetDialogStyle);
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        // As with any AlertDialog, content is set after show so the dialog's own layout does not
        // replace it.
        alertDialog.setContentView(pv);
        Window window = alertDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);//设置于底部
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT; //设置宽度
        window.setAttributes(params);
    }

    /**
     * Fixed choices from 10 to 60 minutes in steps of 10; the suffix is removed again before
     * sending.
     */
    private ArrayList<String> getHourData() {
        ArrayList<String> list = new ArrayList<>();
        list.add("10分钟");
        list.add("20分钟");
        list.add("30分钟");
        list.add("40分钟");
        list.add("50分钟");
        list.add("60分钟");
        return list;
    }

    /**
     * Keeps the remark counter in step with the text and warns once it passes 50 characters; it
     * does not cut the text.
     */
    class EditChangedListener implements TextWatcher {
        private CharSequence temp = "";// 监听前的文本

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Shows the current length over the limit, e.g. 12/50.
            remark_count_tx.setText(s.length()+"/50");
        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                // inputLength is updated after each change for the check made on completion.
                inputLength = s.toString().length();
                if (temp.length() > 50) {
                    ToastUtils.showShortToast(EditClockInResultActivity.this,"您输入的字数已经超过了50限制！");
                }
            } catch (Exception ignore) {
            }
        }
    }
}
