/*
 * Collects a new approval flow's name, remarks, linked form, archive category, archive person and
 * node list, then posts them to the server's addflow action. Three picker screens and a node
 * editor are started for a result with request codes 0x535, 0x735, 0x635 and 0x835.
 * onActivityResult copies the returned ids and labels into fields and views, and for the node
 * editor it replaces processList in place. The submit branch of onClick checks the inputs in a
 * fixed order, then joins the nodes into one string for the POST. onSuccess handles only tag
 * 20872: on status 200 it posts true on EventBus, sends an "Organization" broadcast and shows the
 * server message.
 */
package com.mobile.cloudcubic.free.process;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.adapter.ProcessApprovalAdapter;
import com.mobile.cloudcubic.free.entity.ProcessEntity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NewProcessActivity extends BaseActivity implements View.OnClickListener {
    private EditText mNameEdit;
    private EditText mRemarksEdit;
    private TextView mFromTx;
    private TextView mTypeTx;
    private TextView mUserTx;
    private TextView mEditChildTx;
    private ListViewScroll mProcessList;
    private Button mProcessSubmitBtn;

    private ProcessApprovalAdapter adapter;
    /**
     * The adapter is built on this same list object, so it must be changed in place and followed
     * by notifyDataSetChanged. It is also passed to AddProcessNodeActivity as "nodelist", and that
     * screen's result replaces its contents.
     */
    private ArrayList<ProcessEntity> processList = new ArrayList<>(); // 选择流程列表
    /**
     * formId, typeId and userId stay 0 until a picker returns, and submit treats 0 as "not
     * chosen".
     */
    private int formId; // 表单id
    private int typeId;// 归档类别id
    private int userId;// 归档人id
    /**
     * Read from the intent with a default of 0, and only forwarded to AddProcessNodeActivity.
     */
    private int groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        groupId=getIntent().getIntExtra("groupId",0);
        mNameEdit = (EditText) findViewById(R.id.process_name_edit);
        mRemarksEdit = (EditText) findViewById(R.id.process_remarks_edit);
        mFromTx = (TextView) findViewById(R.id.process_from_tx);
        mTypeTx = (TextView) findViewById(R.id.process_type_tx);
        mUserTx = (TextView) findViewById(R.id.process_user_tx);
        mEditChildTx = (TextView) findViewById(R.id.process_editchild_tx);
        mProcessList = (ListViewScroll) findViewById(R.id.process_view);
        mProcessSubmitBtn= (Button)findViewById(R.id.process_submit_btn);
        // A placeholder row with an empty nodeName, so the list shows one row before any node is
        // chosen; the submit check on the first node's empty name rejects the form while this
        // placeholder is still first.
        ProcessEntity entity = new ProcessEntity();
        entity.nodeName = "";
        entity.addAuditStatus = "";
        processList.add(entity);
        // The adapter shares processList rather than holding its own copy.
        adapter = new ProcessApprovalAdapter(this, processList, R.layout.free_process_process_approval_details_item);
        mProcessList.setAdapter(adapter);
        mFromTx.setOnClickListener(this);
        mTypeTx.setOnClickListener(this);
        mUserTx.setOnClickListener(this);
        mEditChildTx.setOnClickListener(this);
        mProcessSubmitBtn.setOnClickListener(this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_process_newprocess_activity);
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected String setTitleString() {
        return "新建流程";
    }

    @Override
    public void onSuccess(String result, int tag) {
            // The loading dialog is hidden for every tag before the tag is checked.
            setLoadingDiaLog(false);
        if (tag == 20872) {
            // Utils.jsonIsTrue turns the response into a JSONObject, and a "status" of 200 counts
            // as success; any other status shows "msg" in an alert.
            JSONObject object = Utils.jsonIsTrue(result);
            int status = object.getIntValue("status");
            if (status == 200) {
                // Listeners elsewhere are told about the new flow through EventBus and a
                // broadcast; nothing in this class consumes them.
                EventBus.getDefault().post(true);
                BRConstants.sendBroadcastActivity(this, new String[]{"Organization"});
                DialogBox.alertFins(this, object.getString("msg"));
            } else
                DialogBox.alert(this, object.getString("msg"));
        }

    }

    @Override
    public void onFailure(Object error, int tag) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this,error);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.process_from_tx:
                Intent intent = new Intent(this, FormListActivity.class);
                startActivityForResult(intent, 0x535);
                break;
            case R.id.process_type_tx:
                Intent intent1 = new Intent(this, CheckProcessTypeActivity.class);
                startActivityForResult(intent1, 0x735);
                break;
            case R.id.process_user_tx:
                Intent intent2 = new Intent(this, FilingManActivity.class);
                startActivityForResult(intent2, 0x635);
                break;
            // The node editor receives the current list and groupId, and it returns a new list
            // under result code 0x838.
            case R.id.process_editchild_tx:
                Intent intent3 = new Intent(this,AddProcessNodeActivity.class);
                intent3.putExtra("groupId",groupId);
                intent3.putExtra("nodelist",processList);
                startActivityForResult(intent3,0x835);
                break;
            case R.id.process_submit_btn:
                // The checks run in this order, and the first failure shows a toast and returns
                // before the loading dialog is shown or any request is built.
                if(mNameEdit.getText().length()==0){
                    ToastUtils.showShortToast(this,"流程名称不能为空");
                    return;
                }
                if(formId==0){
                    ToastUtils.showShortToast(this,"对应表单不能为空");
                    return;
                }
                if(typeId==0){
                    ToastUtils.showShortToast(this,"归档类别不能为空");
                    return;
                }
                if(userId==0){
                    ToastUtils.showShortToast(this, "归档人不能为空");
                    return;
                }
                // Only the first node is checked for an empty name, which catches the initial
                // placeholder row.
                if(processList.size()>0&&processList.get(0).nodeName.equals("")){
                    ToastUtils.showShortToast(this,"流程节点不能为空");
                    return;
                }
                // "," and "|" are the separators in nodeStr, so a name containing either would
                // corrupt the string; null names pass this check.
                for(int i=0;i<processList.size();i++){
                    String nodeName=processList.get(i).nodeName;
                    if(nodeName!=null&&(nodeName.contains(",")||nodeName.contains("|"))){
                        ToastUtils.showShortToast(this,"流程节点名称不能包含\",\"或\"|\"");
                        return;
                    }
                }
                 setLoadingDiaLog(true);
                Map<String,String> map=new HashMap<>();
                map.put("flowname",mNameEdit.getText().toString());
                map.put("formid",formId+"");
                map.put("filetype",typeId+"");
                map.put("fileuser",userId+"");
                map.put("remark",mRemarksEdit.getText().toString());
                // Nodes are joined by "," with fields name|userId|processType; for example, node
                // "A" (user 5, type 1) followed by "B" (user 7, type 2) gives "A|5|1,B|7|2".
                String nodeStr="";
                for(int i=0;i<processList.size();i++){
                    if(nodeStr.equals("")){
                        nodeStr=processList.get(i).nodeName+"|"+processList.get(i).userId+"|"+processList.get(i).processType;
                    }else{
                        nodeStr+=","+processList.get(i).nodeName+"|"+processList.get(i).userId+"|"+processList.get(i).processType;
                    }
                }
                map.put("nodeStr",nodeStr);
                // Tag 20872 routes the response to the matching branch of onSuccess, or to
                // onFailure.
                _Volley().volleyStringRequest_POST("/newmobilehandle/WorkFlowManager.ashx?action=addflow", 20872,map,this);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code is accepted only with its paired result code (0x538, 0x638, 0x738,
        // 0x838); any other result, such as backing out of a picker, leaves the fields unchanged,
        // and a missing id extra becomes 0.
        if (requestCode == 0x535 && resultCode == 0x538) {
            formId = data.getIntExtra("id", 0);
            mFromTx.setText(data.getStringExtra("name"));
        } else if (requestCode == 0x635 && resultCode == 0x638) {
            userId = data.getIntExtra("memberId", 0);
            mUserTx.setText(data.getStringExtra("memberName"));
        } else if (requestCode == 0x735 && resultCode == 0x738) {
            typeId = data.getIntExtra("processId", 0);
            mTypeTx.setText(data.getStringExtra("name"));
        } else if (requestCode == 0x835 && resultCode == 0x838) {
            // The list is cleared and refilled rather than reassigned, because the adapter still
            // points at this object; the cast assumes the extra is an ArrayList of ProcessEntity.
            processList.clear();
            processList.addAll((ArrayList<ProcessEntity>) data.getSerializableExtra("nodelist"));
            adapter.notifyDataSetChanged();
        }
    }
}
