/*
 * Builds, fills in and submits a server-defined approval form for a design-progress item. onCreate
 * requests the process list (tag 355), which setProcess handles before it requests the form fields
 * (tag 357). setContent turns each field row into a view through processView, then appends the
 * copy-to, remark and image rows. Taps go through onClick to clickView for top-level fields or
 * clickGroupView for repeatable group fields, and picked values are kept in hashProcess,
 * hashEditView or the group Process objects. Submitting runs in onIntentClick: it builds the group
 * JSON, uploads images (tag 20840), and the upload reply drives submitData, which posts the form
 * (tag 20872). listID and listCess are filled in the same row order and are read by shared index,
 * and the isRequired and isSubmit flags pass state between these steps.
 */
package com.mobile.cloudcubic.home.design.details;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseLocationActivity;
import com.mobile.cloudcubic.basedata.LocationEntity;
import com.mobile.cloudcubic.home.coordination.process.ApprovalGroupIn;
import com.mobile.cloudcubic.home.coordination.process.ChoiseProcessActivity;
import com.mobile.cloudcubic.home.coordination.process.ChoseProjectActivity;
import com.mobile.cloudcubic.home.coordination.process.InitiateApprovalListActivity;
import com.mobile.cloudcubic.home.coordination.process.adapter.ApprovalGroupAdapter;
import com.mobile.cloudcubic.home.coordination.process.entity.IdType;
import com.mobile.cloudcubic.home.coordination.process.entity.Process;
import com.mobile.cloudcubic.home.coordination.process.entity.Process.Children;
import com.mobile.cloudcubic.home.coordination.process.entity.ProcessGroupType;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.coordination.workplan.old.AddCopyActivity;
import com.mobile.cloudcubic.home.design.details.utils.ProgressControlGroupUtils;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.DoubleArithUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.DateTimeDialog;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 进度管理-提交审批(流程)
 */
public class ProgressApprovalProcessActivity extends BaseLocationActivity implements View.OnClickListener,ApprovalGroupIn {
    /**
     * currentState 4 makes the screen read-only: initContainer shows no submit button and
     * onIntentClick returns at once. itemId is appended to the addform URL in submitData.
     */
    private int currentState,itemId;
    /**
     * fromId is the form id sent as formid/formId in requests. startSignTime and endSignTime
     * prefill system date fields in setContent, and signCardBeginTime selects the date-dialog
     * range in clickView and is sent as launchtime.
     */
    private String fromId,startSignTime,endSignTime,signCardBeginTime,title;
    private LinearLayout processLienar,mLinearLayout;
    private ListViewScroll listViewScroll;
    private ScrollView mScrollView;
    /**
     * One IdType per top-level form row, appended by processView in row order. Because setContent
     * adds to listCess once for each processView call, index i refers to the same row in both
     * lists, and onIntentClick depends on that.
     */
    private List<IdType> listID=new ArrayList<>();//添加的view字段
    /**
     * One Process per top-level row in server order, including group rows (type 10); clickView,
     * onLocationSuccess and the 3358 handler look rows up here by controlId or id.
     */
    private List<Process>listCess=new ArrayList<>();//后台获取的流程列表
    private ArrayList<Children> chilist=new ArrayList<>();//流程列表（流程选择用）
    /**
     * Keyed by the control view id; the value is the chosen option id, a comma-joined id list for
     * multi-select and people, or the project id. retultView reads it for choice types at submit.
     */
    private HashMap<Integer,String> hashProcess=new HashMap<>();//选择控件的值
    /**
     * Filled by the ProgressControlGroupUtils input builders, keyed by control id, so retultView
     * and onMoneyCheck can read EditText contents without searching the view tree.
     */
    private HashMap<Integer,EditText> hashEditView=new HashMap<>();//编辑框
    /**
     * Each entry is one repeated copy of the group section shown in listViewScroll; index 0 is the
     * copy parsed from the server, and mAddGroupView clones it for every later copy.
     */
    private ArrayList<ProcessGroupType> mProcessGroupTypes = new ArrayList<>();//分组列表(弹性布局用)
    private int id,frontId,groupId,pickId,tabIndex;
    private Resources res;
    private String mGroupStr,dayconvert,calctype;
    /**
     * isRequired is set by retultView or the group loop when a required value is empty, and each
     * check that reads it resets it to false. isSubmit is true from the submit tap until the form
     * post succeeds or any request fails.
     */
    private boolean isRequired,isSubmit;//必填，是否提交
    /**
     * isMoneyKit turns to 1 when setContent sees any money row (type 9), and getMoenyKitId keeps
     * the control id of the last such row; onMoneyCheck writes the group total into that field.
     */
    private int getMoenyKitId,isMoneyKit,signCardTomorrowTime;//金额PC管理关联-金额编辑框ID
    private ApprovalGroupAdapter mApprovakGroupAdapter;
    private ImageSelectView mSelectView;
    /**
     * Starts from the form's leaveUnit, changes when a system single-choice option is picked, and
     * is sent as leaveunit; a value above zero also changes which date dialog clickView opens.
     * locationId holds the control id of the last location row built.
     */
    private int levaeunitAttr=0,locationId;//假期单位属性
    /**
     * Control ids from the latest 3358 reply, in reply order; submitData reads the first as a name
     * field and the rest as time-option fields.
     */
    private List<Integer>ApplyIds=new ArrayList<>();//调用接口后显示/隐藏的字段
    /**
     * Matches the value view of the hidden applicant row built in initContainer; setContent writes
     * the user name into it and submitData reads it back.
     */
    int applicantViewId=100500020;//申请人
    /**
     * Matches the value view of the hidden department row built in initContainer.
     */
    int departmentViewId=100300020;//申请部门
    int reservedViewIdA=100200020;
    int reservedViewIdB=10012693;
    /**
     * A click on a view with this id opens ChoiseProcessActivity; setProcess hides that row when
     * the form has exactly one process.
     */
    int chooseProcessViewId=10012692;//预留ID-流程选中
    int reservedViewIdC=100000020;

    /**
     * Label view id of the copy-to row added in setContent; a tap on it opens the person picker
     * for copyUsersViewId.
     */
    int copyToViewId=100000028;//预留ID-抄送人
    /**
     * Value view of the copy-to row; hashProcess under this key holds the comma-joined user ids
     * that submitData sends as copyusers.
     */
    int copyUsersViewId=100001028;//预留ID-抄送人
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the activity so a successful submit can find and close related activities
        // through the same registry.
        SysApplication.getInstance().addActivity(this);
        // Both maps are keyed by view id, so they start empty before any row is built.
        hashProcess.clear();
        hashEditView.clear();
        // Unknown or missing extras fall back to 0 or null here; the empty sign times are turned
        // into "" below.
        currentState=getIntent().getIntExtra("currentState",0);
        itemId=getIntent().getIntExtra("itemId",0);
        // The string extra "id" becomes fromId (form id), while the int extra "fromId" becomes id,
        // the flow id used in the workflow URLs.
        fromId=getIntent().getStringExtra("id");
        id=getIntent().getIntExtra("fromId",0);
        frontId=getIntent().getIntExtra("frontId",0);
        title=getIntent().getStringExtra("title");
        signCardBeginTime=getIntent().getStringExtra("signCardBeginTime");
        tabIndex=getIntent().getIntExtra("tabIndex",0);
        startSignTime=getIntent().getStringExtra("startSignTime");
        endSignTime=getIntent().getStringExtra("endSignTime");
        // An empty sign time is normalised to "" so that setContent can pass it straight to
        // setText.
        if(TextUtils.isEmpty(startSignTime)){
            startSignTime="";
        }
        if(TextUtils.isEmpty(endSignTime)){
            endSignTime="";
        }
        // The range width defaults to 4 when the extra is absent, and an explicit 0 is raised to
        // 5; clickView passes the value to setRangeDate.
        signCardTomorrowTime=getIntent().getIntExtra("signCardTomorrowTime",4);
        if(signCardTomorrowTime==0){
            signCardTomorrowTime=5;
        }
        res = getResources();
        // The container has to exist before the request so that the response handlers can append
        // rows into mLinearLayout.
        initContainer();
        setLoadingDiaLog(true);
        // Starts the load chain: tag 355 goes to setProcess, which then requests the fields with
        // tag 357.
        _Volley().volleyRequest_GET("/mobileHandle/designphase/designSchemeHandle.ashx?action=getformfield&formid="+fromId,355,ProgressApprovalProcessActivity.this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the three ids needed to rebuild requests are saved; form contents are not.
        outState.putString("fromId", fromId);
        outState.putInt("id", id);
        outState.putInt("frontId",frontId );
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A value is restored only when onCreate did not already supply one from the intent.
        if (TextUtils.isEmpty(fromId)){
            fromId = savedInstanceState.getString("fromId");
        }
        if (id == 0) {
            id = savedInstanceState.getInt("id", 0);
        }
        if (frontId == 0) {
            frontId = savedInstanceState.getInt("frontId", 0);
        }
    }

    /**
     * 初始化容器
     */
    private void initContainer(){
        // All form rows go into mLinearLayout, a vertical layout inside a ScrollView inside
        // process_lienar, so the whole form scrolls as one.
        processLienar=(LinearLayout)findViewById(R.id.process_lienar);
        mScrollView=new ScrollView(this);
        mScrollView.setBackgroundColor(res.getColor(R.color.background_all));
        mScrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        mLinearLayout=new LinearLayout(this);
        mLinearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mScrollView.addView(mLinearLayout);
        processLienar.addView(mScrollView);
        // The applicant and department rows stay GONE but are needed: setContent fills their value
        // views and submitData reads applyName and departmentName from them.
        RelativeLayout view=ProgressControlGroupUtils.getPositionGroup(this,100000050,100500020,null,"申请人","");
        mLinearLayout.addView(view);
        view.setVisibility(View.GONE);
        RelativeLayout view1=ProgressControlGroupUtils.getPositionGroup(this,100000030,100300020,null,"申请部门","");
        mLinearLayout.addView(view1);
        view1.setVisibility(View.GONE);
        mLinearLayout.addView(ViewUtils.getLeftLinesView(this,0,10));
        // The image selector allows up to nine images. Its camera tap opens the picker with the
        // current selection preset, and onActivityResult handles request 732 by writing the picked
        // results back. The view is added to the form only at the end of setContent.
        mSelectView=new ImageSelectView(this);
        mSelectView.setGridNum(9);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(ProgressApprovalProcessActivity.this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                startActivityForResult(intent, 732);
            }
        });
        mSelectView.setVisibility(View.GONE);
        // The submit button is shown only in states other than 4; onIntentClick also ignores state
        // 4.
        if(currentState!=4){
            setOperationContent("提交");
        }
        setTitleContent(title);
    }

    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        if(tag==355){
            setLoadingDiaLog(false);
            setProcess(result);
        }else if(tag==357){//表单内容
            setLoadingDiaLog(false);
            setContent(result);
        }else if(tag==20840){
            // The upload result string is passed to submitData as the image path, and the dialog
            // stays on because the form post follows.
            setLoadingDiaLog(true);
            submitData(result);
        }else if(tag==20872){
            setLoadingDiaLog(false);
            // Clearing isSubmit here lets the user submit again after an error message.
            isSubmit=false;
            JSONObject object=Utils.jsonIsTrue(result);
            if(object.getIntValue("status")==200){
                // On success a refresh broadcast is sent, the process chooser and approval list
                // activities are removed from the registry, and alertFins shows the server
                // message.
                BRConstants.sendBroadcastActivity(this,new String[]{"com.mobile.cloudcubic.refresh.issued"});
                SysApplication.getInstance().removeActivity(ChoiseProcessActivity.class);
                SysApplication.getInstance().removeActivity(InitiateApprovalListActivity.class);
                DialogBox.alertFins(this,object.getString("msg"));
            }else{
                DialogBox.alert(this,object.getString("msg"));
            }
        }else if(tag==3358){//获取申请天数
            // Handles the working-time reply: each returned row can show or hide a field, set its
            // text and hint, replace its option list and required flag, and records its controlId
            // in ApplyIds.
            JSONObject object=Utils.jsonIsTrue(result);
            if(object.getIntValue("status")==200){
                JSONObject data=JSONObject.parseObject(object.getString("data"));
                ApplyIds.clear();
                JSONArray jsonArray=JSONObject.parseArray(data.getString("rows"));
                if(jsonArray!=null){
                    // An empty row list hides the views with ids 3 and 4 and returns, leaving
                    // ApplyIds empty so submitData sends no workmanage fields.
                    if(jsonArray.size()==0){
                        ApplyIds.clear();
                        try {
                            RelativeLayout view= (RelativeLayout) findViewById(3);
                            if(view!=null){
                                view.setVisibility(View.GONE);
                            }
                            RelativeLayout view1= (RelativeLayout)findViewById(4);
                            if(view1!=null){
                                view1.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                        }
                        return;
                    }
                    for (int i=0;i<jsonArray.size();i++){
                        JSONObject object1=JSONObject.parseObject(jsonArray.get(i).toString());
                        try {
                            // isShow 1 hides the label row and any other value shows it. Any
                            // failure to find or cast the label or control is caught and ignored,
                            // so the other rows still get processed.
                            RelativeLayout view= (RelativeLayout)findViewById(object1.getIntValue("labelId"));
                            if(view!=null){
                                if(object1.getIntValue("isShow")==1){
                                    view.setVisibility(View.GONE);
                                }else{
                                    view.setVisibility(View.VISIBLE);
                                }
                            }
                            TextView textView = (TextView) findViewById(object1.getIntValue("controlId"));
                            textView.setText(object1.getString("value"));
                            textView.setHint(object1.getString("typeStr"));
                        } catch (Exception e) {
                        }
                        // The new option list for this row is built from its children, in the same
                        // way setContent parses children.
                        ArrayList<Children>chartBean=new ArrayList<>();
                        JSONArray jsonArray1=JSONObject.parseArray(object1.getString("children"));
                        if(jsonArray1!=null&&jsonArray1.size()>0){
                            for(int j=0;j<jsonArray1.size();j++){
                                JSONObject object2=JSONObject.parseObject(jsonArray1.get(j).toString());
                                Children children=new Children();
                                children.chilId=object2.getIntValue("chilId");
                                children.type=object2.getIntValue("leaveUnit");
                                children.dayconvert=object2.getString("dateConvert");
                                children.calctype=object2.getString("calcType");
                                children.chilName=object2.getString("chilName");
                                chartBean.add(children);
                            }
                        }
                        // Only the first listCess entry with the same id is updated, so the next
                        // clickView dialog for it shows these options and its required flag
                        // follows checkNull.
                        for(int k=0;k<listCess.size();k++){
                            if(object1.getIntValue("id")==listCess.get(k).id){
                                Process entity=listCess.get(k);
                                entity.checkNull=object1.getIntValue("checkNull");
                                entity.children=chartBean;
                                listCess.set(k,entity);
                                break;
                            }
                        }
                        // Updating checkNull in listID is what makes retultView enforce the new
                        // required flag at submit.
                        for(int k=0;k<listID.size();k++){
                            if(object1.getIntValue("id")==listID.get(k).id){
                                IdType entity=listID.get(k);
                                entity.checkNull=object1.getIntValue("checkNull");
                                listID.set(k,entity);
                                break;
                            }
                        }
                        // controlIds are added in reply order, and submitData reads index 0 as the
                        // name field, so the order matters.
                        ApplyIds.add(object1.getIntValue("controlId"));
                    }
                }
            }else{
                // A non-200 status only shows the message, and the fields keep their state.
                ToastUtils.showShortCenterToast(this,object.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object object, int tag) {
        // Any failed request, including the upload or submit, re-enables submitting and closes the
        // loading dialog; both branches use the same failure handler.
        isSubmit=false;
        setLoadingDiaLog(false);
        if(tag==20840){
            Config.setRequestFailure(this,object);
        }else{
            Config.setRequestFailure(this,object);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the image_key_value preference that onIntentClick sets to "shenpi" before an
        // image upload.
        SharePreferencesUtils.setBasePreferencesStr(this,"image_key_value","");
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_design_details_progress_process_approval_process_activity);
    }

    @Override
    protected String setTitleString() {
        return null;
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        // In state 4 nothing is submitted.
        if(currentState==4){
            return;
        }
        boolean isGroup=false;
        // When groups exist, mAddGroupView(false) first copies what is shown in each group row
        // into its Process, so the JSON below carries current input.
        if(mProcessGroupTypes.size()>0){
            mAddGroupView(false);
            isGroup=true;
        }
        // jsonLists is what gets sent (serialised into mGroupStr and posted by submitData).
        // approvakProcess builds the same entries as a hand-made string that is only logged.
        List<Hashtable<String,String>> jsonLists=new ArrayList<>();
        Hashtable<String,String> jsonMap=new Hashtable<>();
        StringBuilder approvakProcess=new StringBuilder();
        approvakProcess.append("[");
        for(int i=0;i<listID.size();i++){//把对应的value存入
            jsonMap=new Hashtable<>();
            // Rows with isShow 1 are left out of the JSON entirely, but submitData still reads
            // them through retultView.
            if(listID.get(i).isShow!=1){
                if(i>0){
                    approvakProcess.append(",");
                }
                approvakProcess.append("{");
                // This check runs on the next pass after retultView or the group loop sets
                // isRequired, so the loop stops and the toast below aborts the submit.
                if(isRequired){
                    break;
                }else{
                    // Text, long text, location, date and money rows send their raw value with the
                    // "id|" prefix stripped, so id 12 with text abc gives retultView "12|abc" and
                    // value "abc".
                    if(listID.get(i).type==1||listID.get(i).type==2||listID.get(i).type==7||listID.get(i).type==8||listID.get(i).type==9){
                        jsonMap.put("id",""+listID.get(i).id);
                        jsonMap.put("num","0");
                        jsonMap.put("isGroup","0");
                        jsonMap.put("chilId","0");
                        jsonMap.put("type",""+listID.get(i).type);
                        // listCess.get(i) works only because listCess and listID share row
                        // indexes, as set up in setContent.
                        jsonMap.put("isSystem",""+listCess.get(i).isSystem);
                        jsonMap.put("value",retultView(listID.get(i).id,listID.get(i).type,listID.get(i).subItemId,listID.get(i).checkNull).replace(listID.get(i).id+"|",""));
                        jsonLists.add(jsonMap);
                        approvakProcess.append("\"id\":"+listID.get(i).id+",");
                        approvakProcess.append("\"num\":0,\"isGroup\":\"0\",\"chilId\":\"0\",");
                        approvakProcess.append("\"type\":"+listID.get(i).type+",");
                        approvakProcess.append("\"isSystem\":"+listCess.get(i).isSystem+",");
                        approvakProcess.append("\"value\":\""+retultView(listID.get(i).id,listID.get(i).type,listID.get(i).subItemId,listID.get(i).checkNull).replace(listID.get(i).id+"|","")+"\"");
                    }else if(listID.get(i).type==6||listID.get(i).type==11){
                        jsonMap.put("id",""+listID.get(i).id);
                        jsonMap.put("num","0");
                        jsonMap.put("isGroup","0");
                        jsonMap.put("chilId","0");
                        jsonMap.put("type",""+listID.get(i).type);
                        jsonMap.put("isSystem",""+listCess.get(i).isSystem);
                        jsonMap.put("value",retultView(listID.get(i).id,listID.get(i).type,listID.get(i).subItemId,listID.get(i).checkNull).replace(listID.get(i).id+"|",""));
                        jsonLists.add(jsonMap);
                        approvakProcess.append("\"id\":"+listID.get(i).id+",");
                        approvakProcess.append("\"num\":0,\"isGroup\":\"0\",\"chilId\":\"0\",");
                        approvakProcess.append("\"type\":"+listID.get(i).type+",");
                        approvakProcess.append("\"isSystem\":"+listCess.get(i).isSystem+",");
                        approvakProcess.append("\"value\":\""+retultView(listID.get(i).id,listID.get(i).type,listID.get(i).subItemId,listID.get(i).checkNull).replace(listID.get(i).id+"|","")+"\"");
                    }else if(listID.get(i).type==10){//分组
                    }else{
                        jsonMap.put("id",""+listID.get(i).id);
                        jsonMap.put("num","0");
                        jsonMap.put("isGroup","0");
                        jsonMap.put("type",""+listID.get(i).type);
                        jsonMap.put("isSystem",""+listCess.get(i).isSystem);
                        jsonMap.put("chilId",retultView(listID.get(i).id,listID.get(i).type,listID.get(i).subItemId,listID.get(i).checkNull).replace(listID.get(i).id+"|",""));
                        jsonMap.put("chilName",getResultStr(listID.get(i).subItemId));
                        jsonMap.put("value","");
                        jsonLists.add(jsonMap);
                        approvakProcess.append("\"id\":"+listID.get(i).id+",");
                        approvakProcess.append("\"num\":0,\"isGroup\":\"0\",");
                        approvakProcess.append("\"type\":"+listID.get(i).type+",");
                        approvakProcess.append("\"isSystem\":"+listCess.get(i).isSystem+",");
                        approvakProcess.append("\"chilId\":\""+retultView(listID.get(i).id,listID.get(i).type,listID.get(i).subItemId,listID.get(i).checkNull).replace(listID.get(i).id+"|","")+"\",");
                        approvakProcess.append("\"chilName\":\""+getResultStr(listID.get(i).subItemId)+"\",");
                        approvakProcess.append("\"value\":\"\"");
                    }
                    // A group row with no group data adds one header entry with num 0. Otherwise
                    // each group copy k adds a header numbered k+1 and then one entry per field,
                    // so two copies of two fields give six entries: header 1, two fields, header
                    // 2, two fields.
                    if(listID.get(i).type==10){//分组
                        if(!isGroup){
                            jsonMap.put("id",""+listID.get(i).id);
                            jsonMap.put("num","0");
                            jsonMap.put("isGroup","1");
                            jsonMap.put("chilId","");
                            jsonMap.put("type",""+listID.get(i).type);
                            jsonMap.put("value","");
                            jsonLists.add(jsonMap);
                            approvakProcess.append("\"id\":"+listID.get(i).id+",");
                            approvakProcess.append("\"num\":0,\"isGroup\":\"1\",\"chilId\":\"\",");
                            approvakProcess.append("\"type\":"+listID.get(i).type+",");
                            approvakProcess.append("\"value\":\"\"}");
                        }else{
                           // Each field entry carries the same num as its copy's header, which is
                           // how the server can tell copies apart.
                           for(int k=0;k<mProcessGroupTypes.size();k++){
                                ProcessGroupType processGroupType=mProcessGroupTypes.get(k);
                                if(k>0){
                                    approvakProcess.append(",{");
                                }
                                jsonMap=new Hashtable<>();
                                jsonMap.put("id",""+listID.get(i).id);
                                jsonMap.put("num",""+(k+1));
                                jsonMap.put("isGroup","1");
                                jsonMap.put("chilId","");
                                jsonMap.put("type",""+listID.get(i).type);
                                jsonMap.put("value","");
                                jsonLists.add(jsonMap);
                                approvakProcess.append("\"id\":"+listID.get(i).id+",");
                                approvakProcess.append("\"num\":"+(k+1)+",");
                                approvakProcess.append("\"isGroup\":\"1\",\"chilId\":\"\",");
                                approvakProcess.append("\"type\":"+listID.get(i).type+",");
                                approvakProcess.append("\"value\":\"\"}");
                                for(int j=0;j<processGroupType.mProcess.size();j++){
                                    Process process=processGroupType.mProcess.get(j);
                                    approvakProcess.append(",{");
                                    jsonMap=new Hashtable<>();
                                    jsonMap.put("id",""+process.id);
                                    jsonMap.put("num",""+(k+1));
                                    jsonMap.put("isGroup","1");
                                    jsonMap.put("type",""+process.type);
                                    approvakProcess.append("\"id\":"+process.id+",");
                                    approvakProcess.append("\"num\":"+(k+1)+",");
                                    approvakProcess.append("\"isGroup\":\"1\",");
                                    approvakProcess.append("\"type\":"+process.type+",");
                                    // Choice fields send the chosen ids as chilId and the shown
                                    // text as value; whether they are required is checked against
                                    // choiseId.
                                    if(process.type==3||process.type==4||process.type==5){
                                        if(process.checkNull==1&&TextUtils.isEmpty(process.choiseId)){
                                            isRequired=true;
                                        }else{
                                            approvakProcess.append("\"chilId\":\""+process.choiseId+"\",");
                                            approvakProcess.append("\"value\":\""+process.contentStr+"\"");
                                            jsonMap.put("chilId",process.choiseId);
                                            jsonMap.put("value",process.contentStr);
                                        }
                                    }else if(process.type==6||process.type==11){
                                        if(process.checkNull==1&&TextUtils.isEmpty(process.choiseId)){
                                            isRequired=true;
                                        }else{
                                            approvakProcess.append("\"chilId\":\"0\",");
                                            approvakProcess.append("\"value\":\""+process.choiseId+"\"");
                                            jsonMap.put("chilId","0");
                                            jsonMap.put("value",process.contentStr);
                                        }
                                    }else{
                                        if(process.checkNull==1&&TextUtils.isEmpty(process.contentStr)){
                                            isRequired=true;
                                        }else{
                                            approvakProcess.append("\"chilId\":\"0\",");
                                            approvakProcess.append("\"value\":\""+process.contentStr+"\"");
                                            jsonMap.put("chilId","0");
                                            jsonMap.put("value",process.contentStr);
                                        }
                                    }
                                    approvakProcess.append("}");
                                    // The map is appended even when a required value was missing,
                                    // but isRequired then stops the submit before anything is
                                    // sent.
                                    jsonLists.add(jsonMap);
                                }
                            }
                        }
                    }
                    // Group entries already closed their own braces in the block above.
                    if(listID.get(i).type!=10){
                        approvakProcess.append("}");
                    }
                }
            }
        }
        approvakProcess.append("]");
        // The flag is reset so the next tap checks afresh, and the return happens before any
        // upload.
        if(isRequired){
            isRequired=false;
            ToastUtils.showShortCenterToast(ProgressApprovalProcessActivity.this,"必填项不能为空");
            return;
        }
        mGroupStr=JSONArray.toJSONString(jsonLists);
        Log.d("ApprovalProcess",approvakProcess.toString());
        // isSubmit blocks repeated taps until the 20872 reply or a failure resets it.
        if(!isSubmit){
            isSubmit=true;
            // The preference is set only when there are images; onDestroy clears it.
            if(mSelectView.getResults().size()>0){
                setLoadingContent("上传图片中");
                SharePreferencesUtils.setBasePreferencesStr(this,"image_key_value","shenpi");
            }
            setLoadingDiaLog(true);
            // The upload runs even with an empty image list, because its reply (tag 20840) is what
            // calls submitData.
            _Volley().volleyUpload(mSelectView.getResults(),20840,this);
        }
    }

    @Override
    public void onClick(View view) {
        // A tap on the add row of the group section appends a new group copy.
        if(view.getId()==R.id.approvalprocess_linear){
            mAddGroupView(true);//添加自定义分组
            return;
        }
        // The process-choice row opens ChoiseProcessActivity with this form, flow and title, and
        // the method returns without the field dispatch below.
        if(view.getId()==chooseProcessViewId){//预留ID-流程类型选择ProcessID
            Intent intent=new Intent(this, ChoiseProcessActivity.class);
            intent.putExtra("fromId",fromId);
            intent.putExtra("id",id);
            intent.putExtra("title",title);
            intent.putExtra("type",0);
            startActivityForResult(intent,13864);
            return;
        }
        // Top-level fields are matched by label view id, and only the first match is handled.
        for(int i=0;i<listID.size();i++){
            if(view.getId()==listID.get(i).lableid){
                clickView(listID.get(i).type,listID.get(i).subItemId);
                break;
            }
        }
        // Group field rows carry their Process as the view tag, and a tap counts only when the
        // view id equals that Process's labelId.
        if (view.getTag()!=null) {
            Process process=(Process)view.getTag();
            if(process!=null&&view.getId()==process.labelId){
                clickGroupView(process.type,process.controlId);
            }
        }

        // The copy-to row reuses the people picker (type 6) with the copy-users value view as
        // target.
        if(view.getId()==copyToViewId){
            clickView(6,copyUsersViewId);
        }
    }

    @Override
    public void delete(int childId) {
        if(mProcessGroupTypes.size()>0){
            if(childId==0){
                ToastUtils.showShortCenterToast(ProgressApprovalProcessActivity.this,"当前为第一项不能删除");
            }else{
                mProcessGroupTypes.remove(childId);
                mApprovakGroupAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPriceCheck() {

    }

    @Override
    public void onCountCheck() {

    }

    @Override
    public void onMoneyCheck() {//金额编辑框内容改变
        if(isMoneyKit==0){//没关联
            return;
        }
        double totalMoney=0;//金额
        if(mProcessGroupTypes.size()>0){
            for(int i=0;i<listViewScroll.getChildCount();i++){
                // Group views are matched to mProcessGroupTypes by position, so summing stops as
                // soon as the list's child count differs from the number of groups.
                if(mProcessGroupTypes.size()==listViewScroll.getChildCount()){
                }else{
                   break;
                }
                LinearLayout view_two=(LinearLayout)listViewScroll.getChildAt(i);
                LinearLayout mContentLinear=(LinearLayout)view_two.findViewById(R.id.approvalprocess_linear);
                ProcessGroupType processGroupType=mProcessGroupTypes.get(i);
                for(int j=0;j<processGroupType.mProcess.size();j++){
                    Process process=processGroupType.mProcess.get(j);
                    switch (process.type){
                        case 9:
                            RelativeLayout layout= (RelativeLayout) mContentLinear.findViewById(process.labelId);
                            if(layout==null){
                                continue;
                            }
                            EditText editText=(EditText) layout.findViewById(process.controlId);
                            if(editText==null){
                                continue;
                            }
                            try {
                                // Text that does not parse, such as an empty field, throws and is
                                // skipped, so "12.5" and "" add up to 12.5.
                                totalMoney= DoubleArithUtil.add(totalMoney,Double.valueOf(editText.getText().toString()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            }
            // With no EditText registered under getMoenyKitId, the total goes into a new
            // unattached EditText and nothing on screen changes.
            EditText editText= hashEditView.get(getMoenyKitId) ==null? new EditText(this): hashEditView.get(getMoenyKitId);
            editText.setText(""+totalMoney);
        }
    }

    /**
     * 流程列表添加
     */
    private void processView(int id,int type,int lableid,int controlId,String title,String hint,int checkNull,int isShow){
        // The IdType is recorded before the view is built, keeping listID in the same order as the
        // rows. Each case then adds the widget built for its type plus a separator line.
        listID.add(new IdType(id,lableid,type,controlId,checkNull,isShow));
        switch (type){
            case 1://文本输入
                mLinearLayout.addView(ProgressControlGroupUtils.getSingleInputGroup(this,lableid,controlId,title,hint,1,hashEditView));
                mLinearLayout.addView(ViewUtils.getLinesView(this,15));
                break;
            case 2://长文本输入
                mLinearLayout.addView(ProgressControlGroupUtils.getMultipleLineInputGroup(this,lableid,controlId,title,hint,5,hashEditView));
                mLinearLayout.addView(ViewUtils.getLinesView(this,15));
                break;
            // Types 3, 4, 5, 6 and 11 share the same choice row with an arrow icon; they differ
            // only in what clickView opens.
            case 3:
                mLinearLayout.addView(ProgressControlGroupUtils.getChoiceGroup(this,lableid,controlId,ViewUtils.getDrawView(this,100564654,20,20,R.drawable.icon_appoval_choose),title,hint));
                mLinearLayout.addView(ViewUtils.getLinesView(this,15));
                break;
            case 4://多选枚举
                mLinearLayout.addView(ProgressControlGroupUtils.getChoiceGroup(this,lableid,controlId,ViewUtils.getDrawView(this,100564654,20,20,R.drawable.icon_appoval_choose),title,hint));
                mLinearLayout.addView(ViewUtils.getLinesView(this,15));
                break;
            case 5://单选枚举
                mLinearLayout.addView(ProgressControlGroupUtils.getChoiceGroup(this,lableid,controlId,ViewUtils.getDrawView(this,100564654,20,20,R.drawable.icon_appoval_choose),title,hint));
                mLinearLayout.addView(ViewUtils.getLinesView(this,15));
                break;
            case 6://选择人员
                mLinearLayout.addView(ProgressControlGroupUtils.getChoiceGroup(this,lableid,controlId,ViewUtils.getDrawView(this,100564654,20,20,R.drawable.icon_appoval_choose),title,hint));
                mLinearLayout.addView(ViewUtils.getLinesView(this,15));
                break;
            // A location row remembers its control id and starts a location request;
            // onLocationSuccess then writes the address into every location field.
            case 7://定位
                mLinearLayout.addView(ProgressControlGroupUtils.getPositionGroup(this,lableid,controlId,ViewUtils.getDrawView(this,100564654,20,20,R.drawable.icon_appoval_location),title,hint));
                mLinearLayout.addView(ViewUtils.getLinesView(this,15));
                locationId=controlId;
                restLocation();
                break;
            case 8://日期
                mLinearLayout.addView(ProgressControlGroupUtils.getChoiceGroup(this,lableid,controlId,ViewUtils.getDrawView(this,100564654,20,20,R.drawable.icon_appoval_time),title,hint));
                mLinearLayout.addView(ViewUtils.getLinesView(this,15));
                break;
            case 9://金额
                mLinearLayout.addView(ProgressControlGroupUtils.getMoneySingleInputGroup(this,lableid,controlId,title,hint,1,hashEditView));
                mLinearLayout.addView(ViewUtils.getLinesView(this,15));
                break;
            // The group row builds a scrolling list through getDynamicGroup, given mLinearLayout.
            // Its adapter shares mProcessGroupTypes and reports deletes and money edits back to
            // this activity through ApprovalGroupIn.
            case 10://分组
                listViewScroll= ProgressControlGroupUtils.getDynamicGroup(this,mLinearLayout,title);
                mApprovakGroupAdapter=new ApprovalGroupAdapter(this,mProcessGroupTypes);
                mApprovakGroupAdapter.setApprovalLisnter(this);
                listViewScroll.setAdapter(mApprovakGroupAdapter);
                mLinearLayout.addView(ViewUtils.getLeftLinesView(this,0,10));
                break;
            case 11://单选项目
                mLinearLayout.addView(ProgressControlGroupUtils.getChoiceGroup(this,lableid,controlId,ViewUtils.getDrawView(this,100564654,20,20,R.drawable.icon_appoval_choose),title,hint));
                mLinearLayout.addView(ViewUtils.getLinesView(this,15));
                break;
        }
    }

    /**
     * View点击
     */
    private void clickView(int type,int id){
        // Opens the picker for a top-level field. type is the row's field type and id its control
        // view id, which is also the hashProcess key the choice is stored under.
        Intent intent;
        switch (type){
            case 3://单选
                // Finds the listCess row for this control and copies its options into parallel
                // arrays by index: names, ids, leave unit, date conversion and calculation type.
                for(int i=0;i<listCess.size();i++){
                    if(id==listCess.get(i).controlId){
                        String[] chilname=new String[listCess.get(i).children.size()];
                        int[] chilid=new int[listCess.get(i).children.size()];
                        int[] levaeunit=new int[listCess.get(i).children.size()];
                        String[] dayc=new String[listCess.get(i).children.size()];
                        String[] calc=new String[listCess.get(i).children.size()];
                        boolean[] zs=new boolean[listCess.get(i).children.size()];
                        for(int k=0;k<listCess.get(i).children.size();k++){
                            chilname[k]=listCess.get(i).children.get(k).chilName;
                            chilid[k]=listCess.get(i).children.get(k).chilId;
                            levaeunit[k]=listCess.get(i).children.get(k).type;
                            dayc[k]=listCess.get(i).children.get(k).dayconvert;
                            calc[k]=listCess.get(i).children.get(k).calctype;
                            zs[k]=false;
                        }
                        final String[] chilname1=chilname;
                        final int[] chilid1=chilid;
                        final int[] levaeunit1=levaeunit;
                        final String[] dayc1=dayc;
                        final String[] calc1=calc;
                        final int id1=id;
                        final int position=i;
                        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog);
                        builder.setTitle("请选择");//设置对话框标题
                        int memId=0;
                        // The preselected option is the one whose id equals the stored value;
                        // with no stored value it is index 0.
                        for(int k=0;k<chilid1.length;k++){
                            if(hashProcess.containsKey(id)&&hashProcess.get(id).equals(""+chilid1[k])){
                                memId=k;
                            }
                        }
                        builder.setSingleChoiceItems(chilname1, memId, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {//设置单选事件列表
                                TextView _text = (TextView) findViewById(id1);
                                _text.setText(chilname1[which]);
                                if(hashProcess.containsKey(id1)){
                                    hashProcess.remove(id1);
                                }
                                // The picked option id is stored as text under the control id, so
                                // retultView later returns it, for example "7" for chilId 7.
                                hashProcess.put(id1,""+chilid1[which]);
                                // For system rows the picked option also sets the leave unit, date
                                // conversion and calculation type that submitData sends, and the
                                // unit changes which date dialog opens.
                                if(listCess.get(position).isSystem==1){
                                    levaeunitAttr=levaeunit1[which];
                                    dayconvert=dayc1[which];
                                    calctype=calc1[which];
                                }
                                // Picking a system option empties every field with typeAttr 1 (the
                                // dependent date fields), so they must be chosen again under the
                                // new unit.
                                for(int i=0;i<listCess.size();i++){
                                    if(listCess.get(position).isSystem==1&&listCess.get(i).typeAttr==1){//清空typeAttr为1的字段
                                        ((TextView) findViewById(listCess.get(i).controlId)).setText("");
                                    }
                                }
                                dialog.dismiss();
                            }
                        });
                        // The only button is a cancel that closes the dialog and leaves the stored
                        // choice unchanged.
                        builder.setPositiveButton("取 消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        alertDialog.show();
                        // With more than five options, the dialog height is set from
                        // Utils.getUISize(this, 0.8) so the list stays within the screen.
                        if(chilname1.length>5){
                            Window window = alertDialog.getWindow();
                            WindowManager.LayoutParams wmlp = window.getAttributes();
                            wmlp.height = Utils.getUISize(ProgressApprovalProcessActivity.this,0.8);
                            window.setAttributes(wmlp);
                        }
                        break;
                    }
                }

                break;
            // Options are preselected when their id appears in the stored comma list. Wrapping
            // both sides in commas keeps partial ids from matching: stored "3,12" becomes
            // ",3,12,", which contains ",12," but not ",1,".
            case 4://多选枚举
                for(int i=0;i<listCess.size();i++){
                    if(id==listCess.get(i).controlId){
                        String[] chilname=new String[listCess.get(i).children.size()];
                        int[] chilid=new int[listCess.get(i).children.size()];
                        boolean[] zs=new boolean[listCess.get(i).children.size()];
                        for(int k=0;k<listCess.get(i).children.size();k++){
                            chilname[k]=listCess.get(i).children.get(k).chilName;
                            chilid[k]=listCess.get(i).children.get(k).chilId;
                            if(hashProcess.containsKey(id)&&(","+hashProcess.get(id)+",").contains(","+chilid[k]+",")){
                                zs[k]=true;
                            }else{
                                zs[k]=false;
                            }
                        }
                        ProgressControlGroupUtils.showMultiselectDialog(this,chilname,zs,chilid,id,hashProcess);
                        break;
                    }
                }
                break;
            // Single-select enums use the shared dialog helper, which writes the picked id into
            // hashProcess under this control id.
            case 5://单选枚举
                for(int i=0;i<listCess.size();i++){
                    if(id==listCess.get(i).controlId){
                        String[] chilname=new String[listCess.get(i).children.size()];
                        int[] chilid=new int[listCess.get(i).children.size()];
                        for(int k=0;k<listCess.get(i).children.size();k++){
                            chilname[k]=listCess.get(i).children.get(k).chilName;
                            chilid[k]=listCess.get(i).children.get(k).chilId;
                        }
                        ProgressControlGroupUtils.showSingleChoiceDialog(this,chilname,chilid,id,hashProcess);
                        break;
                    }
                }
                break;
            // groupId and pickId tell onActivityResult where to store the returned people. num is
            // 1 when nothing has been chosen yet and 3 otherwise, and the current ids and names
            // are passed along.
            case 6://选择人员
                groupId=type;
                pickId=id;
                Intent intent1= new Intent(this, AddCopyActivity.class);
                Bundle bundle1 = new Bundle();
                if (TextUtils.isEmpty(hashProcess.get(pickId))) {
                    bundle1.putInt("num", 1);
                } else {
                    bundle1.putInt("num", 3);
                }
                bundle1.putString("addAvtar", "");
                bundle1.putString("addId", hashProcess.get(pickId)==null?"":hashProcess.get(pickId));
                TextView textView = (TextView) findViewById(pickId);
                bundle1.putString("addName", textView!=null?textView.getText().toString():"");
                intent1.putExtra("data", bundle1);
                intent1.putExtra("istitle", 1);
                startActivityForResult(intent1, 1000);
                break;
            // The dialog choice depends on the row. typeAttr 1 system rows use a plain date-time
            // picker when a leave unit is set; otherwise, for system types 6 and 3, the picker is
            // capped by setMaxDate without signCardBeginTime or limited by setRangeDate with it.
            // All other rows use the shared date dialog.
            case 8://日期
                for(int i=0;i<listCess.size();i++){
                    if(id==listCess.get(i).controlId){
                        if(listCess.get(i).typeAttr==1){
                            if(levaeunitAttr>0&&listCess.get(i).isSystem==1){
                                new DateTimeDialog(this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                                    @Override
                                    public void getDateTime(String time) {
                                        TextView _text = (TextView) findViewById(id);
                                        _text.setText(time);
                                    }
                                }).setOldDate(((TextView)findViewById(id)).getText().toString()).show();

                            }else if(listCess.get(i).isSystem==1){
                                if(listCess.get(i).systemType==6||listCess.get(i).systemType==3){
                                    if(TextUtils.isEmpty(signCardBeginTime)){
                                        int finalI = i;
                                        new DateTimeDialog(this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                                            @Override
                                            public void getDateTime(final String time) {
                                                // Picking a date for system type 6 also posts
                                                // getworktime for that time, and the 3358 reply then
                                                // updates the dependent fields and ApplyIds.
                                                if(listCess.get(finalI).systemType==6){
                                                    setLoadingDiaLog(true);
                                                    Map<String,String>mMap=new HashMap<>();
                                                    if(TextUtils.isEmpty(signCardBeginTime)){
                                                        mMap.put("time",time);
                                                    }else{
                                                        mMap.put("time",signCardBeginTime);
                                                    }
                                                    _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=getworktime&flowid="+ProgressApprovalProcessActivity.this.id,3358,mMap,ProgressApprovalProcessActivity.this);
                                                }
                                                TextView _text = (TextView) findViewById(id);
                                                _text.setText(time);
                                            }
                                        }).setOldDate(((TextView)findViewById(id)).getText().toString()).setMaxDate();
                                    }else{
                                        int finalI = i;
                                        new DateTimeDialog(this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                                            @Override
                                            public void getDateTime(final String time) {
                                                if(listCess.get(finalI).systemType==6){
                                                    setLoadingDiaLog(true);
                                                    Map<String,String>mMap=new HashMap<>();
                                                    mMap.put("time",time);
                                                    _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=getworktime&flowid="+ProgressApprovalProcessActivity.this.id,3358,mMap,ProgressApprovalProcessActivity.this);
                                                }
                                                TextView _text = (TextView) findViewById(id);
                                                _text.setText(time);
                                            }
                                        }).setOldDate(((TextView)findViewById(id)).getText().toString()).setRangeDate(signCardBeginTime,signCardTomorrowTime);
                                    }
                                }else{
                                    ProgressControlGroupUtils.showDataTimeDialog(this,id);
                                }
                            }else{//其他
                                ProgressControlGroupUtils.showDataTimeDialog(this,id);
                            }
                        }else{
                            ProgressControlGroupUtils.showDataTimeDialog(this,id);
                        }
                        break;
                    }
                }
                break;
            // The project picker gets the flow id as fromId; onActivityResult handles request
            // 14424 with pickId as the target control.
            case 11://单选项目
                groupId=type;
                pickId=id;
                intent = new Intent(this, ChoseProjectActivity.class);
                intent.putExtra("fromId",""+this.id);
                startActivityForResult(intent,14424);
                break;
            default:
                break;
        }
    }

    /**
     * 提交内容
     */
    private void submitData(String Image){
        // Assembles the form post from the upload result; it is called only from onSuccess for tag
        // 20840.
        if(mSelectView.getResults().size()>0){
            setLoadingContent("数据提交中");
        }
        Map<String,String>mMap=new HashMap<>();
        String valueString="",childString="";
        // Each visible or hidden non-group row adds "id|value". Types 3, 4, 5 and 7 go into
        // childString joined by "-", all others into valueString joined by "^". Text id 5 "hi" and
        // money id 9 "30" give "5|hi^9|30^", trimmed below to "5|hi^9|30".
        for(int i=0;i<listID.size();i++){//把对应的value存入
            if(isRequired){
                break;
            }else{
                if(listID.get(i).type==10){//分组
                    continue;
                }else{
                    if(listID.get(i).type>2&&listID.get(i).type<8&&listID.get(i).type!=6){
                        childString=childString+retultView(listID.get(i).id,listID.get(i).type,listID.get(i).subItemId,listID.get(i).checkNull)+"-";
                    }else{
                        valueString=valueString+retultView(listID.get(i).id,listID.get(i).type,listID.get(i).subItemId,listID.get(i).checkNull)+"^";
                    }
                }
            }
        }
        // A missing required value resets both flags and the dialog so the user can fix the field
        // and submit again.
        if(isRequired){
            isRequired=false;
            isSubmit=false;
            setLoadingDiaLog(false);
            DialogBox.alert(this,"必填项不能为空");
            return;
        }
        // The applicant and department come from the hidden rows that setContent filled.
        TextView view=(TextView)findViewById(applicantViewId);
        TextView view1=(TextView)findViewById(departmentViewId);
        String name=view.getText().toString();
        String departmentname=view1.getText().toString();
        // The first ApplyIds control supplies workmanagename. Each later one sends its options as
        // "flag,name" joined by "/", with flag 1 when the name equals the shown text: options A
        // and B with B shown give "0,A/1,B". Each later id overwrites workmanagetime, so the last
        // one wins.
        for(int i=0;i<ApplyIds.size();i++){
            if(i==0){
                TextView view2=(TextView)findViewById(ApplyIds.get(i));
                mMap.put("workmanagename",view2!=null?view2.getText().toString():"");
                continue;
            }
            List<Children> childList=null;
            for(int k=0;k<listCess.size();k++){
                if(ApplyIds.get(i)==listCess.get(k).controlId){
                    childList=listCess.get(k).children;
                    break;
                }
            }
            if (childList == null) {
                childList = new ArrayList<>();
            }
            TextView view2=(TextView)findViewById(ApplyIds.get(i));
            String value="";
            for(int k=0;k<childList.size();k++){
                if(TextUtils.isEmpty(value)){
                    if(view2.getText().toString().equals(childList.get(k).chilName)){
                        value="1,"+childList.get(k).chilName;
                    }else{
                        value="0,"+childList.get(k).chilName;
                    }
                }else{
                    if(view2.getText().toString().equals(childList.get(k).chilName)){
                        value=value+"/1,"+childList.get(k).chilName;
                    }else{
                        value=value+"/0,"+childList.get(k).chilName;
                    }
                }
            }
            mMap.put("workmanagetime",value);
        }
        mMap.put("applyName",name);
        mMap.put("departmentName",departmentname);
        mMap.put("frontworkid",""+frontId);
        mMap.put("leaveunit",""+levaeunitAttr);
        // String concatenation sends the text "null" when no option has set dayconvert or
        // calctype.
        mMap.put("dateconvert",""+dayconvert);
        mMap.put("calctype",""+calctype);
        mMap.put("copyusers",hashProcess.get(copyUsersViewId)!=null?hashProcess.get(copyUsersViewId):"");
        // 100020050 is the remark input that setContent registers in hashEditView.
        mMap.put("remark",hashEditView.get(100020050)!=null?hashEditView.get(100020050).getText().toString():"");
        // An empty upload result means no image path is sent.
        if(!Image.equals("")){//判断是否加载图片
            mMap.put("imagePath",Image);
        }
        if(valueString.length()>0){
            // The last character is the trailing "^" or "-" left by the loop, so it is dropped.
            mMap.put("value",valueString.substring(0,valueString.length()-1));//存入基本内容
        }
        if(childString.length()>0){
            mMap.put("chilValue",childString.substring(0,childString.length()-1));//追加内容
        }
        // mGroupStr is the JSON list built in onIntentClick just before the upload.
        if(!TextUtils.isEmpty(mGroupStr)){
            mMap.put("json",mGroupStr);
        }
        if(!TextUtils.isEmpty(signCardBeginTime)){
            mMap.put("launchtime",signCardBeginTime);
        }
        // The reply arrives in onSuccess as tag 20872, which closes related screens on success.
        _Volley().volleyStringRequest_POST("/mobileHandle/designphase/designSchemeHandle.ashx?action=addform&itemid="+itemId,20872,mMap,ProgressApprovalProcessActivity.this);
    }
    /**
     * 解析控件里面的值
     */
    private String retultView(int id,int type,int subId,int checkNull){
        // Reads a field's current value by type: EditText text for 1, 2 and 9, hashProcess for 3,
        // 4, 5, 6 and 11, and the TextView text for 7 and 8. Group rows (10) and unknown types
        // give "".
        String value="";
        if(type==1){
            value=hashEditView.get(subId)!=null?hashEditView.get(subId).getText().toString():"";//单行文本输入
        }else if(type==2){
            value=hashEditView.get(subId)!=null?hashEditView.get(subId).getText().toString():"";//多行文本输入
        }else if(type==3){
            value=hashProcess.get(subId)!=null?hashProcess.get(subId):"";
        }else if(type==4){
            value=hashProcess.get(subId)!=null?hashProcess.get(subId):"";//多选枚举
        }else if(type==5||type==11){
            value=hashProcess.get(subId)!=null?hashProcess.get(subId):"";//单选枚举
        }else if(type==6){
            value=hashProcess.get(subId)!=null?hashProcess.get(subId):"";
        }else if(type==7){
            TextView textView= (TextView)findViewById(subId);
            value=textView!=null?textView.getText().toString():"";//定位
        }else if(type==8){
            TextView textView= (TextView)findViewById(subId);
            value=textView!=null?textView.getText().toString():"";//日期
        }else if(type==9){
            value=hashEditView.get(subId)!=null?hashEditView.get(subId).getText().toString():"";//金额
        }else{
        }
        // The required check is done here as a side effect; callers read isRequired afterwards and
        // reset it.
        if(type!=10&&checkNull==1&&value.equals("")){//判断是否必须添加，且没有添加值
            isRequired=true;
        }
        // Double quotes become single quotes so the value can sit inside the quoted strings
        // onIntentClick builds. Id 7 with value a"b gives "7|a'b".
        return id+"|"+value.replace("\"","'");
    }

    private String getResultStr(int lableId){
        // Returns the shown text of a view, or "" when no view has that id.
        TextView textView= (TextView)findViewById(lableId);
        return textView==null?"":textView.getText().toString();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
       // The people picker returns result code 10001. For a group pick (groupId 10) every group
       // Process with the picked control id gets the ids and names; otherwise they go to
       // hashProcess and the top-level TextView.
       if(requestCode==1000&&resultCode==10001){//选择人员
            String addId = data.getStringExtra("addId");

           // groupId was set to 6 or 11 by clickView and to 10 by clickGroupView, so it tells
           // which kind of row opened the picker.
           if(groupId==10){
               for(int i=0;i<mProcessGroupTypes.size();i++){
                   for(int j=0;j<mProcessGroupTypes.get(i).mProcess.size();j++){
                       if(pickId==mProcessGroupTypes.get(i).mProcess.get(j).controlId){
                           Process process=mProcessGroupTypes.get(i).mProcess.get(j);
                           process.choiseId=addId;
                           process.contentStr=data.getStringExtra("addName");
                           mApprovakGroupAdapter.notifyDataSetChanged();
                       }
                   }
               }
           }else{
               if (hashProcess.containsKey(pickId)) {//判断是否有相同键值
                   hashProcess.remove(pickId);
               }
               hashProcess.put(pickId, addId);//添加选择结果到hash中
               TextView textView = (TextView) findViewById(pickId);
               textView.setText(data.getStringExtra("addName"));
           }
        }else if(requestCode==14424&&resultCode==5414){
           int projectId=data.getIntExtra("projectId",0);
           if(groupId==10){
               for(int i=0;i<mProcessGroupTypes.size();i++){
                   for(int j=0;j<mProcessGroupTypes.get(i).mProcess.size();j++){
                       if(pickId==mProcessGroupTypes.get(i).mProcess.get(j).controlId){
                           Process process=mProcessGroupTypes.get(i).mProcess.get(j);
                           process.choiseId= projectId+"";
                           process.contentStr=data.getStringExtra("projectName");
                           mApprovakGroupAdapter.notifyDataSetChanged();
                       }
                   }
               }
           }else{
               if (hashProcess.containsKey(pickId)) {//判断是否有相同键值
                   hashProcess.remove(pickId);
               }
               // Errors while writing the project into the top-level field are caught and printed.
               try {
                   hashProcess.put(pickId, projectId+"");//添加选择项目到hash中
                   TextView textView = (TextView) findViewById(pickId);
                   textView.setText(data.getStringExtra("projectName"));
               } catch (Exception e) {
                   e.printStackTrace();
               }
           }
        }
        // Image picker results replace the selector's whole list.
        if (requestCode == 732 && resultCode == RESULT_OK) {
            ArrayList<String> results = data.getStringArrayListExtra("selector_results");
            mSelectView.setResults(results);
        }
    }

    /**
     * 设置表单内容
     * @param result
     */
    private void setContent(String result){
        // Builds the form from the field reply: every row becomes a Process in listCess and a view
        // through processView, group rows also become the first group copy, and the copy-to,
        // remark and image rows come last.
        JSONObject object=Utils.jsonIsTrue(result);
        if(object.getIntValue("status")==200){
            JSONObject data=JSONObject.parseObject(object.getString("data"));
            ((TextView)findViewById(applicantViewId)).setText(data.getString("userName"));
            ((TextView)findViewById(departmentViewId)).setText(data.getString("department"));
            // The form-level leave unit is the starting value until a system option is picked in
            // clickView.
            levaeunitAttr=data.getIntValue("leaveUnit");
            JSONArray jsonArray=JSONObject.parseArray(data.getString("rows"));
            if(jsonArray!=null){
                if(jsonArray.size()>0){
                    for(int i=0;i<jsonArray.size();i++){
                        JSONObject object1=JSONObject.parseObject(jsonArray.get(i).toString());
                        Process process=new Process();
                        process.id=object1.getIntValue("id");
                        process.name=object1.getString("name");
                        process.type=object1.getIntValue("type");
                        process.typeAttr=object1.getIntValue("typeAttr");
                        process.systemType=object1.getIntValue("systemType");//指定系统方法
                        process.isSystem=object1.getIntValue("isSystem");
                        process.checkNull=object1.getIntValue("checkNull");
                        process.isShow=object1.getIntValue("isShow");
                        process.typeStr=object1.getString("typeStr");
                        process.controlId= object1.getIntValue("controlId");
                        process.labelId=object1.getIntValue("labelId");
                        // Any money row enables the group total in onMoneyCheck, aimed at the last
                        // money row seen.
                        if(process.type==9){
                            isMoneyKit=1;
                            getMoenyKitId=process.controlId;
                        }
                        ArrayList<Children> chartBean=new ArrayList<>();
                        JSONArray jsonArray1=JSONObject.parseArray(object1.getString("children"));
                        if(jsonArray1!=null&&jsonArray1.size()>0){
                            for(int j=0;j<jsonArray1.size();j++){
                                JSONObject object2=JSONObject.parseObject(jsonArray1.get(j).toString());
                                Children children=new Children();
                                children.chilId=object2.getIntValue("chilId");
                                children.type=object2.getIntValue("leaveUnit");
                                children.dayconvert=object2.getString("dateConvert");
                                children.calctype=object2.getString("calcType");
                                children.chilName=object2.getString("chilName");
                                chartBean.add(children);
                            }
                        }
                        process.children=chartBean;
                        // The group's fields make the first copy. Each field's controlId is
                        // shifted by its index j and its labelId by j+30032: controlId 500 at j=2
                        // becomes 502, and labelId 600 becomes 30634.
                        if(process.type==10){
                            ProcessGroupType processGroupType=new ProcessGroupType();
                            processGroupType.groupName=object1.getString("name");
                            processGroupType.mProcess=new ArrayList<>();
                            JSONArray jsonArray2=JSONObject.parseArray(object1.getString("groupRows"));
                            if(jsonArray2!=null){
                                for(int j=0;j<jsonArray2.size();j++){
                                    JSONObject object2=JSONObject.parseObject(jsonArray2.get(j).toString());
                                    Process process1=new Process();
                                    process1.id=object2.getIntValue("id");
                                    process1.name=object2.getString("name");
                                    process1.type=object2.getIntValue("type");
                                    process1.checkNull=object2.getIntValue("checkNull");
                                    process1.typeStr=object2.getString("typeStr");
                                    process1.choiseId="";
                                    process1.contentStr="";
                                    process1.controlId=object2.getIntValue("controlId")+j;
                                    process1.labelId=object2.getIntValue("labelId")+j+30032;
                                    ArrayList<Children> groupChildren=new ArrayList<>();
                                    JSONArray jsonArray3=JSONObject.parseArray(object2.getString("children"));
                                    if(jsonArray3!=null){
                                        for(int k=0;k<jsonArray3.size();k++){
                                            JSONObject object3=JSONObject.parseObject(jsonArray3.get(k).toString());
                                            Children children=new Children();
                                            children.chilId=object3.getIntValue("chilId");
                                            children.type=object3.getIntValue("leaveUnit");
                                            children.dayconvert=object3.getString("dateConvert");
                                            children.calctype=object3.getString("calcType");
                                            children.chilName=object3.getString("chilName");
                                            groupChildren.add(children);
                                        }
                                    }
                                    process1.children=groupChildren;
                                    processGroupType.mProcess.add(process1);
                                }
                            }
                            // Only this first copy comes from the server; further copies are
                            // clones made by mAddGroupView.
                            mProcessGroupTypes.add(processGroupType);
                        }
                        // processView appends to listID before listCess.add below, so both lists
                        // grow together and keep the same index per row.
                        processView(object1.getIntValue("id"),object1.getIntValue("type"),object1.getIntValue("labelId"),object1.getIntValue("controlId"),object1.getString("name"),object1.getString("typeStr"),object1.getIntValue("checkNull"),object1.getIntValue("isShow"));
                        // Hidden rows have their label row set GONE, and single-line text rows
                        // also lose focus; missing views are caught and ignored.
                        if(object1.getIntValue("isShow")==1){
                            try {
                                RelativeLayout relativeLayout=(RelativeLayout) findViewById(object1.getIntValue("labelId"));
                                relativeLayout.setVisibility(View.GONE);
                                if(object1.getIntValue("type")==1){
                                    hashEditView.get(object1.getIntValue("controlId")).setFocusable(false);
                                }
                            } catch (Exception e) {
                            }
                        }
                        //插入打卡签卡时间
                        try {
                            // Prefills sign times into system date fields. A type-6 beginDate gets
                            // endSignTime and immediately fetches working time (tag 3358); type-3
                            // beginDate and endDate get startSignTime and endSignTime.
                            if(!TextUtils.isEmpty(object1.getString("typeName"))){
                                if(object1.getIntValue("systemType")==6&&object1.getString("typeName").equals("beginDate")&&object1.getIntValue("type")==8){
                                    if(!TextUtils.isEmpty(endSignTime)){
                                        ((TextView)findViewById(object1.getIntValue("controlId"))).setText(endSignTime);
                                        setLoadingDiaLog(true);
                                        Map<String,String>mMap=new HashMap<>();
                                        mMap.put("time",endSignTime);
                                        _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=getworktime&flowid="+id,3358,mMap,ProgressApprovalProcessActivity.this);
                                    }
                                }else if(object1.getIntValue("systemType")==3&&object1.getString("typeName").equals("beginDate")&&object1.getIntValue("type")==8){
                                    ((TextView)findViewById(object1.getIntValue("controlId"))).setText(startSignTime);
                                }else if(object1.getIntValue("systemType")==3&&object1.getString("typeName").equals("endDate")&&object1.getIntValue("type")==8){
                                    ((TextView)findViewById(object1.getIntValue("controlId"))).setText(endSignTime);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        listCess.add(process);
                    }
                }
                // The adapter is refreshed only when a group list was built, so it shows the copy
                // added above.
                if(listViewScroll!=null){
                    mApprovakGroupAdapter.notifyDataSetChanged();
                }
            }



            // The copy-to row is prefilled from sharidUserRows: ids and names are comma-joined in
            // order, so users 4 and 9 give "4,9" in hashProcess and their names in the text.
            mLinearLayout.addView(ViewUtils.getLeftLinesView(this,0,10));
            mLinearLayout.addView(ProgressControlGroupUtils.getChoiceGroup(this,copyToViewId,copyUsersViewId,ViewUtils.getDrawView(this,100564654,20,20,R.drawable.icon_appoval_choose),"抄送人","选择需要被通知的人员（选填）"));
            mLinearLayout.addView(ViewUtils.getLinesView(this,15));
            JSONArray jsonArray1=JSONObject.parseArray(data.getString("sharidUserRows"));
            String id="",name="";
            if(jsonArray1!=null){
                for(int i=0;i<jsonArray1.size();i++){
                    JSONObject object1=JSONObject.parseObject(jsonArray1.get(i).toString());
                    if(TextUtils.isEmpty(id)){
                        id=""+object1.getIntValue("id");
                        name=object1.getString("userName");
                    }else{
                        id=id+","+object1.getIntValue("id");
                        name=name+","+object1.getString("userName");
                    }
                }
            }
            if (hashProcess.containsKey(copyUsersViewId)) {//判断是否有相同键值
                hashProcess.remove(copyUsersViewId);
            }
            hashProcess.put(copyUsersViewId, id);//添加抄送人到hash中
            ((TextView)findViewById(copyUsersViewId)).setText(name);
            // The remark and image rows are added after every field, so they always sit at the
            // bottom of the form.
            mLinearLayout.addView(ProgressControlGroupUtils.getMultipleLineInputGroup(this,100020030,100020050,"备注","请输入备注",5,hashEditView));
            mLinearLayout.addView(ViewUtils.getLinesView(this,15));
            mLinearLayout.addView(mSelectView);
        }else{
            DialogBox.alert(this,object.getString("msg"));
        }
    }

    /**
     * 设置流程
     * @param process
     */
    private void setProcess(String process){
        // A failed status shows the message and closes the screen through alertFins, so no field
        // request follows.
        JSONObject jsonObject=Utils.jsonIsTrue(process);
        if (jsonObject.getIntValue("status")==200) {
        }else{
            DialogBox.alertFins(this,jsonObject.getString("msg"));
            return;
        }
        JSONObject jsonObject1=JSONObject.parseObject(jsonObject.getString("data"));
        // Each returned process becomes an option in chilist. An empty list shows a toast and
        // finishes the activity.
        JSONArray jsonArray=JSONObject.parseArray(jsonObject1.getString("row"));
        if(jsonArray!=null){
            if(jsonArray.size()>0){
                for(int i=0;i<jsonArray.size();i++){
                    JSONObject object=JSONObject.parseObject(jsonArray.get(i).toString());
                    Children children=new Children();
                    children.chilId=object.getIntValue("id");
                    children.chilName=object.getString("formName");
                    chilist.add(children);
                }
            }else{
                ToastUtils.showShortCenterToast(this,"该审批暂无流程");
                finish();
            }
        }
        // With exactly one process there is nothing to choose, so the process-choice row is
        // hidden.
        if(chilist.size()==1){
            ((RelativeLayout) findViewById(chooseProcessViewId)).setVisibility(View.GONE);
        }
        // Requests the form fields for this form and flow; the reply is tag 357, handled by
        // setContent.
        _Volley().volleyRequest_GET("/mobileHandle/workflow/workflowhandle.ashx?action=newformfieldv2&formId="+fromId+"&flowid="+id,357,ProgressApprovalProcessActivity.this);
    }

    @Override
    public void onLocationSuccess(LocationEntity location) {
        // Writes the location result into every location field: top-level rows get the address or
        // the failure text in their TextView, and a group row updates every location field in
        // every copy and redraws the adapter.
        for(int i=0;i<listCess.size();i++){
            if(7==listCess.get(i).type){
                TextView textView=(TextView)findViewById(listCess.get(i).controlId);
                if(location.successCode==1){
                    String city=location.getCity();
                    String subLocality=location.getDistrict();
                    Log.e("onLocationChanged","city: "+city);
                    Log.e("onLocationChanged","district: "+subLocality);
                    textView.setText(location.getAddress());
                }else{
                    textView.setText("定位失败,"+location.errorDescription);
                }
            } else if(listCess.get(i).type==10){
                for(int k=0;k<mProcessGroupTypes.size();k++){
                    for(int j=0;j<mProcessGroupTypes.get(k).mProcess.size();j++){
                        Process process=mProcessGroupTypes.get(k).mProcess.get(j);
                        if(process.type==7){
                            if(location.successCode==1){
                                String city=location.getCity();
                                String subLocality=location.getDistrict();
                                Log.e("onLocationChanged","city: "+city);
                                Log.e("onLocationChanged","district: "+subLocality);
                                process.contentStr=location.getAddress();
                            }else{
                                process.contentStr="定位失败,"+location.errorDescription;
                            }
                            mProcessGroupTypes.get(k).mProcess.set(j,process);
                        }
                    }
                }
                mApprovakGroupAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 添加分组View
     */
    private void mAddGroupView(boolean isAdd){
        // Copies what each group row view shows into its Process.contentStr so input survives an
        // adapter refresh. Views are matched to groups by position, so nothing is copied when the
        // child count differs from the group count.
        for(int i=0;i<listViewScroll.getChildCount();i++){
            if(mProcessGroupTypes.size()==listViewScroll.getChildCount()){
            }else{
                break;
            }
            LinearLayout view_two=(LinearLayout)listViewScroll.getChildAt(i);
            LinearLayout mContentLinear=(LinearLayout)view_two.findViewById(R.id.approvalprocess_linear);
            ProcessGroupType processGroupType=mProcessGroupTypes.get(i);
            for(int j=0;j<processGroupType.mProcess.size();j++){
                Process process=processGroupType.mProcess.get(j);
                switch (process.type){
                    case 1://文本输入框
                        RelativeLayout layout= (RelativeLayout) mContentLinear.findViewById(process.labelId);
                        if(layout==null){
                            continue;
                        }
                        EditText editText=(EditText) layout.findViewById(process.controlId);
                        if(editText==null){
                            continue;
                        }
                        process.contentStr=editText.getText().toString();
                        break;
                    case 2://长文本输入
                        LinearLayout layout1= (LinearLayout) mContentLinear.findViewById(process.labelId);
                        if(layout1==null){
                            continue;
                        }
                        EditText editText1=(EditText) layout1.findViewById(process.controlId);
                        if(editText1==null){
                            continue;
                        }
                        process.contentStr=editText1.getText().toString();
                        break;
                    case 3:
                    case 4://多选枚举
                    case 5://单选枚举
                    case 6:
                    case 7://定位
                    case 8://日期
                        RelativeLayout layout3= (RelativeLayout) mContentLinear.findViewById(process.labelId);
                        if(layout3==null){
                            continue;
                        }
                        TextView textView=(TextView) layout3.findViewById(process.controlId);
                        if(textView==null){
                            continue;
                        }
                        process.contentStr=textView.getText().toString();
                        break;
                    case 9://金额
                        RelativeLayout layout4= (RelativeLayout) mContentLinear.findViewById(process.labelId);
                        if(layout4==null){
                            continue;
                        }
                        EditText editText3=(EditText) layout4.findViewById(process.controlId);
                        if(editText3==null){
                            continue;
                        }
                        process.contentStr=editText3.getText().toString();
                        break;
                }
                processGroupType.mProcess.set(j,process);
            }
        }
        // Adding clones copy 0. Ids are shifted by the current number of copies: with two copies,
        // template controlId 502 becomes 504. Location text is carried over, every other value
        // starts empty, and options are copied with only their id and name.
        if(isAdd){
            if(mProcessGroupTypes.size()>0){
                ProcessGroupType processGroupType=new ProcessGroupType();
                processGroupType.id=mProcessGroupTypes.get(0).id;
                processGroupType.groupName=mProcessGroupTypes.get(0).groupName;
                processGroupType.sizeCount=mProcessGroupTypes.size();
                processGroupType.mProcess=new ArrayList<>();
                for(int i=0;i<mProcessGroupTypes.get(0).mProcess.size();i++){
                    Process process=new Process();
                    process.id=mProcessGroupTypes.get(0).mProcess.get(i).id;
                    process.name=mProcessGroupTypes.get(0).mProcess.get(i).name;
                    process.choiseId="";
                    if(mProcessGroupTypes.get(0).mProcess.get(i).type==7){
                        process.contentStr=mProcessGroupTypes.get(0).mProcess.get(i).contentStr;
                    }else{
                        process.contentStr="";
                    }
                    process.type=mProcessGroupTypes.get(0).mProcess.get(i).type;
                    process.typeStr=mProcessGroupTypes.get(0).mProcess.get(i).typeStr;
                    process.controlId=mProcessGroupTypes.get(0).mProcess.get(i).controlId+mProcessGroupTypes.size();
                    process.labelId=mProcessGroupTypes.get(0).mProcess.get(i).labelId+mProcessGroupTypes.size();
                    // sizeCount is the copy count plus the field index, because mProcess.size()
                    // equals i when each field is created.
                    process.sizeCount=mProcessGroupTypes.size()+processGroupType.mProcess.size();
                    process.children=new ArrayList<>();
                    for(int j=0;j<mProcessGroupTypes.get(0).mProcess.get(i).children.size();j++){
                        Children children=new Children();
                        children.chilId=mProcessGroupTypes.get(0).mProcess.get(i).children.get(j).chilId;
                        children.chilName=mProcessGroupTypes.get(0).mProcess.get(i).children.get(j).chilName;
                        process.children.add(children);
                    }
                    processGroupType.mProcess.add(process);
                }
                mProcessGroupTypes.add(processGroupType);
            }

            // Redrawing makes the new copy appear; with isAdd false the method only syncs values.
            mApprovakGroupAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 分组内容点击View
     * @param type
     * @param id
     */
    private void clickGroupView(int type,int id){
        // Syncs shown values into the group Process objects first, so the refresh triggered by the
        // picker does not lose unsaved typing.
        if(mProcessGroupTypes.size()>0){
            mAddGroupView(false);
        }
        switch (type){
            // Single choice and single-select enum both use the group form of the dialog helper,
            // which gets the copy, the field, its index j and the adapter so it can store the pick
            // and redraw.
            case 3://单选
                for(int i=0;i<mProcessGroupTypes.size();i++){
                    for(int j=0;j<mProcessGroupTypes.get(i).mProcess.size();j++){
                        if(id==mProcessGroupTypes.get(i).mProcess.get(j).controlId){
                            String[] chilname=new String[mProcessGroupTypes.get(i).mProcess.get(j).children.size()];
                            int[] chilid=new int[mProcessGroupTypes.get(i).mProcess.get(j).children.size()];
                            boolean[] zs=new boolean[mProcessGroupTypes.get(i).mProcess.get(j).children.size()];
                            for(int k=0;k<mProcessGroupTypes.get(i).mProcess.get(j).children.size();k++){
                                chilname[k]=mProcessGroupTypes.get(i).mProcess.get(j).children.get(k).chilName;
                                chilid[k]=mProcessGroupTypes.get(i).mProcess.get(j).children.get(k).chilId;
                                zs[k]=false;
                            }
                            ProgressControlGroupUtils.showSingleChoiceDialog(this,chilname,chilid,mProcessGroupTypes.get(i),mProcessGroupTypes.get(i).mProcess.get(j),j,mApprovakGroupAdapter);
                            break;
                        }
                    }
                }
                break;
            // The multi-select dialog opens with nothing preselected, since zs is all false here.
            case 4://多选枚举
                for(int i=0;i<mProcessGroupTypes.size();i++){
                    for(int j=0;j<mProcessGroupTypes.get(i).mProcess.size();j++){
                        if(id==mProcessGroupTypes.get(i).mProcess.get(j).controlId){
                            String[] chilname=new String[mProcessGroupTypes.get(i).mProcess.get(j).children.size()];
                            int[] chilid=new int[mProcessGroupTypes.get(i).mProcess.get(j).children.size()];
                            boolean[] zs=new boolean[mProcessGroupTypes.get(i).mProcess.get(j).children.size()];
                            for(int k=0;k<mProcessGroupTypes.get(i).mProcess.get(j).children.size();k++){
                                chilname[k]=mProcessGroupTypes.get(i).mProcess.get(j).children.get(k).chilName;
                                chilid[k]=mProcessGroupTypes.get(i).mProcess.get(j).children.get(k).chilId;
                                zs[k]=false;
                            }
                            ProgressControlGroupUtils.showMultiselectDialog(this,chilname,zs,chilid,mProcessGroupTypes.get(i),mProcessGroupTypes.get(i).mProcess.get(j),j,mApprovakGroupAdapter);
                            break;
                        }
                    }
                }
                break;
            case 5://单选枚举
                for(int i=0;i<mProcessGroupTypes.size();i++){
                    for(int j=0;j<mProcessGroupTypes.get(i).mProcess.size();j++){
                        if(id==mProcessGroupTypes.get(i).mProcess.get(j).controlId){
                            String[] chilname=new String[mProcessGroupTypes.get(i).mProcess.get(j).children.size()];
                            int[] chilid=new int[mProcessGroupTypes.get(i).mProcess.get(j).children.size()];
                            for(int k=0;k<mProcessGroupTypes.get(i).mProcess.get(j).children.size();k++){
                                chilname[k]=mProcessGroupTypes.get(i).mProcess.get(j).children.get(k).chilName;
                                chilid[k]=mProcessGroupTypes.get(i).mProcess.get(j).children.get(k).chilId;
                            }
                            ProgressControlGroupUtils.showSingleChoiceDialog(this,chilname,chilid,mProcessGroupTypes.get(i),mProcessGroupTypes.get(i).mProcess.get(j),j,mApprovakGroupAdapter);
                            break;
                        }
                    }
                }
                break;
            // groupId 10 makes onActivityResult store the picked project in the matching group
            // Process rather than in hashProcess.
            case 11://单选项目
                groupId=10;
                pickId=id;
                Intent intent8 = new Intent(this, ChoseProjectActivity.class);
                intent8.putExtra("fromId",""+this.id);
                startActivityForResult(intent8,14424);
                break;
            // groupId 10 sends the returned people to the group Process whose controlId equals
            // pickId.
            case 6://选择人员
                groupId=10;
                pickId=id;
                Intent intent1= new Intent(this, AddCopyActivity.class);
                Bundle bundle1 = new Bundle();
                if (TextUtils.isEmpty(hashProcess.get(pickId))) {
                    bundle1.putInt("num", 1);
                } else {
                    bundle1.putInt("num", 3);
                }
                bundle1.putString("addAvtar", "");
                bundle1.putString("addId", hashProcess.get(pickId)==null?"":hashProcess.get(pickId));
                TextView textView = (TextView) findViewById(pickId);
                bundle1.putString("addName", textView!=null?textView.getText().toString():"");
                intent1.putExtra("data", bundle1);
                intent1.putExtra("istitle", 1);
                startActivityForResult(intent1, 1000);
                break;
            // Opens the group date dialog for every field whose controlId matches, since the loop
            // has no break.
            case 8://日期
                for(int i=0;i<mProcessGroupTypes.size();i++){
                    for(int j=0;j<mProcessGroupTypes.get(i).mProcess.size();j++){
                        if(id==mProcessGroupTypes.get(i).mProcess.get(j).controlId){
                            ProgressControlGroupUtils.showDataTimeDialog(this,mProcessGroupTypes.get(i),mProcessGroupTypes.get(i).mProcess.get(j),j,mApprovakGroupAdapter);
                        }
                    }
                }
                break;
        }
    }
}
