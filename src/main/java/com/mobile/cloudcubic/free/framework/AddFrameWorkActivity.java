/*
 * Provides one screen that adds, edits or deletes an organization-structure node: a level name,
 * its type (employee or company), a member and a parent node. The intent's isAdd picks the mode.
 * In edit mode the node detail is fetched (request 355) to fill the form, and delete becomes
 * available. Otherwise an add button is shown. The member and parent come back from
 * XZPersonnelActivity and CheckFrameLevelActivity through onActivityResult. Saves are posted as
 * form maps, and each completed request is handled in onSuccess by its request code. The isSubmit
 * flag blocks a second post until onSuccess or onFailure clears it.
 */
package com.mobile.cloudcubic.free.framework;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.widget.FlexibleEditText;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;

import io.rong.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class AddFrameWorkActivity extends BaseActivity implements View.OnClickListener {
    private FlexibleEditText mMemberLevel;
    private Button mAddMemberBtn;
    /**
     * mMemberType shows the node type. Its text, not mCheckTypeId, decides whether companyId is
     * sent.
     */
    private TextView mDeleteMemberT,mMemberType, mFrameMember, mFrameDepartment;
    private boolean isSubmit;//防止重复提交
    /**
     * Stays 0 (employee) unless the type dialog picks "公司" or the loaded detail shows "公司", which
     * sets it to 1. It is sent as the
     * "type" field.
     */
    private int mCheckTypeId = 0;//选择类型
    /**
     * memberId holds the chosen member's id as the string returned by the personnel picker. It is
     * sent as useridstr, and an empty value blocks saving.
     */
    private String memberId = "",addAvtar="";//权限人员
    /**
     * isAdd 1 means edit mode, and typeId 1 locks the type picker. getParentId holds the edited
     * node's own id, and parentId the chosen parent (0 is the company root). branchOfficeInfo
     * above 0 enables the type dialog.
     */
    private int isAdd, typeId, getParentId, parentId = 0, id, companyId, branchOfficeInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        isAdd = getIntent().getIntExtra("isAdd", 0);
        typeId = getIntent().getIntExtra("typeId", 0);
        parentId = getIntent().getIntExtra("parentId", 0);
        companyId = getIntent().getIntExtra("companyId", 0);
        branchOfficeInfo = getIntent().getIntExtra("branchOfficeInfo", 0);
        setOperationContent("保存");
        initView();
        // This default matches the initial mCheckTypeId of 0, so the label and the sent type agree
        // before any choice is made.
        mMemberType.setText("员工");
        // When typeId is 1 no listener is attached, so the type stays fixed at whatever is shown.
        if (typeId != 1)
            mMemberType.setOnClickListener(this);
        if (isAdd == 1) {
            id = getIntent().getIntExtra("id", 0);
            setTitleContent("修改组织架构");
            setLoadingDiaLog(true);
            // Loads the node detail. The reply under code 355 overwrites type, level, member,
            // parent label, getParentId and parentId.
            _Volley().volleyRequest_GET("/newmobilehandle/OrganizeStructure.ashx?action=detail&id=" + id, 355, this);
            mDeleteMemberT.setVisibility(View.VISIBLE);
        } else {
            setTitleContent("添加组织架构");
            // Only add mode shows this button. It posts with code 20872, which keeps the screen
            // open for further entries.
            mAddMemberBtn.setVisibility(View.VISIBLE);
            // In add mode the parent starts as the company name passed in, paired with the
            // intent's parentId.
            mFrameDepartment.setText(getIntent().getStringExtra("companyName"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frame_type_edit:
                // Even when the listener is attached, the dialog only opens if the caller passed a
                // positive branchOfficeInfo.
                if (branchOfficeInfo > 0) {
                    showSingleChoiceDialog(new String[]{"员工", "公司"});
                }
                break;
            case R.id.frame_member:
                Intent intent = new Intent(this, XZPersonnelActivity.class);
                Bundle bundle = new Bundle();
                // num 12 goes to XZPersonnelActivity inside the "data" bundle. The reply is read
                // under request 10001 with result 256.
                bundle.putInt("num", 12);
                intent.putExtra("data", bundle);
                startActivityForResult(intent, 10001);
                break;
            case R.id.frame_department:
                // The parent picker answers with result code 4968, handled under request 79448.
                startActivityForResult(new Intent(this, CheckFrameLevelActivity.class), 79448);
                break;
            case R.id.delete_member_tx:
                new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                        .setMsg("您确定要删除该组织架构？")
                        .setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setLoadingDiaLog(true);
                                // Runs only after confirmation. The reply is handled under code
                                // 732.
                                _Volley().volleyRequest_GET("/newmobilehandle/OrganizeStructure.ashx?action=delete&id=" + id, 732, AddFrameWorkActivity.this);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
                break;
            case R.id.add_staff_btn:
                // Checks run in order, level name before member, so only the first missing field
                // is reported.
                if (mMemberLevel.getText().length() == 0) {
                    ToastUtils.showShortCenterToast(this, "级别不能为空!");
                    return;
                } else if (memberId.length() == 0) {
                    ToastUtils.showShortCenterToast(this, "员工姓名不能为空!");
                    return;
                }
                //添加
                if (!isSubmit) {
                    isSubmit = true;
                    setLoadingDiaLog(true);
                    Map<String, String> map = new HashMap<>();
                    map.put("type", mCheckTypeId + "");
                    map.put("name", mMemberLevel.getText());
                    map.put("useridstr", memberId);
                    map.put("parentid", parentId + "");
                    // For example, after picking "公司" the map carries type=1, name, useridstr,
                    // parentid and companyId. For "员工" it omits companyId.
                    if (mMemberType.getText().toString().equals("公司")) {
                        map.put("companyId", companyId + "");
                    }
                    // Code 20872 keeps the screen open and clears the level and member, so the
                    // user can add another node under the same parent and type.
                    _Volley().volleyStringRequest_POST("/newmobilehandle/OrganizeStructure.ashx?action=add", 20872, map, this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_framework_addframework_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // The header save action also edits or adds, depending on the mode.
        if (isAdd == 1) {
            if (mMemberLevel.getText().length() == 0) {
                ToastUtils.showShortCenterToast(this, "级别不能为空!");
                return;
            } else if (memberId.length() == 0) {
                ToastUtils.showShortCenterToast(this, "员工姓名不能为空!");
                return;
            } else if (parentId == getParentId) {
                ToastUtils.showShortCenterToast(this, "不能选自己为上级!");
                return;
            }
            //修改
            if (!isSubmit) {
                isSubmit = true;
                setLoadingDiaLog(true);
                Map<String, String> map = new HashMap<>();
                map.put("type", mCheckTypeId + "");
                map.put("name", mMemberLevel.getText());
                map.put("useridstr", memberId);
                map.put("parentid", parentId + "");
                if (mMemberType.getText().toString().equals("公司")) {
                    map.put("companyId", companyId + "");
                }
                // Code 357 ends the flow with a message dialog instead of clearing the form.
                _Volley().volleyStringRequest_POST("/newmobilehandle/OrganizeStructure.ashx?action=edit&id=" + id, 357, map, this);
            }
        } else {
            if (mMemberLevel.getText().length() == 0) {
                ToastUtils.showShortCenterToast(this, "级别不能为空!");
                return;
            } else if (memberId.length() == 0) {
                ToastUtils.showShortCenterToast(this, "员工姓名不能为空!");
                return;
            }
            //添加
            if (!isSubmit) {
                isSubmit = true;
                setLoadingDiaLog(true);
                Map<String, String> map = new HashMap<>();
                map.put("type", mCheckTypeId + "");
                map.put("name", mMemberLevel.getText());
                map.put("useridstr", memberId);
                map.put("parentid", parentId + "");
                if (mMemberType.getText().toString().equals("公司")) {
                    map.put("companyId", companyId + "");
                }
                // Unlike the add button, the header save in add mode uses code 357, so it reports
                // like an edit.
                _Volley().volleyStringRequest_POST("/newmobilehandle/OrganizeStructure.ashx?action=add", 357, map, this);
            }
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // The flag and loading state are reset before the request code is checked, so every reply
        // unlocks further submits.
        isSubmit = false;
        setLoadingDiaLog(false);
        if (requestCode == 355) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject object = JSON.parseObject(jsonObject.getString("data"));
                mMemberType.setText(object.getString("typeName"));
                // Keeps mCheckTypeId in step with the loaded type text. Otherwise the dialog's
                // preselection and the sent type could disagree with the label.
                mCheckTypeId = "公司".equals(object.getString("typeName")) ? 1 : 0;
                mMemberLevel.setText(object.getString("name"));
                memberId = object.getString("userId");
                mFrameMember.setText(object.getString("userName"));
                mFrameDepartment.setText(object.getString("parentName"));
                // Stores the node's own id for the self-parent check in onIntentClick.
                getParentId = object.getIntValue("id");
                parentId = object.getIntValue("parentId");
                // Puts the cursor after the loaded level name so editing continues at the end.
                Utils.setEditCursorLast(mMemberLevel.getEditText());
            } else {
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // The "FrameWork" event and the "Organization" broadcast let other screens refresh
                // their structure data.
                EventBus.getDefault().post("FrameWork");
                BRConstants.sendBroadcastActivity(AddFrameWorkActivity.this, new String[]{"Organization"});
                mMemberLevel.setText("");
                mFrameMember.setText("");
                // Clearing memberId together with the label makes the empty-member check apply to
                // the next entry. parentId and the type are kept.
                memberId = "";
                ToastUtils.showShortToast(this, jsonObject.getString("msg"));
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 357) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                EventBus.getDefault().post("FrameWork");
                BRConstants.sendBroadcastActivity(AddFrameWorkActivity.this, new String[]{"Organization"});
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 732) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // Deletion posts only the EventBus event, without the "Organization" broadcast
                // that add and edit send.
                EventBus.getDefault().post("FrameWork");
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int requestCode) {
        // Resetting the flag lets the user retry after a failed request.
        isSubmit = false;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, result);
    }

    private void initView() {
        mMemberType = (TextView) findViewById(R.id.frame_type_edit);
        mMemberLevel = (FlexibleEditText) findViewById(R.id.frame_level_edit);
        mMemberLevel.setHint("必填(请输入级别名称)");
        mFrameMember = (TextView) findViewById(R.id.frame_member);
        mFrameDepartment = (TextView) findViewById(R.id.frame_department);
        mDeleteMemberT = (TextView) findViewById(R.id.delete_member_tx);
        mAddMemberBtn = (Button) findViewById(R.id.add_staff_btn);
        mFrameMember.setOnClickListener(this);
        mFrameDepartment.setOnClickListener(this);
        mDeleteMemberT.setOnClickListener(this);
        // mMemberType is not wired here, because onCreate attaches its listener only when typeId
        // is not 1.
        mAddMemberBtn.setOnClickListener(this);
    }

    /**
     * 单选
     *
     * @param single_list 选项
     */
    private void showSingleChoiceDialog(final String[] single_list) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog);
        builder.setTitle("请选择");
        // mCheckTypeId doubles as the checked index. This relies on the option order "员工" then
        // "公司" matching ids 0 and 1.
        builder.setSingleChoiceItems(single_list, mCheckTypeId, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Any option other than "员工" maps to type 1.
                if (single_list[which].equals("员工")) {
                    mCheckTypeId = 0;
                } else {
                    mCheckTypeId = 1;
                }
                mMemberType.setText(single_list[which]);
                dialog.dismiss();
            }
        });
        // The only button just closes the dialog, leaving the current choice as it is.
        builder.setPositiveButton("取 消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        android.app.AlertDialog dialog = builder.create();
        // The transparent window background lets the Holo dialog theme draw without the default
        // frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are applied only when the request and result codes both match, so backing out of
        // a picker leaves the fields unchanged.
        if (requestCode == 10001 && resultCode == 256) {
            memberId = data.getStringExtra("addId");
            mFrameMember.setText(data.getStringExtra("addName"));
        } else if (requestCode == 79448 && resultCode == 4968) {
            // The picker returns 0 when the company root is chosen.
            parentId = data.getIntExtra("parentId", 0);
            mFrameDepartment.setText(data.getStringExtra("parentName"));
        }
    }

    @Override
    protected String setTitleString() {
        // This is the base title text. onCreate also sets the shown title for each mode with
        // setTitleContent.
        return "添加组织架构";
    }
}
