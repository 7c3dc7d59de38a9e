/*
 * Edits one company field, picked by the typeId extra: the short name, the full name or the phone
 * number. It then posts the new value to the company update endpoint. onCreate reads the company
 * id and typeId, labels the screen, sets the input rules for that type and pre-fills the field
 * from the content extra. onIntentClick checks the text and sends the POST. onSuccess handles the
 * reply under the same request code and posts an EventBus event on status 200, while onFailure
 * passes errors to Config.
 */
package com.mobile.cloudcubic.free.enterprise;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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

/**
 * 企业信息编辑
 */
public class EditEnterpriseInfoActivity extends BaseActivity {

    private TextView mRoleName;
    private EditText mRoleNameEdit;
    private int mCompanyId;
    private int typeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Both extras default to 0 when absent. A typeId outside 1 to 3 leaves the label, title
        // and input rules as the layout defines them.
        mCompanyId = getIntent().getIntExtra("id", 0);
        typeId = getIntent().getIntExtra("typeId",0);

        setOperationContent("保存");
        mRoleName = (TextView) findViewById(R.id.role_name);
        mRoleNameEdit = (EditText) findViewById(R.id.role_name_edit);

        // Type 1, the short name, caps input at 5 characters to match its hint. Type 2 adds no
        // limit. Type 3, the phone number, switches to a numeric keyboard with a 12-character cap.
        if (typeId == 1){
            mRoleName.setText("公司简称");
            setTitleContent("公司简称");
            mRoleNameEdit.setHint("必填(最多5个字哦)");
            mRoleNameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        }else if (typeId == 2){
            mRoleName.setText("公司名称");
            setTitleContent("公司名称");

        }else if (typeId == 3){
            mRoleName.setText("公司电话");
            setTitleContent("公司电话");
            mRoleNameEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            mRoleNameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        }

        // Pre-filling runs after the filters are installed, and TextView.setText applies them.
        // Under type 1, an existing 7-character name is cut to its first 5 characters.
        mRoleNameEdit.setText(getIntent().getStringExtra("content"));


    }

    @Override
    protected String setTitleString() {
        return "";
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_enterprise_editenterpriseinfo_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // Only the length is checked, so an empty field stops here with a toast, but
        // whitespace-only text still goes through.
        if (mRoleNameEdit.getText().length() == 0){
            ToastUtils.showShortToast(EditEnterpriseInfoActivity.this,"必填项不能为空！");
            return;
        }
        Map<String,String> pairs = new HashMap<>();

        // The form key follows typeId: companySignature, name or tel. Each value is the "value|"
        // prefix followed by the edited text.
        if (typeId == 1){
            pairs.put("companySignature", "value|" + mRoleNameEdit.getText().toString());
        }else if (typeId == 2){
            pairs.put("name", "value|" + mRoleNameEdit.getText().toString());
        }else if (typeId == 3){
            pairs.put("tel", "value|" + mRoleNameEdit.getText().toString());
        }

        setLoadingDiaLog(true);
        // The company id travels in the query string, and 20872 is the request code that onSuccess
        // switches on to recognise this reply.
        _Volley().volleyStringRequest_POST("/mobileHandle/company/company.ashx?action=updatecompany&id=" + mCompanyId, 20872, pairs, this);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // The loading dialog is closed before the request code is checked, whatever the outcome.
        setLoadingDiaLog(false);
        switch (requestCode) {
            case 20872:
                JSONObject jsonObject = Utils.jsonIsTrue(result);
                int status = jsonObject.getIntValue("status");
                if (status == 200) {
                    //通知上个页面更新
                    EventBus.getDefault().post("EditEnterprise");
                    // The server's msg is shown on both paths: alertFins after success, alert for
                    // any other status.
                    DialogBox.alertFins(EditEnterpriseInfoActivity.this,jsonObject.getString("msg"));

                }else{
                    DialogBox.alert(EditEnterpriseInfoActivity.this,jsonObject.getString("msg"));
                }
                break;

        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(EditEnterpriseInfoActivity.this, error);
    }
}
