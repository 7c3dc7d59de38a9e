/*
 * Records a gesture password by asking for the same pattern twice. The first pattern is kept in
 * lastPass and drawn on the small preview, then setHandler switches to confirm mode. A matching
 * second pattern is posted to the setgesturepassword action under tag 20872. A mismatch, an error
 * status or a failed request sends setHandler back to the first step. On success the pattern and
 * an "open" flag are saved in shared preferences, under keys ending with the user name.
 */
package com.mobile.cloudcubic.security.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.NineSmallView;
import com.mobile.cloudcubic.widget.view.NineView;

import java.util.HashMap;
import java.util.Map;

/**
 * 手势密码设置
 */

public class GesturePasswordActivity extends BaseActivity implements NineView.CompleteListener, View.OnClickListener {
    private NineView nineView;//手势输入
    private NineSmallView nineSmallView;
    private TextView resetTv;//重置按钮
    /**
     * True while waiting for the first pattern, false while waiting for the confirmation; only
     * setHandler changes it.
     */
    private boolean isfirstSet = true;//是否是第一次设置
    private String lastPass;
    private String TAG = "GesturePassword";
    private String password;

    /**
     * Message 1 restarts at the first step and clears the preview, and message 2 moves to
     * confirmation. Either way the large grid is cleared for the next entry.
     */
    Handler setHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    isfirstSet = true;
                    nineSmallView.reset();
                    setTitleContent("设置手势密码");
                    break;
                case 2:
                    isfirstSet = false;
                    setTitleContent("确认手势密码");
                default:
                    break;
            }
            nineView.reset();
        }
    };

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.security_gesture);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        initView();
    }



    private void initView() {
        nineView = (NineView) findViewById(R.id.nine_view);
        nineSmallView = (NineSmallView) findViewById(R.id.nine_small_view);
        resetTv = (TextView) findViewById(R.id.tv_reset);
        resetTv.setOnClickListener(this);
        nineView.setCompleteListener(this);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // The title-bar action restarts the whole two-step entry.
        setHandler.sendEmptyMessage(1);
    }

    @Override
    protected String setTitleString() {
        return "设置手势密码";
    }

    @Override
    public void onSuccess(String result, int tag) {
        Log.e(TAG, "onSuccess: " + result);
        setLoadingDiaLog(false);
        JSONObject json = Utils.jsonIsTrue(result);
        if (json.getIntValue("status") != 200) {
            DialogBox.alert(GesturePasswordActivity.this, json.getString("msg"));
            setHandler.sendEmptyMessage(1);
            return;
        }
        if (tag == 20872) {
            // password holds the confirmed pattern set in result, so the saved value is the one
            // the server just accepted.
            SharePreferencesUtils.setBasePreferencesStr(GesturePasswordActivity.this, "permission_params_mine_gesture_cipher"+Utils.getUsername(this),password);
            SharePreferencesUtils.setBasePreferencesStr(this,"permission_params_mine_is_gesture_cipher"+ Utils.getUsername(this), "open");
            ToastUtils.showShortToast(this, "密码设置成功");
            finish();
        }
    }

    @Override
    public void onFailure(Object error, int tag) {
        setLoadingDiaLog(false);
        setHandler.sendEmptyMessage(1);
        Config.setRequestFailure(this, error);
    }

    /**
     * 手势输入完成，两次输入相同后提交密码
     *
     * @param res
     */
    @Override
    public void result(String res) {
        if (res.length() < 4) {
            ToastUtils.showShortToast(this, "密码不能小于三位！");
            return;
        }
        Log.e(TAG, "result");
        if (isfirstSet) {
            nineSmallView.setSelectPoint(res);
            lastPass = res;
            // The switch to confirmation comes 100 ms later, so the grid is cleared shortly after
            // the first pattern completes.
            setHandler.sendEmptyMessageDelayed(2, 100);
        } else {
            if (res.equals(lastPass)) {
                password=res;
                //两次密码一致，提交设置
                Map<String, String> params = new HashMap<>();
                params.put("password",res);
                // password was just set to res, so both fields carry the same pattern.
                params.put("respassword",password);
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_POST("/mobilehandle/users/UsersInfo.ashx?action=setgesturepassword", 20872, params, this);
            } else {
                ToastUtils.showShortToast(this, "两次密码不同，请重新设置");
                nineView.setError();
                // Waits 500 ms so the error state set on the grid is visible before the restart
                // clears it.
                setHandler.sendEmptyMessageDelayed(1, 500);
            }
        }

    }

    @Override
    public void onClick(View v) {
        nineView.reset();
    }
}
