/*
 * Lets the user pick one of five fixed auditor options for one approval node and returns the
 * choice to the caller. initData fills the list, and tapping a row makes it the only selected one.
 * The adapter's edit callback on the selected row opens a further picker: project job (request
 * 0x635), related person (0x535), or designated person, whose pick arrives through the
 * "AddProcessNode" broadcast. Confirming checks that the selected option has an auditor, then
 * sends back positionId, memberId, typeId and memberName with result code 0x836.
 */
package com.mobile.cloudcubic.free.process;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.adapter.AuditRolesAdapter;
import com.mobile.cloudcubic.free.entity.AuditRoles;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;

public class AuditRolesActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Row index of the caller's node, returned unchanged so AddProcessNodeActivity updates the
     * right entity.
     */
    private int positionId;
    private ListViewScroll childList;
    private ArrayList<AuditRoles> mList = new ArrayList<>();
    private AuditRolesAdapter mAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        positionId = getIntent().getIntExtra("positionId", 0);
        setOperationContent("确定");
        childList = findViewById(R.id.child_list);
        // The list is filled before the adapter is built, and the receiver is registered before
        // any picker can broadcast.
        initData();
        regFilter();
        mAdapter = new AuditRolesAdapter(this, mList);
        mAdapter.setOprationListener(new AuditRolesAdapter.OperationAuditRole() {

            @Override
            public void edit(int position) {
                AuditRoles roles = mList.get(position);
                // Edit acts only on the selected row, and the sub-picker is chosen by the row's
                // display name.
                if (roles.isSelect == 1) {
                    if (roles.name.equals("项目岗位")) {
                        Intent intent = new Intent(AuditRolesActivity.this, CheckProjectJobActivity.class);
                        intent.putExtra("positionId", position);
                        startActivityForResult(intent, 0x635);
                    } else if (roles.name.equals("项目关联人")) {
                        Intent intent = new Intent(AuditRolesActivity.this, CheckProjectRelatedPersonActivity.class);
                        intent.putExtra("positionId", position);
                        startActivityForResult(intent, 0x535);
                    } else {
                        Intent intent = new Intent(AuditRolesActivity.this, DesignatedPersonCheckActivity.class);
                        intent.putExtra("positionId", position);
                        // Started without a result. Its choice reaches mReceiver, which uses
                        // positionId as an index into this list.
                        startActivity(intent);
                    }
                }
            }
        });
        childList.setAdapter(mAdapter);
        childList.setOnItemClickListener(this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_process_auditroles_activity);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        // True when the selected option still has no auditor, which blocks the confirm.
        boolean isSubmit = false;
        for (int i = 0; i < mList.size(); i++) {
            AuditRoles roles = mList.get(i);
            if (roles.isSelect == 1) {
                // Only the selected row is checked. The first two options preset auditRole to
                // their own name, so they pass at once.
                if (roles.auditRole.equals("")) {
                    isSubmit = true;
                    if (roles.name.equals("项目岗位")) {
                        ToastUtils.showShortToast(this, "请选择项目岗位");
                    } else {
                        ToastUtils.showShortToast(this, "请选择指定人");
                    }
                    break;
                }
            }
        }
        if (isSubmit)
            return;
        Intent intent = new Intent();
        intent.putExtra("positionId", positionId);
        // onItemClick leaves exactly one row selected, so the loop returns that row's values. For
        // example, picking the project-superior row sends memberId 0, typeId 2, and memberName
        // equal to its name.
        for (int i = 0; i < mList.size(); i++) {
            AuditRoles roles = mList.get(i);
            if (roles.isSelect == 1) {
                intent.putExtra("memberId", roles.roleId);
                intent.putExtra("typeId", roles.approvalId);
                intent.putExtra("memberName", roles.auditRole);
                break;
            }
        }
        setResult(0x836, intent);
        finish();
    }

    @Override
    protected String setTitleString() {
        return "审核角色";
    }

    @Override
    public void onSuccess(String result, int flag) {
        setLoadingDiaLog(false);
        // Both branches show the server message the same way.
        if (flag == 0x5188) {
            JSONObject jsonObj = Utils.jsonIsTrue(result);
            if (jsonObj.getIntValue("status") == 200) {
                DialogBox.alert(AuditRolesActivity.this, jsonObj.getString("msg"));
            } else {
                DialogBox.alert(AuditRolesActivity.this, jsonObj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int flag) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(AuditRolesActivity.this, error);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clears every selection, then marks the tapped row, so only one choice is ever selected.
        // Values already picked on other rows stay, but they are not returned.
        for (int i = 0; i < mList.size(); i++) {
            AuditRoles roles = mList.get(i);
            roles.isSelect = 0;
            mList.set(i, roles);
        }
        AuditRoles roles = mList.get(position);
        roles.isSelect = 1;
        mList.set(position, roles);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A project-job pick stores jobId as roleId and keeps approvalId 3, so confirm returns
        // typeId 3 with the job as memberId.
        if (requestCode == 0x635 && resultCode == 0x738) {
            int position = data.getIntExtra("positionId", 0);
            AuditRoles roles = mList.get(position);
            roles.roleId = data.getIntExtra("jobId", 0);
            roles.auditRole = data.getStringExtra("jobName");
            mList.set(position, roles);
            mAdapter.notifyDataSetChanged();
        } else if (requestCode == 0x535 && resultCode == 0x738) {
            int position = data.getIntExtra("positionId", 0);
            AuditRoles roles = mList.get(position);
            roles.roleId = 0;
            roles.approvalId = data.getIntExtra("jobId", 0);
            roles.auditRole = data.getStringExtra("jobName");
            mList.set(position, roles);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the five options in display order. isCheck is 1 on the three options whose auditRole
     * starts empty and that carry a roleHint. Fields not set here keep the AuditRoles defaults.
     */
    private void initData() {
        AuditRoles roles = new AuditRoles();
        roles.isCheck = 0;
        roles.approvalId = 0;
        // The first option is selected from the start, so confirm works without any tap.
        roles.isSelect = 1;
        roles.roleId = 0;
        roles.name = "公司上级";
        roles.auditRole = "公司上级";
        roles.roleHint = "";
        mList.add(roles);
        roles = new AuditRoles();
        roles.isCheck = 0;
        roles.approvalId = 2;
        roles.roleId = 0;
        roles.name = "项目上级";
        roles.auditRole = "项目上级";
        roles.roleHint = "";
        mList.add(roles);
        roles = new AuditRoles();
        roles.isCheck = 1;
        roles.approvalId = 3;
        roles.name = "项目岗位";
        roles.auditRole = "";
        roles.roleHint = "请选择项目岗位";
        mList.add(roles);
        roles = new AuditRoles();
        roles.isCheck = 1;
        roles.approvalId = 1;
        roles.name = "指定人";
        roles.auditRole = "";
        roles.roleHint = "请选择指定人";
        mList.add(roles);
        // No approvalId is given here; it is filled from the 0x535 reply.
        roles = new AuditRoles();
        roles.isCheck = 1;
        roles.name = "项目关联人";
        roles.auditRole = "";
        roles.roleHint = "请选择指定人";
        mList.add(roles);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("AddProcessNode")) {
                int position = intent.getIntExtra("positionId", 0);
                // Out-of-range indexes are ignored. The update sets roleId and the name but keeps
                // approvalId, so for the designated-person row typeId stays 1.
                if (position < 0 || position >= mList.size()) {
                    return;
                }
                AuditRoles roles = mList.get(position);
                roles.roleId = intent.getIntExtra("memberId", 0);
                roles.auditRole = intent.getStringExtra("memberName");
                mList.set(position, roles);
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    public void regFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("AddProcessNode");
        // Same registration as AddProcessNodeActivity: not exported on API 33 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, intentFilter);
        }
    }

}
