/*
 * Collects a role name and posts it to the role-add endpoint. On a 200 status it posts the
 * "RoleAuthorize" and "CheckRoleAuthorize" EventBus strings and sends an "Organization" broadcast
 * so other screens refresh. It then shows the server message with an intent that opens
 * AssignRolePermissionsActivity for the returned roleId. Both the success and failure callbacks
 * close the loading dialog that onIntentClick opened.
 */
package com.mobile.cloudcubic.free.roles;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

import io.rong.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/*添加角色*/
public class AddRolesActivity extends BaseActivity {
    @Override
    protected String setTitleString() {
        return "添加角色";
    }

    private Button alloperationBtn;
    private RelativeLayout alloperationRela;

    /**
     * The text is posted as entered; an empty name is not checked here and is left for the server
     * to accept or reject.
     */
    private EditText mRoleNameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(AddRolesActivity.this);
        setOperationContent("下一步");
        alloperationRela = (RelativeLayout) findViewById(R.id.alloperation_rela);
        alloperationBtn = (Button) findViewById(R.id.all_operation_btn);
        // The operation area and its button get a width of 60dp converted to pixels; -2 is the
        // value of Android's WRAP_CONTENT constant.
        DynamicView.dynamicSizeRela(ViewUtils.dip2px(AddRolesActivity.this, 60), -2, alloperationRela);
        DynamicView.dynamicSizeRela(ViewUtils.dip2px(AddRolesActivity.this, 60), -2, alloperationBtn);

        mRoleNameEdit = (EditText) findViewById(R.id.role_name_edit);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_roles_addroles_activity);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        // The operation button, labelled "下一步", triggers the submit, so this handler is the only
        // place a request starts.
        setLoadingDiaLog(true);
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("name", mRoleNameEdit.getText().toString());
        // 20872 is the request tag that onSuccess checks before it parses the response.
        _Volley().volleyStringRequest_POST("/newmobilehandle/role.ashx?action=add", 20872, dataMap, this);
    }

    @Override
    public void onSuccess(String result, int id) {
        setLoadingDiaLog(false);
        if (id == 20872) {
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                /*更新角色与组织*/
                EventBus.getDefault().post("RoleAuthorize");
                EventBus.getDefault().post("CheckRoleAuthorize");
                BRConstants.sendBroadcastActivity(this, new String[]{"Organization"});
                Intent intent = new Intent(AddRolesActivity.this, AssignRolePermissionsActivity.class);
                // The new role's id comes from the response. The next screen reads "roleId" and,
                // with no "isUpdate" extra, opens in add mode.
                intent.putExtra("roleId", object.getIntValue("roleId"));
                DialogBox.alertIntent(this, object.getString("msg"), intent);
            } else
                DialogBox.alert(this, object.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object object, int id) {
        setLoadingDiaLog(false);
        // The loading dialog is closed first so a failed request does not leave it on screen.
        Config.setRequestFailure(this, object);
    }
}
