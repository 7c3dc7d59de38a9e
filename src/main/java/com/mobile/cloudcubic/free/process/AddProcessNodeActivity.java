/*
 * Edits the ordered list of approval nodes passed in the "nodelist" extra and, on save, returns it
 * under the same key with result code 0x838. ProcessNodeAdapter draws one row per ProcessEntity.
 * Before any change to mList (add, delete, picker reply, broadcast), the code copies the text
 * shown in the rows back into the entities, because notifyDataSetChanged redraws every row from
 * mList. Choosing a node's auditor opens DesignatedPersonCheckActivity without a result when
 * groupId is 1, and AuditRolesActivity with request 0x866 otherwise. The "AddProcessNode" receiver
 * is registered in onCreate, unregistered in onDestroy, and changes the list only for groupId 1.
 */
package com.mobile.cloudcubic.free.process;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.adapter.ProcessNodeAdapter;
import com.mobile.cloudcubic.free.entity.ProcessEntity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;

public class AddProcessNodeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * groupId defaults to 0 when the extra is missing. Only the value 1 sends edits to the
     * designated-person picker and lets mReceiver change the list.
     */
    private int flowId, groupId;

    private ListViewScroll childList;
    private LinearLayout mAddNodeLinear;

    /**
     * Entity i backs row i of childList. The copy-back loops rely on that, so they only copy when
     * the list size equals the number of row views.
     */
    private ArrayList<ProcessEntity> mList;
    private ProcessNodeAdapter mAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        flowId = getIntent().getIntExtra("flowId", 0);
        groupId = getIntent().getIntExtra("groupId", 0);
        // Unchecked cast of the serialized extra. With no extra it is null and an empty list is
        // used, so the screen starts with no nodes.
        mList = (ArrayList<ProcessEntity>) getIntent().getSerializableExtra("nodelist");
        if (mList == null) {
            mList = new ArrayList<>();
        }

        setOperationContent("保存");

        childList = findViewById(R.id.child_list);
        mAddNodeLinear = findViewById(R.id.add_node_linear);
        mAddNodeLinear.setOnClickListener(this);

        mAdapter = new ProcessNodeAdapter(this, mList);
        mAdapter.setOprationListener(new ProcessNodeAdapter.OperationProcessNode() {

            @Override
            public void delete(int position) {
                // Same row-to-entity sync as on save, so text typed so far survives the redraw
                // caused by removing a node.
                for (int i = 0; i < childList.getChildCount(); i++) {
                    // If the counts differ, the loop breaks on its first pass and nothing is
                    // copied. For example, with 3 entities but 2 row views, the redraw shows only
                    // the values already stored in mList.
                    if (mList.size() == childList.getChildCount()) {
                        LinearLayout itemLinear = (LinearLayout) childList.getChildAt(i);
                        EditText nodeName = itemLinear.findViewById(R.id.node_name_edit);
                        ProcessEntity entity = mList.get(i);
                        entity.nodeName = nodeName.getText().toString();
                        mList.set(i, entity);
                    } else {
                        break;
                    }
                }
                // The row views are read before the removal so that index i still matches entity
                // i. Removing first would shift every later entity down by one.
                mList.remove(position);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void edit(int position) {
                // positionId carries the row index so the reply can find the entity. Only the
                // AuditRolesActivity branch asks for a result (0x866), which onActivityResult
                // handles.
                if (groupId == 1) {
                    Intent intent = new Intent(AddProcessNodeActivity.this, DesignatedPersonCheckActivity.class);
                    intent.putExtra("positionId", position);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(AddProcessNodeActivity.this, AuditRolesActivity.class);
                    intent.putExtra("positionId", position);
                    startActivityForResult(intent, 0x866);
                }
            }
        });
        childList.setAdapter(mAdapter);
        regFilter();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_process_addprocessnode_activity);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        // Set to true when a check fails, which blocks the save rather than triggering it.
        boolean isSubmit = false;
        // Unlike delete, this copy also takes the auditor text from approval_role_name_tx, so the
        // checks below see exactly what the rows show.
        for (int i = 0; i < childList.getChildCount(); i++) {
            if (mList.size() == childList.getChildCount()) {
                LinearLayout itemLinear = (LinearLayout) childList.getChildAt(i);
                EditText nodeName = itemLinear.findViewById(R.id.node_name_edit);
                TextView roleNameTxt = itemLinear.findViewById(R.id.approval_role_name_tx);
                ProcessEntity entity = mList.get(i);
                entity.nodeName = nodeName.getText().toString();
                entity.addAuditStatus = roleNameTxt.getText().toString();
                mList.set(i, entity);
            } else {
                break;
            }
        }
        // Checks stop at the first failing node and show a toast. The name is checked before the
        // auditor, so a node missing both reports only the name.
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).nodeName.equals("")) {
                ToastUtils.showShortToast(this, "节点名称不能为空");
                isSubmit = true;
                break;
            } else if (mList.get(i).addAuditStatus.equals("")) {
                ToastUtils.showShortToast(this, "审核人不能为空");
                isSubmit = true;
                break;
            }
        }
        if (isSubmit)
            return;
        Intent intent = new Intent();
        // The whole list goes back under the same "nodelist" key it arrived in, with result code
        // 0x838.
        intent.putExtra("nodelist", mList);
        setResult(0x838, intent);
        finish();
    }

    @Override
    protected String setTitleString() {
        return "流程节点";
    }

    @Override
    public void onSuccess(String result, int flag) {
        setLoadingDiaLog(false);
        // Flag 0x163 reloads the node list from the response's data object, and flag 0x2dc only
        // reports the server message. Any status other than 200 shows the message through
        // DialogBox.alertFins.
        if (flag == 0x163) {
            JSONObject jsonObj = Utils.jsonIsTrue(result);
            if (jsonObj.getIntValue("status") == 200) {
                Bind(JSON.parseObject(jsonObj.getString("data")));
            } else {
                DialogBox.alertFins(AddProcessNodeActivity.this, jsonObj.getString("msg"));
            }
        } else if (flag == 0x2dc) {
            JSONObject jsonObj = Utils.jsonIsTrue(result);
            if (jsonObj.getIntValue("status") == 200) {
                ToastUtils.showShortToast(AddProcessNodeActivity.this, jsonObj.getString("msg"));
            } else {
                DialogBox.alertFins(AddProcessNodeActivity.this, jsonObj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int flag) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(AddProcessNodeActivity.this, error);
    }

    /**
     * 刷新显示流程节点
     */
    public void Bind(JSONObject jsonObj) {
        // Replaces the whole list, so unsaved row edits are dropped. A missing or null "rows"
        // array leaves the screen with no nodes.
        mList.clear();
        JSONArray jsonArray = JSON.parseArray(jsonObj.getString("rows"));
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                // Each element is serialized again and parsed. Null entries are skipped, so the
                // list can end up shorter than the array.
                JSONObject object = JSON.parseObject(jsonArray.get(i).toString());
                if (object != null) {
                    ProcessEntity entity = new ProcessEntity();
                    entity.id = object.getIntValue("id");
                    entity.nodeName = object.getString("nodeName");
                    entity.addAuditStatus = object.getString("addAuditStatus");
                    entity.userId = object.getIntValue("userId");
                    // The server field "type" is stored as processType.
                    entity.processType = object.getIntValue("type");
                    mList.add(entity);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_node_linear:
                // Rows are copied back, auditor text included, before appending, because the
                // redraw after the add rebuilds every row from mList.
                for (int i = 0; i < childList.getChildCount(); i++) {
                    if (mList.size() == childList.getChildCount()) {
                        LinearLayout itemLinear = (LinearLayout) childList.getChildAt(i);
                        EditText nodeName = itemLinear.findViewById(R.id.node_name_edit);
                        TextView roleNameTxt = itemLinear.findViewById(R.id.approval_role_name_tx);
                        ProcessEntity entity = mList.get(i);
                        entity.nodeName = nodeName.getText().toString();
                        entity.addAuditStatus = roleNameTxt.getText().toString();
                        mList.set(i, entity);
                    } else {
                        break;
                    }
                }
                // The new node starts with empty name and auditor strings, so onIntentClick
                // refuses to save until both are filled in.
                ProcessEntity entity = new ProcessEntity();
                entity.id = 0;
                entity.nodeName = "";
                entity.addAuditStatus = "";
                mList.add(entity);
                mAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed AuditRolesActivity reply (0x836) is applied. Leaving that screen with
        // back returns a different result code, and the list stays as it was.
        if (requestCode == 0x866 && resultCode == 0x836) {
            for (int i = 0; i < childList.getChildCount(); i++) {
                if (mList.size() == childList.getChildCount()) {
                    LinearLayout itemLinear = (LinearLayout) childList.getChildAt(i);
                    EditText nodeName = itemLinear.findViewById(R.id.node_name_edit);
                    ProcessEntity entity = mList.get(i);
                    entity.nodeName = nodeName.getText().toString();
                    mList.set(i, entity);
                } else {
                    break;
                }
            }
            // positionId is the row index sent in edit, echoed back by AuditRolesActivity.
            // memberId, typeId and memberName fill the entity's userId, processType and auditor
            // text.
            int position = data.getIntExtra("positionId", 0);
            ProcessEntity entity = mList.get(position);
            entity.userId = data.getIntExtra("memberId", 0);
            entity.processType = data.getIntExtra("typeId", 0);
            entity.addAuditStatus = data.getStringExtra("memberName");
            mList.set(position, entity);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with regFilter in onCreate, so the receiver is removed together with the activity.
        unregisterReceiver(mReceiver);
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("AddProcessNode")) {
                // AuditRolesActivity listens for the same action. When groupId is not 1, a
                // designated-person broadcast carries that screen's row index, so it is ignored
                // here.
                if (groupId == 1) {
                    for (int i = 0; i < childList.getChildCount(); i++) {
                        if (mList.size() == childList.getChildCount()) {
                            LinearLayout itemLinear = (LinearLayout) childList.getChildAt(i);
                            EditText nodeName = itemLinear.findViewById(R.id.node_name_edit);
                            ProcessEntity entity = mList.get(i);
                            entity.nodeName = nodeName.getText().toString();
                            mList.set(i, entity);
                        } else {
                            break;
                        }
                    }
                    int position = intent.getIntExtra("positionId", 0);
                    // An out-of-range index returns before any update. The names copied above stay
                    // in mList, but no redraw happens.
                    if (position < 0 || position >= mList.size()) {
                        return;
                    }
                    ProcessEntity entity = mList.get(position);
                    entity.userId = intent.getIntExtra("memberId", 0);
                    entity.processType = intent.getIntExtra("typeId", 0);
                    entity.addAuditStatus = intent.getStringExtra("memberName");
                    mList.set(position, entity);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    public void regFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("AddProcessNode");
        // On API 33 and later, the receiver is registered with RECEIVER_NOT_EXPORTED so that only
        // this app's broadcasts reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, intentFilter);
        }
    }

}
