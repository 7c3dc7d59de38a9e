package com.mobile.cloudcubic.wxapi;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BottomActivity;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

/**
 * 配置域名
 */
public class ConfigurationDomain extends BottomActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener , HttpManagerIn {
    private LinearLayout diomain_linear;
    private Button diomainSubmit;
    private ToggleButton togg;
    private EditText diomainEdit;
    private String dioName;
    private TextView mbackBtn;
    /**
     * Mirrors the toggle state and is written to preferences together with the domain, so the
     * choice survives the restart.
     */
    private boolean isdio;
    /**
     * 1 while no check is in flight. Submit sets it to 0 and both callbacks set it back to 1, so
     * repeated taps send only one request at a time.
     */
    private int isVer = 1;
    private final int GET_CODE = 0x123;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.login_config_main);
        mbackBtn =   (TextView) findViewById(R.id.mback_btn);
        diomainEdit = (EditText) findViewById(R.id.diomain_edit);
        togg = (ToggleButton)findViewById(R.id.config_sw);
        diomainSubmit = (Button)findViewById(R.id.diomain_submit_btn);
        diomain_linear = (LinearLayout)findViewById(R.id.diomain_linear);
        SharedPreferences sharedPreferences = getSharedPreferences("cloudiomain", MODE_PRIVATE);
        dioName = sharedPreferences.getString("diomain","").replace("http://","");
        isdio = sharedPreferences.getBoolean("isdio",false);
        diomainEdit.setText(dioName);
        if(isdio) {
            diomain_linear.setVisibility(View.VISIBLE);
        } else {
            diomain_linear.setVisibility(View.GONE);
        }
        // Called before the listener is attached, so restoring the saved state doesn't trigger
        // onCheckedChanged and save again.
        togg.setChecked(isdio);
        diomainSubmit.setOnClickListener(this);
        mbackBtn.setOnClickListener(this);
        togg.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.diomain_submit_btn:
                // dioName takes the edit text only here, so turning the toggle off later saves the
                // last submitted or loaded value, not unsent edits.
                dioName = diomainEdit.getText().toString();
                if(dioName.length()==0){
                    DialogBox.alert(ConfigurationDomain.this,"请填写域名！");
                }else{
                    if(isVer == 1){
                        ToastUtils.showShortToast(this,"正在验证域名...");
                        isVer = 0;
                        // The domain is accepted as soon as this request succeeds; onSuccess never
                        // reads the response body.
                        HttpClientManager.getInstance().volleyStringRequest_GET("http://"+dioName+"/mobileHandle/users/UsersInfo.ashx?action=getuserinfo", GET_CODE, this);
                    }
                }
                break;
            case R.id.mback_btn:
                finish();
                break;


            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){
            isdio = isChecked;
            diomain_linear.setVisibility(View.VISIBLE);
        }else{
            isdio = isChecked;
            diomain_linear.setVisibility(View.GONE);
            SharedPreferences sharedPreferences = getSharedPreferences("cloudiomain", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            //用putString的方法保存数据
            editor.putString("diomain","http://"+dioName);
            editor.putBoolean("isdio",isdio);
            //提交当前数据
            editor.commit();
            DialogBox.alertexit(ConfigurationDomain.this,"关闭成功，请重新启动应用!");
        }
    }

    @Override
    public void onSuccess(String response, int requestCode) {
        // requestCode isn't checked because GET_CODE is the only request this screen sends.
        isVer = 1;
        SharedPreferences sharedPreferences = getSharedPreferences("cloudiomain", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        //用putString的方法保存数据
        editor.putString("diomain","http://"+dioName);
        editor.putBoolean("isdio",isdio);
        //提交当前数据

        editor.commit();

        DialogBox.alertexit(ConfigurationDomain.this,"域名配置成功，请重新启动应用!");
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        isVer = 1;
        DialogBox.alert(ConfigurationDomain.this,"域名验证失败，请检查域名规范或网络连接状态！");
    }
}
