/*
 * Shows one role's permission tree and lets the user rename or delete that role. onCreate wires
 * the views, builds the rename dialog and requests the permission list for roleId. onSuccess
 * routes each response by its request code: 355 loads the list, 20872 renames and 732 deletes.
 * initDatas refills mDatas, the list the adapter also holds, and then notifies it. The list
 * reloads when an EventBus "RolePermissions" string arrives, and a successful rename or delete
 * posts "RoleAuthorize".
 */
package com.mobile.cloudcubic.free.roles;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.adapter.RolePermissionsAdapter;
import com.mobile.cloudcubic.free.entity.AssignRoleChild;
import com.mobile.cloudcubic.free.entity.AssignRolePermissions;
import com.mobile.cloudcubic.free.widget.FlexibleEditText;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*****
 * 说明: 角色权限
 *****/
public class RolePermissionsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView mRoleList;
    private TextView mCompanyNameTx;
    private RolePermissionsAdapter mAdapter;
    private LinearLayout mAuthorizedEmployeeLinear;
    private LinearLayout mModifyPermissionsLinear;
    /**
     * The adapter keeps this same list instance, so initDatas clears and refills it in place;
     * assigning a new list here would leave the adapter showing stale rows.
     */
    private List<AssignRolePermissions> mDatas = new ArrayList<>();
    private Dialog mDialog;
    private FlexibleEditText mDepartmentName;
    /**
     * Set when a rename POST is sent and cleared by the 20872 response or by any failure, so
     * repeated taps on save_add_btn send only one request at a time.
     */
    private boolean isAdd;

    /**
     * Goes into every request URL and is passed on to both child screens.
     */
    private int roleId; // 角色ID

    private View mEditView;
    private View mDeleteView;
    private Button mSaveAdd;


    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        Intent intent = getIntent();
        // If the caller gave no "roleId" extra, the fixed fallback value is used.
        roleId = intent.getIntExtra("roleId", 4301);

        // Paired with unregister in onDestroy; once registered, onEventMainThread receives posted
        // String events.
        EventBus.getDefault().register(this);

        mCompanyNameTx = (TextView) findViewById(R.id.company_name_tx);
        mRoleList = (ListView) findViewById(R.id.assignrole_view);

        mRoleList.setOnItemClickListener(this);
        mEditView = findViewById(R.id.edit_view);
        mDeleteView = findViewById(R.id.delete_view);
        mEditView.setOnClickListener(this);
        mDeleteView.setOnClickListener(this);
        mAuthorizedEmployeeLinear = (LinearLayout) findViewById(R.id.authorized_employee_linear); // 已授权员工
        mAuthorizedEmployeeLinear.setOnClickListener(this);
        mModifyPermissionsLinear = (LinearLayout) findViewById(R.id.modify_permissions_linear); // 修改权限
        mModifyPermissionsLinear.setOnClickListener(this);

        mAdapter = new RolePermissionsAdapter(this, mDatas);
        mRoleList.setAdapter(mAdapter);

        // Must run before any click on edit_view or save_add_btn, because those paths read
        // mDepartmentName, which only builder assigns.
        builder();

        setLoadingDiaLog(true);
        // Request code 355 tells onSuccess to hand the body to initDatas; onEventMainThread
        // repeats this exact request to reload.
        _Volley().volleyRequest_GET("/newmobilehandle/role.ashx?action=powerlist&type=1&roleid=" + roleId, 355, this);
    }

    /**
     * Only the "RolePermissions" string triggers a reload; other strings are ignored, including
     * the "RoleAuthorize" this class posts itself.
     */
    public void onEventMainThread(String type) {
        if (type.equals("RolePermissions")) {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/role.ashx?action=powerlist&type=1&roleid=" + roleId, 355, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // One switch serves both the screen's views and the dialog's buttons, because builder
        // registers this activity as their listener too.
        switch (v.getId()) {
            case R.id.authorized_employee_linear:
                Intent authedIntent = new Intent(RolePermissionsActivity.this, AuthorizedEmployeeActivity.class);
                authedIntent.putExtra("roleId", roleId);
                startActivity(authedIntent);
                break;
            case R.id.modify_permissions_linear:
                Intent modifyIntent = new Intent(RolePermissionsActivity.this, AssignRolePermissionsActivity.class);
                modifyIntent.putExtra("roleId", roleId);
                modifyIntent.putExtra("isUpdate", 1);
                startActivity(modifyIntent);
                break;
            case R.id.edit_view:
                setDialog(true);
                // Prefills the dialog with the role name shown in the header and puts the cursor
                // at the end of the text.
                mDepartmentName.setText(mCompanyNameTx.getText().toString());
                Utils.setEditCursorLast(mDepartmentName.getEditText());
                break;
            case R.id.delete_view:
                // Only the positive button sends the delete request, tagged 732 for onSuccess; the
                // negative button just closes the prompt.
                new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                        .setMsg("您确定要删除该角色？")
                        .setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setLoadingDiaLog(true);
                                _Volley().volleyRequest_GET("/newmobilehandle/role.ashx?action=deleterole&roleid=" + roleId, 732, RolePermissionsActivity.this);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
                break;
            case R.id.close_added_createcompany_dialog:
                setDialog(false);
                break;
            case R.id.save_add_btn:
                // Ignores the tap while an earlier rename request is still pending.
                if (!isAdd) {
                    isAdd = true;
                    setLoadingDiaLog(true);
                    Map params = new HashMap<>();
                    // Sends the dialog text as typed; nothing here enforces the length that the
                    // hint asks for.
                    params.put("name", mDepartmentName.getText());
                    // The role id travels in the query string and the new name in the POST body;
                    // code 20872 routes the reply.
                    _Volley().volleyStringRequest_POST("/newmobilehandle/role.ashx?action=editrolename&roleid=" + roleId, 20872, params, this);
                }
                break;
            case R.id.save_btn:
                // This button only closes the dialog and sends nothing, unlike save_add_btn.
                setDialog(false);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    protected String setTitleString() {
        return "角色权限";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_roles_rolepermissions_activity);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // The loading indicator is hidden for every response before the request code is checked.
        setLoadingDiaLog(false);
        if (requestCode == 355) {
            initDatas(result);
        } else if (requestCode == 20872) {
            // Cleared whatever the status, so a rejected rename can be retried.
            isAdd = false;
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                // Updates the header from the dialog text directly instead of reloading the whole
                // list.
                mCompanyNameTx.setText(mDepartmentName.getText());
                // Tells other subscribers that the role changed; this activity does not react to
                // this string.
                EventBus.getDefault().post("RoleAuthorize");
                setDialog(false);
                DialogBox.alert(this, json.getString("msg"));
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        } else if (requestCode == 732) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                EventBus.getDefault().post("RoleAuthorize");
                // On success this uses alertFins, the same helper initDatas uses for a failed
                // load, rather than the plain alert used for errors.
                DialogBox.alertFins(this, json.getString("msg"));
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        // Runs for any request code, so a failed rename frees the isAdd guard.
        isAdd = false;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    /**
     * 处理数据
     * param result
     */
    private void initDatas(String result) {
        // Expects data.rows to hold top-level items. Each item has a functionList of checkable
        // functions and a chilList of sub-groups, and each sub-group has its own chilFunctionList.
        JSONObject json = Utils.jsonIsTrue(result);
        if (json.getIntValue("status") == 200) {
            // The list is cleared only on status 200, so a failed reload leaves the previous rows
            // on screen.
            mDatas.clear();
            JSONObject data = JSON.parseObject(json.getString("data"));
            mCompanyNameTx.setText(data.getString("roleName"));

            AssignRolePermissions permissions;
            AssignRoleChild role;
            JSONObject allObj;

            // parseArray yields null when a key is absent, so every level checks for null before
            // looping.
            JSONArray allArray = JSON.parseArray(data.getString("rows"));
            if (allArray != null) {
                for (int i = 0; i < allArray.size(); i++) {
                    // Each element is turned back into text and parsed again into a JSONObject
                    // before its fields are read.
                    allObj = JSON.parseObject(allArray.get(i).toString());
                    if (allObj != null) {
                        permissions = new AssignRolePermissions();
                        permissions.id = allObj.getIntValue("id");
                        permissions.name = allObj.getString("name");
                        permissions.isMemu = allObj.getIntValue("isMemu");
                        permissions.children = new ArrayList<>();
                        //二级权限
                        JSONArray childrenArray = JSON.parseArray(allObj.getString("functionList"));
                        if (childrenArray != null) {
                            for (int n = 0; n < childrenArray.size(); n++) {
                                JSONObject secObj = JSON.parseObject(childrenArray.get(n).toString());
                                if (secObj != null) {
                                    role = new AssignRoleChild();
                                    role.id = secObj.getIntValue("functionId");
                                    role.name = secObj.getString("functionName");
                                    role.isCheck = secObj.getIntValue("isSelect");

                                    permissions.children.add(role);
                                }
                            }
                        }

                        //三级权限
                        permissions.assign = new ArrayList<>();
                        JSONArray assignArray = JSON.parseArray(allObj.getString("chilList"));
                        if (assignArray != null) {
                            for (int n = 0; n < assignArray.size(); n++) {
                                JSONObject thrObj = JSON.parseObject(assignArray.get(n).toString());
                                if (thrObj != null) {
                                    AssignRolePermissions thrPermissions = new AssignRolePermissions();
                                    thrPermissions.id = thrObj.getIntValue("chilId");
                                    thrPermissions.name = thrObj.getString("chilName");
                                    thrPermissions.children = new ArrayList<>();

                                    JSONArray thrArray = JSON.parseArray(thrObj.getString("chilFunctionList"));
                                    if (thrArray != null) {
                                        for (int j = 0; j < thrArray.size(); j++) {
                                            JSONObject chilObj = JSON.parseObject(thrArray.get(j).toString());
                                            if (chilObj != null) {
                                                role = new AssignRoleChild();
                                                role.id = chilObj.getIntValue("chilFunctionId");
                                                role.name = chilObj.getString("chilFunctionName");
                                                role.isCheck = chilObj.getIntValue("chilIsSelect");

                                                thrPermissions.children.add(role);
                                            }
                                        }
                                    }

                                    // A sub-group is kept only if it has at least one function;
                                    // for example, an entry whose chilFunctionList is empty or
                                    // missing is dropped.
                                    if (thrPermissions.children.size() != 0) {
                                        permissions.assign.add(thrPermissions);
                                    }
                                }
                            }
                        }

                        // For example, an item with isMemu 1, three functions and no surviving
                        // sub-group is skipped, while an item with isMemu 0 and empty lists is
                        // still shown.
                        if (!((permissions.isMemu == 1) && (permissions.assign.size() == 0))) {// 过滤isMemu为1且assign为空的对象
                            mDatas.add(permissions);
                        }
                    }
                }
            }
            // The adapter is notified once, after the whole tree has been built.
            mAdapter.notifyDataSetChanged();
        } else {
            // A non-200 status shows the server message through alertFins and leaves mDatas
            // unchanged.
            DialogBox.alertFins(this, json.getString("msg"));
        }

    }


    /**
     * Inflates the rename dialog once and keeps it for reuse. Because it can't be cancelled by
     * back or by touching outside, it closes only through the close image or the save buttons,
     * which onClick handles.
     */
    private void builder() {
        View view = LayoutInflater.from(RolePermissionsActivity.this).inflate(R.layout.free_roles_roleoernussuibs_dialog, null);
        ImageView closeDialogImage = (ImageView) view.findViewById(R.id.close_added_createcompany_dialog);
        mDepartmentName = (FlexibleEditText) view.findViewById(R.id.department_name_edit);
        mDepartmentName.setEditBackGround(R.drawable.updatepwdbk);
        mDepartmentName.setEditPanding();
        mDepartmentName.setHint("必填(最多5个字哦)");
        mDepartmentName.setInputType(4);
        Button mEditSave = (Button) view.findViewById(R.id.save_btn);
        mSaveAdd = (Button) view.findViewById(R.id.save_add_btn);

        mDialog = new Dialog(RolePermissionsActivity.this, R.style.AlertDialogStyle);
        mDialog.setContentView(view);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);

        closeDialogImage.setOnClickListener(this);
        mEditSave.setOnClickListener(this);
        mSaveAdd.setOnClickListener(this);
    }

    /**
     * Does nothing if builder has not yet created mDialog.
     */
    public void setDialog(boolean isShow) {
        if (mDialog == null) {
            return;
        }
        if (isShow) {
            mDialog.show();
        } else {
            mDialog.dismiss();
        }
    }
}
