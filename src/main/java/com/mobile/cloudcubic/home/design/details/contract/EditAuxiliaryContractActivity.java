/*
 * Edits an existing contract of the type given by the "type" extra: types 1 and 6 get the
 * construction form and memo label, all others the design form. onCreate builds fixed input rows
 * into mAddLinear, sets up the custom-attribute list and image picker, and then requests the
 * contract detail (357). That reply fills the form and chains an approval-flow check (355). Saving
 * validates the required fields, uploads local images (20840), then posts the form with the
 * returned paths (20872). The view ids passed to ContractView, hashEditView, processId and the
 * shared isSubmit flag tie these steps together.
 */
package com.mobile.cloudcubic.home.design.details.contract;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.home.customer.contract.ContractView;
import com.mobile.cloudcubic.home.design.details.adapter.ContractDefinedAddAdapter;
import com.mobile.cloudcubic.home.design.details.utils.ContractCustomerData;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.mine.AboutUsActivity;
import com.mobile.cloudcubic.mine.panorama.ImageSelectView720Panorama;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;
import io.rong.imkit.model.FileInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 编辑 设计 合同
 */

public class EditAuxiliaryContractActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        ContractDefinedAddAdapter.AddCustomerItemClickListener {
    private LinearLayout mAddLinear;//线性容器
    private TextView momeText;
    /**
     * Maps a view id to its EditText; ContractView.getSingleInputGroup fills it when rows are
     * built, and checkSubmit, submitData and ContractBind read it by the same ids.
     */
    private HashMap<Integer, EditText> hashEditView = new HashMap<Integer, EditText>();//输入容器
    /**
     * View ids that checkSubmit requires to be non-empty; filled by initConstruction or
     * initDesign, so its contents depend on the contract type and app pack type.
     */
    private ArrayList<Integer> intId = new ArrayList<>();//必填项 id
    private ImageSelectView720Panorama mSelectView;
    /**
     * Server image URLs (those that Utils.mIncluteDomainUrl accepts), kept apart from local picks
     * so a picker result can be merged after them.
     */
    private ArrayList<String> gallPics = new ArrayList<>(); //图片
    /**
     * Ids given to clickable rows so that onClick can dispatch on v.getId(); they must not collide
     * with the field ids such as 100001040.
     */
    int categoryViewId = 100001051;//合同类别
    int dateDialogViewId = 100001055;//时间 dialog
    int contractDateViewId = 100001056;//合同日期
    private Button mContractSaveBtn;
    private EditText inputContact;
    private RecyclerViewRelease mCustomerInfo;//自定义容器
    private ContractDefinedAddAdapter mInfoAdapter;
    private List<CustomAttrs> mInfoList = new ArrayList<>();
    /**
     * 1 when the in-page save button starts the save, 0 when the title action does; on success it
     * decides between offering a receivables plan and finishing.
     */
    private int isSubmitType;//按钮点击的类型
    private int id;
    private int projectId, type, otherTypeId;
    /**
     * Set while an upload and post are in flight so a second tap does not submit twice; cleared by
     * the 20872 reply and by onFailure.
     */
    private boolean isSubmit;
    /**
     * Index of the custom-attribute row last touched, which onEventMainThread needs to know which
     * item receives the chosen person.
     */
    private int position;//客户列表位置
    //审批流程
    private Switch mOpenMeasureSw;
    private RelativeLayout checkProcessRela;
    private int workFlowCount;
    private int isChonseFlow;
    private String msgStr;
    private TextView checkProcess;//选择流程名称
    /**
     * 0 means no flow chosen. It is filled from the detail's myWorkFlowId, the default from the
     * 355 reply, or the CheckProcessActivity result, and it is reset to 0 when the switch is
     * turned off.
     */
    private int processId;//审批流程Id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registration is needed for onEventMainThread to receive CopyPeople events; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        mAddLinear = (LinearLayout) findViewById(R.id.add_linear);
        momeText = (TextView) findViewById(R.id.mome_text);
        // Missing extras default to 0, which then goes into the detail URL unchanged.
        projectId = getIntent().getIntExtra("projectId", 0);
        id = getIntent().getIntExtra("id", 0);
        type = getIntent().getIntExtra("type", 0);
        setOperationContent("保存");
        // Types 1 and 6 share the construction layout; every other value, including 2 and 7, falls
        // through to the design layout.
        if (type == 1 || type == 6) {
            momeText.setText("合同补充条款");
            if (type == 1) {
                setTitleContent("编辑施工合同");
            } else {
                setTitleContent("编辑辅助施工合同");//6
            }
            // Rows must exist before the 357 reply arrives, because ContractBind calls setText on
            // hashEditView entries without a null check.
            initConstruction();
        } else {
            momeText.setText("设计说明");
            if (type == 2) {
                setTitleContent("编辑设计合同");
            } else {
                setTitleContent("编辑辅助设计合同");
            }
            initDesign();
        }
        mOpenMeasureSw = (Switch) findViewById(R.id.createcontract_sw);
        mOpenMeasureSw.setOnCheckedChangeListener(this);
        //审批流程
        checkProcessRela = (RelativeLayout) findViewById(R.id.check_process_rela);
        checkProcess = (TextView) findViewById(R.id.check_process);
        checkProcessRela.setOnClickListener(this);
        //自定义容器
        mCustomerInfo = (RecyclerViewRelease) findViewById(R.id.customer_info_recycler);
        mCustomerInfo.setLinearLayoutManager(this, 1);
        mCustomerInfo.setNestedScrollingEnabled(false);
        mInfoAdapter = new ContractDefinedAddAdapter(this, mInfoList, mCustomerInfo);
        mInfoAdapter.setOnItemClickListener(this);
        mCustomerInfo.setAdapter(mInfoAdapter);
        inputContact = (EditText) findViewById(R.id.input_contact);
        mContractSaveBtn = (Button) findViewById(R.id.contractsave_btn);
        mContractSaveBtn.setOnClickListener(this);
        // The in-page button is hidden, so saving normally goes through the title action ("保存")
        // and onIntentClick with isSubmitType 0.
        mContractSaveBtn.setVisibility(View.GONE);
        //生成图片
        mSelectView = (ImageSelectView720Panorama) findViewById(R.id.imgage_select_view);
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.white);
        mSelectView.setGridNum(Config.fileMaxSize);
        mSelectView.setPanoramaStr("");
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void click() {
                // Splits the current grid into server URLs, which are kept in gallPics, and local
                // paths, which go to the picker as its initial selection; the picker then returns
                // local picks only, and onActivityResult appends them after gallPics.
                gallPics.clear();
                int dataNum = 0;
                ArrayList<String> mselectedImage = new ArrayList<>();
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                        mselectedImage.add(mSelectView.getResults().get(i));
                    } else {
                        dataNum = dataNum + 1;
                        gallPics.add(mSelectView.getResults().get(i));
                    }
                }
                // Slots left for local picks: with a limit of 9 and 3 server images, (3 < 9 ? 9 :
                // 3) - 3 = 6; once server images reach the limit the result is 0.
                int mnum = (dataNum < Config.fileMaxSize ? Config.fileMaxSize : dataNum) - dataNum;
                Intent intent = new Intent(EditAuxiliaryContractActivity.this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", mnum);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", mselectedImage);
                // 732 is matched in onActivityResult to merge the selection.
                startActivityForResult(intent, 732);
            }

            @Override
            public void clickPanorama() {

            }
        });
        setLoadingDiaLog(true);
        // The reply arrives in onSuccess under 357, where the form is bound and the approval check
        // follows.
        _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=detailv1&projectId=" + projectId + "&id=" + id + "&type=" + type, 357, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == categoryViewId) {//其它类别
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=getqttype&projectId=" + projectId + "&type=" + type, 5413, this);
        } else if (v.getId() == dateDialogViewId) {
            // Prefixing "0" lets an empty field parse as 0 (and "15" becomes "015", which is 15);
            // a missing field also yields 0.
            ContractView.showDataTimeDialog(this, 100001049, Integer.parseInt(hashEditView.get(100001045) != null ? "0" + hashEditView.get(100001045).getText().toString() : "0"), 100001046);
        } else if (v.getId() == contractDateViewId) {//合同日期
            ContractView.showDataTimeDialog(this, 100001050, 0, 0);
        } else if (v.getId() == R.id.check_process_rela) {//审批流程
            Intent myIntent = new Intent(this, CheckProcessActivity.class);
            myIntent.putExtra("projectId", projectId);//项目id
            // The flow-list type must match the one used in the checkischonse request: 5 for
            // construction types 1 and 6, and 6 otherwise.
            if (type == 1 || type == 6) {//合同类型决定使用接口
                myIntent.putExtra("type", 5);
            } else {
                myIntent.putExtra("type", 6);
            }
            // The reply is handled in onActivityResult only when its result code is 293.
            startActivityForResult(myIntent, 296);
        } else if (v.getId() == R.id.contractsave_btn) {//提交数据
            isSubmitType = 1;
            checkSubmit();
        }
    }

    //********************************************************************************************************
    //提交数据判断
    private void checkSubmit() {
        // Becomes true as soon as any required input or the contract date is empty; the loop stops
        // at the first empty field.
        boolean IsTrue = false;

        //必填项
        for (int i = 0; i < intId.size(); i++) {
            // A required id with no registered EditText counts as empty rather than throwing.
            String str = hashEditView.get(intId.get(i)) != null ? hashEditView.get(intId.get(i)).getText().toString() : "";
            if (str.equals("")) {
                IsTrue = true;
                break;
            }
        }
        // The contract date is required even though it is not in intId; it is the TextView that
        // ContractView.getChoiceGroup created with id 100001050.
        TextView t = (TextView) findViewById(100001050);
        String timestr = (t != null ? t.getText().toString() : "");
        if (timestr.equals("")) {
            IsTrue = true;
        }
        if (IsTrue) {
            ToastUtils.showShortToast(this, "必填项不能为空！");
            return;
        }

        // A flow is demanded only while the flow row is visible, which depends on the 355 reply
        // and the switch.
        if (checkProcessRela.getVisibility() == View.VISIBLE && processId == 0) {
            ToastUtils.showShortToast(this, "审批流程不能为空！");
            return;
        }

        if (!isSubmit) {
            isSubmit = true;
            // Only local paths are uploaded; server URLs are already stored and are sent later as
            // relative paths in submitData.
            ArrayList<String> fils = new ArrayList<String>();
            for (int i = 0; i < mSelectView.getResults().size(); i++) {
                if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                    fils.add(mSelectView.getResults().get(i));
                }
            }
            if (fils.size() > 0) {
                setLoadingContent("上传图片中");
            }
            setLoadingDiaLog(true);
            // The upload is made even with an empty list, so submission always continues in
            // onSuccess under 20840 with the upload result as file.
            _Volley().volleyUpload(fils, 20840, this);
        }
    }

    //提交数据
    private void submitData(String file) {
        // The loading text changes whenever any image is present, new or existing.
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        Map<String, String> map = new HashMap<>();
        //基本信息
        String clientContractCode = hashEditView.get(100001040) != null ? hashEditView.get(100001040).getText().toString() : "";
        map.put("code", clientContractCode);
        String totalAmount = hashEditView.get(100001041) != null ? hashEditView.get(100001041).getText().toString() : "";
        map.put("totalamount", totalAmount);
        String contractname = hashEditView.get(100001042) != null ? hashEditView.get(100001042).getText().toString() : "";
        map.put("name", contractname);
        // Stays 0 unless the category dialog or ContractBind set it.
        map.put("qttype", otherTypeId + "");
        TextView timeTxt = (TextView) findViewById(100001050);
        map.put("contractdate", timeTxt != null ? timeTxt.getText().toString() : "");
        map.put("memo", inputContact.getText().toString());
        map.put("type", type + "");
        map.put("workflowid", processId + "");
        //自定义
        try {
            // If building the custom array throws, a toast is shown but the post still goes ahead
            // without customEntityStr.
            String arraryData = ContractCustomerData.getDefineCustomerArray(mInfoList).toString();
            map.put("customEntityStr", TextUtils.isEmpty(arraryData) ? "" : arraryData);
        } catch (Exception e) {
            ToastUtils.showShortCenterToast(this, "数据获取失败");
            e.printStackTrace();
        }

        //图片地址
        String piastr = "";
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                if (piastr.equals("")) {
                    piastr += mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                } else {
                    piastr += "," + mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                }
            }
        }
        // New uploads are appended after the existing paths.
        if (file.equals("")) {
            map.put("imagelist", piastr);
        } else {
            // Avoids a leading comma: piastr "" with file "x" gives "x", and piastr "/a.jpg" gives
            // "/a.jpg,x".
            map.put("imagelist", piastr.equals("") ? file : piastr + "," + file);
        }
        // The reply comes back under 20872, where isSubmit is cleared and the result dialog shown.
        _Volley().volleyStringRequest_POST("/newmobilehandle/ContractManagement.ashx?action=editv2&projectId=" + projectId + "&id=" + id, 20872, map, this);
    }

    @Override
    public void onSuccess(String result, int id) {
        if (id == 20840) {//上传图片路径
            submitData(result);
        } else if (id == 357) {//合同单条信息
            setLoadingDiaLog(false);
            JSONObject jsonObj = Utils.jsonIsTrue(result);
            if (jsonObj.getIntValue("status") == 200) {
                JSONObject json = JSON.parseObject(jsonObj.getString("data"));
                // setChecked(false) fires onCheckedChanged only if the state changes, which would
                // zero processId; ContractBind runs afterwards and restores processId from
                // myWorkFlowId, so this order matters.
                if (json.getIntValue("isChonseFlow") == 0) {
                    mOpenMeasureSw.setChecked(false);
                } else {
                    mOpenMeasureSw.setChecked(true);
                }
                ContractBind(result);
                // Fills mInfoList from the detail JSON before the adapter is told to redraw.
                ContractCustomerData.getBaseData(json, mInfoList);
                mInfoAdapter.notifyDataSetChanged();
                JSONArray array = JSON.parseArray(json.getString("rows"));
                if (array != null) {
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject jsonObject = JSON.parseObject(array.get(i).toString());
                        if (jsonObject != null) {
                            // Converted to full URLs, so later steps treat these images as server
                            // images and do not upload them again.
                            gallPics.add(Utils.getImageFileUrl(jsonObject.getString("path")));
                        }
                    }
                    mSelectView.setResults(gallPics);
                }
                //判断是否开启了审批流程
                if (type == 1 || type == 6) {
                    _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=5&projectid=" + projectId, 355, this);
                } else {
                    _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=6&projectid=" + projectId, 355, this);
                }
            } else {
                ToastUtils.showShortCenterToast(this, jsonObj.getString("msg"));
            }
        } else if (id == 20872) {//提交数据
            setLoadingDiaLog(false);
            isSubmit = false;
            JSONObject jsonObj = Utils.jsonIsTrue(result);
            if (jsonObj.getIntValue("status") == 200) {
                // Tells other screens to refresh: a broadcast for the design contract list and an
                // EventBus post of "ContractManagement".
                BRConstants.sendBroadcastActivity(this, new String[]{"design_contract"}, true);
                EventBus.getDefault().post("ContractManagement");//页面刷新
                //处理回调信息
                if (isSubmitType == 1) {//添加付款计划
                    Intent inew = new Intent(this, CreatedReceivablesPlanActivity.class);
                    inew.putExtra("projectId", projectId);
                    inew.putExtra("id", jsonObj.getIntValue("id"));
                    inew.putExtra("type", type);
                    inew.putExtra("totalAmount", hashEditView.get(100001041) != null ? hashEditView.get(100001041).getText().toString() : "");
                    DialogBox.alertIntent(this, jsonObj.getString("msg"), inew);
                } else {
                    BRConstants.sendBroadcastActivity(this, new String[]{"design_contract_details"}, true);
                    DialogBox.alertFins(this, jsonObj.getString("msg"));
                }
            } else {
                // Any non-200 status shows the message together with the raw result.
                DialogBox.alert602(this, jsonObj.getString("msg"), result);
            }
        } else if (id == 355) {//是否开启审批流程
            JSONObject jsonObj = Utils.jsonIsTrue(result);
            if (jsonObj.getIntValue("status") == 200) {
                JSONObject jsonObject = JSONObject.parseObject(jsonObj.getString("data"));
                workFlowCount = jsonObject.getIntValue("workFlowCount");
                msgStr = jsonObject.getString("msgStr");
                isChonseFlow = jsonObject.getIntValue("isEnable");
                // isEnable alone decides whether the flow row shows, which in turn makes
                // checkSubmit require a flow.
                if (isChonseFlow == 1) {//审批流程功能开关
                    checkProcessRela.setVisibility(View.VISIBLE);
                } else {
                    checkProcessRela.setVisibility(View.GONE);
                }
                // A default flow is taken only when none is set, so a flow bound from the detail
                // or picked by the user is not overwritten.
                if (processId == 0) {
                    processId = jsonObject.getIntValue("workFlowId");//默认审批流程id
                    checkProcess.setText(jsonObject.getString("workFlowName"));//默认审批流程名称
                }
            } else if (jsonObj.getIntValue("status") == 500) {
                DialogBox.alert602(this, jsonObj.getString("msg"), result);
            }
        } else if (id == 5413) {
            setLoadingDiaLog(false);
            JSONObject jsonObj = Utils.jsonIsTrue(result);
            if (jsonObj.getIntValue("status") == 200) {
                // Categories come from data.rows; the two arrays share indexes so that the dialog
                // choice at index i maps to teamListint[i].
                JSONArray array = JSON.parseArray(JSON.parseObject(jsonObj.getString("data")).getString("rows"));
                if (array != null) {
                    Integer[] teamListint = new Integer[array.size()];//类别Id
                    String[] teamList = new String[array.size()];//名称
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        teamListint[i] = jsonObject.getIntValue("id");
                        teamList[i] = jsonObject.getString("name");
                    }
                    showSingleChoiceTypeDialog(teamList, teamListint);//单选框样式
                }
            } else if (jsonObj.getIntValue("status") == 500) {
                DialogBox.alert602(this, jsonObj.getString("msg"), result);
            }
        }
    }

    @Override
    public void onFailure(Object error, int id) {
        // Clearing the guard lets the user retry after any failed request, including the upload or
        // the post.
        isSubmit = false;
        setLoadingDiaLog(false);
        if (id == 20840) {
            Config.setRequestFailure(this, error);
        } else {
            Config.setRequestFailure(this, error);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Supplies add_linear, mome_text, the recycler, switch, flow row and image grid that
        // onCreate looks up.
        setContentView(R.layout.home_design_details_contract_createdcontract_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // Title-action save; isSubmitType 0 makes a successful post end with alertFins instead of
        // the receivables-plan prompt.
        isSubmitType = 0;
        checkSubmit();
    }

    @Override
    protected String setTitleString() {
        return "新建合同";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The result holds only local paths (earlier local picks were passed in as the initial
        // selection), so joining it with gallPics adds no duplicates: server [r1] and picker
        // [l1,l2] give [r1,l1,l2].
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> mresult = intent.getStringArrayListExtra("selector_results");
                ArrayList<String> resultPic = new ArrayList<>();
                for (int i = 0; i < this.gallPics.size(); i++) {
                    resultPic.add(gallPics.get(i));
                }
                for (int i = 0; i < mresult.size(); i++) {
                    resultPic.add(mresult.get(i));
                }
                mSelectView.setResults(resultPic);
            }
        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // Files from request 1 are appended after whatever the grid already shows, each
                // converted to a path through AboutUsActivity.getPath.
                HashSet<FileInfo> files = (HashSet<FileInfo>) intent.getSerializableExtra("sendSelectedFiles");
                Iterator<FileInfo> iterator = files.iterator();
                ArrayList<String> pricutres = new ArrayList<>();
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    pricutres.add(mSelectView.getResults().get(i));
                }
                while (iterator.hasNext()) {
                    FileInfo f = iterator.next();
                    String filePath = AboutUsActivity.getPath(this, Uri.parse("file://" + f.getFilePath()));
                    pricutres.add(filePath);
                }
                mSelectView.setResults(pricutres);
            }
        } else if (requestCode == 296) {
            // Only result code 293 carries a chosen flow; any other result leaves processId and
            // its label as they were.
            if (resultCode == 293) {
                processId = intent.getIntExtra("processId", 0);
                checkProcess.setText(intent.getStringExtra("name"));
            }
        }
    }

    //********************************************************************************************************
    //施工合同
    private void initConstruction() {
        // Number and name are always required; the amount row is added and required only when the
        // pack type is not 13, and ContractBind checks the same condition before using id
        // 100001041, so both places must change together.
        intId.add(100001040);//合同编号
        intId.add(100001042);//合同名称
        mAddLinear.addView(ContractView.getSingleInputGroup(this, 100001040, " 合同编号", "请输入编号  示范：Y-2017-001", 1, 1, hashEditView));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        mAddLinear.addView(ContractView.getSingleInputGroup(this, 100001042, " 合同名称", "请输入合同名称", 1, 1, hashEditView));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        // Uses this class's getChoiceGroup so that clicks on categoryViewId reach onClick; its
        // value TextView (100002051) is written by the category dialog and by ContractBind.
        mAddLinear.addView(getChoiceGroup(this, categoryViewId, 100002051, ViewUtils.getDrawView(this, 100564654, 15, 15, R.drawable.arrow), " 合同类别", "请选择合同类别", 1));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        // Date row with value TextView 100001050, which checkSubmit, submitData and ContractBind
        // all look up by that id.
        mAddLinear.addView(ContractView.getChoiceGroup(this, contractDateViewId, 100001050, ViewUtils.getDrawView(this, 100564654, 15, 15, R.drawable.icon_appoval_time), " 合同日期", "请选择日期", 1));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        if (ProjectDisUtils.getAppPackType() != 13) {
            intId.add(100001041);//合同总金额
            mAddLinear.addView(ContractView.getSingleInputGroup(this, 100001041, " 合同总金额", "请输入金额", 1, 1, hashEditView));
            mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        }
    }

    //设计合同
    private void initDesign() {
        // Uses the same field ids as initConstruction, so ContractBind and submitData serve both
        // forms; only labels and hints differ.
        intId.add(100001040);//合同编号
        intId.add(100001042);//合同名称
        mAddLinear.addView(ContractView.getSingleInputGroup(this, 100001040, " 合同编号", "请输入编号  示范：Y-2017-001", 1, 1, hashEditView));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        mAddLinear.addView(ContractView.getSingleInputGroup(this, 100001042, " 合同名称", "请输入合同名称", 1, 1, hashEditView));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        mAddLinear.addView(getChoiceGroup(this, categoryViewId, 100002051, ViewUtils.getDrawView(this, 100564654, 15, 15, R.drawable.arrow), " 合同类别", "请选择类别", 1));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        mAddLinear.addView(ContractView.getChoiceGroup(this, contractDateViewId, 100001050, ViewUtils.getDrawView(this, 100564654, 15, 15, R.drawable.icon_appoval_time), " 合同日期", "请选择日期", 1));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        if (ProjectDisUtils.getAppPackType() != 13) {
            intId.add(100001041);//合同总金额
            mAddLinear.addView(ContractView.getSingleInputGroup(this, 100001041, " 总金额", "请输入金额", 1, 1, hashEditView));
            mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        }

    }

    //********************************************************************************************************
    private void ContractBind(String result) {
        // Parses result again and descends into data; it expects the three field ids and 100001050
        // to exist, which the init methods guarantee.
        JSONObject obj = JSON.parseObject(result);
        obj = JSON.parseObject(obj.getString("data"));
        hashEditView.get(100001040).setText(obj.getString("clientContractCode"));//合同编号

        if (ProjectDisUtils.getAppPackType() != 13) {
            hashEditView.get(100001041).setText(obj.getString("totalAmount"));//合同总金额
        }
        hashEditView.get(100001042).setText(obj.getString("name"));//合同名称
        ((TextView) findViewById(100001050)).setText(obj.getString("date"));//时间
        // Only types 6 and 7 bind the category; a failure there is caught so that the memo and
        // flow are still bound.
        if (type == 1 || type == 6 || type == 7) {
            if (type == 6 || type == 7) {//类别
                try {
                    ((TextView) findViewById(100002051)).setText(obj.getString("qttypetxt"));
                    otherTypeId = obj.getIntValue("qttype");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            inputContact.setText(obj.getString("memo"));
        } else {
            inputContact.setText(obj.getString("memo"));//设计说明
        }
        // Runs before the 355 reply, so a stored flow takes precedence over the default flow.
        processId = obj.getIntValue("myWorkFlowId");
        checkProcess.setText(obj.getString("nodeName"));
    }

    /**
     * Adds days to a yyyy-MM-dd date; since days is a long, days * 86,400,000 is computed in long,
     * so large counts do not overflow int arithmetic.
     */
    public static String getDateStr(String str, long days) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = format.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date date1 = new Date(date.getTime() + days * 24 * 60 * 60 * 1000);
        return new SimpleDateFormat("yyyy-MM-dd").format(date1);

    }

    //审批流程开关
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked) {
            processId = 0;
            checkProcessRela.setVisibility(View.GONE);
        }
    }

    //合同类别
    private RelativeLayout getChoiceGroup(Activity context, int viewId, int id, View bgView, String name, String hintStr, int isHead) {
        RelativeLayout rela = ViewUtils.getRelaLayout(context, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, context.getResources().getColor(R.color.white));
        rela.setId(viewId);
        RelativeLayout.LayoutParams group = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        group.addRule(RelativeLayout.CENTER_VERTICAL);
        RelativeLayout.LayoutParams hingTextIntent = new RelativeLayout.LayoutParams(Utils.getUISize(context, 0.25), RelativeLayout.LayoutParams.WRAP_CONTENT);
        hingTextIntent.addRule(RelativeLayout.RIGHT_OF, 100000048);//本身基点
        hingTextIntent.addRule(RelativeLayout.CENTER_VERTICAL);
        // A transparent star keeps the label aligned with rows that do show the marker.
        if (isHead == 1) {//必填标记
            rela.addView(ViewUtils.getHintTextView(context, 100000048, context.getResources().getColor(R.color.wuse39), 13, -1, -2, "*"), group);
        } else {
            rela.addView(ViewUtils.getHintTextView(context, 100000048, context.getResources().getColor(R.color.transparent), 13, -1, -2, "*"), group);
        }
        //类别
        rela.addView(ViewUtils.getHintTextView(context, 100000003, context.getResources().getColor(R.color.wuse41), 13, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, name), hingTextIntent);
        RelativeLayout.LayoutParams setIdIntent = new RelativeLayout.LayoutParams(Utils.getUISize(context, 0.55), RelativeLayout.LayoutParams.WRAP_CONTENT);
        setIdIntent.addRule(RelativeLayout.RIGHT_OF, 100000003);//前置位置
        setIdIntent.addRule(RelativeLayout.CENTER_VERTICAL);

        //选择的项目名称
        rela.addView(ViewUtils.getTextView(context, id, context.getResources().getColor(R.color.wuse41), 13, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, hintStr), setIdIntent);
        if (bgView != null) {
            // Rules are added to the params the view holds once it is in the layout and set back
            // so they take effect.
            rela.addView(bgView);
            RelativeLayout.LayoutParams ps = (RelativeLayout.LayoutParams) bgView.getLayoutParams();
            ps.addRule(RelativeLayout.CENTER_VERTICAL);
            ps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            bgView.setLayoutParams(ps);
        }
        rela.setPadding(ViewUtils.dip2px(context, 15), ViewUtils.dip2px(context, 15), ViewUtils.dip2px(context, 15), ViewUtils.dip2px(context, 15));
        rela.setOnClickListener((View.OnClickListener) context);
        return rela;
    }

    //单选
    private void showSingleChoiceTypeDialog(String[] single_list, Integer[] id_list) {
        AlertDialog.Builder singleChoiceTypeDialog =
                new AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog);
        singleChoiceTypeDialog.setTitle("选择类别");
        // 第二个参数是默认选项，此处设置为0
        singleChoiceTypeDialog.setSingleChoiceItems(single_list, 0,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((TextView) findViewById(100002051)).setText(single_list[which]);
                        dialog.dismiss();
                        otherTypeId = id_list[which];
                    }
                });
        singleChoiceTypeDialog.setPositiveButton("取 消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = singleChoiceTypeDialog.create();
        // Clears the window background so the Holo dialog theme draws without the default frame
        // colour.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    @Override
    public void onItemClick(RecyclerViewRelease list, int position) {
        // Stores the row before starting the type-specific picker so the CopyPeople event can be
        // written back to the same item.
        this.position = position;
        try {
            ContractCustomerData.getDefineTypeIntent(mInfoList.get(position).type, mInfoList.get(position).keyId, mInfoList, mInfoAdapter, position, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAuxiliaryClick(RecyclerViewRelease list, int Id) {
        // Only records the row; no picker is started here.
        this.position = Id;
    }

    @Override
    public void onMobileRequest(RecyclerViewRelease list, int Id, String mobile) {
        this.position = Id;
    }

    @Override
    public void onInputContent(RecyclerViewRelease list, int Id, String type) {
        // Copies the text of every input row into its CustomAttrs.inputStr so that submitData
        // serialises current values.
        this.position = Id;
        try {
            for (int i = 0; i < mCustomerInfo.getChildCount(); i++) {
                // Child i is assumed to be item i, which holds only while every item has a visible
                // child; otherwise the copy is skipped.
                if (mInfoList.size() == mCustomerInfo.getChildCount()) {
                    if (mInfoList.get(i).isinput == 1) {
                        LinearLayout l1 = (LinearLayout) mCustomerInfo.getChildAt(i);
                        LinearLayout l2 = (LinearLayout) l1.getChildAt(0);//具体信息
                        // Each row's first child is a LinearLayout containing input_edit.
                        EditText ed = (EditText) l2.findViewById(R.id.input_edit);
                        CustomAttrs attrs = mInfoList.get(i);
                        attrs.inputStr = ed.getText().toString();
                        mInfoList.set(i, attrs);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate so that events stop after the activity is gone.
        EventBus.getDefault().unregister(this);//解注册
        for (Map.Entry<Integer, EditText> entry : hashEditView.entrySet()) {
            EditText ed = entry.getValue();
        }
        if (hashEditView != null) {
            // The map holds views of this activity; clearing it drops those references when the
            // activity is destroyed.
            hashEditView.clear();
            hashEditView = null;
        }
    }

    /**
     * EventBus delivers the picked person on the main thread; it fills the item at position only
     * when both name and id are non-empty, and an invalid position is caught and shown as a toast.
     */
    public void onEventMainThread(CopyPeople cp) {//选择的人员
        try {
            if (cp != null && !TextUtils.isEmpty(cp.name) && !TextUtils.isEmpty(cp.stringId)) {
                CustomAttrs attrs = mInfoList.get(position);
                attrs.choiseIdStr = cp.stringId;
                attrs.inputStr = cp.name;
                mInfoList.set(position, attrs);
                mInfoAdapter.notifyItemChanged(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortCenterToast(this, "选取人员失败");
        }
    }
}
