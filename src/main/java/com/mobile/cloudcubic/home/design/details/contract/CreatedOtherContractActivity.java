/*
 * Creates one of three contract kinds for a project: a launching "type" extra of 3 builds the
 * other-contract form, 4 the labor form and 5 the subcontract form, and each asks the server for
 * its own contract code and approval flow. onCreate builds the form rows in code and fires GET
 * requests whose replies return to onSuccess, keyed by an integer flag. Picker screens report back
 * through onActivityResult, and person picks for custom fields arrive as EventBus events. Saving
 * runs checkSubmit, which validates and may upload the chosen images (flag 20840) before
 * submitData posts the contract (flag 20872). The post's reply then either starts the approval
 * flow (flag 732) or closes with a dialog, using state that clicks and results set earlier.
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
import com.mobile.cloudcubic.home.UploadPicsActivity;
import com.mobile.cloudcubic.home.UploadPicsUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.home.customer.contract.ContractView;
import com.mobile.cloudcubic.home.design.details.adapter.ContractDefinedAddAdapter;
import com.mobile.cloudcubic.home.design.details.contract.subpackage.CreatedSubPackagePaymentPlanNewActivity;
import com.mobile.cloudcubic.home.design.details.utils.ContractCustomerData;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.pick.PickGroupActivity;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.mine.AboutUsActivity;
import com.mobile.cloudcubic.mine.panorama.ImageSelectView720Panorama;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;
import io.rong.imkit.model.FileInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Besides view clicks, the activity receives the approval switch through OnCheckedChangeListener
 * and row events of the custom-field list through AddCustomerItemClickListener; network replies
 * reach it through onSuccess and onFailure.
 */
public class CreatedOtherContractActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ContractDefinedAddAdapter.AddCustomerItemClickListener {
    /**
     * contracttype 1=劳务合同，2分包合同，3其它合同
     **/
    private int contractTypeId = 1;
    private LinearLayout mAddLinear;
    private TextView momeText, checkProcess;
    /**
     * Filled by ContractView.getSingleInputGroup, which receives this map when each required input
     * row is built, so the three ids in intId map to the code, name and amount EditTexts; cleared
     * and nulled in onDestroy.
     */
    private HashMap<Integer, EditText> hashEditView = new HashMap<>();
    private EditText inputContact;
    private Switch mOpenMeasureSw;
    private RelativeLayout checkProcessRela;
    /**
     * A supplierId, otherTypeId or processId of 0 means nothing is chosen and blocks checkSubmit;
     * processId and isRangePerson come from the flag 355 reply and are replaced by the flow
     * picker's result; position is the last custom-field row touched.
     */
    private int projectId, supplierId, isfile, isfileCheckEdit, isfileCheckNull, position, otherTypeId, processId, isChonseFlow, workFlowCount, isRangePerson;
    /**
     * Guards against a second save while one is in flight: set in checkSubmit, cleared when the
     * 20872 reply or any failure arrives.
     */
    private boolean isSubmit;
    /**
     * supplierTypeStr comes from the group picker used by labor and subcontract forms and is
     * posted as usertype.
     */
    private String msgStr, supplierTypeStr;
    private Button mContractSaveBtn;

    private RecyclerViewRelease mCustomerInfo;
    /**
     * Rows of the custom-field list; their entry values live here, not in the views, so
     * onInputContent and the EventBus handler copy edits back before submitData serializes them.
     */
    private List<CustomAttrs> mInfoList = new ArrayList<>();
    private ContractDefinedAddAdapter mInfoAdapter;
    /**
     * The launching intent's "type" extra: 3, 4 or 5 select the form; it also picks request URLs,
     * the flow-picker type and which save actions exist.
     */
    private int typeId;

    //是否 添加    刷新列表
    private int isAddType, isSubmitType;
    private ImageSelectView720Panorama mSelectView;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_design_details_contract_createdcontract_activity);
    }

    @Override
    protected String setTitleString() {
        return "新建合同";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration must pair with the unregister in onDestroy, or the bus would keep
        // delivering CopyPeople events to a finished activity.
        SysApplication.getInstance().addActivity(this);
        //注册eventbus
        EventBus.getDefault().register(this);
        mAddLinear = (LinearLayout) findViewById(R.id.add_linear);
        momeText = (TextView) findViewById(R.id.mome_text);
        // A missing extra yields 0, and that 0 then goes into every request URL as the project id.
        projectId = getIntent().getIntExtra("projectId", 0);
        typeId = getIntent().getIntExtra("type", 0);
        setOperationContent("保存");
        momeText.setText("合同说明");

        setTitleContent("创建" + getIntent().getStringExtra("title"));
        // Rows are built here, before the typeId branch below sets contractTypeId, because
        // initConstruction reads only typeId.
        initConstruction();

        if (typeId == 3) {
//           设置默认合同类别
            contractTypeId = 3;
        }else if(typeId == 4){
            contractTypeId = 1;

            // Only labor and subcontract forms show this extra action, which saves and then offers
            // payment-plan entry.
            findViewById(R.id.save_add_customer_tx).setVisibility(View.VISIBLE);
            findViewById(R.id.save_add_customer_tx).setOnClickListener(this);
        }else if(typeId == 5){
            contractTypeId = 2;

            findViewById(R.id.save_add_customer_tx).setVisibility(View.VISIBLE);
            findViewById(R.id.save_add_customer_tx).setOnClickListener(this);
        }

        mOpenMeasureSw = (Switch) findViewById(R.id.createcontract_sw);
        mOpenMeasureSw.setOnCheckedChangeListener(this);

        checkProcessRela = (RelativeLayout) findViewById(R.id.check_process_rela);
        checkProcess = (TextView) findViewById(R.id.check_process);
        checkProcessRela.setOnClickListener(this);

        mCustomerInfo = (RecyclerViewRelease) findViewById(R.id.customer_info_recycler);
        // 1 = 纵向列表
        mCustomerInfo.setLinearLayoutManager(this, 1);
        mCustomerInfo.setNestedScrollingEnabled(false);
        mInfoAdapter = new ContractDefinedAddAdapter(this, mInfoList, mCustomerInfo);
        mInfoAdapter.setOnItemClickListener(this);
        mCustomerInfo.setAdapter(mInfoAdapter);

        inputContact = (EditText) findViewById(R.id.input_contact);

        mContractSaveBtn = (Button) findViewById(R.id.contractsave_btn);
        mContractSaveBtn.setText("保存并提交");
        mContractSaveBtn.setOnClickListener(this);

        // Labor and subcontract forms clear the title-bar action text and show a plain save button
        // that never starts approval; for the other-contract form the button's visibility is set
        // later by the flag 357 reply.
        if(typeId == 4 || typeId == 5){
            setOperationContent("");
            mContractSaveBtn.setText("保存");
            mContractSaveBtn.setVisibility(View.VISIBLE);
        }

        //图片上传配置
        mSelectView = (ImageSelectView720Panorama) findViewById(R.id.imgage_select_view);
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.white);
        mSelectView.setGridNum(Config.fileMaxSize);
        mSelectView.setPanoramaStr("");
        // The camera tile opens the multi-image picker seeded with the current selection, so the
        // reply under request 732 replaces the whole list rather than adding to it.
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(CreatedOtherContractActivity.this, ImagesSelectorActivity.class);
                // max number of images to be selected
                intent.putExtra("selector_max_image_number", Config.fileMaxSize);
                intent.putExtra("selector_min_image_size", 100000);
                // show camera or not
                intent.putExtra("selector_show_camera", true);
                // pass current selected images as the initial value
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                startActivityForResult(intent, 732);
            }

            @Override
            public void clickPanorama() {
            }
        });
        // Both GETs per form share one loading dialog; each reply (357 and 355) hides it, so it
        // closes on whichever returns first.
        setLoadingDiaLog(true);
        // Form 3 asks for flow type 7, form 4 for 33 and form 5 for 34; any other typeId sends no
        // request and leaves the loading dialog open.
        if (typeId == 3) {
            //获得合同编号------其它
            _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=getqtcode&projectid=" + projectId, 357, this);
            //请求审批流程---其它
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=7&projectid=" + projectId, 355, this);
        } else if (typeId == 4) {
            //获得合同编号------劳务
            _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=getlwcode&projectid=" + projectId, 357, this);
            //请求审批流程---劳务
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=33&projectid=" + projectId, 355, this);
        } else if (typeId == 5) {

            //获得合同编号------分包
            _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=getfbcode&projectid=" + projectId, 357, this);
            //请求审批流程---分包
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=34&projectid=" + projectId, 355, this);
        }

    }

    @Override
    public void onClick(View v) {
        // Row ids are the numeric constants declared beside initConstruction, so dispatch compares
        // getId against them rather than R.id values.
        if (v.getId() == qtTypeViewId) {
            setLoadingDiaLog(true);
            // The category list is fetched on every tap, and the flag 5413 reply opens the choice
            // dialog with it.
            _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=getqttype&projectId=" + projectId, 5413, this);
        } else if (v.getId() == contractTypeViewId) {
            showSingleChoiceDialog(new String[]{"劳务合同", "分包合同", "其它合同"});
        } else if (v.getId() == supplierViewId) {
            // Labor and subcontract forms pick the contract party from a group picker (reply
            // 10002, result 256); the other form uses the business picker (reply 1589, result
            // 1848).
            if(typeId == 4 || typeId == 5){
                startActivityForResult(new Intent(this, PickGroupActivity.class)
                        .putExtra("projectId", projectId).putExtra("isCopy", 4)
                        , 10002);
            }else {
                Intent intent = new Intent(this, ChoiseBusinessActivity.class);
                intent.putExtra("projectId", projectId);
                startActivityForResult(intent, 1589);
            }
        } else if (v.getId() == measureDateViewId) {
            // Each date row passes the id of its value TextView (100001048–100001050), which
            // submitData later reads back by that same id.
            ContractView.showDataTimeDialog(this, 100001048, 0, 0);
        } else if (v.getId() == setupDateViewId) {
            ContractView.showDataTimeDialog(this, 100001049, 0, 0);
        } else if (v.getId() == deliveryDateViewId) {
            ContractView.showDataTimeDialog(this, 100001050, 0, 0);
        } else if (v.getId() == R.id.check_process_rela) {
            Intent check = new Intent(this, CheckProcessActivity.class);
            check.putExtra("projectId", projectId);
            // Flow-picker types differ from the check request's: 30 for labor, 31 for subcontract,
            // 7 otherwise; the pick returns under request 296 with result 293.
            if (typeId == 4) {
                check.putExtra("type", 30);
            } else if (typeId == 5) {
                check.putExtra("type", 31);
            } else {
                check.putExtra("type", 7);
            }
            startActivityForResult(check, 296);
        } else if (v.getId() == R.id.save_add_customer_tx){
            //保存完继续操作
            isAddType = 1;
            isSubmitType = 0;
            checkSubmit();
        } else if (v.getId() == R.id.contractsave_btn) {
//            保存
            if(typeId == 4 || typeId ==5){
                //保存
                isSubmitType = 0;
                isAddType = 0;
            }else{
                isSubmitType = 1;
            }
            checkSubmit();
        }
    }

    /**
     * 校验数据
     */
    private void checkSubmit() {
        // Any empty required input, a supplierId of 0, or on form 3 an otherTypeId of 0 sets this
        // flag, so one toast covers every missing field.
        boolean isSave = false;
        for (int i = 0; i < intId.size(); i++) {
            // A missing EditText counts as empty, so an id in intId with no view blocks saving
            // instead of throwing.
            String contractStr = hashEditView.get(intId.get(i)) != null ? hashEditView.get(intId.get(i)).getText().toString() : "";
            if (contractStr.equals("")) {
                isSave = true;
                break;
            }
        }
        if (supplierId == 0) {
            isSave = true;
        }
        if (typeId == 3 && otherTypeId == 0) {
            isSave = true;
        }
        if (isSave) {
            ToastUtils.showShortToast(this, "必填项不能为空！");
        } else {
//          验证自定义字段
            boolean suc = ContractCustomerData._submit(this, mCustomerInfo, mInfoList);
            if (!suc) {
                return;
            }
            // The flow row is shown only when the 355 reply enabled it, and it is hidden again
            // when the switch is turned off, so a missing flow blocks saving only while the row is
            // visible.
            if (checkProcessRela.getVisibility() == View.VISIBLE && processId == 0) {
                ToastUtils.showShortToast(this, "审批流程不能为空！");
            } else if (!isSubmit) {
                isSubmit = true;
                int imageNum = 0;
                // Above Config.fileLimitSize images the offline-upload decision is used, otherwise
                // a network-based one; a result of 1 uploads now and 2 posts without images.
                if (mSelectView.getResults().size() > Config.fileLimitSize) {
                    imageNum = UploadPicsUtils.getOffLine(this, mSelectView.getResults().size());
                } else {
                    imageNum = UploadPicsUtils.getIsWifi(this, mSelectView.getResults());
                }
                if (imageNum == 1) {
                    if (mSelectView.getResults().size() > 0) {
                        setLoadingContent("上传图片中");
                    }
                    setLoadingDiaLog(true);
                    // Upload and post are chained: the upload reply (flag 20840) calls submitData
                    // with the server's result as the image list.
                    _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                } else if (imageNum == 2) {
                    setLoadingDiaLog(true);
                    // With no upload, an empty list is passed, so submitData leaves out the
                    // imagelist parameter.
                    submitData("");
                }
            }
        }
    }

    /**
     * 添加新的合同---提交数据
     */
    private void submitData(String imagelistStr) {
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        Map<String, String> param = new HashMap<>();
        // Every text value is read from the views at post time; a missing editor posts an empty
        // string rather than failing.
        param.put("code", hashEditView.get(100001040) != null ? hashEditView.get(100001040).getText().toString() : "");
        param.put("contractname", hashEditView.get(100001041) != null ? hashEditView.get(100001041).getText().toString() : "");
        param.put("totalamount", hashEditView.get(100001042) != null ? hashEditView.get(100001042).getText().toString() : "");
        param.put("contracttype", contractTypeId + "");
        if (typeId == 4 || typeId == 5) {
            // usertype is sent only for labor and subcontract forms, because only their group
            // picker sets supplierTypeStr.
            param.put("usertype", supplierTypeStr + "");
        }
        param.put("suplierid", supplierId + "");
        param.put("workflowid", processId + "");//审批id
        param.put("qttype", otherTypeId + "");//其它 合同类别
        if (typeId == 3) {
            // Date values are read from the value TextViews created by initConstruction for form
            // 3; until a date is chosen these hold their initial text from
            // ContractView.getChoiceGroup.
            TextView measuredateText = (TextView) findViewById(100001048);
            param.put("measuredate", measuredateText != null ? measuredateText.getText().toString() : "");
            TextView setupdateText = (TextView) findViewById(100001049);
            param.put("setupdate", setupdateText != null ? setupdateText.getText().toString() : "");
            TextView deliveydateText = (TextView) findViewById(100001050);
            param.put("deliveydate", deliveydateText != null ? deliveydateText.getText().toString() : "");
        }
        param.put("workflowid", processId + "");//审批id
        param.put("type", typeId + "");//合同类型
        param.put("memo", inputContact.getText().toString());//合同说明
        try {
            //自定义字段
            String defineStr = ContractCustomerData.getDefineCustomerArray(mInfoList).toString();
            param.put("customEntityStr", (TextUtils.isEmpty(defineStr) ? "" : defineStr));
        } catch (Exception e) {
            ToastUtils.showShortCenterToast(this, "数据获取失败");
            e.printStackTrace();
        }
        if (!imagelistStr.equals("")) {
            param.put("imagelist", imagelistStr);
        }
        _Volley().volleyStringRequest_POST("/newmobilehandle/ContractManagement.ashx?action=addv2&projectId=" + projectId, 20872, param, this);
    }

    /**
     * 请求成功
     **/
    @Override
    public void onSuccess(String result, int flag) {
        if (flag == 20840) {
            // The upload reply is passed on unparsed as the imagelist value, and the loading
            // dialog stays up until the 20872 reply.
            submitData(result);
        } else if (flag == 357) {
            setLoadingDiaLog(false);

            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {

                JSONObject objectStr = JSON.parseObject(object.getString("data"));
                if (typeId == 5 || typeId == 4) {
                } else {
                    // Only the other-contract form is driven by isChonseFlow: 0 turns the switch
                    // off and hides the submit button, so saving goes through the title-bar
                    // action; otherwise both are enabled.
                    if (objectStr.getIntValue("isChonseFlow") == 0) {
                        // When this actually changes the switch, onCheckedChanged fires and clears
                        // processId and the flow row, even if the 355 reply had already filled
                        // them.
                        mOpenMeasureSw.setChecked(false);
                        mContractSaveBtn.setVisibility(View.GONE);
                    } else {
                        mOpenMeasureSw.setChecked(true);
                        mContractSaveBtn.setVisibility(View.VISIBLE);
                    }
                }

                // Assumes the code EditText exists; it is built by initConstruction before any
                // request is sent.
                hashEditView.get(100001040).setText(objectStr.getString("code"));

                // The reply also carries the custom-field definitions, which fill mInfoList before
                // the adapter is refreshed.
                ContractCustomerData.getBaseData(objectStr,mInfoList);
                mInfoAdapter.notifyDataSetChanged();
            } else {
                ToastUtils.showShortCenterToast(this, object.getString("msg"));
            }
        } else if (flag == 20872) {
            setLoadingDiaLog(false);
            isSubmit = false;
            final JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                // Other screens are told to reload through both a broadcast and an EventBus
                // string, before any follow-up step runs.
                BRConstants.sendBroadcastActivity(this, new String[]{"design_contract"}, true);
                //刷新
                EventBus.getDefault().post("ContractManagement");
                //发起审批
                if (isSubmitType == 1) {
                    // Selected images are handed to UploadPicsUtils with the new record's addUrl
                    // before approval, as in each success branch.
                    UploadPicsUtils.setImageTerm(this, mSelectView.getResults(), object.getString("addUrl"), object.getString("projectName"),getTitleContent());
                    // When the flow lets the submitter pick reviewers, the submitflow URL is
                    // handed to the reviewer selector, which reports back under flag 732;
                    // otherwise it is requested directly. For example, typeId 4, id 12, processId
                    // 5, contractTypeId 1 and projectId 9 build
                    // submitflow&type=4&id=12&flowid=5&contracttype=1&projectId=9.
                    if (isRangePerson == 1) {
                        setLoadingDiaLog(false);
                        isSubmit = false;
                        SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId, processId, 2).getView(
                                "/newmobilehandle/ContractManagement.ashx?action=submitflow&type=" + typeId + "&id=" + object.getIntValue("id")
                                        + "&flowid=" + processId + "&contracttype=" + contractTypeId + "&projectId=" + projectId,
                                new HashMap<String, String>(), 732
                        );
                    } else {
                        _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=submitflow&type=" + typeId + "&id=" + object.getIntValue("id")
                                + "&flowid=" + processId + "&contracttype=" + contractTypeId + "&projectId=" + projectId, 732, this
                        );
                    }
                } else {
                    if (isAddType == 1) {
                        UploadPicsUtils.setImageTerm(this, mSelectView.getResults(), object.getString("addUrl"), object.getString("projectName"),getTitleContent());
                        //劳务、分包合同 跳转录入付款计划
                        if (typeId == 4 || typeId == 5) {
                            Intent addIntent = new Intent(this, CreatedSubPackagePaymentPlanNewActivity.class);
                            addIntent.putExtra("projectId", projectId);
                            addIntent.putExtra("id", object.getIntValue("id"));
                            addIntent.putExtra("type", typeId);
                            addIntent.putExtra("totalAmount", object.getString("totalAmount"));
                            DialogBox.alertIntent(this, object.getString("msg"), addIntent);
                        }
                    } else {
                        int imageNum = UploadPicsUtils.setImageTerm(this, mSelectView.getResults(), object.getString("addUrl"), object.getString("projectName"),getTitleContent());
                        // A return of 2 offers to open the offline upload screen; any other value
                        // shows the message and ends the screen.
                        if (imageNum == 2) {
                            DialogBox.alertCloseIntent(this, object.getString("msg") + "，是否需要跳转到离线上传界面立即上传图片", new Intent(this, UploadPicsActivity.class));
                        } else {
                            DialogBox.alertFins(this, object.getString("msg"));
                        }
                    }
                }

            } else {
                DialogBox.alert602(this, object.getString("msg"), result);
            }
        } else if (flag == 732) {
            setLoadingDiaLog(false);
            JSONObject object = Utils.jsonIsTrue(result);
            // The approval-submit reply is shown as is, whatever its status.
            DialogBox.alertFins(this, object.getString("msg"));
        } else if (flag == 355) {
            setLoadingDiaLog(false);
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                JSONObject objectStr = JSON.parseObject(object.getString("data"));
                workFlowCount = objectStr.getIntValue("workFlowCount");
                msgStr = objectStr.getString("msgStr");
                // isEnable from the reply decides whether a flow must be chosen; workFlowId and
                // workFlowName prefill the default flow.
                isChonseFlow = objectStr.getIntValue("isEnable");
                if (isChonseFlow == 1) {
                    checkProcessRela.setVisibility(View.VISIBLE);
                } else {
                    checkProcessRela.setVisibility(View.GONE);
                }
                processId = objectStr.getIntValue("workFlowId");
                isRangePerson = objectStr.getIntValue("isRangePerson");
                checkProcess.setText(objectStr.getString("workFlowName"));
            } else if (object.getIntValue("status") == 500) {
                DialogBox.alert602(this, object.getString("msg"), result);
            }
        } else if (flag == 5413) {
            setLoadingDiaLog(false);
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                JSONObject objectStr = JSONObject.parseObject(object.getString("data"));
                JSONArray jsonArray = JSONArray.parseArray(objectStr.getString("rows"));
                if (jsonArray != null) {
                    // Parallel arrays keep each name's server id at the same index, so the
                    // dialog's index maps back to otherTypeId.
                    Integer[] single_idList = new Integer[jsonArray.size()];
                    String[] single_list = new String[jsonArray.size()];
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject itemObject = jsonArray.getJSONObject(i);
                        single_idList[i] = itemObject.getIntValue("id");
                        single_list[i] = itemObject.getString("name");
                    }
                    showSingleChoiceTypeDialog(single_list, single_idList);
                }
            } else if (object.getIntValue("status") == 500) {
                DialogBox.alert602(this, object.getString("msg"), result);
            }
        }
    }

    /** 必填输入框的id 集合 */
    private ArrayList<Integer> intId = new ArrayList<>();

    /**
     * 动态加载 -----合同
     */
    int qtTypeViewId = 100001051, contractTypeViewId = 100001055, supplierViewId = 100001056, measureDateViewId = 100001057, setupDateViewId = 100001058, deliveryDateViewId = 100001059;

    private void initConstruction() {
        // The order matters: indexes 0, 1 and 2 are used below as the code, name and amount
        // inputs, and submitData reads the same ids.
        intId.add(100001040);
        intId.add(100001041);
        intId.add(100001042);
        /** 合同编号**/
        mAddLinear.addView(ContractView.getSingleInputGroup(this, intId.get(0), " 合同编号", "请输入编号" + "  示范：Y-2017-001", 1, 1, hashEditView));
        /** 分割线**/
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        /**其它合同类别**/
        if (typeId == 3) {
            // The category row exists only on form 3, matching the otherTypeId check in
            // checkSubmit.
            mAddLinear.addView(getChoiceGroup(this, qtTypeViewId, 100002051, ViewUtils.getDrawView(this, 100564654, 15, 15, R.drawable.arrow), " 合同类别", "请选择合同类别", 1));
            /** 分割线**/
            mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        }
        /**合同名称**/
        mAddLinear.addView(ContractView.getSingleInputGroup(this, intId.get(1), " 合同名称", "请输入合同名称", 1, 1, hashEditView));
        /** 分割线**/
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        /**合同金额**/
        mAddLinear.addView(ContractView.getSingleInputGroup(this, intId.get(2), " 合同金额", "请输入金额", 1, 1, hashEditView));
        /** 分割线**/
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        /** 商家**/
        String supplierStr = "商家";
        // Labor and subcontract forms label the party "合同方", all others "商家"; both write to value
        // view 100002053.
        if (typeId == 4 || typeId == 5) {
            supplierStr = "合同方";
        }
        mAddLinear.addView(getChoiceGroup(this, supplierViewId, 100002053, ViewUtils.getDrawView(this, 100564654, 15, 15, R.drawable.arrow), " " + supplierStr, "请选择" + supplierStr, 1));
        /** 分割线**/
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        // Date rows get isText 0, so their required star is transparent and they are not
        // validated.
        if (typeId == 3) {
            /**测量时间**/
            mAddLinear.addView(ContractView.getChoiceGroup(this, measureDateViewId, 100001048, ViewUtils.getDrawView(this, 100564654, 15, 15, R.drawable.icon_appoval_time), " 测量时间", "请选择日期", 0));
            /** 分割线**/
            mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
            /**安装时间**/
            mAddLinear.addView(ContractView.getChoiceGroup(this, setupDateViewId, 100001049, ViewUtils.getDrawView(this, 100564654, 15, 15, R.drawable.icon_appoval_time), " 安装时间", "请选择日期", 0));
            /** 分割线**/
            mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
            /**送货时间**/
            mAddLinear.addView(ContractView.getChoiceGroup(this, deliveryDateViewId, 100001050, ViewUtils.getDrawView(this, 100564654, 15, 15, R.drawable.icon_appoval_time), " 送货时间", "请选择日期", 0));
        }

    }

    /**
     * 选择控件
     */
    private RelativeLayout getChoiceGroup(Activity activity, int choiceId, int showViewId, View drawview, String leftStr, String hintStr, int isText) {
        // Builds one tappable row: a required star, a title, a value text and an optional trailing
        // icon, laid out left to right in a RelativeLayout.
        RelativeLayout relativeLayout = ViewUtils.getRelaLayout(activity, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, activity.getResources().getColor(R.color.white));
        relativeLayout.setId(choiceId);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.CENTER_VERTICAL);
        //        必填
        RelativeLayout.LayoutParams hintparams1 = new RelativeLayout.LayoutParams(Utils.getUISize(activity, 0.25),
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Star and title ids 100000048 and 100000003 repeat in every row; RIGHT_OF resolves within
        // its own RelativeLayout, so layout still works, but activity-wide lookups must use the
        // unique showViewId.
        hintparams1.addRule(RelativeLayout.RIGHT_OF, 100000048);
        hintparams1.addRule(RelativeLayout.CENTER_VERTICAL);
        // A non-required row keeps the star in a transparent color, so titles stay aligned with
        // required rows.
        if (isText == 1) {
            relativeLayout.addView(ViewUtils.getHintTextView(activity, 100000048, activity.getResources().getColor(R.color.wuse39), 13,
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, "*"), params1);
        } else {
            relativeLayout.addView(ViewUtils.getHintTextView(activity, 100000048, activity.getResources().getColor(R.color.transparent), 13,
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, "*"), params1);
        }
        //        设置标题
        relativeLayout.addView(ViewUtils.getHintTextView(activity, 100000003, activity.getResources().getColor(R.color.wuse41), 13,
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, leftStr), hintparams1);
        //        选择的text
        RelativeLayout.LayoutParams textparams1 = new RelativeLayout.LayoutParams(Utils.getUISize(activity, 0.55),
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        textparams1.addRule(RelativeLayout.RIGHT_OF, 100000003);
        textparams1.addRule(RelativeLayout.CENTER_VERTICAL);
        // The value view starts out showing the hint text; pickers later replace it through
        // findViewById(showViewId).
        relativeLayout.addView(ViewUtils.getTextView(activity, showViewId, activity.getResources().getColor(R.color.wuse41), 13,
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, hintStr), textparams1);
        if (drawview != null) {
            relativeLayout.addView(drawview);
            RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) drawview.getLayoutParams();
            lps.addRule(RelativeLayout.CENTER_VERTICAL);
            // The icon's own layout params must be taken after addView, since a parent
            // RelativeLayout gives them their type; the cast assumes that.
            lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            drawview.setLayoutParams(lps);
        }
        relativeLayout.setPadding(ViewUtils.dip2px(activity, 15.0F),
                ViewUtils.dip2px(activity, 15.0F),
                ViewUtils.dip2px(activity, 15.0F),
                ViewUtils.dip2px(activity, 15.0F));
        // The cast needs the caller to implement View.OnClickListener; this activity does, and
        // routes the tap by the row id.
        relativeLayout.setOnClickListener((View.OnClickListener) activity);
        return relativeLayout;
    }

    /**
     * 单选弹框
     */
    private void showSingleChoiceDialog(final String[] single_list) {
        AlertDialog.Builder singleChoiceDialog = new AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog);
        singleChoiceDialog.setTitle("选择合同类型");
        // Item indexes 0–2 map to contractTypeId 1–3, so the current type is preselected by
        // subtracting 1; picking index 1 stores 2, the subcontract type.
        singleChoiceDialog.setSingleChoiceItems(single_list, contractTypeId - 1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                TextView textView = (TextView) findViewById(100002052);
//                单选文本赋值
                textView.setText(single_list[which]);
//                关闭对话框
                dialog.dismiss();
//                存id
                contractTypeId = which + 1;
            }
        });
        //取消按钮
        singleChoiceDialog.setPositiveButton("取 消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = singleChoiceDialog.create();
        // A transparent window background is set so only the Holo dialog's own frame is drawn.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    /**
     * 单选弹框
     */

    private void showSingleChoiceTypeDialog(final String[] single_list, final Integer[] id_list) {
        AlertDialog.Builder singleChoiceDialog = new AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog);
        singleChoiceDialog.setTitle("选择类别");
        // Index 0 is only highlighted; otherTypeId is set only when the user taps an item, so
        // cancelling leaves it at 0 and checkSubmit still blocks.
        singleChoiceDialog.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                TextView textView = (TextView) findViewById(100002051);
//                单选文本赋值
                textView.setText(single_list[which]);
//                关闭对话框
                dialog.dismiss();
//                存id
                otherTypeId = id_list[which];
            }
        });
        //取消按钮
        singleChoiceDialog.setPositiveButton("取 消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = singleChoiceDialog.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request 732 is the image picker; a non-OK result keeps the current selection.
        if (requestCode == 732) {
            // Get the result list of select image paths
            if (resultCode == RESULT_OK) {
                ArrayList<String> path = intent.getStringArrayListExtra("selector_results");
                mSelectView.setResults(path);
            }
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Request code 1 appends chosen files to the existing image paths, converting each
            // file path to a file URI and then to a path through AboutUsActivity.getPath.
            HashSet<FileInfo> files = (HashSet<FileInfo>) intent.getSerializableExtra("sendSelectedFiles");
            ArrayList<String> path2 = new ArrayList<String>();
            for (int i = 0; i < mSelectView.getResults().size(); i++) {
                path2.add(mSelectView.getResults().get(i));
            }
            for (FileInfo fileInfo : files) {
//                把文件uri转为真实的地址
                Uri uri = Uri.parse("file://" + fileInfo.getFilePath());
                path2.add(AboutUsActivity.getPath(CreatedOtherContractActivity.this, uri));
            }
            mSelectView.setResults(path2);
        } else if (requestCode == 1589 && resultCode == 1848) {
            TextView supplier = (TextView) findViewById(100002053);
            supplier.setText(intent.getStringExtra("name"));
            supplierId = intent.getIntExtra("id", 0);
        } else if (requestCode == 10002 && resultCode == 256) {
            supplierTypeStr = intent.getStringExtra("type");
            try {
                // addId arrives as a string; if parsing fails, the previous supplierId is kept
                // while the label still shows the new name.
                supplierId = Integer.parseInt(intent.getStringExtra("addId"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            TextView supplier = (TextView) findViewById(100002053);
            supplier.setText(intent.getStringExtra("addName"));
        } else if (requestCode == 296 && resultCode == 293) {
            // The picked flow replaces the default from the 355 reply, including whether reviewers
            // must be chosen.
            processId = intent.getIntExtra("processId", 0);
            isRangePerson = intent.getIntExtra("isRangePerson", 0);
            checkProcess.setText(intent.getStringExtra("name"));
        }
    }

    @Override
    protected void onIntentClick(View view) {
        // The title-bar save never starts approval; on form 5 it does nothing, so that form saves
        // only through its buttons.
        if(typeId != 5){
            isSubmitType = 0;
            checkSubmit();
        }
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    public void onFailure(Object request, int flag) {
        // Clearing isSubmit here lets the user retry after any failed request, including the image
        // upload.
        isSubmit = false;
        setLoadingDiaLog(false);
        if (flag == 20840) {
            Config.setRequestFailure(this, request);
        } else {
            Config.setRequestFailure(this, request);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning the switch off drops the chosen flow and hides its row, so checkSubmit no longer
        // demands one; turning it on does not show the row again.
        if (!isChecked) {
            processId = 0;
            isRangePerson = 0;
            checkProcessRela.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(RecyclerViewRelease Recyclerview, int position) {
        // The index is kept because the picker started here answers later through
        // onEventMainThread, which updates the row at this position.
        this.position = position;
        try {
            ContractCustomerData.getDefineTypeIntent(mInfoList.get(position).type, mInfoList.get(position).keyId,mInfoList,mInfoAdapter,position,this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAuxiliaryClick(RecyclerViewRelease Recyclerview, int position) {
        this.position = position;
    }

    @Override
    public void onMobileRequest(RecyclerViewRelease Recyclerview, int position, String requestData) {
        this.position = position;
    }

    @Override
    public void onInputContent(RecyclerViewRelease Recyclerview, int position, String inputContent) {
        this.position = position;
        try {
            // Copies typed text from each visible row's input_edit into mInfoList; the loop runs
            // only while the list size equals the number of child views, because it pairs child i
            // with item i.
            for (int i=0;i<mCustomerInfo.getChildCount()&&mInfoList.size()==mCustomerInfo.getChildCount();i++){
                if (mInfoList.get(i).isinput == 1){
                    LinearLayout one  =(LinearLayout)mCustomerInfo.getChildAt(i);
                    // Relies on each row being a LinearLayout whose first child LinearLayout holds
                    // input_edit; any other shape throws and shows the alert.
                    LinearLayout two =(LinearLayout)one.getChildAt(0);
                    EditText inputEdit =(EditText) two.findViewById(R.id.input_edit);
                    CustomAttrs itemArr = mInfoList.get(i);
                    itemArr.inputStr=inputEdit.getText().toString();
                    mInfoList.set(i,itemArr);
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
        // The bus is unregistered before the editor map is cleared and nulled.
        EventBus.getDefault().unregister(this);
        for (Map.Entry<Integer, EditText> entry : hashEditView.entrySet()) {
            EditText editText = entry.getValue();
        }
        if(hashEditView !=null){
           hashEditView.clear();
           hashEditView = null;
        }
    }

    /**
     * 接收联系人
     *
     * @param list
     */
    public void onEventMainThread(CopyPeople list) {
        try {
            // An event with an empty name or stringId is ignored; otherwise it fills the row last
            // stored in position, and a stale index is caught and reported by toast.
            if (list != null && !TextUtils.isEmpty(list.name)) {
                if (!TextUtils.isEmpty(list.stringId)) {
                    CustomAttrs attrs = mInfoList.get(position);
                    attrs.choiseIdStr = list.stringId;
                    attrs.inputStr = list.name;
                    mInfoList.set(position, attrs);
                    mInfoAdapter.notifyItemChanged(position);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortCenterToast(this, "选取人员失败");
        }
    }
}
