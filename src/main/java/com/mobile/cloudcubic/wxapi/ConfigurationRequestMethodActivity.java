/*
 * Lets the user switch a stored request-method flag on or off. When the screen is created, the
 * integer preference "ConfigurationRequestMethod" is read, treating 1 as on, and that sets the
 * toggle. Toggle changes only update an in-memory field. The submit button writes that field back
 * as 1 or 0, shows a toast and closes the screen, while the back button closes it without saving.
 */
package com.mobile.cloudcubic.wxapi;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BottomActivity;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

public class ConfigurationRequestMethodActivity extends BottomActivity implements View.OnClickListener ,CompoundButton.OnCheckedChangeListener {

    /**
     * Mirrors the toggle and is the value submit saves, so toggling and then leaving with back
     * changes nothing stored.
     */
    private boolean isRequestMethod=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_config_request_method_main);
        TextView mBackBtn=(TextView)findViewById(R.id.mback_btn);
        ToggleButton mToggle=(ToggleButton)findViewById(R.id.config_sw);
        Button mSubmit=(Button)findViewById(R.id.diomain_submit_btn);
        // Only a stored value of exactly 1 counts as on; any other stored integer leaves the
        // toggle off.
        if(SharePreferencesUtils.getBasePreferencesInteger(this, "ConfigurationRequestMethod")==1){
            isRequestMethod=true;
        }
        // The initial state is set before the listener is attached, so restoring it does not go
        // through onCheckedChanged.
        mToggle.setChecked(isRequestMethod);//设置初值
        mSubmit.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
        mToggle.setOnCheckedChangeListener(this);//设置监听事件
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mback_btn:
                finish();
                break;
            case R.id.diomain_submit_btn:
                if(isRequestMethod){
                    SharePreferencesUtils.setBasePreferencesInteger(ConfigurationRequestMethodActivity.this, "ConfigurationRequestMethod", 1);
                }else{
                    SharePreferencesUtils.setBasePreferencesInteger(ConfigurationRequestMethodActivity.this, "ConfigurationRequestMethod", 0);
                }
                ToastUtils.showShortCenterToast(ConfigurationRequestMethodActivity.this, "保存成功");
                finish();
                break;
        }
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
        isRequestMethod=isChecked;
    }
}
