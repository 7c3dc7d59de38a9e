/*
 * Lets the user add or edit a short reusable phrase of at most 30 characters. The "typeData" extra
 * picks the mode: 0 adds, and any other value edits, first loading the saved text for the "id"
 * extra (code 355) into the field. Submitting checks the length and posts the text (code 20872),
 * while the tFal flag blocks repeat submits until a reply fails. On success it posts the EventBus
 * string "More", plus "Choose" and "Follow" when editing, then shows the server message.
 */
package com.mobile.cloudcubic.home.project.dynamic.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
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

import io.rong.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class MoreAddCommonLanguageActivity extends BaseActivity implements View.OnClickListener {
    private EditText identbeizhu_ed;
    private int typeData;
    private int id, typeId;
    private TextView inputNumberTx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        typeData = getIntent().getIntExtra("typeData", 0);//0是添加1是修改
        typeId = getIntent().getIntExtra("typeId", 0);
        identbeizhu_ed = (EditText) findViewById(R.id.identbeizhu_ed);
        inputNumberTx = (TextView) findViewById(R.id.input_number_tx);
        // Starts at 0; in edit mode the setText in onSuccess fires the watcher, which updates the
        // counter to the loaded length.
        inputNumberTx.setText("0/30");
        identbeizhu_ed.addTextChangedListener(new EditChangedListener());
        findViewById(R.id.config_bt).setOnClickListener(this);
        if (typeData==0){
            setTitleContent("添加常用语");
        }else{
            setTitleContent("修改常用语");
            id = getIntent().getIntExtra("id", 0);
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/client/mymerchandisdetail.ashx?action=detail&id="+id, 355, this);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_activity_addcommonlanguage_activity);
    }

    @Override
    protected String setTitleString() {
        return "";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onClick(View v) {
        // Empty text is rejected first, then over-long text; for example, 31 characters only shows
        // the limit toast and sends nothing.
        if (identbeizhu_ed.getText().length() == 0) {
            ToastUtils.showShortToast(this, "请输入跟进常用语");
        } else if (identbeizhu_ed.getText().length() > 30) {
            ToastUtils.showShortToast(this, "您输入的字数已经超过了30限制！");
        }else if (tFal){
            tFal=false;
            String contents = identbeizhu_ed.getText().toString();
            Map<String, String> map = new HashMap<String, String>();
            map.put("content", contents);
            setLoadingDiaLog(true);
            setLoadingContent("数据提交中");
            if (typeData==0){
                // typeId goes out as both type and fromtype. Add uses action addreplytemplate,
                // while edit uses action edit and also passes the id.
                _Volley().volleyStringRequest_POST("/mobileHandle/client/mymerchandisdetail.ashx?action=addreplytemplate&type="+typeId+"&fromtype="+typeId, 20872, map, this);
            }else{
                _Volley().volleyStringRequest_POST("/mobileHandle/client/mymerchandisdetail.ashx?action=edit&id="+id+"&type="+typeId+"&fromtype="+typeId, 20872, map, this);
            }
        }
    }

    /**
     * Starts true so the first valid click can submit.
     */
    private boolean tFal=true;

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        JSONObject jsonobj = Utils.jsonIsTrue(result);
        // Code 355 is the detail load; every other code is handled as the submit reply.
        if (code==355){
            if (jsonobj.getIntValue("status")==200){
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                identbeizhu_ed.setText(data.getString("name"));
                Utils.setEditCursorLast(identbeizhu_ed);
            }else{
                DialogBox.alertFins(this,jsonobj.getString("msg"));
            }
        }else{
            // A rejected submit re-enables the button path and keeps the screen open, with the
            // message shown as a toast.
            if (jsonobj.getIntValue("status")!=200){
                tFal=true;
                ToastUtils.showShortToast(this, jsonobj.getString("msg"));
                return;
            }
            EventBus.getDefault().post("More");
            if (typeData==1){
                EventBus.getDefault().post("Choose");
                EventBus.getDefault().post("Follow");
            }
            DialogBox.alertFins(this, jsonobj.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        tFal=true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this,obj);
    }

    class EditChangedListener implements TextWatcher {
        /**
         * Holds the sequence last passed to beforeTextChanged.
         */
        private CharSequence temp = "";

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            inputNumberTx.setText(s.length()+"/30");
        }

        @Override
        public void afterTextChanged(Editable s) {

            try {
                // Only warns; the text is not cut, so the length check in onClick is what stops
                // over-long submissions.
                if (temp.length() > 30) {
                    ToastUtils.showShortToast(MoreAddCommonLanguageActivity.this, "您输入的字数已经超过了30限制！");
                }
            } catch (Exception e) {

            }
        }
    }

}
