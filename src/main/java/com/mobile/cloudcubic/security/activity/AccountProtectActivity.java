/*
 * Manages account protection and the list of usual login devices. The switch starts from the
 * isProtect extra, and the device list loads with request 732. A user toggle sends setprotect
 * (20872); success posts a Msg over EventBus with the new status, and failure flips the switch
 * back. Tapping a device opens a dialog whose sign-out button posts deletemachine (355), after
 * which the list reloads. The isFirstSet flag, shared by initViews, revertProtectSwitch and
 * onCheckedChanged, stops changes made by code from sending setprotect.
 */
package com.mobile.cloudcubic.security.activity;

import android.animation.LayoutTransition;
import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.security.adapter.LoginDeviceAdapter;
import com.mobile.cloudcubic.security.beans.LoginDeviceInfo;
import com.mobile.cloudcubic.security.beans.Msg;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 账号保护
 */

public class AccountProtectActivity extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{
    private Switch protectSwitch;
    private ListViewScroll loginDeviceLv;
    private LoginDeviceAdapter loginDeviceAdapter;
    /**
     * Shared with the adapter; it is cleared and refilled in place, so the adapter only needs
     * notifyDataSetChanged.
     */
    private List<LoginDeviceInfo> loginDeviceInfoList = new ArrayList<LoginDeviceInfo>();
    private LinearLayout hintLine;
    private View lineView;
    private LinearLayout totalLine;
    private TextView usualDeviceTv;

    private View dialogView;
    private AlertDialog dialog;
    private TextView textTv1;
    private TextView textTv2;
    private TextView closeTv;
    private TextView offTv;
    /**
     * Used both for the first load and for the reload after a device is signed out.
     */
    private String url = "/mobilehandle/users/UsersInfo.ashx?action=commonmechine";
    private String TAG = "AccountProtect";
    /**
     * Set on item click and read by the sign-out button to pick the machine code.
     */
    private int currentPosition;
    /**
     * Keeps a programmatic setChecked (in initViews or a revert) from sending a setprotect request. It is
     * cleared once that first change is absorbed.
     */
    private boolean isFirstSet = true;
    /**
     * protectNumber 0 or 1 is appended, e.g. ...&isprotect=1.
     */
    private String settingsUrl ="/mobilehandle/users/UsersInfo.ashx?action=setprotect&isprotect=";
    private int isProtect;


    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.security_account_protect);
        // Defaults to 0 when the extra is missing.
        isProtect = getIntent().getIntExtra("isProtect",0);
    }

    @Override
    protected String setTitleString() {
        return "账号保护";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        initViews();
        /**
         * 请求网络获取数据
         */
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET(url,732,this);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        protectSwitch = (Switch) findViewById(R.id.switch_protect_account);
        loginDeviceLv = (ListViewScroll) findViewById(R.id.lv_login_device);
        hintLine = (LinearLayout) findViewById(R.id.line_protect_hint);
        lineView = findViewById(R.id.line_view);
        totalLine = (LinearLayout) findViewById(R.id.total_line);
        usualDeviceTv = (TextView) findViewById(R.id.tv_usual_device);

        // Animates, over 200 ms, the swap between lineView and the hint when protection is
        // toggled.
        LayoutTransition layoutTransition = new LayoutTransition();
        layoutTransition.setDuration(200);
        totalLine.setLayoutTransition(layoutTransition);


        loginDeviceAdapter = new LoginDeviceAdapter(this,loginDeviceInfoList);
        loginDeviceLv.setAdapter(loginDeviceAdapter);
        protectSwitch.setOnCheckedChangeListener(this);

        lineView.setVisibility(View.VISIBLE);
        hintLine.setVisibility(View.GONE);
        loginDeviceAdapter.setListener(new LoginDeviceAdapter.LoginDeviceClickListener() {
            @Override
            public void itemClick(int position) {
                currentPosition = position;
                showSignOutDialog(position);
            }
        });
        // If the switch already has the target state, setChecked fires no callback, so the flag is
        // cleared here; otherwise the callback consumes it. Any other isProtect value leaves the
        // flag set, so the user's first toggle sends no request.
        switch (isProtect){
            case 0:
                if(!protectSwitch.isChecked()){
                    isFirstSet = false;
                }
                protectSwitch.setChecked(false);
                break;
            case 1:
                if(protectSwitch.isChecked()){
                    isFirstSet = false;
                }
                protectSwitch.setChecked(true);
                break;
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        Log.e(TAG, "onSuccess: "+result );
        JSONObject jsonResult = Utils.jsonIsTrue(result);
        // For a failed setprotect the switch is reverted before the alert; other request codes
        // only alert.
        if(jsonResult.getIntValue("status") != 200){
            if(requestCode == 20872){
                revertProtectSwitch();
            }
            DialogBox.alert(this,jsonResult.getString("msg"));
            return;
        }
        if(requestCode == 732){
            // Clearing first keeps the reload after sign-out from duplicating rows.
            loginDeviceInfoList.clear();
            JSONObject data = jsonResult.getJSONObject("data");
            JSONArray jsonArray = data.getJSONArray("rows");
            for(int i = 0;i<jsonArray.size();i++){
                JSONObject object = jsonArray.getJSONObject(i);
                LoginDeviceInfo loginDeviceInfo = new LoginDeviceInfo();
                loginDeviceInfo.machineCode = object.getString("machineCode");
                loginDeviceInfo.name = object.getString("machineName");
                loginDeviceInfo.time = object.getString("useTime");
                loginDeviceInfo.addRess = object.getString("userAddress");
                loginDeviceInfoList.add(loginDeviceInfo);
            }
            // The header text shows only when at least one device came back.
            if(loginDeviceInfoList.size()>0){
                usualDeviceTv.setText("常用设备");
            }else {
                usualDeviceTv.setText("");
            }
            loginDeviceAdapter.notifyDataSetChanged();
        }else if(requestCode == 20872){
            ToastUtils.showShortToast(this,jsonResult.getString("msg"));
            Msg msg = new Msg();
            // The posted status follows the switch's current state, which matches the value just
            // sent.
            if(protectSwitch.isChecked()){
                // 保护账号
                msg.protectStatus =1;
                //Post Msg给注册了该类的订阅者
                EventBus.getDefault().post(msg);
            }else {
                msg.protectStatus = 0;
                EventBus.getDefault().post(msg);
            }

        }else if (requestCode == 355){
            // After a successful sign-out the list is requested again (732) so the removed device
            // disappears.
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET(url,732,this);
            ToastUtils.showShortToast(this,jsonResult.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        // The same revert as for a non-200 setprotect reply, so the switch never stays in a state
        // the server rejected.
        if(requestCode == 20872){
            revertProtectSwitch();
        }
        Config.setRequestFailure(this, error);
    }

    /**
     * Example: the user turns protection on and the request fails; the switch goes back off, the
     * callback sees isFirstSet true, clears it and sends nothing.
     */
    private void revertProtectSwitch() {
        // The state always changes here, so the callback consumes the flag.
        isFirstSet = true;
        protectSwitch.setChecked(!protectSwitch.isChecked());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The hint and divider visibility updates on every change, programmatic ones included;
        // only the request is gated by isFirstSet.
        int protectNumber = 0;
        if(isChecked){
            lineView.setVisibility(View.GONE);
            hintLine.setVisibility(View.VISIBLE);
            protectNumber = 1;
        }else {
            lineView.setVisibility(View.VISIBLE);
            hintLine.setVisibility(View.GONE);
            protectNumber = 0;
        }
        /**
         *如果不是进入页面第一次，才进行网络设定
         */
        if(!isFirstSet){
            // protectNumber mirrors isChecked, so the server gets 1 for on and 0 for off.
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET(settingsUrl+protectNumber, 20872,this);
        }else {
            isFirstSet =false;
        }
    }

    /**
     * The dialog and its views are built on first use; each call refills the name and address for
     * the tapped position.
     */
    private void showSignOutDialog(int position) {

        if(dialog == null){
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogStyle);

            dialog = builder.create();

            dialogView = LayoutInflater.from(this).inflate(R.layout.security_login_device_sign_out, null);

            textTv1 = (TextView) dialogView.findViewById(R.id.tv_text1);
            textTv2 = (TextView)dialogView.findViewById(R.id.tv_text2);
            closeTv = (TextView) dialogView.findViewById(R.id.tv_close);
            offTv = (TextView) dialogView.findViewById(R.id.tv_off);
            closeTv.setOnClickListener(this);
            offTv.setOnClickListener(this);

            dialog.setCanceledOnTouchOutside(true);
        }
        textTv1.setText(loginDeviceInfoList.get(position).name);
        textTv2.setText(loginDeviceInfoList.get(position).addRess);
        dialog.show();
        dialog.setContentView(dialogView);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //关闭dialog
            case R.id.tv_close:
                dialog.dismiss();
                break;
            //下线并关闭dialog
            case R.id.tv_off:
                dialog.dismiss();
                setLoadingDiaLog(true);
                // The POST body carries the selected device's machine code; the reply is handled
                // under code 355 in onSuccess.
                Map<String,String> map = new HashMap<String,String>();
                map.put("machinecode",loginDeviceInfoList.get(currentPosition).machineCode);
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_POST("/mobilehandle/users/UsersInfo.ashx?action=deletemachine",355,map,this);
                break;
        }
    }
}
