/*
 * Lets the user turn one stored setting on or off. The toggle starts from the
 * ConfigurationRequestMethod preference, where 1 means on, and while the screen is open it changes
 * only the isRequestMethod field. The submit button writes 1 or 0 back, shows a toast and closes.
 * The back button closes without saving, so toggling alone changes nothing stored.
 */
package com.mobile.cloudcubic.login.activity;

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

public class ConfigurationRequestMethodActivity extends BottomActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private boolean isRequestMethod = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_config_request_method_main);
        TextView mbackbtn = (TextView) findViewById(R.id.mback_btn);
        ToggleButton configsw = (ToggleButton) findViewById(R.id.config_sw);
        Button confirmbtn = (Button) findViewById(R.id.diomain_submit_btn);

        // Any stored value other than 1 leaves the toggle off.
        if (SharePreferencesUtils.getBasePreferencesInteger(this, "ConfigurationRequestMethod") == 1) {
            isRequestMethod = true;
        }
        // Set before the listener is attached, so this initial state does not pass through
        // onCheckedChanged.
        configsw.setChecked(isRequestMethod);

        confirmbtn.setOnClickListener(this);
        mbackbtn.setOnClickListener(this);
        configsw.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.diomain_submit_btn:
                if (isRequestMethod) {
                    SharePreferencesUtils.setBasePreferencesInteger(this, "ConfigurationRequestMethod", 1);
                } else {
                    SharePreferencesUtils.setBasePreferencesInteger(this, "ConfigurationRequestMethod", 0);
                }
                ToastUtils.showShortCenterToast(this, "保存成功");
                finish();
                break;
            case R.id.mback_btn:
                finish();
                break;
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        isRequestMethod = isChecked;
    }
}
