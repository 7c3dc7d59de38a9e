/*
 * Builds an editable bid-project form from a field layout fetched from the server, lets the user
 * fill each field through pickers, dialogs or child screens, and posts the result as a save, a
 * submit or a submit-for-approval. onCreate reads the mode string number from the intent, which
 * picks the title, the visible buttons and processType; getData then loads the layout, and Bind
 * flattens it into mInfoList for the adapter. A submit button sets isAddType and posts to mHander,
 * whose _submit copies typed text out of the rows, checks required fields and uploads images;
 * submitBase then builds the system-field JSON, the custom-field array and the participating units
 * and posts them. Every network reply comes back through onSuccess, routed by the integer flag
 * sent with the request, while the shared field position ties each picker or screen result to the
 * row that opened it.
 */
package com.mobile.cloudcubic.home.customer.bid.project;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CalendrCustomChildBean;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.customer.addcustom.ChoseCustomerTypeActivity;
import com.mobile.cloudcubic.home.customer.addcustom.utils.BidProjectOperation;
import com.mobile.cloudcubic.home.customer.bid.adapter.BidFileAttachmentAdapter;
import com.mobile.cloudcubic.home.customer.bid.adapter.BidProjectDefinedAddAdapter;
import com.mobile.cloudcubic.home.customer.bid.customer.CheckLiaisonActivity;
import com.mobile.cloudcubic.home.customer.bid.entity.BidCustomAttrs;
import com.mobile.cloudcubic.home.customer.bid.entity.ParticipatingUnits;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.DateTimeDialog;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 立项项目录入和编辑
 */

public class NewBidProjectApprovalDefinedEditActivity extends BaseActivity implements View.OnClickListener, BidProjectDefinedAddAdapter.AddCustomerItemClickListener, BidFileAttachmentAdapter.AddCustomerItemClickListener {

    /**
     * Plain submit button; in modes 6, 7 and 8 onCreate restyles it as an outlined button and
     * shows the separate approval button beside it.
     */
    private Button mCustomerAddBtn; //提交
    /**
     * Image grid whose results mix local file paths and already uploaded URLs; local paths are
     * uploaded in _submit, while URLs are kept and sent in otherfiles by submitBase.
     */
    private ImageSelectView mSelectView;

    /**
     * Read from the intent with default 0 and sent to GetTenderProjectAddField as clientId.
     */
    private int clientId;
    /**
     * Sent as dataId when loading the form and embedded in every submit, flow and approval-check
     * URL.
     */
    private int projectId;

    /**
     * Flat list that mixes category title rows (isTitle = 1) with field rows; an index in it is
     * the adapter position, so the position field indexes straight into it.
     */
    private List<BidCustomAttrs> mInfoList = new ArrayList<BidCustomAttrs>();
    private RecyclerViewRelease mCustomerInfo;
    private BidProjectDefinedAddAdapter mInfoAdapter;

    private TextView mSaveAddProjectTx,  //保存
            mCheckProcessTx; //审批流程名称
    /**
     * Mode string from the intent; a switch on a null String throws NullPointerException, so
     * callers must supply it. "1" is rewritten to "2" in onCreate, and the value then drives the
     * getData category, the titles and the submit URL.
     */
    private String number = "1";
    /**
     * Set from the 5682 reply (only while flowId is still 0), from a 732 reply or from a status
     * 801 reply, and reset to 0 after the 801 handling; it decides reviewer selection when the
     * chosen flow differs from the one loaded with the record.
     */
    private int isRangePerson;//投绑新是否有权限选取审批人  1`有；2`没有
    /**
     * Comes from Bind and decides reviewer selection while flowId still equals processOldId, that
     * is, while the user keeps the flow loaded with the record.
     */
    private int isOldRangePerson;

    /**
     * Filled by Bind from tenderChildRows, replaced wholesale by the 291 and 293 screen results,
     * and serialized by getUnitsArray into the units key on submit.
     */
    private List<ParticipatingUnits> mProjectMore = new ArrayList<ParticipatingUnits>();//立项项目中的参与单位数组

    /**
     * Read in onSuccess after a status 200 reply to flag 20872; it is reset to 0 before a
     * follow-up flow request, so the second reply on that flag takes the default branch.
     */
    private int isAddType; // 0`正常提交；1`保存；2`保存并提交审核
    /**
     * Set just before a list request so the shared reply handlers know which field the options
     * belong to and which prompt to show.
     */
    private int choiseMould; // 0`项目类别；1`项目来源；2`招标方式；3`报名方式；4`投标单位；5`合作方式; 6`招标内容；7`招标范围;8`中标法则;9`保证金方式; 10`开户银行; 11`公告中标单位; 12`中标状态;13`客户品牌; 14 客户类别
    /**
     * Adapter row last clicked; every picker callback, event and onActivityResult branch writes to
     * mInfoList.get(position), so it must not change between opening a picker and its return.
     */
    private int position;
    /**
     * Loaded by Bind from workFlow, filled from workFlowId by the 5682 reply only when still 0,
     * and replaced by the 296 screen result; _submit refuses to run while approval is enabled and
     * this is 0.
     */
    private int flowId;//审批流程ID
    /**
     * Bind maps a workFlow of 0 to -1, so a flowId of 0 never counts as the loaded flow: with
     * workFlow 0, flowId is 0 and this is -1, the comparison in the 801 branch fails, and
     * isRangePerson is used.
     */
    private int processOldId;//审批最初的数据
    /**
     * Passed unchanged to SelectNodeReviewerManager when reviewers must be chosen.
     */
    private int myWorkFlowId;//我的审批流程ID
    /**
     * The isEnable value from the 5682 reply; 1 shows the process row and the approval button and
     * makes choosing a flow mandatory in _submit.
     */
    private int isChonseFlow;//是否开启审批
    /**
     * Set to 25, 26 or 67 for modes 6, 7 and 8 and left at 0 otherwise; only a positive value
     * sends the checkischonse request in onCreate.
     */
    private int processType;//流程ID type
    /**
     * Posted as the companycode form field by submitBase.
     */
    private String mCompanyCode = "";

    /**
     * All three submit buttons send message 294; the handler does not look at msg.what and simply
     * runs _submit on the main thread once the click handling has returned.
     */
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 数据保存或提交
            _submit();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers this screen in the app-wide activity list kept by SysApplication.
        SysApplication.getInstance().addActivity(this);
        // Needed for both onEventMainThread overloads to receive CopyPeople and String events; the
        // registration is undone in onDestroy.
        EventBus.getDefault().register(this);
        clientId = getIntent().getIntExtra("clientId", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        number = getIntent().getStringExtra("number");
        // An intent title is applied first, but the switch below sets its own title for every
        // known mode, so it only remains for a number outside "1" to "8".
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitleContent(getIntent().getStringExtra("title"));
        }
        // Opens CheckProcessActivity to choose an approval flow; the pick comes back with request
        // code 296.
        findViewById(R.id.process_linear).setOnClickListener(this);
        mCheckProcessTx = (TextView) findViewById(R.id.check_process_tx);
        mSaveAddProjectTx = (TextView) findViewById(R.id.save_add_project_tx);
        mSaveAddProjectTx.setVisibility(View.VISIBLE);
        mSaveAddProjectTx.setOnClickListener(this);
        mCustomerAddBtn = (Button) findViewById(R.id.customer_add_btn);
        mCustomerAddBtn.setOnClickListener(this);
        findViewById(R.id.customer_add_approval_btn).setOnClickListener(this);
        mCustomerInfo = (RecyclerViewRelease) findViewById(R.id.customer_info_recycler);
        mCustomerInfo.setLinearLayoutManager(this, 1);
        // _submit and onInputContent read typed text only when the recycler's child count equals
        // mInfoList.size(), that is, when every row has a view attached.
        mCustomerInfo.setNestedScrollingEnabled(false);
        // The adapter must exist before any 355 reply reaches Bind, which calls
        // notifyDataSetChanged on it.
        initSwap();

        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        // Grid limit of 9 images, matched by the 9 - size cap sent to the selector below.
        mSelectView.setGridNum(9);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                // gallPics is rebuilt on every open: uploaded URLs are set aside and only local
                // paths go to the selector as preselected; the 732 result rejoins them. Example: 3
                // URLs and 2 local paths give a cap of 6 and an initial list of those 2 paths.
                gallPics.clear();
                ArrayList<String> list = new ArrayList<>();
                int size = 0;
                for (int i = 0; i < mSelectView.getResults().size(); i++) {// 已上传的网络图片单独保存，只把本地图片交给选择器
                    if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                        list.add(mSelectView.getResults().get(i));
                    } else {
                        size++;
                        gallPics.add(mSelectView.getResults().get(i));

                    }
                }
                Intent intent = new Intent(NewBidProjectApprovalDefinedEditActivity.this, ImagesSelectorActivity.class);
                // 最大可选择图片数量
                intent.putExtra("selector_max_image_number", 9 - size);
                // 设置是否显示拍照按钮
                intent.putExtra("selector_show_camera", true);
                intent.putExtra("selector_min_image_size", 100000);
                // 设置初始选择的图片数组
                intent.putStringArrayListExtra("selector_initial_selected_list", list);
                // Request code 732 is handled in onActivityResult; the same number used as a
                // network flag in onSuccess is a separate channel.
                startActivityForResult(intent, 732);
            }
        });

        mSelectView.clearStyle(R.color.white);
        // Each mode sets its title, and modes 6 to 8 also set processType and swap the buttons.
        switch (number) {
            case "1":
                // Entry is treated as editing from here on: getData sends category 1 for both, and
                // the edit URL carries projecttype=2.
                number = "2";
                setTitleContent("立项项目录入");
                break;
            case "2":
                setTitleContent("立项项目编辑");
                break;
            case "3":
                setTitleContent("投标项目编辑");
                break;
            case "4":
                setTitleContent("未中标项目编辑");
                // Modes 4 and 5 hide the image grid.
                mSelectView.setVisibility(View.GONE);
                break;
            case "5":
                setTitleContent("中标项目编辑");
                mSelectView.setVisibility(View.GONE);
                break;
            case "6":
                setTitleContent("转投标登记信息");
                // Modes 6, 7 and 8 hide the save text, show the approval button and set the
                // processType used by the approval check below.
                processType = 25;
                mSaveAddProjectTx.setVisibility(View.GONE);
                mCustomerAddBtn.setBackgroundResource(R.drawable.munifame_blueborder_white_radius2);
                mCustomerAddBtn.setTextColor(ContextCompat.getColor(this, R.color.purpose_important_blue_color_1f79ff));
                findViewById(R.id.customer_add_approval_btn).setVisibility(View.VISIBLE);
                break;
            case "7":
                setTitleContent("开标登记信息");
                processType = 26;
                mSaveAddProjectTx.setVisibility(View.GONE);
                mCustomerAddBtn.setBackgroundResource(R.drawable.munifame_blueborder_white_radius2);
                mCustomerAddBtn.setTextColor(ContextCompat.getColor(this, R.color.purpose_important_blue_color_1f79ff));
                findViewById(R.id.customer_add_approval_btn).setVisibility(View.VISIBLE);
                break;
            case "8":
                setTitleContent("投标登记信息");
                processType = 67;
                mSaveAddProjectTx.setVisibility(View.GONE);
                mCustomerAddBtn.setBackgroundResource(R.drawable.munifame_blueborder_white_radius2);
                mCustomerAddBtn.setTextColor(ContextCompat.getColor(this, R.color.purpose_important_blue_color_1f79ff));
                findViewById(R.id.customer_add_approval_btn).setVisibility(View.VISIBLE);
                break;
        }
        // The form load (355) and the approval check (5682) run in parallel and may return in
        // either order; Bind always overwrites flowId, while the 5682 reply only fills it when it
        // is still 0.
        getData();
        if (processType > 0) {
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=" + processType + "&projectid=" + projectId, 5682, this);
        }
    }

    /**
     * 获取数据
     * number:参数
     * position:1`立项；2`投标；3`中标；4`未中标；5`转投标登记信息；6`开标登记信息；7`投标登记
     */
    private void getData() {
        // Local variable that shadows the position field; it maps number to the creategoryId
        // listed in the javadoc, so "5" gives 3 and "4" gives 4, while "1" and "2" keep 1.
        int position = 1;
        switch (number) {
            case "3":
                position = 2;
                break;
            case "4":
                position = 4;
                break;
            case "5":
                position = 3;
                break;
            case "6":
                position = 5;
                break;
            case "7":
                position = 6;
                break;
            case "8":
                position = 7;
                break;

        }
        // The loading dialog shown here is hidden by whichever of onSuccess or onFailure runs.
        setLoadingDiaLog(true);
        // A reply on flag 355 is handed to Bind; a failure on this flag closes the screen in
        // onFailure.
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/TenderProject/GetTenderProjectAddField", 355, mapParameter(put("creategoryId", position), put("clientId", clientId), put("dataId", projectId)), this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_bid_bidprojectapprovaldefinedadd_new_activity);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected String setTitleString() {
        // Returns an empty default title; the real title is set with setTitleContent in onCreate.
        return "";
    }

    @Override
    public void onClick(View v) {
        // Each submit path sets isAddType first, because the 20872 reply reads it to decide what
        // follows.
        switch (v.getId()) {
            case R.id.customer_add_btn: //提交
                isAddType = 0;
                mHander.sendEmptyMessage(294);
                break;
            case R.id.save_add_project_tx: //保存
                isAddType = 1;
                mHander.sendEmptyMessage(294);
                break;
            case R.id.process_linear:
                Intent intent = new Intent(NewBidProjectApprovalDefinedEditActivity.this, CheckProcessActivity.class);
                intent.putExtra("projectId", projectId);
                // Sends type 25, 26 or 61 for modes 6, 7 and 8; other modes open the screen
                // without a type extra.
                if (number.equals("6")) {
                    intent.putExtra("type", 25);
                } else if (number.equals("7")) {
                    intent.putExtra("type", 26);
                } else if (number.equals("8")) {
                    intent.putExtra("type", 61);
                }
                startActivityForResult(intent, 296);
                break;
            case R.id.customer_add_approval_btn: //提交(审核)
                isAddType = 2;
                mHander.sendEmptyMessage(294);
                break;

        }
    }

    @Override
    public void onSuccess(String result, int flag) {
        // Every reply re-enables _submit and hides the loading dialog, whatever the flag.
        sumbittype = true;
        setLoadingDiaLog(false);
        // Replies are told apart only by the flag number passed with each request.
        if (flag == 355) {//获取详情
            JSONObject obJson = Utils.jsonIsTrue(result);
            if (obJson.getIntValue("status") == 200) {
                // Bind parses the whole reply again to read its data object.
                Bind(result);
            } else {
                DialogBox.alertFins(NewBidProjectApprovalDefinedEditActivity.this, obJson.getString("msg"));
            }
        } else if (flag == 20872) { //提交数据
            JSONObject resuObj = Utils.jsonIsTrue(result);
            String url = "";
            if (resuObj.getIntValue("status") == 200) {
                // Tells list screens to refresh through an EventBus string and a broadcast; this
                // screen reloads only on "Refresh", so its own post does not reload it.
                EventBus.getDefault().post("BidAllProjectList"); // 刷新列表
                BRConstants.sendBroadcastActivity(this, new String[]{"BidProjectInfo", "BidProjectLiaison", "BidProjectBidInfo", "BidProjectOpeningInfo"});
                switch (isAddType) {
                    case 1: // 保存
                        // After a save the form is reloaded from the server, so it shows the
                        // stored values.
                        getData();
                        ToastUtils.showShortCenterToast(NewBidProjectApprovalDefinedEditActivity.this, resuObj.getString("msg"));
                        break;
                    case 2: // 审批提交
                        // Once the form is stored, the flow is submitted with a second request on
                        // the same flag 20872; isAddType is reset first, so a 200 reply to that
                        // request lands in the default branch and shows the server message.
                        isAddType = 0;
                        if (number.equals("6")) {
                            url = "/mobilehandle/tender/tenderProject.ashx?action=zrtbsubmitflow&projectId=" + projectId + "&flowId=" + flowId;
                        } else if (number.equals("7")) {
                            url = "/mobilehandle/tender/tenderProject.ashx?action=kbdjsubmitflow&projectId=" + projectId + "&flowId=" + flowId;
                        }
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET(url, 20872, this);
                        break;
                    default:
                        DialogBox.alertFins(NewBidProjectApprovalDefinedEditActivity.this, resuObj.getString("msg"));
                        break;
                }
            } else if (resuObj.getIntValue("status") == 801) {//选择审批人
                isRangePerson = resuObj.getIntValue("isRangePerson");
                // Stored in shared preferences for the reviewer selection; onDestroy resets it to
                // 0.
                SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", resuObj.getIntValue("rangePersonnodeId"));
                isAddType = 0;
                boolean isApproval = flowId == processOldId ? isOldRangePerson == 1 : isRangePerson == 1;
                if (number.equals("6")) {
                    url = "/mobilehandle/tender/tenderProject.ashx?action=zrtbsubmitflow&projectId=" + projectId + "&flowId=" + flowId;
                } else if (number.equals("7")) {
                    url = "/mobilehandle/tender/tenderProject.ashx?action=kbdjsubmitflow&projectId=" + projectId + "&flowId=" + flowId;
                }
                if (isApproval) {//选择审批人
                    setLoadingDiaLog(false);
                    sumbittype = true;
                    // The manager shows the reviewer chooser and then sends url itself with flag
                    // 20872, so its reply also returns here.
                    SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId, flowId, myWorkFlowId, 26).getView(url, new HashMap<>(), 20872);
                } else {
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET(url, 20872, this);
                }
                // Cleared so a later submit reads a fresh value from its own reply.
                isRangePerson = 0;
            } else {
                ToastUtils.showShortCenterToast(NewBidProjectApprovalDefinedEditActivity.this, resuObj.getString("msg"));
            }
        } else if (flag == 732) {//返回是否需要复杂选人库
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(json.getString("data"));
                isRangePerson = data.getIntValue("isRangePerson");
            } else if (json.getIntValue("status") == 500) {//系统异常
                DialogBox.alert602(NewBidProjectApprovalDefinedEditActivity.this, json.getString("msg"), result);
            }
        } else if (flag == 20840) {//图片上传返回 submitBase
            submitBase(result);
        } else if (flag == 357) {//删除
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") != 200) {
                ToastUtils.showShortToast(NewBidProjectApprovalDefinedEditActivity.this, json.getString("msg"));
            }
        } else if (flag == 390) {//项目类别返回
            getDesignType(result);
        } else if (flag == 6246) {//银行信息和项目来源
            getBankType(result);
        } else if (flag == 391) {//投标单位和中标单位
            getUnitType(result);
        } else if (flag == 5682) {//是否开启审批返回
            // Shows or hides the process row and the approval button together from isEnable.
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                JSONObject obj = JSON.parseObject(json.getString("data"));
                isChonseFlow = obj.getIntValue("isEnable");
                if (isChonseFlow == 1) {
                    findViewById(R.id.process_linear).setVisibility(View.VISIBLE);
                    findViewById(R.id.customer_add_approval_btn).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.process_linear).setVisibility(View.GONE);
                    findViewById(R.id.customer_add_approval_btn).setVisibility(View.GONE);
                }
                // Keeps a flow already loaded by Bind or picked by the user; the server default
                // only fills an empty flowId.
                if (flowId == 0) {
                    flowId = obj.getIntValue("workFlowId");
                    isRangePerson = obj.getIntValue("isRangePerson");
                    mCheckProcessTx.setText(obj.getString("workFlowName"));
                }
            } else if (json.getIntValue("status") == 500) {//系统异常
                DialogBox.alert602(NewBidProjectApprovalDefinedEditActivity.this, json.getString("msg"), result);
            }
        }
    }


    @Override
    public void onFailure(Object error, int flag) {
        // A failed form load leaves nothing to edit, so only that flag closes the screen.
        sumbittype = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(NewBidProjectApprovalDefinedEditActivity.this, error);
        if (flag == 355) {
            finish();
        }
    }

    /**
     * 招标专业和项目类型
     */
    private void getDesignType(String result) {
        // Turns the data array into parallel name and id arrays, where index i of one matches
        // index i of the other; an empty array shows a toast and opens no dialog.
        JSONObject json = Utils.jsonIsTrue(result);
        if (json.getIntValue("status") == 200) {
            JSONArray array = json.getJSONArray("data");
            if (array != null) {
                String[] typeChoose = new String[array.size()];
                Integer[] idsChose = new Integer[array.size()];
                for (int i = 0; i < array.size(); i++) {
                    JSONObject designObj = array.getJSONObject(i);
                    idsChose[i] = designObj.getIntValue("id");
                    typeChoose[i] = designObj.getString("name");
                }
                if (typeChoose.length == 0) {
                    ToastUtils.showShortCenterToast(NewBidProjectApprovalDefinedEditActivity.this, "暂无内容可选");
                    return;
                }
                // choiseMould picks the prompt; every branch opens a single-choice dialog except
                // 13, which opens a multiple-choice one.
                if (choiseMould == 0) {//项目类别
                    BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, typeChoose, idsChose, "请选择项目类别", position, this);
                } else if (choiseMould == 1) { //项目来源
                    BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, typeChoose, idsChose, "请选择项目来源", position, this);
                } else if (choiseMould == 2) {  //招标方式
                    BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, typeChoose, idsChose, "请选择招标方式", position, this);
                } else if (choiseMould == 3) {  //报名方式
                    BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, typeChoose, idsChose, "请选择报名方式", position, this);
                } else if (choiseMould == 4) {  //投标单位
                    BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, typeChoose, idsChose, "请选择投标单位", position, this);
                } else if (choiseMould == 5) {  //合作方式
                    BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, typeChoose, idsChose, "请选择合作方式", position, this);
                } else if (choiseMould == 6) {  //招标内容
                    BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, typeChoose, idsChose, "请选择招标内容", position, this);
                } else if (choiseMould == 7) { //招标范围
                    BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, typeChoose, idsChose, "请选择招标范围", position, this);
                } else if (choiseMould == 8) { //中标法则
                    BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, typeChoose, idsChose, "请选择中标法则", position, this);
                } else if (choiseMould == 9) { //保证金方式
                    BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, typeChoose, idsChose, "请选择保证金方式", position, this);
                } else if (choiseMould == 10) { //开户银行
                    BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, typeChoose, idsChose, "请选择开户银行", position, this);
                } else if (choiseMould == 11) { //公告中标单位
                    BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, typeChoose, idsChose, "请选择公告中标单位", position, this);
                } else if (choiseMould == 12) {  //中标状态
                    BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, typeChoose, idsChose, "请选择中标状态", position, this);
                } else if (choiseMould == 13) { //客户品牌
                    BidProjectOperation.choiceMultipleData(mInfoList, mInfoAdapter, typeChoose, idsChose, "请选择客户品牌", position, this);
                } else if (choiseMould == 14) {  //客户类别
                    BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, typeChoose, idsChose, "请选择客户类别", position, this);
                }
            }
        }
    }

    /**
     * 银行信息和项目来源
     */
    private void getBankType(String result) {
        // Same conversion as getDesignType, but the list is read from data.rows; it serves both
        // the project-source and bank requests that arrive on flag 6246.
        JSONObject json = Utils.jsonIsTrue(result);
        if (json.getIntValue("status") == 200) {
            JSONObject data = json.getJSONObject("data");
            JSONArray array = data.getJSONArray("rows");
            if (array != null) {
                String[] bankName = new String[array.size()];
                Integer[] bankId = new Integer[array.size()];
                for (int i = 0; i < array.size(); i++) {
                    JSONObject bankObj = array.getJSONObject(i);
                    bankId[i] = bankObj.getIntValue("id");
                    bankName[i] = bankObj.getString("name");
                }

                if (bankName.length == 0) {//仅仅为了提示
                    ToastUtils.showShortCenterToast(NewBidProjectApprovalDefinedEditActivity.this, "暂无内容可选");
                    return;
                }
                if (choiseMould == 0) {//项目类别
                    BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, bankName, bankId, "请选择项目类别", position, this);
                } else if (choiseMould == 1) { //项目来源
                    BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, bankName, bankId, "请选择项目来源", position, this);
                } else if (choiseMould == 2) {  //招标方式
                    BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, bankName, bankId, "请选择招标方式", position, this);
                } else if (choiseMould == 3) {  //报名方式
                    BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, bankName, bankId, "请选择报名方式", position, this);
                } else if (choiseMould == 4) {  //投标单位
                    BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, bankName, bankId, "请选择投标单位", position, this);
                } else if (choiseMould == 5) {  //合作方式
                    BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, bankName, bankId, "请选择合作方式", position, this);
                } else if (choiseMould == 6) {  //招标内容
                    BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, bankName, bankId, "请选择招标内容", position, this);
                } else if (choiseMould == 7) { //招标范围
                    BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, bankName, bankId, "请选择招标范围", position, this);
                } else if (choiseMould == 8) { //中标法则
                    BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, bankName, bankId, "请选择中标法则", position, this);
                } else if (choiseMould == 9) { //保证金方式
                    BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, bankName, bankId, "请选择保证金方式", position, this);
                } else if (choiseMould == 10) { //开户银行
                    BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, bankName, bankId, "请选择开户银行", position, this);
                } else if (choiseMould == 11) { //公告中标单位
                    BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, bankName, bankId, "请选择公告中标单位", position, this);
                } else if (choiseMould == 12) {  //中标状态
                    BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, bankName, bankId, "请选择中标状态", position, this);
                } else if (choiseMould == 13) {  //客户品牌
                    BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, bankName, bankId, "请选择客户品牌", position, this);
                }
            }
        }
    }

    /**
     * 投标单位和中标单位
     */
    private void getUnitType(String result) {
        // Same conversion again, except that ids are read as strings from the upper-case "ID" key,
        // and only choiseMould 4 and 11 open a dialog.
        JSONObject json = Utils.jsonIsTrue(result);
        if (json.getIntValue("status") == 200) {
            JSONObject data = json.getJSONObject("data");
            JSONArray array = data.getJSONArray("rows");
            if (array != null) {
                String[] designName = new String[array.size()];
                String[] designId = new String[array.size()];

                for (int i = 0; i < array.size(); i++) {
                    JSONObject designObj = array.getJSONObject(i);
                    designId[i] = designObj.getString("ID");
                    designName[i] = designObj.getString("name");
                }

                if (designName.length == 0) {//仅仅为了提示
                    ToastUtils.showShortCenterToast(NewBidProjectApprovalDefinedEditActivity.this, "暂无内容可选");
                    return;
                }
                if (choiseMould == 4) {  //投标单位
                    BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, designName, designId, "请选择投标单位", position, this);
                } else if (choiseMould == 11) { //公告中标单位
                    BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, designName, designId, "请选择公告中标单位", position, this);
                }
            }
        }
    }

    /**
     * Rebuilds mInfoList and mProjectMore from categoryList in the reply: each category adds one
     * title row followed by its field rows, and the flow fields are read first, before the list is
     * cleared.
     */
    public void Bind(String jsonData) {
        JSONObject obJson = JSON.parseObject(jsonData);
        JSONObject resuObj = JSON.parseObject(obJson.getString("data"));
        flowId = resuObj.getIntValue("workFlow");//审批流程ID
        processOldId = resuObj.getIntValue("workFlow");
        // Mapped to -1 so an empty flow can never match flowId in the 801 branch.
        if (processOldId == 0) {
            processOldId = -1;
        }
        isOldRangePerson = resuObj.getIntValue("isRangePerson");
        myWorkFlowId = resuObj.getIntValue("myWorkFlow");
        mCheckProcessTx.setText(resuObj.getString("workFlowName"));

        mInfoList.clear();
        mProjectMore.clear();

        JSONArray array = JSON.parseArray(resuObj.getString("categoryList"));
        if (array != null) {
            // Carried across categories and fields, so winTenderStatus must come before
            // realContractTime in the returned order for the hiding below to apply; remarkId 2
            // there hides realContractTime.
            int bidStatus = 0; //中标状态 1`中标,2`未中标
            for (int i = 0; i < array.size(); i++) {
                JSONObject dataObj = JSON.parseObject(array.get(i).toString());
                if (dataObj != null) {
                    BidCustomAttrs bidBean = new BidCustomAttrs();
                    bidBean.id = dataObj.getIntValue("id");
                    bidBean.isTitle = 1;
                    bidBean.name = dataObj.getString("categoryName");
                    // The title row of category 9 gets the keyName "参与单位", so tapping that header
                    // opens BidCheckCompanyActivity through the matching case in
                    // getDefineTypeIntent.
                    if (bidBean.id == 9) {
                        bidBean.keyName = "参与单位";
                    } else {
                        bidBean.keyName = dataObj.getString("categoryName");
                    }
                    mInfoList.add(bidBean);

                    JSONArray contentArray = JSON.parseArray(dataObj.getString("fieldList"));
                    if (contentArray != null) {
                        for (int j = 0; j < contentArray.size(); j++) {
                            JSONObject contentObj = JSON.parseObject(contentArray.get(j).toString());
                            if (contentObj != null) {
                                BidCustomAttrs infoBean = new BidCustomAttrs();
                                // parentId is set only on a category's first field, so the units
                                // check below fires only when "units" is the first field of
                                // category 9.
                                if (j == 0) {//标记第一个默认信息
                                    infoBean.parentId = dataObj.getIntValue("id");
                                }
                                infoBean.id = contentObj.getIntValue("id");
                                infoBean.name = contentObj.getString("title");
                                infoBean.keyName = contentObj.getString("keyName");
                                // Fields with the Files key are dropped before the row is added,
                                // so they are neither shown nor submitted.
                                if (infoBean.keyName.equals("Files")) {//顶部标题不进行设置
                                    continue;
                                } else if (infoBean.parentId == 9 && infoBean.keyName.equals("units")) {//参与单位
                                    JSONArray unitsArray = JSON.parseArray(contentObj.getString("tenderChildRows"));
                                    if (unitsArray != null) {
                                        for (int k = 0; k < unitsArray.size(); k++) {
                                            JSONObject unitsObj = unitsArray.getJSONObject(k);
                                            if (unitsObj != null) {
                                                ParticipatingUnits unitBean = new ParticipatingUnits();
                                                unitBean.id = unitsObj.getString("ID");
                                                unitBean.name = unitsObj.getString("name");
                                                unitBean.bidder = unitsObj.getString("bidder");
                                                unitBean.sort = unitsObj.getIntValue("sort");
                                                unitBean.lowerRate = unitsObj.getString("lowerRate");
                                                unitBean.tenderPrice = unitsObj.getString("tenderPrice");
                                                unitBean.tenderDuration = unitsObj.getString("tenderDuration");
                                                unitBean.businessScore = unitsObj.getString("businessScore");
                                                unitBean.creditScore = unitsObj.getString("creditScore");
                                                unitBean.skillScore = unitsObj.getString("skillScore");
                                                unitBean.totalScore = unitsObj.getString("totalScore");
                                                unitBean.remark = unitsObj.getString("remark");
                                                mProjectMore.add(unitBean);
                                            }
                                        }
                                    }
                                }
                                infoBean.inputHint = contentObj.getString("defaultContent");//提示文字但还需要设置
                                infoBean.type = contentObj.getIntValue("type");
                                // isinput is 1 only for text, integer and decimal fields with a
                                // non-zero status; other types store their own type number, so
                                // isinput == 1 marks the editable text rows that _submit reads
                                // back.
                                infoBean.isinput = getType(contentObj.getIntValue("type"), contentObj.getIntValue("status"));
                                infoBean.auIcon = getDefineTypeIcon(infoBean.type);
                                infoBean.auStr = "";
                                infoBean.isRequired = contentObj.getIntValue("checkNull");
                                // Both values come from the same status key.
                                infoBean.ishide = contentObj.getIntValue("status");
                                infoBean.editStatus = contentObj.getIntValue("status");
                                infoBean.number = contentObj.getIntValue("number");
                                infoBean.isSystemField = contentObj.getIntValue("isSystemField");
                                infoBean.customLabelDataID = contentObj.getIntValue("customLabelDataID");
                                // System fields take their selected id from remarkId, custom
                                // fields from customLableItemInfo; the submit builders later write
                                // these back under different keys.
                                if (infoBean.isSystemField == 1) {
                                    infoBean.choiseId = contentObj.getIntValue("remarkId");
                                } else {
                                    infoBean.choiseId = contentObj.getIntValue("customLableItemInfo");
                                }
                                infoBean.choiseIdStr = contentObj.getString("muliteItemID");
                                infoBean.code = contentObj.getString("code");
                                infoBean.inputStr = contentObj.getString("remark");

                                if (infoBean.keyName.equals("winTenderStatus")) { //中标状态
                                    bidStatus = contentObj.getIntValue("remarkId");
                                } else if (infoBean.keyName.equals("realContractTime") && bidStatus == 2) {  //未中标中合同签订时间默认不显示
                                    // isShow = 1 both hides the row and exempts it from the
                                    // required-field check in _submit, which only tests rows with
                                    // isShow 0.
                                    infoBean.isShow = 1;
                                }

                                // Marks the last field of each category so the adapter can draw
                                // its heavier separator.
                                if (j == contentArray.size() -1){//最后一条数据显示两条线
                                    infoBean.isHeightLine = 1;
                                }

                                infoBean.childList = new ArrayList<>();
                                // Option rows with their checked state, kept in childList for the
                                // adapter and the choice dialogs.
                                JSONArray checkArray = contentObj.getJSONArray("childRows");
                                if (checkArray != null && checkArray.size() > 0) {
                                    for (int k = 0; k < checkArray.size(); k++) {
                                        JSONObject jsonObj = checkArray.getJSONObject(k);
                                        if (jsonObj != null) {
                                            CalendrCustomChildBean childBean = new CalendrCustomChildBean();
                                            childBean.id = jsonObj.getIntValue("id");
                                            childBean.checkStatus = jsonObj.getIntValue("isCheck");
                                            childBean.remark = jsonObj.getString("remark");
                                            childBean.code = jsonObj.getString("code");
                                            childBean.labelData = jsonObj.getString("selectCustomLabelData");
                                            infoBean.childList.add(childBean);
                                        }
                                    }
                                }

                                JSONArray fileArry = contentObj.getJSONArray("fileRows");
                                // Attachment paths are joined into choiseIdStr with commas: paths
                                // a then b give "a,b"; each one also becomes a FileProjectDynamic
                                // in imageRows.
                                if (fileArry != null && fileArry.size() > 0) {//附件类型有数据信息
                                    for (int h = 0; h < fileArry.size(); h++) {
                                        JSONObject fileObj = fileArry.getJSONObject(h);
                                        if (fileObj != null) {
                                            FileProjectDynamic fileInfo = new FileProjectDynamic();
                                            if (TextUtils.isEmpty(infoBean.choiseIdStr)) {
                                                infoBean.choiseIdStr = fileObj.getString("path");
                                            } else {
                                                infoBean.choiseIdStr += "," + fileObj.getString("path");
                                            }

                                            fileInfo.url = fileObj.getString("path");
                                            infoBean.imageRows.add(fileInfo);
                                        }
                                    }
                                }

                                if (infoBean.type == 99) {
                                    // Attachment rows show their count as text, for example 2
                                    // files give "2个".
                                    infoBean.inputStr = infoBean.imageRows.size() + "个";
                                }

                                try {
                                    // A depositType of "3" marks an already added depositPrice row
                                    // as not editable; the search looks only backwards, so
                                    // depositPrice must come earlier. A null choiseIdStr throws
                                    // NullPointerException on equals, which the catch absorbs.
                                    if (infoBean.keyName.equals("depositType")) {
                                        if (infoBean.choiseIdStr.equals("3")) {//保证金方式
                                            for (int h = 0; h < mInfoList.size(); h++) {
                                                if (mInfoList.get(h).keyName.equals("depositPrice")) {
                                                    BidCustomAttrs bidInfo = mInfoList.get(h);
                                                    bidInfo.isNoEdit = 1;
                                                    mInfoList.set(h, bidInfo);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                mInfoList.add(infoBean);

                                // After a wintp field, when the category's remarkId is 3 or 0, a
                                // synthetic decimal row for the announced winning price is added;
                                // as a system field of type 9 its text is sent under
                                // winTenderPrice, and isShow = 1 keeps it out of the required
                                // check.
                                if (infoBean.keyName.equals("wintp") && dataObj.getIntValue("remarkId") == 3 || infoBean.keyName.equals("wintp") && dataObj.getIntValue("remarkId") == 0) {//中标公告
                                    BidCustomAttrs priceInfo = new BidCustomAttrs();
                                    priceInfo.name = "公告中标价格";
                                    priceInfo.code = "winTenderPrice";
                                    priceInfo.keyName = "winTenderPrice";
                                    priceInfo.inputHint = "请输入中标价格";
                                    priceInfo.isSystemField = 1;
                                    priceInfo.editStatus = 1;
                                    priceInfo.isShow = 1;
                                    priceInfo.inputStr = "";
                                    priceInfo.type = 9;
                                    // getType(1, 1) returns 1, so _submit reads this row's typed
                                    // text like any other text field.
                                    priceInfo.isinput = getType(1, 1);
                                    priceInfo.auIcon = getDefineTypeIcon(priceInfo.type);
                                    mInfoList.add(priceInfo);
                                }
                            }
                        }
                    }
                }
            }
        }

        // A full refresh, because the number and order of rows may have changed.
        mInfoAdapter.notifyDataSetChanged(); //全部自定义添加
    }

    private void initSwap() {
        // The adapter shares mInfoList itself, so every edit to the list followed by a notify call
        // shows up on screen.
        mInfoAdapter = new BidProjectDefinedAddAdapter(NewBidProjectApprovalDefinedEditActivity.this, mInfoList, mCustomerInfo);
        mInfoAdapter.setOnItemClickListener(this);
        mCustomerInfo.setAdapter(mInfoAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The final list is the set-aside uploaded URLs followed by the new selections, in that
        // order.
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> mResultList = data.getStringArrayListExtra("selector_results");
                ArrayList<String> list = new ArrayList<>();
                for (int i = 0; i < gallPics.size(); i++) {
                    list.add(gallPics.get(i));
                }
                for (int z = 0; z < mResultList.size(); z++) {
                    list.add(mResultList.get(z));
                }
                mSelectView.setResults(list);
            }
        } else if (requestCode == 4901 && resultCode == 293) {
            // Stores the chosen id as a string in choiseIdStr, with 0 when the extra is missing.
            BidCustomAttrs bidInfo = mInfoList.get(position);
            bidInfo.choiseIdStr = "" + data.getIntExtra("choseId", 0);
            bidInfo.inputStr = data.getStringExtra("choseName");
            mInfoList.set(position, bidInfo);

            mInfoAdapter.notifyItemChanged(position);
        } else if (requestCode == 256 && resultCode == 256) {//人员选择返回
            BidCustomAttrs bidInfo = mInfoList.get(position);
            bidInfo.choiseIdStr = data.getStringExtra("addId");
            bidInfo.inputStr = data.getStringExtra("addName");
            if (bidInfo.keyName.equals("bidSubmitter")) { //投标报名人
                for (int i = 0; i < mInfoList.size(); i++) {
                    if (mInfoList.get(i).keyName.equals("bidSubmitterMobile")) {
                        BidCustomAttrs bidBean = mInfoList.get(i);
                        bidBean.inputStr = data.getStringExtra("mobile");
                        mInfoList.set(i, bidBean);
                        mInfoAdapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
            mInfoList.set(position, bidInfo);
            mInfoAdapter.notifyItemChanged(position);
        } else if (requestCode == 305 && resultCode == 5414) {//客户信息
            // Stores the chosen client id in both choiseId and choiseIdStr, so either submit
            // builder finds it.
            BidCustomAttrs bidInfo = mInfoList.get(position);
            bidInfo.choiseId = data.getIntExtra("projectId", 0);
            bidInfo.choiseIdStr = "" + data.getIntExtra("projectId", 0);
            bidInfo.inputStr = data.getStringExtra("projectName");
            mInfoList.set(position, bidInfo);
            mInfoAdapter.notifyItemChanged(position);
        } else if (requestCode == 257 && resultCode == 5414) {//客户联系人
            BidCustomAttrs bidInfo = mInfoList.get(position);
            bidInfo.choiseIdStr = data.getStringExtra("liaisonId");
            bidInfo.inputStr = data.getStringExtra("liaisonName");
            // The returned checklist replaces the row's liaisons and is sent back as the
            // preselection the next time the wlusers picker opens.
            bidInfo.mLiaisonList.clear();
            bidInfo.mLiaisonList.addAll((List) data.getSerializableExtra("checklist"));
            mInfoList.set(position, bidInfo);
            mInfoAdapter.notifyItemChanged(position);
        } else if (requestCode == 4097 && resultCode == 5426) {//制作附件
            BidCustomAttrs bidInfo = mInfoList.get(position);
            bidInfo.choiseIdStr = data.getStringExtra("result");
            // The returned rows replace the list wholesale, and the count text is rebuilt from the
            // size extra.
            bidInfo.imageRows = (ArrayList<FileProjectDynamic>) data.getSerializableExtra("imageRows");
            bidInfo.inputStr = data.getIntExtra("size", 0) + "个";
            mInfoList.set(position, bidInfo);
            mInfoAdapter.notifyItemChanged(position);
        } else if (requestCode == 291 && resultCode == 4691) {//参与单位
            // Only a multiple-choice return (moretype 1) replaces mProjectMore and updates the row
            // text to "已选择N个"; other types are ignored.
            int type = data.getIntExtra("moretype", 1); // 1`多选; 2`单选返回
            if (type == 1) { // 多选话返回
                mProjectMore = (List<ParticipatingUnits>) data.getSerializableExtra("projectMore");
                BidCustomAttrs bidInfo = mInfoList.get(position);
                bidInfo.inputStr = "已选择" + mProjectMore.size() + "个";
                mInfoList.set(position, bidInfo);
                mInfoAdapter.notifyDataSetChanged(); //全部自定义添加
            }
        } else if (requestCode == 293 && resultCode == 4691) {//参与单位返回
            // Replaces the units list without changing any row text.
            mProjectMore = (List<ParticipatingUnits>) data.getSerializableExtra("projectMore");
        } else if (requestCode == 294 && resultCode == 5414) {//投标单位
            // Both unit pickers store the id twice, like the client picker, but refresh the whole
            // list.
            BidCustomAttrs bidInfo = mInfoList.get(position);
            bidInfo.choiseId = data.getIntExtra("projectId", 0);
            bidInfo.choiseIdStr = "" + data.getIntExtra("projectId", 0);
            bidInfo.inputStr = data.getStringExtra("projectName");
            mInfoList.set(position, bidInfo);
            mInfoAdapter.notifyDataSetChanged();
        } else if (requestCode == 295 && resultCode == 5414) {//公告中标单位
            BidCustomAttrs bidInfo = mInfoList.get(position);
            bidInfo.choiseId = data.getIntExtra("projectId", 0);
            bidInfo.choiseIdStr = "" + data.getIntExtra("projectId", 0);
            bidInfo.inputStr = data.getStringExtra("projectName");
            mInfoList.set(position, bidInfo);
            mInfoAdapter.notifyDataSetChanged();
        } else if (requestCode == 296 && resultCode == 293) {//审批流程
            // Only flowId and its name change; isRangePerson is not refreshed here, so a later 801
            // reply supplies it.
            flowId = data.getIntExtra("processId", 0);
            mCheckProcessTx.setText(data.getStringExtra("name"));
        } else if (requestCode == 4902 && resultCode == 293) {
            try {
                // Only choiseId is set, so getDefineCustomerObject sends the grade id unless the
                // field is of a text or attachment type.
                BidCustomAttrs bidInfo = mInfoList.get(position);
                bidInfo.choiseId = data.getIntExtra("choseId", 0);
                bidInfo.inputStr = data.getStringExtra("choseName");
                mInfoList.set(position, bidInfo);

                mInfoAdapter.notifyItemChanged(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onItemClick(RecyclerViewRelease view, int position) {
        // Stored before opening any picker, because every return path writes to this row.
        this.position = position;
        try {
            if (view.getId() == R.id.customer_info_recycler) {//自定义
                // Exceptions from a bad row or launch are printed and swallowed, so a tap can
                // silently do nothing.
                getDefineTypeIntent(mInfoList.get(position).type, mInfoList.get(position).keyName, mInfoList, mInfoAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAuxiliaryClick(RecyclerViewRelease release, int position) {
        // Only records the row; the auxiliary action itself is left to the adapter.
        this.position = position;
    }

    @Override
    public void onMobileRequest(RecyclerViewRelease view, int position, String remark) {
        this.position = position;
    }

    @Override
    public void onInputContent(RecyclerViewRelease view, int position, String remark) {
        // Copies the text of every visible editable row back into mInfoList, not just the one that
        // changed; it assumes each row is a LinearLayout whose third child holds input_edit, and
        // stops at once when the view count differs from the list size.
        try {
            if (view.getId() == R.id.customer_info_recycler) {//自定义
                for (int i = 0; i < mCustomerInfo.getChildCount(); i++) {
                    if (mInfoList.size() == mCustomerInfo.getChildCount()) {
                        if (mInfoList.get(i).isinput == 1) {
                            LinearLayout layout = (LinearLayout) mCustomerInfo.getChildAt(i);
                            LinearLayout layoutTwo = (LinearLayout) layout.getChildAt(2);
                            EditText inputText = (EditText) layoutTwo.findViewById(R.id.input_edit);
                            BidCustomAttrs bidInfo = mInfoList.get(i);
                            bidInfo.inputStr = inputText.getText().toString();
                            mInfoList.set(i, bidInfo);
                        }
                    } else {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
        }
    }

    /**
     * 自定义页面跳转
     */
    private void getDefineTypeIntent(int type, final String keyName, final List<BidCustomAttrs> mList, final BidProjectDefinedAddAdapter mAdapter) {
        // Attachment rows (type 99) open the file screen whatever their key; other rows are
        // dispatched by keyName, and rows without one go to BidProjectOperation.
        if (type == 99) {//添加附件
            startActivityForResult(new Intent(NewBidProjectApprovalDefinedEditActivity.this, BidMakeImageFileActivity.class).putExtra("title", mInfoList.get(position).name).putExtra("imageRows", mInfoList.get(position).imageRows), 4097);
        } else if (!TextUtils.isEmpty(keyName)) {// 跳转
            switch (keyName) {
                case "clientName":// 客户名称
                    startActivityForResult(new Intent(this, CheckCustomerActivity.class), 305);
                    break;
                case "projectType": //项目类别
                    choiseMould = 0;
                    setLoadingDiaLog(true);
                    // Each dictionary field sends its own type number to GetConlist with pageSize
                    // 100; the reply on flag 390 goes to getDesignType, which reads choiseMould to
                    // pick the prompt.
                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/CommanManage/GetConlist", 390, mapParameter(put("projectId", projectId), put("type", 25), put("pageSize", 100)), this);
                    break;
                case "source": //项目来源
                    choiseMould = 1;
                    setLoadingDiaLog(true);
                    // The source list comes back on flag 6246 and is shown by getBankType under
                    // choiseMould 1.
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=sourcelist", 6246, this);
                    break;
                case "tenderType":  //招标方式
                    choiseMould = 2;
                    setLoadingDiaLog(true);
                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/CommanManage/GetConlist", 390, mapParameter(put("projectId", projectId), put("type", 26), put("pageSize", 100)), this);
                    break;
                case "applyType":// 报名方式
                    choiseMould = 3;
                    setLoadingDiaLog(true);
                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/CommanManage/GetConlist", 390, mapParameter(put("projectId", projectId), put("type", 27), put("pageSize", 100)), this);
                    break;
                case "tenderUnits": //投标单位
                    choiseMould = 4;
                    // The pick returns through onActivityResult with code 294, not through
                    // getUnitType.
                    startActivityForResult(new Intent(this, ParticipatingUnitsActivity.class).putExtra("title", "投标单位"), 294);
                    break;
                case "cooperationType": //合作方式
                    choiseMould = 5;
                    setLoadingDiaLog(true);
                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/CommanManage/GetConlist", 390, mapParameter(put("projectId", projectId), put("type", 28), put("pageSize", 100)), this);
                    break;
                case "tenderContent": //招标内容
                    choiseMould = 6;
                    setLoadingDiaLog(true);
                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/CommanManage/GetConlist", 390, mapParameter(put("projectId", projectId), put("type", 29), put("pageSize", 100)), this);
                    break;
                case "tenderScope": //招标范围
                    choiseMould = 7;
                    setLoadingDiaLog(true);
                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/CommanManage/GetConlist", 390, mapParameter(put("projectId", projectId), put("type", 30), put("pageSize", 100)), this);
                    break;
                case "tenderRules": //中标法则
                    choiseMould = 8;
                    setLoadingDiaLog(true);
                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/CommanManage/GetConlist", 390, mapParameter(put("projectId", projectId), put("type", 31), put("pageSize", 100)), this);
                    break;
                case "depositType": //保证金方式
                    choiseMould = 9;
                    // The deposit-type choice is handled by BidProjectOperation for the current
                    // row.
                    BidProjectOperation.getDefineTypeIntent(type, mList, mAdapter, this, position);
                    break;
                case "accountBank": //开户银行
                    choiseMould = 10;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=banklist", 6246, this);
                    break;
                case "costEngineer":// 预算员
                case "bidSubmitter":// 投标报名人
                case "programManager":// 项目经理
                case "businessManager":// 商务负责人
                case "technicalDirector":// 技术负责人
                    // All five person fields open the same picker with num 1 and share request
                    // code 256.
                    Intent intent = new Intent(this, XZPersonnelActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("num", 1);
                    intent.putExtra("data", bundle);
                    startActivityForResult(intent, 256);
                    break;
                case "wlusers":// 客户联系人
                    startActivityForResult(new Intent(this, CheckLiaisonActivity.class).putExtra("checklist", (Serializable) mList.get(position).mLiaisonList), 257);
                    break;
                case "units"://参与单位
                    // Mode 3 also passes floatingRate 1, and in that mode getUnitsArray leaves
                    // lowerRate out.
                    if (number.equals("3")) {
                        startActivityForResult(new Intent(this, BidCheckParticipatingUnitsActivity.class).putExtra("projectMore", (Serializable) mProjectMore).putExtra("moretype", 1).putExtra("floatingRate", 1), 291);
                    } else {
                        startActivityForResult(new Intent(this, BidCheckParticipatingUnitsActivity.class).putExtra("projectMore", (Serializable) mProjectMore).putExtra("moretype", 1), 291);
                    }
                    break;
                case "参与单位":
                    startActivityForResult(new Intent(this, BidCheckCompanyActivity.class).putExtra("projectMore", (Serializable) mProjectMore), 293);
                    break;
                case "wintp"://中标公告
                    BidProjectOperation.getDefineTypeIntent(type, mList, mAdapter, this, position);
                    break;
                case "winTenderUnit":// 中标单位
                    choiseMould = 11;
                    startActivityForResult(new Intent(this, ParticipatingUnitsActivity.class).putExtra("title", "公告中标单位"), 295);
                    break;
                case "winTenderStatus":// 中标状态
                    choiseMould = 12;
                    // The offered statuses depend on the mode: mode 4 offers only 未中标 with id 2,
                    // mode 5 only 已中标 with id 1, and other modes both.
                    switch (number) {
                        case "4":
                            String[] stringList = new String[1];
                            stringList[0] = "未中标";
                            Integer[] intList = new Integer[1];
                            intList[0] = 2;
                            BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, stringList, intList, "请选择中标状态", position, this, 0);
                            break;
                        case "5":
                            String[] naList = new String[1];
                            naList[0] = "已中标";
                            Integer[] naiList = new Integer[1];
                            naiList[0] = 1;
                            BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, naList, naiList, "请选择中标状态", position, this, 1);
                            break;
                        default:
                            String[] smList = new String[2];
                            smList[0] = "已中标";
                            smList[1] = "未中标";
                            Integer[] imtList = new Integer[2];
                            imtList[0] = 1;
                            imtList[1] = 2;
                            BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, smList, imtList, "请选择中标状态", position, this, 1);
                            break;
                    }
                    break;
                case "realContractTime":  //中标合同签订时间
                case "prospectTime": // 考察时间
                case "answerTime": // 答疑时间
                case "planBeginTime": //计划开工时间
                case "planTenderTime": // 计划招标时间
                case "realTenderTime":  //预计招标时间
                case "planDepositTime":// 预计保证金到期时间
                case "tenderEndTime":  //投标截止时间
                    // The picked date-time string becomes the row text; position is the activity
                    // field, read when the callback fires.
                    new DateTimeDialog(this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                        @Override
                        public void getDateTime(String date) {
                            BidCustomAttrs bidInfo = mList.get(position);
                            bidInfo.inputStr = date;
                            mList.set(position, bidInfo);
                            mAdapter.notifyItemChanged(position);
                        }
                    }).show();
                    break;
                case "createDate": //填单时间
                    // The picker opens on today; monthOfYear is zero-based, so +1 is needed, and
                    // parts are not zero-padded, so monthOfYear 2 and dayOfMonth 5 end in "-3-5".
                    Calendar calendar = Calendar.getInstance();
                    DatePickerDialog dialog = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            BidCustomAttrs bidInfo = mList.get(position);
                            bidInfo.inputStr = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                            mList.set(position, bidInfo);

                            mAdapter.notifyItemChanged(position);
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
                    DatePicker datePicker = dialog.getDatePicker();
                    // Blocking descendant focus stops the keyboard from editing the picker's text
                    // fields.
                    datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                    dialog.show();
                    break;
                case "ProjectGradeInfo":// 项目等级
                    // The grade pick returns with request code 4902.
                    startActivityForResult(new Intent(this, ChoseCustomerTypeActivity.class), 4902);
                    break;
                case "commonConfig": //客户品牌
                    choiseMould = 13;
                    setLoadingDiaLog(true);
                    // Brand options arrive on flag 390 and choiseMould 13 makes getDesignType open
                    // the multiple-choice dialog.
                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/CommanManage/GetConlist", 390, mapParameter(put("projectId", projectId), put("type", 55), put("pageSize", 100)), this);
                    break;
            }
        } else {
            BidProjectOperation.getDefineTypeIntent(type, mList, mAdapter, this, position);
        }
    }

    /**
     * 刷新人员选择
     */
    public void onEventMainThread(CopyPeople bean) {
        try {
            if (bean != null) { //编辑保存后反回操作
                if (!TextUtils.isEmpty(bean.name) && !TextUtils.isEmpty(bean.stringId)) {
                    BidCustomAttrs mInput = mInfoList.get(position);
                    mInput.choiseIdStr = bean.stringId;
                    mInput.inputStr = bean.name;
                    mInfoList.set(position, mInput);
                    mInfoAdapter.notifyItemChanged(position);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortCenterToast(NewBidProjectApprovalDefinedEditActivity.this, "选取人员失败");
        }
    }

    /**
     * Only the exact string "Refresh" reloads the form; other strings posted on the bus are
     * ignored.
     */
    public void onEventMainThread(String keyRefresh) {
        if (!TextUtils.isEmpty(keyRefresh)) {
            if (keyRefresh.equals("Refresh")) {
                getData();
            }
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus and clears the stored reviewer node id when the screen closes.
        EventBus.getDefault().unregister(this);
        SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", 0);
        mInfoList.clear();
        mHander.removeCallbacks(null);
        System.gc();
    }

    /**
     * 提交数据处理
     */

    private void _submit() {
        // Refuses to submit while approval is enabled but no flow is chosen.
        if (isChonseFlow == 1 && flowId == 0) {
            ToastUtils.showShortToast(NewBidProjectApprovalDefinedEditActivity.this, "请先选择审批流程");
            return;
        }
        setLoadingDiaLog(true);
        try {
            // Same copy-back of typed text as onInputContent; when the view count differs from the
            // list size nothing is copied and the stored values are used.
            for (int i = 0; i < mCustomerInfo.getChildCount(); i++) {
                if (mInfoList.size() == mCustomerInfo.getChildCount()) {
                    if (mInfoList.get(i).isinput == 1) {
                        LinearLayout layout = (LinearLayout) mCustomerInfo.getChildAt(i);
                        LinearLayout layoutTwo = (LinearLayout) layout.getChildAt(2);
                        EditText inputText = (EditText) layoutTwo.findViewById(R.id.input_edit);
                        BidCustomAttrs bidInfo = mInfoList.get(i);
                        bidInfo.inputStr = inputText.getText().toString();
                        mInfoList.set(i, bidInfo);
                    }
                } else {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");

            setLoadingDiaLog(false);
            return;
        }

        // Stops at the first shown row whose isRequired is 1 or 2 and whose text is empty, and
        // names it in the toast; a required "项目名称" row left blank gives "项目名称必填项不能为空！".
        boolean isRequired = false; //是否存在必填不能为空字段
        String msg = "";
        for (int i = 0; i < mInfoList.size(); i++) {
            BidCustomAttrs bidInfo = mInfoList.get(i);
            if ((bidInfo.isRequired == 1 || bidInfo.isRequired == 2) && TextUtils.isEmpty(bidInfo.inputStr) && bidInfo.isShow == 0) {
                isRequired = true;
                msg = bidInfo.name + "必填项不能为空！";
                break;
            }
        }
        if (isRequired) {
            ToastUtils.showShortCenterToast(NewBidProjectApprovalDefinedEditActivity.this, msg);
            setLoadingDiaLog(false);
            return;
        }
        // sumbittype blocks a second upload until a reply re-enables it; the upload runs even when
        // the grid is empty, and its 20840 reply continues in submitBase.
        if (sumbittype) {
            sumbittype = false;
            if (mSelectView.getResults().size() > 0) {
                setLoadingContent("上传图片中");
            }
            //调用 onSuccess 返回数据处理extraFile
            _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
        }
    }


    /**
     * Builds the form map: json holds the system fields, otherfiles and units, customEntityStr
     * holds the custom fields, and the map is posted on flag 20872.
     */
    private void submitBase(String extraFile) {
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        Map map = new HashMap<>();

        JSONObject object = new JSONObject();

        getDefineCustomerObject(mInfoList, object);

        // otherfiles lists the uploaded URLs with the host stripped, joined by commas, followed by
        // extraFile; for example "/a.jpg" kept and extraFile "/b.jpg" give "/a.jpg,/b.jpg". An
        // empty extraFile leaves otherfiles unset.
        if (!TextUtils.isEmpty(extraFile)) {
            String extraPic = "";
            for (int i = 0; i < mSelectView.getResults().size(); i++) {
                if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                    if (extraPic.equals("")) {
                        extraPic += mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                    } else {
                        extraPic += "," + mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                    }
                }
            }
            if (extraFile.equals("")) {
                object.put("otherfiles", extraPic);
            } else {
                object.put("otherfiles", extraPic.equals("") ? extraFile : extraPic + "," + extraFile);
            }
        }

        //获取参与单位
        try {
            // If building any part fails, a toast is shown and the request is still sent without
            // json or customEntityStr.
            JSONArray unitsArray = getUnitsArray(mProjectMore);
            object.put("units", unitsArray);
            String json = object.toString();
            JSONArray walfareArray = getDefineCustomerArray(mInfoList);
            String customerJson = walfareArray.toString();

            map.put("json", TextUtils.isEmpty(json) ? "" : json);
            map.put("customEntityStr", TextUtils.isEmpty(customerJson) ? "" : customerJson);
        } catch (Exception e) {
            ToastUtils.showShortCenterToast(NewBidProjectApprovalDefinedEditActivity.this, "数据获取失败");
            e.printStackTrace();
        }
        map.put("companycode", mCompanyCode);
        setLoadingDiaLog(true);
        // Modes 6, 7 and 8 post to turntender with type 0, 1 or 2 and the chosen flowId; every
        // other mode posts to edit with projecttype set to number.
        if (number.equals("6") || number.equals("7") || number.equals("8")) {
            String url;
            if (number.equals("6")) {
                url = "/mobilehandle/tender/tenderProject.ashx?action=turntender&type=0&flowId=" + flowId + "&projectId=" + projectId;
            } else if (number.equals("7")) {
                url = "/mobilehandle/tender/tenderProject.ashx?action=turntender&v=3&type=1&flowId=" + flowId + "&projectId=" + projectId;
            } else {
                url = "/mobilehandle/tender/tenderProject.ashx?action=turntender&v=3&type=2&flowId=" + flowId + "&projectId=" + projectId;
            }
            setLoadingDiaLog(true);
            _Volley().volleyStringRequest_POST(url, 20872, map, this);
        } else {
            _Volley().volleyStringRequest_POST("/mobilehandle/tender/tenderProject.ashx?action=edit&v=3&projecttype=" + number + "&projectId=" + projectId, 20872, map, this);

        }
    }

    /**
     * 自定义中数据数组
     */
    private void getDefineCustomerObject(List<BidCustomAttrs> feeList, JSONObject object) {
        // Writes system fields only, keyed by keyName: text types send inputStr, attachments and
        // commonConfig send choiseIdStr, type 3 sends choiseId, and other types send choiseId when
        // positive, otherwise choiseIdStr, so choiseId 0 with choiseIdStr "4,7" sends "4,7".
        for (int i = 0; i < feeList.size(); i++) {
            BidCustomAttrs bidBean = feeList.get(i);
            if (bidBean.isSystemField == 0 || bidBean.isTitle == 1) {//使用自定义数据
                continue;
            } else {
                if (bidBean.keyName.equals("commonConfig")) { //客户品牌
                    object.put(bidBean.keyName, bidBean.choiseIdStr);
                } else {
                    if (bidBean.type == 1 || bidBean.type == 2 || bidBean.type == 8 || bidBean.type == 9) { // 输入框
                        object.put(bidBean.keyName, bidBean.inputStr);
                    } else if (bidBean.type == 99) { // 附件
                        object.put(bidBean.keyName, bidBean.choiseIdStr);
                    } else if (bidBean.type == 3) { //下拉（可选）
                        object.put(bidBean.keyName, bidBean.choiseId);
                    } else { //下拉（单选）
                        object.put(bidBean.keyName, bidBean.choiseId > 0 ? bidBean.choiseId : "" + bidBean.choiseIdStr);
                    }
                }
            }
        }
    }


    /**
     * 动态获取自定义的其它的值
     */
    private JSONArray getDefineCustomerArray(List<BidCustomAttrs> feeList) {
        // The custom-field counterpart of getDefineCustomerObject: each non-title row with
        // isSystemField other than 1 becomes one object carrying its ids, number, type and title.
        JSONArray array = new JSONArray();
        for (int i = 0; i < feeList.size(); i++) {
            BidCustomAttrs bidBean = feeList.get(i);
            if (bidBean.isSystemField == 1 || bidBean.isTitle == 1) {//使用的是自定义数据
                continue;
            }
            JSONObject object = new JSONObject();
            object.put("ID", bidBean.customLabelDataID);
            object.put("number", bidBean.number);
            object.put("type", bidBean.type);
            object.put("title", bidBean.name);
            object.put("customLableInfo", bidBean.id);
            object.put("customLableItemInfo", bidBean.choiseId);
            if (bidBean.type == 1 || bidBean.type == 2 || bidBean.type == 8 || bidBean.type == 9) {
                // Input-type custom fields send the typed text, inputStr, as the remark.
                object.put("remark", bidBean.inputStr);
            } else {
                // Non-input custom fields send choiseIdStr as the remark, which holds selection
                // ids or attachment paths.
                object.put("remark", bidBean.choiseIdStr);
            }
            array.add(object);
        }
        return array;
    }


    /**
     * 获取参与单位
     */
    private JSONArray getUnitsArray(List<ParticipatingUnits> unitList) {
        // sort is renumbered from list order as k + 1, ignoring the sort read in Bind; a null
        // lowerRate is sent as "" and omitted entirely in mode 3.
        JSONArray unitsArray = new JSONArray();
        for (int k = 0; k < unitList.size(); k++) {
            ParticipatingUnits unitsBean = unitList.get(k);
            JSONObject unitObj = new JSONObject();
            unitObj.put("ID", unitsBean.id);
            unitObj.put("name", unitsBean.name);
            unitObj.put("bidder", unitsBean.bidder);
            unitObj.put("sort", k + 1);
            if (!number.equals("3")) {
                unitObj.put("lowerRate", unitsBean.lowerRate == null ? "" : unitsBean.lowerRate);
            }
            unitObj.put("tenderPrice", unitsBean.tenderPrice);
            unitObj.put("tenderDuration", unitsBean.tenderDuration);
            unitObj.put("businessScore", unitsBean.businessScore); // 商务评分
            unitObj.put("creditScore", unitsBean.creditScore); //信誉评分
            unitObj.put("skillScore", unitsBean.skillScore); //技术评分
            unitObj.put("totalScore", unitsBean.totalScore); //总评分
            unitObj.put("remark", unitsBean.remark);
            unitsArray.add(unitObj);
        }
        return unitsArray;
    }


    //根据类型返回自定义图标
    private int getDefineTypeIcon(int type) {
        // Text, integer and decimal rows get a transparent icon, pickers and attachments an arrow,
        // date rows a clock.
        if (type == 1 || type == 2) { //文本，整数
            return R.drawable.transparent;
        } else if (type == 3 || type == 4 || type == 5 || type == 6 || type == 7) { //单选，多选，选人员，选时间，选金额
            return R.drawable.arrow;
        } else if (type == 9) { //小数
            return R.drawable.transparent;
        } else if (type == 8) { //日期
            return R.mipmap.time2;
        } else if (type == 99) {//附件
            return R.drawable.arrow;
        } else {
            return R.drawable.transparent;
        }
    }

    /**
     * Returns 1 for editable text, integer or decimal rows, 0 when they are read-only (status 0),
     * and the type itself for every other kind.
     */
    private int getType(int type, int status) {
        if (type == 1 || type == 2 || type == 9) { //文本，整数，小数
            if (status == 0) {
                return 0;
            } else {
                return 1;
            }
        } else {
            return type;
        }
    }

    /**
     * Submit gate: cleared when an upload starts, set again by every reply or failure.
     */
    private Boolean sumbittype = true;

    /**
     * Uploaded image URLs set aside while the selector is open, rejoined ahead of the new picks in
     * the 732 result.
     */
    private ArrayList<String> gallPics = new ArrayList<>();
}
