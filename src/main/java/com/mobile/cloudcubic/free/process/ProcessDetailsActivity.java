/*
 * Shows an existing approval flow and either edits and audits it or reverses its audit, depending
 * on state (1 means audited and read-only). onCreate reads the flow id, status and groupId, then
 * fires two GETs: flowdetail (tag 355) fills the form and, through Bind, the displayed
 * processList; nodelist (tag 291) fills mList through ProcessBind. mList is what the node editor
 * receives and what submit sends, while processList is only displayed. When state is not 1, submit
 * posts editflow (tag 20872), and on success it chains auditflow (357). When state is 1, submit
 * calls unauditflow (732). Both 357 and 732 flip state and reload flowdetail, so the layout
 * switches mode.
 */
package com.mobile.cloudcubic.free.process;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.adapter.ProcessApprovalAdapter;
import com.mobile.cloudcubic.free.entity.ProcessEntity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProcessDetailsActivity extends BaseActivity implements View.OnClickListener {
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
     * Shared with the adapter; it is filled from flowdetail's nodeList, or rebuilt with start and
     * end rows after the node editor returns.
     */
    private ArrayList<ProcessEntity> processList = new ArrayList<>(); // 选择流程列表
    /**
     * Never displayed directly; it is filled from nodelist's rows or from the node editor's
     * result, and it is the only list submitted.
     */
    private ArrayList<ProcessEntity> mList = new ArrayList<>(); // 流程节点详情列表

    /**
     * Read from the intent extra "formId" and sent as flowid in every request URL.
     */
    private int formId; // 流程id
    private int typeId;// 归档类别id
    private int userId;// 归档人id
    /**
     * Sent as "formid" in the editflow POST; it is set from flowdetail's formId or from the form
     * picker.
     */
    private int folwId;// 表单id
    /**
     * 1 makes the screen read-only and turns submit into a reverse audit; it is set to 1 after
     * auditflow succeeds and to 0 after unauditflow succeeds.
     */
    private int state;
    private int groupId;
    /**
     * The rows that are hidden while state is 1.
     */
    private View formView,typeView,userView,editView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        formId=getIntent().getIntExtra("formId",0);
        state=getIntent().getIntExtra("status",0);
        groupId=getIntent().getIntExtra("groupId",0);
        mNameEdit = (EditText) findViewById(R.id.process_name_edit);
        mRemarksEdit = (EditText) findViewById(R.id.process_remarks_edit);
        mFromTx = (TextView) findViewById(R.id.process_from_tx);
        mTypeTx = (TextView) findViewById(R.id.process_type_tx);
        mUserTx = (TextView) findViewById(R.id.process_user_tx);
        mFromTx.setOnClickListener(this);
        mTypeTx.setOnClickListener(this);
        mUserTx.setOnClickListener(this);
        formView=findViewById(R.id.form_view);
        typeView=findViewById(R.id.type_view);
        userView=findViewById(R.id.user_view);
        editView=findViewById(R.id.edit_view);
        mEditChildTx = (TextView) findViewById(R.id.process_editchild_tx);
        mEditChildTx.setText("流程节点");
        mEditChildTx.setOnClickListener(this);
        mProcessList = (ListViewScroll) findViewById(R.id.process_view);
        mProcessSubmitBtn= (Button)findViewById(R.id.process_submit_btn);
        // The initial button look comes from the intent status; the flowdetail handler repeats
        // this so the button matches after state changes.
        if(state==1) {
            mProcessSubmitBtn.setText("反审核");
            mProcessSubmitBtn.setTextColor(getResources().getColor(R.color.purpose_important_color_212121));
            mProcessSubmitBtn.setBackgroundColor(getResources().getColor(R.color.white));
        }else{
            mProcessSubmitBtn.setText("审核");
            mProcessSubmitBtn.setTextColor(getResources().getColor(R.color.white));
            mProcessSubmitBtn.setBackgroundColor(getResources().getColor(R.color.wuse37));
        }
        mProcessSubmitBtn.setOnClickListener(this);
        adapter = new ProcessApprovalAdapter(this, processList, R.layout.free_process_process_approval_details_item);
        mProcessList.setAdapter(adapter);
        // Both requests share one loading dialog, and onSuccess hides it on whichever response
        // arrives first.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/WorkFlowManager.ashx?action=flowdetail&flowid="+formId,355,this);
        _Volley().volleyRequest_GET("/newmobilehandle/WorkFlowManager.ashx?action=nodelist&flowid="+formId,291,this);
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
        return "审批流程";
    }

    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        // Tag 20872 is the editflow save; the audit request goes out only after the save returns
        // status 200.
        if (tag == 20872) {
            JSONObject object = Utils.jsonIsTrue(result);
            int status = object.getIntValue("status");
            if (status == 200) {
                _Volley().volleyRequest_GET("/newmobilehandle/WorkFlowManager.ashx?action=auditflow&flowid="+formId,357,this);
            }else {
                DialogBox.alert(this, object.getString("msg"));
            }

        } else if (tag == 355) {
            JSONObject object = Utils.jsonIsTrue(result);
            int status = object.getIntValue("status");
            if (status == 200) {
                // "data" is read as a string and parsed again into its own JSONObject.
                JSONObject object1 = JSON.parseObject(object.getString("data"));
                 // These ids are kept so that a later submit resends them unchanged unless a
                 // picker replaces them.
                 folwId=object1.getIntValue("formId");
                 typeId=object1.getIntValue("FileType");
                 userId=object1.getIntValue("FileUser");
                mNameEdit.setText(object1.getString("flowName"));
                mFromTx.setText(object1.getString("formName"));
                mTypeTx.setText(object1.getString("fileTypeName"));
                mUserTx.setText(object1.getString("fileUserName"));
                mRemarksEdit.setText(object1.getString("remark"));
                // In read-only mode the picker rows are hidden, and the text fields lose
                // focusability, background and padding; the else branch restores them with 10dp
                // padding and the editable button style.
                if(state==1){
                    formView.setVisibility(View.GONE);
                    typeView.setVisibility(View.GONE);
                    userView.setVisibility(View.GONE);
                    editView.setVisibility(View.GONE);
                    mNameEdit.setFocusable(false);
                    mRemarksEdit.setFocusable(false);
                    mRemarksEdit.setPadding(0,0,0,0);
                    mRemarksEdit.setBackgroundResource(0);

                    mProcessSubmitBtn.setText("反审核");
                    mProcessSubmitBtn.setTextColor(getResources().getColor(R.color.purpose_important_color_212121));
                    mProcessSubmitBtn.setBackgroundColor(getResources().getColor(R.color.white));
                }else{
                    formView.setVisibility(View.VISIBLE);
                    typeView.setVisibility(View.VISIBLE);
                    userView.setVisibility(View.VISIBLE);
                    editView.setVisibility(View.VISIBLE);
                    mNameEdit.setFocusable(true);//设置可获取焦点
                    mNameEdit.setFocusableInTouchMode(true);//设置触摸模式下可获取焦点
                    mNameEdit.requestFocus();//获取焦点
                    mNameEdit.findFocus();
                    mRemarksEdit.setFocusable(true);//设置可获取焦点
                    mRemarksEdit.setFocusableInTouchMode(true);//设置触摸模式下可获取焦点
                    mRemarksEdit.requestFocus();//获取焦点
                    mRemarksEdit.findFocus();
                    mRemarksEdit.setBackgroundResource(R.drawable.updatepwdbk);
                    int padding = Utils.dip2px(this,10);
                    mRemarksEdit.setPadding(padding,padding,padding,padding);
                    mProcessSubmitBtn.setText("审核");
                    mProcessSubmitBtn.setTextColor(getResources().getColor(R.color.white));
                    mProcessSubmitBtn.setBackgroundColor(getResources().getColor(R.color.wuse37));
                }
                // Bind fills the displayed list from this same detail object's nodeList.
                Bind(object1);
            } else
                DialogBox.alertFins(this, object.getString("msg"));
        }else if(tag==357){
            JSONObject object = Utils.jsonIsTrue(result);
            int status = object.getIntValue("status");
            if (status == 200) {
                // state is set to 1 before the reload so that the tag 355 handler applies the
                // read-only layout.
                state=1;
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/WorkFlowManager.ashx?action=flowdetail&flowid="+formId,355,this);
                EventBus.getDefault().post(true);
                DialogBox.alert(this, object.getString("msg"));
            }else
                DialogBox.alert(this, object.getString("msg"));
        }else if(tag==732){
            JSONObject object = Utils.jsonIsTrue(result);
            int status = object.getIntValue("status");
            if (status == 200) {
                // state is set to 0 before the reload so that the tag 355 handler restores the
                // editable layout.
                state=0;
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/WorkFlowManager.ashx?action=flowdetail&flowid="+formId,355,this);
                EventBus.getDefault().post(true);
                DialogBox.alert(this, object.getString("msg"));
            }else
                DialogBox.alert(this, object.getString("msg"));
        }else if (tag == 291) {
            JSONObject object = Utils.jsonIsTrue(result);
            int status = object.getIntValue("status");
            if (status == 200) {
                JSONObject object1 = JSON.parseObject(object.getString("data"));
                // Only mList is filled here; the displayed list comes from flowdetail.
                ProcessBind(object1);
            }else
                DialogBox.alertFins(this, object.getString("msg"));
        }

    }

    @Override
    public void onFailure(Object error, int tag) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this,error);
    }

    /**
     * Rebuilds processList from the "nodeList" array. A missing array leaves the list empty, null
     * entries are skipped, and JSON "type" is stored as processType.
     */
    public void Bind(JSONObject object) {
        processList.clear();
        JSONArray array = JSON.parseArray(object.getString("nodeList"));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject object1 = JSON.parseObject(array.get(i).toString());
                if (object1 != null) {
                    ProcessEntity entity = new ProcessEntity();
                    entity.id=object1.getIntValue("id");
                    entity.nodeName = object1.getString("nodeName");
                    entity.addAuditStatus = object1.getString("addAuditStatus");
                    entity.userId=object1.getIntValue("userId");
                    entity.processType=object1.getIntValue("type");
                    processList.add(entity);
                }
            }
        }

        // The adapter holds processList itself, so this refresh is what redraws the rows.
        adapter.notifyDataSetChanged();
    }
    /**
     * Maps "rows" into mList with the same fields as Bind; no adapter refresh is needed, because
     * mList is not displayed.
     */
    public void ProcessBind(JSONObject object) {
        mList.clear();
        JSONArray array = JSON.parseArray(object.getString("rows"));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject object1 = JSON.parseObject(array.get(i).toString());
                if (object1 != null) {
                    ProcessEntity entity = new ProcessEntity();
                    entity.id=object1.getIntValue("id");
                    entity.nodeName = object1.getString("nodeName");
                    entity.addAuditStatus = object1.getString("addAuditStatus");
                    entity.userId = object1.getIntValue("userId");
                    entity.processType = object1.getIntValue("type");
                    mList.add(entity);
                }
            }
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.process_from_tx:
                // While state is 1 every picker click is ignored, even though the rows are also
                // hidden.
                if(state==1) return;
                Intent intent = new Intent(this, FormListActivity.class);
                startActivityForResult(intent, 0x535);
                break;
            case R.id.process_type_tx:
                if(state==1) return;
                Intent intent1 = new Intent(this, CheckProcessTypeActivity.class);
                startActivityForResult(intent1, 0x735);
                break;
            case R.id.process_user_tx:
                if(state==1) return;
                Intent intent2 = new Intent(this, FilingManActivity.class);
                startActivityForResult(intent2, 0x635);
                break;
            case R.id.process_editchild_tx:
                if(state==1) return;
                Intent intent3 = new Intent(this, AddProcessNodeActivity.class);
                // The node editor gets the submitted node list, not the displayed one, together
                // with the flow id and groupId.
                intent3.putExtra("nodelist", mList);
                intent3.putExtra("flowId",formId);
                intent3.putExtra("groupId",groupId);
                startActivityForResult(intent3, 0x835);
                break;
            case R.id.process_submit_btn:
                // In read-only mode the button reverses the audit, with no validation and no form
                // data.
                if(state==1){
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/newmobilehandle/WorkFlowManager.ashx?action=unauditflow&flowid="+formId,732,this);
                    return;
                }
                // mList is empty if the nodelist response has not arrived yet or returned no rows.
                if(mList.size()==0){
                    ToastUtils.showShortCenterToast(this,"请先选择流程节点");
                    return;
                }
                // "," and "|" separate nodes and fields in nodeStr, so a name containing either is
                // rejected; null names are skipped.
                for(int i=0;i<mList.size();i++){
                    String nodeName=mList.get(i).nodeName;
                    if(nodeName!=null&&(nodeName.contains(",")||nodeName.contains("|"))){
                        ToastUtils.showShortCenterToast(this,"流程节点名称不能包含\",\"或\"|\"");
                        return;
                    }
                }
                setLoadingDiaLog(true);
                Map<String,String> map=new HashMap<>();
                map.put("flowname",mNameEdit.getText().toString());
                map.put("formid",folwId+"");
                map.put("filetype",typeId+"");
                map.put("fileuser",userId+"");
                map.put("remark",mRemarksEdit.getText().toString());
                // Each node here also carries its id first, as id|name|userId|type; for example,
                // nodes 12 "A" (user 5, type 1) and 13 "B" (user 7, type 2) give
                // "12|A|5|1,13|B|7|2".
                String nodeStr="";
                for(int i=0;i<mList.size();i++){
                    if(nodeStr.equals("")){
                        nodeStr=mList.get(i).id+"|"+mList.get(i).nodeName+"|"+mList.get(i).userId+"|"+mList.get(i).processType;
                    }else{
                        nodeStr+=","+mList.get(i).id+"|"+mList.get(i).nodeName+"|"+mList.get(i).userId+"|"+mList.get(i).processType;
                    }
                }
                map.put("nodeStr",nodeStr);
                // Tag 20872 makes onSuccess follow a successful save with the auditflow request.
                _Volley().volleyStringRequest_POST("/newmobilehandle/WorkFlowManager.ashx?action=editflow&flowid="+formId, 20872,map,this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0x535 && resultCode == 0x538) {
            // The form picker updates folwId, not formId, because formId is the flow id used in
            // every URL.
            folwId = data.getIntExtra("id", 0);
            mFromTx.setText(data.getStringExtra("name"));
        } else if (requestCode == 0x635 && resultCode == 0x638) {
            userId = data.getIntExtra("memberId", 0);
            mUserTx.setText(data.getStringExtra("memberName"));
        } else if (requestCode == 0x735 && resultCode == 0x738) {
            typeId = data.getIntExtra("processId", 0);
            mTypeTx.setText(data.getStringExtra("name"));
        } else if (requestCode == 0x835 && resultCode == 0x838) {
            // mList takes the editor's nodes for submitting, and processList is rebuilt for
            // display as a "开始" row, the nodes, then a "结束" row.
            mList.clear();
            mList.addAll((ArrayList<ProcessEntity>) data.getSerializableExtra("nodelist"));
            processList.clear();
            // The start and end rows have id 0 and live only in processList, so they are never
            // sent in nodeStr.
            ProcessEntity entity=new ProcessEntity();
            entity.id=0;
            entity.nodeName="开始";
            entity.addAuditStatus="流程开始";
            processList.add(entity);
            processList.addAll(mList);
            ProcessEntity entity1=new ProcessEntity();
            entity1.id=0;
            entity1.nodeName="结束";
            entity1.addAuditStatus="流程结束";
            processList.add(entity1);
            adapter.notifyDataSetChanged();
        }
    }
}
