/*
 * Edits an existing design-phase delay request. On start it loads the saved request and the list
 * of delay reason types at the same time. The saved request fills the form: reason, days, planned
 * or unplanned, remark, images and affected nodes. Every response goes through onSuccess and is
 * routed by its request code: 355 details, then 357 workflow switch, 732 reason types, 20840 image
 * upload and 20872 edit result. A submit first uploads the images, then posts the form. The
 * sumbittype flag blocks double submits, and processId, processOldId and the range-person flags
 * decide whether a reviewer picker comes before the post.
 */
package com.mobile.cloudcubic.home.design.details;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.entity.GroupEdition;
import com.mobile.cloudcubic.fragment.adapter.GroupEditionAdapter;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ProgressExpandAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.ChildNode;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProgressNodeBean;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.mobile.cloudcubic.widget.view.MyExpandListView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 说明 编辑工作进度延期申请页面
 */

public class EditProgressExtensionRequestActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Tap rows for planned (status 0) and unplanned (status 1); the matching views show the
     * selected or normal dot.
     */
    private LinearLayout passLl,noPassLl;
    private View passView,noPassView;

    private ImageSelectView mSelectView;
    private TextView mCauseTypeTx,mNodeCountTx,checkProcess;
    private LinearLayout mCauseTypeLinear;
    private Button mMinusBtn,mPlusBtn,mContractSaveBtn;
    private View mArrowsIcon;
    private EditText mNumberComplementPercent,mInputCause;
    private Switch mOpenMeasureSw;
    private Dialog dialog;
    private List<GroupEdition> editionlist;
    private GroupEditionAdapter editionAdapter;
    private LinearLayout diabg;
    private ListView companyList;
    private Button determineBtn;
    /**
     * True while no submit is in flight. It is cleared before an upload starts and set back to
     * true by onSuccess, onFailure or the reviewer-picker path in uploadData.
     */
    private boolean sumbittype = true;
    /**
     * cspId is sent as the designschemeitemdelay id of the record being edited. causeId is the
     * chosen reason type id, where 0 means none is chosen yet.
     */
    private int cspId,projectId,causeId,myWorkFlowId;
    /**
     * Holds images that are already on the server (URLs that include the domain), so new picker
     * results can be appended after them.
     */
    private ArrayList<String> gallPics = new ArrayList<>();
    /**
     * Keeps the last upload response so a resubmission after status 801 can reuse the paths
     * without uploading again.
     */
    private String pathList ="";
    private String nodeUrl;
    private List<ProgressNodeBean> lists;
    private ProgressExpandAdapter mAdapter;
    private String causeName;
    /**
     * Tracks whether the node list is expanded, so the arrow rotates the right way.
     */
    private boolean isShowNode = true;
    private MyExpandListView mExpandListview;
    private RelativeLayout checkProcessRela;
    /**
     * isSubmitType is 0 from the title-bar action and 1 from the save button, and is sent as
     * submittype. isChonseFlow is 1 when the workflow switch is on. processOldId keeps the
     * workflow saved in the record, so a changed processId can be detected.
     */
    private int isSubmitType,isChonseFlow,workFlowCount,processId,processOldId;
    /**
     * isRangePerson applies to the currently chosen workflow; isOldRangePerson is the value saved
     * with the record's original workflow. A value of 1 means the next reviewers may be chosen.
     */
    private int isRangePerson,isOldRangePerson;
    /**
     * Planned/unplanned flag sent as delaydatetype: 0 planned, 1 unplanned.
     */
    private int status;
    /**
     * Server message shown when the workflow switch is on but no workflows exist.
     */
    private String msgStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both ids default to 0 when the intent lacks them.
        cspId = getIntent().getIntExtra("cspId",0);
        projectId = getIntent().getIntExtra("projectId",0);
        nodeUrl = "/newmobilehandle/projectdynamic.ashx?action=delaynode&cspId="+cspId+"&projectId="+projectId;
        // Label of the title-bar action whose click lands in onIntentClick.
        setOperationContent("提交");
        // initView must run before getData, because getData attaches listeners to views found
        // here.
        initView();
        getData();
    }

    private void initView() {
        mContractSaveBtn = (Button)findViewById(R.id.contractsave_btn);
        mContractSaveBtn.setOnClickListener(this);

        passLl = (LinearLayout)findViewById(R.id.pass_added_follow_up);
        noPassLl = (LinearLayout)findViewById(R.id.no_pass_added_follow_up);
        passView = findViewById(R.id.pass_view);
        noPassView = findViewById(R.id.no_pass_view);
        passLl.setOnClickListener(this);
        noPassLl.setOnClickListener(this);


        mOpenMeasureSw = (Switch)findViewById(R.id.createextension_sw);
        mOpenMeasureSw.setOnCheckedChangeListener(this);

        mCauseTypeTx = (TextView)findViewById(R.id.extension_cause_type_tx);
        mNodeCountTx = (TextView)findViewById(R.id.extemsion_node_count);
        mMinusBtn = (Button)findViewById(R.id.extension_minus_button);
        mPlusBtn = (Button)findViewById(R.id.extension_plus_button);
        mArrowsIcon = findViewById(R.id.extension_arrows_icon);
        mNumberComplementPercent = (EditText)findViewById(R.id.extension_number_complement_percent);
        mInputCause = (EditText)findViewById(R.id.entension_input_cause);
        mExpandListview = (MyExpandListView)findViewById(R.id.extension_expand_listview);
        mCauseTypeLinear = (LinearLayout)findViewById(R.id.extension_cause_type_linear);
        checkProcessRela = (RelativeLayout)findViewById(R.id.check_process_rela);
        checkProcess = (TextView)findViewById(R.id.check_process);
        checkProcessRela.setOnClickListener(this);
        //多图选择控件
        mSelectView = (ImageSelectView)findViewById(R.id.imgage_select_view);
        // Up to 9 images are shown in the grid, which matches the 9 used for the picker limit
        // below.
        mSelectView.clearStyle(R.color.white);
        mSelectView.setGridNum(9);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre(){

            @Override
            public void click() {
                // gallPics is rebuilt on each tap. Remote images stay in gallPics and count toward
                // len, while local paths go to ll as the picker's preselection. For example, 3
                // remote and 2 local images give a maximum of 6 and an initial list of 2.
                gallPics.clear();

                ArrayList<String> ll=new ArrayList<String>();
                int len=0;
                for (int i=0;i<mSelectView.getResults().size();i++){
                    if(!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                        ll.add(mSelectView.getResults().get(i));
                    }else{
                        len++;
                        gallPics.add(mSelectView.getResults().get(i));
                    }
                }

                // 启动图片选择器
                Intent intent = new Intent(EditProgressExtensionRequestActivity.this, ImagesSelectorActivity.class);

                // 设置最大选择图片数目
                intent.putExtra("selector_max_image_number",9-len);

                // 设置图片最小size，过滤低于该值的图片
                intent.putExtra("selector_min_image_size",100000);

                // 设置是否展示相机
                intent.putExtra("selector_show_camera", true);

                // 默认选择（已选中的）图片results
                intent.putStringArrayListExtra("selector_initial_selected_list",ll);

                // Code 732 is also the reason-type network code, but picker results come back
                // through onActivityResult, not onSuccess.
                startActivityForResult(intent, 732);

            }
        });

    }

    private void getData() {
        // Both adapters start empty; Bind fills the node list and setCauseType fills the reason
        // list.
        lists = new ArrayList<>();
        mAdapter = new ProgressExpandAdapter(this,mExpandListview,lists,projectId);
        mExpandListview.setAdapter(mAdapter);
        mExpandListview.setFocusable(false);
        editionlist = new ArrayList<>();
        editionAdapter = new GroupEditionAdapter(this,R.layout.home_groupedition_dialog_item,editionlist);
        setLoadingDiaLog(true);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date currentDate = new Date(System.currentTimeMillis());
        Map<String,String> map = new HashMap<>();
        map.put("beginDate",sdf.format(currentDate));
        String mUrl = "/mobileHandle/designphase/designSchemeDelayHandle.ashx?" +
                "action=details&designschemeitemdelay=" + cspId + "&projectId=" + projectId;
        // These two requests run at once. Their responses can arrive in either order, and
        // setCauseType's preselection depends on whether Bind has already set causeId.
        _Volley().volleyRequest_GET(mUrl,355, this);
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/Delay/getdelayreasontype",732,mapParameter(),this);
        mArrowsIcon.setOnClickListener(this);
        mMinusBtn.setOnClickListener(this);
        mPlusBtn.setOnClickListener(this);
        mCauseTypeLinear.setOnClickListener(this);

    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Provides every view that initView looks up.
        setContentView(R.layout.home_design_details_progress_extension_request_activity);
    }

    @Override
    protected String setTitleString() {
        return "编辑延期申请";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // The title-bar submit uses submittype 0 and, unlike the save button, skips the workflow
        // checks.
        isSubmitType = 0;

        if(mCauseTypeTx.getText().toString().equals("")){
            DialogBox.alert(this,"原因类型不能为空！");
            return;
        }

        // Ignores repeated taps until a response resets the flag.
        if (sumbittype) {
            sumbittype =false;
            // ll counts only local images to choose the loading text; the full result list, remote
            // URLs included, is handed to the upload.
            ArrayList<String> ll=new ArrayList<String>();

            for (int i=0;i<mSelectView.getResults().size();i++){
                if(!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                    ll.add(mSelectView.getResults().get(i));
                }
            }

            if (ll.size() > 0) {
                setLoadingContent("上传图片中");
            }

            setLoadingDiaLog(true);
            // The upload response arrives as code 20840 and continues in uploadData.
            _Volley().volleyUpload(mSelectView.getResults(), 20840,  EditProgressExtensionRequestActivity.this);
        }

    }

    @Override
    public void onSuccess(String result, int nodeCode) {
        // Every response re-enables submit and hides loading; uploadData shows the loading dialog
        // again when it posts.
        sumbittype = true;
        setLoadingDiaLog(false);

        // The workflow-switch query is chained after the details, so processId from the record is
        // already set when the 357 handler checks it for 0.
        if (nodeCode == 355) {
            Bind(result);

            //查询流程开关是否开启
            String url = "/newmobilehandle/projectChange.ashx?action=checkischonse&type=4&projectid="+projectId;
            _Volley().volleyRequest_GET(url,357,this);

        } else if (nodeCode == 732) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200){
                setCauseType(result);
            } else {
                ToastUtils.showShortToast(this,jsonObject.getString("msg"));
            }
        } else if (nodeCode == 20840) {
            // The result is the uploaded image paths, which are appended to the remote paths in
            // uploadData.
            pathList = result;
            uploadData(result,0);
        } else if (nodeCode == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            // On success it notifies ProgressDetails and ProgressDelayDeclaration subscribers and
            // sends the project_delay broadcast before showing the server message.
            if (jsonObject.getIntValue("status") == 200) {
                EventBus.getDefault().post("ProgressDetails");
                EventBus.getDefault().post("ProgressDelayDeclaration");
                BRConstants.sendBroadcastActivity(this,
                        new String[]{"project_delay"});
                DialogBox.alertFins(this,jsonObject.getString("msg"));
            } else if (jsonObject.getIntValue("status") == 801) {
                isRangePerson = jsonObject.getIntValue("isRangePerson");//接下啦的人员是否允许修改
                SharePreferencesUtils.setBasePreferencesInteger(this,"rangePersonnodeId",jsonObject.getIntValue("rangePersonnodeId"));//本节点预定义的流程节点ID
                uploadData(pathList,801);
                isRangePerson = 0;
            } else {
                ToastUtils.showShortToast(this,jsonObject.getString("msg"));
            }
        } else if (nodeCode == 357) {
            // Shows the workflow row only when the switch is enabled, which overrides the
            // visibility Bind set from myWorkFlowId.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject object = JSON.parseObject(jsonObject.getString("data"));
                workFlowCount = object.getIntValue("workFlowCount");
                msgStr = object.getString("msgStr");
                isChonseFlow = object.getIntValue("isEnable");//流程开关是否开启 ：1 开启， 0 关闭
                if (isChonseFlow == 1) {
                    checkProcessRela.setVisibility(View.VISIBLE);
                } else {
                    checkProcessRela.setVisibility(View.GONE);
                }

                // The server's default workflow is applied only when neither the record nor the
                // user has chosen one.
                if (processId==0) {
                    processId = object.getIntValue("workFlowId");
                    isRangePerson = object.getIntValue("isRangePerson");//接下啦的人员是否允许修改
                    checkProcess.setText(object.getString("workFlowName"));
                }

            } else if (jsonObject.getIntValue("status") == 500) {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }

    }

    @Override
    public void onFailure(Object erroy, int nodecode) {
        // Re-enables submit so the user can retry after any failed request.
        setLoadingDiaLog(false);
        sumbittype = true;
        Config.setRequestFailure(this, erroy);
    }

    /**
     * Fills the form from the saved request; on a non-200 status the server message is shown
     * instead.
     */
    private void Bind(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") == 200) {
            JSONObject object = JSON.parseObject(jsonObject.getString("data"));

            mCauseTypeTx.setText(object.getString("reasonTypeStr"));
            mNodeCountTx.setText(object.getString("nodeName"));
            mNumberComplementPercent.setText(object.getString("day"));
            causeId = object.getIntValue("reasonType");
            status= object.getIntValue("delayDateType");//0 计划内 1 计划外
            if (status==0) {
                passView.setBackgroundResource(R.mipmap.icon_dot_selector);
                noPassView.setBackgroundResource(R.mipmap.icon_dot_nor);
            } else {
                passView.setBackgroundResource(R.mipmap.icon_dot_nor);
                noPassView.setBackgroundResource(R.mipmap.icon_dot_selector);
            }
            // Both ids start from the saved workflow, so later in uploadData equal values mean the
            // user kept it.
            processId = object.getIntValue("workFlow");
            processOldId = object.getIntValue("workFlow");
            myWorkFlowId = object.getIntValue("myWorkFlowId");
            isOldRangePerson = object.getIntValue("isRangePerson");
            // A nonzero myWorkFlowId checks the switch, which also shows the row through
            // onCheckedChanged.
            if (object.getIntValue("myWorkFlowId") == 0) {
                checkProcessRela.setVisibility(View.GONE);
            } else {
                mOpenMeasureSw.setChecked(true);
                checkProcessRela.setVisibility(View.VISIBLE);
            }
            mInputCause.setText(object.getString("remark"));
            // Saved image paths become full URLs in gallPics, so they count as remote in the
            // picker and in uploadData.
            JSONArray jsonArray = JSON.parseArray(object.getString("imageRows"));
            if(jsonArray!=null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject json = JSON.parseObject(jsonArray.get(i).toString());
                    if(json!=null) {
                        String imageUrl = Utils.getImageFileUrl(json.getString("path"));
                        gallPics.add(imageUrl);
                    }
                }
                mSelectView.setResults(gallPics);
            }

            // The node tree is rebuilt from nodeRows with one level of children. The count of top
            // nodes then replaces the nodeName text set above.
            lists.clear();
            JSONArray lists2 = JSON.parseArray(object.getString("nodeRows"));
            if (lists2 != null) {
                for (int i = 0; i < lists2.size(); i++) {
                    JSONObject mJson = lists2.getJSONObject(i);
                    ProgressNodeBean bean = new ProgressNodeBean();
                    bean.id = mJson.getIntValue("id");
                    bean.status = mJson.getIntValue("status");
                    bean.name = mJson.getString("name");
                    bean.chilCount = mJson.getIntValue("chilCount");
                    bean.chilRows = new ArrayList<>();
                    JSONArray array2 = mJson.getJSONArray("chilRows");
                    if (array2 != null) {
                        for (int j = 0; j < array2.size(); j++) {
                            ChildNode child = new ChildNode();
                            JSONObject childJson = array2.getJSONObject(j);
                            child.id = childJson.getIntValue("id");
                            child.name = childJson.getString("name");
                            child.chilCount = childJson.getIntValue("chilCount");
                            bean.chilRows.add(child);
                        }
                    }
                    lists.add(bean);
                }
            }
            mNodeCountTx.setText(""+lists.size());
            mAdapter.notifyDataSetChanged();
        } else {
            DialogBox.alertFins(this,jsonObject.getString("msg"));
        }
    }

//类型选择
    private void setCauseType(String result) {
        // Preselection rule: when causeId is 0 the first type is chosen, otherwise the type whose
        // id equals causeId. For example, causeId 5 with ids 3, 5 and 7 checks the second item and
        // sets causeName. With no match, causeName stays unset.
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        JSONArray jsonArray  = JSON.parseArray(jsonObject.getString("data")) ;
        if(jsonArray!=null){
            for(int i=0;i<jsonArray.size();i++) {
                JSONObject mJson = JSON.parseObject(jsonArray.get(i).toString());
                GroupEdition data = new GroupEdition();
                if (causeId == 0 ? i == 0 : mJson.getIntValue("id") == causeId) {
                    causeId = mJson.getIntValue("id");
                    causeName = mJson.getString("name");
                    data.ischeck =true;
                } else {
                    data.ischeck = false;
                }
                data.id = mJson.getIntValue("id");
                data.company = mJson.getString("name");
                editionlist.add(data);
            }
        }
        // The reason dialog is built only here, so it exists only after the reason types have
        // loaded.
        builder();
        editionAdapter.notifyDataSetChanged();
    }

// mode 0 图片上传后提交 801 服务端返回801后重新提交
    private void uploadData(String result,int mode) {
        // mode 0 comes from the normal upload path and mode 801 from a server request to resubmit.
        setLoadingDiaLog(true);
        setLoadingContent("数据提交中");

        Map<String, String> map = new HashMap<>();
        map.put("delaydatetype", "" +status);//是否计划内
        map.put("day", mNumberComplementPercent.getText().toString());
        map.put("type", "" +causeId );//延期原因
        map.put("remark", mInputCause.getText().toString());

        // Joins remote images with commas after stripping the host. For example, host plus
        // /img/a.jpg and host plus /img/b.jpg give /img/a.jpg,/img/b.jpg, while local paths are
        // left out.
        String mImageRows = "";
        for (int i=0;i<mSelectView.getResults().size();i++){
            if(Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                if (mImageRows.equals("")){
                    mImageRows += mSelectView.getResults().get(i).replace(Utils.getHost(),"");
                }else{
                    mImageRows +=","+mSelectView.getResults().get(i).replace(Utils.getHost(),"");
                }
            }
        }

        // Appends newly uploaded paths after the remote ones. For example, "/img/a.jpg" plus
        // result "/up/c.jpg" gives "/img/a.jpg,/up/c.jpg"; an empty upload result sends only the
        // remote list.
        if (result.equals("")){
            map.put("imagepath",mImageRows);
        }else{
            map.put("imagepath", mImageRows.equals("") ? result : mImageRows+","+result);
        }
        //未选择流程
        if (processId == 0) {
            String mUrl = "/mobileHandle/designphase/designSchemeDelayHandle.ashx" +
                    "?action=edit&projectid=" + projectId + "&designschemeitemdelay="+cspId+"&submittype=" + isSubmitType;
            _Volley().volleyStringRequest_POST(mUrl, 20872, map, this);
        } else  {
            //判断接下来的人员是否允许修改
            boolean isRange = false;

            // If the workflow is unchanged and this is the first attempt, the record's
            // isOldRangePerson decides. A changed workflow or an 801 retry uses isRangePerson,
            // which comes from the picker, the 357 default or the 801 response.
            if (processId == processOldId && mode != 801) {
                if (isOldRangePerson == 1) {
                    isRange = true;
                }
            } else {
                if (isRangePerson == 1) {
                    isRange = true;
                }
            }
            // Control passes to the reviewer picker, which posts the url and map itself under code
            // 20872, so loading is hidden and submit re-enabled here.
            if (isRange) {
                setLoadingDiaLog(false);
                sumbittype = true;
                String mUrl = "/mobileHandle/designphase/designSchemeDelayHandle.ashx" +
                        "?action=edit&projectid=" + projectId + "&designschemeitemdelay="+cspId+"&submittype=" + isSubmitType + "&flowid="+processId;
                SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this,getLoadingDialog(),projectId,processId,myWorkFlowId,2)
                        .getView(mUrl,map,20872);
            } else {
                String mUrl = "/mobileHandle/designphase/designSchemeDelayHandle.ashx" +
                        "?action=edit&projectid=" + projectId + "&designschemeitemdelay="+cspId+"&submittype=" + isSubmitType + "&flowid="+processId;
                _Volley().volleyStringRequest_POST(mUrl, 20872, map, this);
            }
        }

    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contractsave_btn:
                // The save button sends submittype 1 and, unlike the title-bar action, enforces
                // the workflow rules below.
                isSubmitType = 1;

                if(mCauseTypeTx.getText().toString().equals("")){
                    DialogBox.alert(this,"原因类型不能为空！");
                    return;
                }
                // The switch is on but no workflow is available, so the server's message explains
                // why.
                if (isChonseFlow == 1 && workFlowCount == 0) {
                    ToastUtils.showShortCenterToast(this, msgStr);
                    return;
                }
                if (isChonseFlow == 1 && processId == 0) {
                    ToastUtils.showShortToast(this, "请选择一项审批流程");
                    return;
                }

                if (sumbittype) {
                    sumbittype =false;

                    // Here the loading text appears for any image, remote ones included.
                    if(mSelectView.getResults().size()>0) {
                        setLoadingContent("上传图片中");
                    }

                    setLoadingDiaLog(true);
                    _Volley().volleyUpload(mSelectView.getResults(),  20840,  EditProgressExtensionRequestActivity.this);
                }
                break;
            // Opens the workflow chooser for type 4; its result is read in onActivityResult only
            // when the result code is 293.
            case R.id.check_process_rela:
                //选择审批流程
                Intent intent = new Intent(this, CheckProcessActivity.class);
                intent.putExtra("projectId",projectId);
                intent.putExtra("type",4);
                startActivityForResult(intent,296);
                break;
            case R.id.extension_arrows_icon:
                if (isShowNode) {
                    // Rotates the arrow 180 degrees as the list collapses; fillAfter keeps the
                    // rotated pose.
                    RotateAnimation rotateAnimation = new RotateAnimation(0,180,Animation.RELATIVE_TO_SELF,0.5f
                            ,Animation.RELATIVE_TO_SELF,0.5f);
                    rotateAnimation.setFillAfter(true);
                    rotateAnimation.setDuration(200);
                    mArrowsIcon.startAnimation(rotateAnimation);
                    mExpandListview.setVisibility(View.GONE);
                    isShowNode = false;
                } else {
                    // Rotates back from 180 to 0 while showing the list again.
                    RotateAnimation rotateAnimation = new RotateAnimation(180,0,Animation.RELATIVE_TO_SELF,0.5f
                            ,Animation.RELATIVE_TO_SELF,0.5f);
                    rotateAnimation.setFillAfter(true);
                    rotateAnimation.setDuration(200);
                    mArrowsIcon.startAnimation(rotateAnimation);
                    mExpandListview.setVisibility(View.VISIBLE);
                    isShowNode = true;
                }

                break;
            case R.id.extension_minus_button:
                // Days never drop below 1 through this button. For example, "3" becomes "2", while
                // "1" stays with a toast.
                if (Utils.isInteger(mNumberComplementPercent.getText().toString())) {
                    int days = Integer.parseInt(mNumberComplementPercent.getText().toString());
                    if (days > 1) {
                        mNumberComplementPercent.setText("" + (days - 1));
                    } else {
                        ToastUtils.showShortToast(this,"当前已是最小天数！");
                    }

                } else {
                    ToastUtils.showShortToast(this, "请输入数字！");
                }

                break;
            case R.id.extension_plus_button:
                // There is no upper bound; "4" becomes "5".
                if (Utils.isInteger(mNumberComplementPercent.getText().toString())) {
                    int days = Integer.parseInt(mNumberComplementPercent.getText().toString());
                    mNumberComplementPercent.setText("" + (days + 1));
                } else {
                    ToastUtils.showShortToast(this, "请输入数字！");
                }

                break;
            case R.id.extension_cause_type_linear:
                // The dialog is null until the reason types have loaded, so a tap before then only
                // shows a toast.
                if (dialog!=null) {
                    dialog.show();
                }else{
                    ToastUtils.showShortToast(this,"服务器连接失败，请联系客服");
                }
                break;
            case R.id.determine_btn:
                // onItemClick already set causeId, and the label catches up only on confirm.
                mCauseTypeTx.setText(causeName);
                if (dialog!=null) {
                    dialog.dismiss();
                }
                break;
            case R.id.pass_added_follow_up:
                // Works like a two-way radio button; only status is sent on submit.
                passView.setBackgroundResource(R.mipmap.icon_dot_selector);
                noPassView.setBackgroundResource(R.mipmap.icon_dot_nor);
                status=0;
                break;
            case R.id.no_pass_added_follow_up:
                passView.setBackgroundResource(R.mipmap.icon_dot_nor);
                noPassView.setBackgroundResource(R.mipmap.icon_dot_selector);
                status=1;
                break;
            default:
                break;
        }

    }

    /**
     * Builds the reason dialog around editionAdapter. Its width is 85% of
     * DynamicView.dynamicWidth, and the list height comes from Utils.getUISize with 0.5. It cannot
     * be cancelled, so only the confirm button closes it.
     */
    private void builder() {
        //创建原因类型选择Dialog
        View view = LayoutInflater.from(this).inflate(R.layout.home_project_dynamic_activity_extension_dialog, null);
        diabg = (LinearLayout) view.findViewById(R.id.lLayout_diabg);
        companyList = (ListView) view.findViewById(R.id.company_list);
        determineBtn = (Button) view.findViewById(R.id.determine_btn);
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, Utils.getUISize(this,0.5));
        companyList.setLayoutParams(mParams);

        dialog = new Dialog(this, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                (int) (DynamicView.dynamicWidth(this) * 0.85),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        diabg.setLayoutParams(layoutParams);
        companyList.setAdapter(editionAdapter);
        determineBtn.setOnClickListener(this);
        companyList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Single selection: every item is cleared, then the tapped one is marked. causeId and
        // causeName change at once, but the label waits for confirm.
        causeId = editionlist.get(position).id;
        causeName = editionlist.get(position).company;
        for (int i=0;i<editionlist.size();i++){
            GroupEdition data = editionlist.get(i);
            data.ischeck = false;
            editionlist.set(i,data);
        }
        GroupEdition data = editionlist.get(position);
        data.ischeck =true;
        editionlist.set(position,data);
        editionAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Rebuilds the grid with remote images first, then the picker's results. For example, 2
        // remote and 3 picked give 5, and the picker's limit of 9 minus the remote count keeps the
        // total at most 9.
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> ll = data.getStringArrayListExtra("selector_results");

                ArrayList<String> mShowList=new ArrayList<String>();

                for (int i=0;i<gallPics.size();i++){
                    mShowList.add(gallPics.get(i));
                }

                for (int i=0;i<ll.size();i++){
                    mShowList.add(ll.get(i));
                }

                mSelectView.setResults(mShowList);
            }
        }else if (requestCode == 296 && resultCode == 293) {
            processId = data.getIntExtra("processId",0);
            isRangePerson = data.getIntExtra("isRangePerson",0);
            checkProcess.setText(data.getStringExtra("name"));
        }
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Toggles only the workflow row's visibility; processId stays as it was.
        if (isChecked) {
            checkProcessRela.setVisibility(View.VISIBLE);
        } else {
            checkProcessRela.setVisibility(View.GONE);
        }
    }

}
