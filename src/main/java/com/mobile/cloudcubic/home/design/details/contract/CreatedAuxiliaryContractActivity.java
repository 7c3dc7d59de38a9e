/*
 * Builds and submits the form that creates a construction contract (type 1 or 6) or a design
 * contract (any other type) for a project. onCreate adds the fixed fields to mAddLinear and
 * registers their EditTexts in hashEditView by view id. It then fires two GET requests: 357 fills
 * the contract code, area and custom attribute list, and 355 shows or hides the approval-flow row.
 * Saving runs checkSubmit, which validates the fixed fields, category, date, custom items and
 * flow, then either uploads the images first (20840) or calls submitData directly. The POST answer
 * (20872) notifies other screens and, depending on isSubmitType, leads to the receivables plan
 * screen or a closing dialog.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click, switch and custom-item listener. getChoiceGroup relies on this, because
 * it casts the activity it is given to View.OnClickListener.
 */
public class CreatedAuxiliaryContractActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ContractDefinedAddAdapter.AddCustomerItemClickListener {

    private LinearLayout mAddLinear;
    private TextView momeText;//说明标题
    private Switch mOpenMeasureSw;//审批流程开启、关闭
    private RelativeLayout checkProcessRela;//流程选择所在布局
    private TextView checkProcess;//流程名称
    private EditText inputContact;
    private Button mContractSaveBtn;//保存按钮
    private RecyclerViewRelease mCustomerInfo;//自定义信息
    private ContractDefinedAddAdapter mInfoAdapter;
    /**
     * Index into mInfoList of the custom item last touched through an adapter callback.
     * onEventMainThread writes a picked person into that item, so it must be set before the pick
     * arrives.
     */
    private int position;

    /**
     * Zero means no flow is chosen. It is set from the 355 answer and the CheckProcessActivity
     * result, and reset when the switch turns off.
     */
    private int processId;//流程id
    private ImageSelectView720Panorama mSelectView;
    /**
     * type picks the layout and endpoints and is sent back with the save. isSubmitType is 1 for
     * the bottom button and 0 for the title operation, and it decides what happens after a
     * successful save. A non-zero isHidePayPlanBtn keeps the bottom button hidden.
     */
    private int projectId, type, isSubmitType, isHidePayPlanBtn;
    /**
     * Maps a view id to its EditText and is filled by ContractView.getSingleInputGroup.
     * checkSubmit and submitData read every fixed input value through this map.
     */
    private HashMap<Integer, EditText> hashEditView = new HashMap<>();
    /**
     * Filled once by initConstruction or initDesign before any check runs.
     */
    private ArrayList<Integer> intId = new ArrayList();//必填item
    /**
     * Id of the category row; onClick compares the clicked view's id against it.
     */
    int categoryChoiceId = 100001051;
    /**
     * The date row ids are matched in onClick. 100001050 is the TextView inside the date row that
     * checkSubmit and submitData read through findViewById.
     */
    int dateDialogTriggerId = 100001055, contractDateChoiceId = 100001056;
    /**
     * Guards against a second submission while one is in flight. It is set before the upload or
     * POST, and cleared in onFailure and when the 20872 answer arrives.
     */
    private boolean isSubmit;
    /**
     * Copied from isEnable in the 355 answer; 1 shows the flow row.
     */
    private int isChonseFlow;
    /**
     * Category id picked in the dialog. A value of 0 means nothing was picked, and checkSubmit
     * then refuses to save.
     */
    private int otherTypeId;

    /**
     * The adapter holds this same list object, so filling it in place and calling
     * notifyDataSetChanged is enough to redraw.
     */
    private List<CustomAttrs> mInfoList = new ArrayList<>();//自定义模块list

    @Override
    protected String setTitleString() {
        return "新建合同";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registration lets onEventMainThread receive CopyPeople events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        mAddLinear = (LinearLayout) findViewById(R.id.add_linear);
        momeText = (TextView) findViewById(R.id.mome_text);
        projectId = getIntent().getIntExtra("projectId", 0);
        type = getIntent().getIntExtra("type", 0);
        isHidePayPlanBtn = getIntent().getIntExtra("isHidePayPlanBtn", 0);
        setOperationContent("保存");

        if (hashEditView == null) {
            hashEditView = new HashMap<>();
        }

        mOpenMeasureSw = (Switch) findViewById(R.id.createcontract_sw);
        mOpenMeasureSw.setOnCheckedChangeListener(this);
        checkProcessRela = (RelativeLayout) findViewById(R.id.check_process_rela);
        checkProcess = (TextView) findViewById(R.id.check_process);
        checkProcessRela.setOnClickListener(this);
        mCustomerInfo = (RecyclerViewRelease) findViewById(R.id.customer_info_recycler);//自定义
        mCustomerInfo.setLinearLayoutManager(this, 1);
        mCustomerInfo.setNestedScrollingEnabled(false);
        // The list is passed by reference, so getBaseData in the 357 answer can add items without
        // handing the adapter a new list.
        mInfoAdapter = new ContractDefinedAddAdapter(this, mInfoList, mCustomerInfo);
        mInfoAdapter.setOnItemClickListener(this);//监听事件
        mCustomerInfo.setAdapter(mInfoAdapter);
        // Construction types use the construction layout and flow type 5; other types use the
        // design layout and flow type 6. Both branches send request codes 357 and 355, and
        // onSuccess tells the answers apart by those codes, not by the order they arrive in.
        if (type == 1 || type == 6) {//施工合同明细中合同补充条款
            momeText.setText("合同补充条款");
            if (type == 1) {
                setTitleContent("创建施工合同");
            } else {
                setTitleContent("创建辅助施工合同");
            }
            initConstruction();
            // The loading dialog opened here is closed by the 357 answer or by onFailure.
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=getcccodev2&projectid=" + projectId + "&type=" + type, 357, this);
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=5&projectid=" + projectId, 355, this);
        } else {
            //设计合同明细中
            momeText.setText("设计说明");
            if (type == 2) {
                setTitleContent("创建设计合同");
            } else {
                setTitleContent("创建辅助设计合同");
            }
            initDesign();
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=getdccodev2&projectid=" + projectId + "&type=" + type, 357, this);
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=6&projectid=" + projectId, 355, this);
        }
        inputContact = (EditText) findViewById(R.id.input_contact);//输入
        mContractSaveBtn = (Button) findViewById(R.id.contractsave_btn);//保存
        mContractSaveBtn.setOnClickListener(this);

        mSelectView = (ImageSelectView720Panorama) findViewById(R.id.imgage_select_view);
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.white);
        // Allows up to Config.fileMaxSize images; the same limit goes to the picker below.
        mSelectView.setGridNum(Config.fileMaxSize);
        mSelectView.setPanoramaStr("");
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(CreatedAuxiliaryContractActivity.this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", Config.fileMaxSize);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                // Passing the current selection makes the picker start with it checked. The
                // picker's result under 732 then replaces the whole list in onActivityResult.
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                startActivityForResult(intent, 732);  //732=请求码
            }

            @Override
            public void clickPanorama() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == categoryChoiceId) {
            setLoadingDiaLog(true);
            // The category list is fetched again on every tap. Its answer (5413) opens the choice
            // dialog.
            _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=getqttype&projectId=" + projectId + "&type=" + type, 5413, this);
        } else if (v.getId() == dateDialogTriggerId) {
            // Prepending "0" lets an empty field parse as zero: empty text gives "0", and "12"
            // gives "012", which parses to 12. If no EditText is registered under 100001045, day
            // stays "0".
            String day = "0";
            if (hashEditView.get(100001045) != null) {
                day = "0" + hashEditView.get(100001045).getText().toString();
            }
            ContractView.showDataTimeDialog(this, 100001049, Integer.parseInt(day), 100001046);
        } else if (v.getId() == contractDateChoiceId) {
            ContractView.showDataTimeDialog(this, 100001050, 0, 0);
        } else if (v.getId() == R.id.check_process_rela) {
            Intent intent = new Intent(this, CheckProcessActivity.class);
            intent.putExtra("projectId", projectId);//项目ID
            // The flow type sent here matches the type used by request 355 in onCreate. The chosen
            // flow returns under request 296 with result code 293.
            if (type == 1 || type == 6) {
                intent.putExtra("type", 5);//施工审批流程
            } else {
                intent.putExtra("type", 6);//设计
            }
            startActivityForResult(intent, 296);
        } else if (v.getId() == R.id.contractsave_btn) {//保存
            // Marks a bottom-button save, so a successful POST offers the receivables plan screen.
            isSubmitType = 1;
            checkSubmit();
        }
    }

    //判断必填项填没填完整
    private void checkSubmit() {
        // This local flag means a required value is missing. It is separate from the field of the
        // same name, which blocks double submission.
        boolean isSubmit = false;
        for (int i = 0; i < intId.size(); i++) {
            // A required id with no registered EditText counts as empty. Total amount 100001041
            // is required only when it is built, that is when the app pack type is not 13.
            String str = hashEditView.get(intId.get(i)) != null ? hashEditView.get(intId.get(i)).getText().toString() : "";
            if (str.equals("")) {
                // For design types, an empty 100001045 does not block saving; any other empty
                // required id stops the loop at once.
                if (type != 1 && type != 6) {
                    if (intId.get(i) == 100001045) {
                        continue;
                    }
                }
                isSubmit = true;
                break;
            }
        }
        TextView contrcatTime = (TextView) findViewById(100001050);
        String date = contrcatTime != null ? contrcatTime.getText().toString() : "";//赋值合同日期
        // The contract date comes from the date row's content TextView, and empty text blocks the
        // save.
        if (date.equals("")) {//合同日期不能为空
            isSubmit = true;
        }
        // A category must have been picked from the dialog, which sets otherTypeId.
        if (otherTypeId == 0) {
            isSubmit = true;
        }
        if (isSubmit) {
            ToastUtils.showShortToast(this, "必填项不能为空！");
        } else {
            // Custom items are validated by ContractCustomerData._submit. When it returns false,
            // this method returns without showing a toast of its own.
            if (!ContractCustomerData._submit(this, mCustomerInfo, mInfoList)) {//判断比填项填没填完整
                return;
            }
            // A visible flow row means approval is on, so a flow id is required.
            if (checkProcessRela.getVisibility() == View.VISIBLE && processId == 0) {
                ToastUtils.showShortToast(this, "审批流程不能为空！");
            } else if (!CreatedAuxiliaryContractActivity.this.isSubmit) {
                CreatedAuxiliaryContractActivity.this.isSubmit = true;
                int type = 0;
                // With more than Config.fileLimitSize images the mode comes from getOffLine,
                // otherwise from getIsWifi. A result of 1 uploads now and 2 submits without an
                // image list.
                if (mSelectView.getResults().size() > Config.fileLimitSize) {
                    type = UploadPicsUtils.getOffLine(this, mSelectView.getResults().size());
                } else {
                    type = UploadPicsUtils.getIsWifi(this, mSelectView.getResults());
                }
                if (type == 1) {
                    if (mSelectView.getResults().size() > 0) {
                        setLoadingContent("上传图片中");
                    }
                    setLoadingDiaLog(true);
                    // The upload answer arrives under 20840 and is passed unchanged to submitData
                    // as the image list string.
                    _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                } else if (type == 2) {
                    submitData("");
                }
            }
        }
    }

    /**
     * Sends the fixed fields, category, date, memo, type, flow id and custom items as one form
     * POST. An empty picStr means no image list is sent.
     */
    private void submitData(String picStr) {
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        Map<String, String> map = new HashMap<String, String>();
        // Any field that has no registered EditText is sent as an empty string.
        map.put("code", hashEditView.get(100001040) != null ? hashEditView.get(100001040).getText().toString() : "");//合同编号
        map.put("totalamount", hashEditView.get(100001041) != null ? hashEditView.get(100001041).getText().toString() : "");//合同总金额
        map.put("name", hashEditView.get(100001042) != null ? hashEditView.get(100001042).getText().toString() : "");//合同命名
        // otherTypeId is non-zero here, because checkSubmit refuses a save while it is 0.
        map.put("qttype", otherTypeId + "");//合同类别
        TextView contrcatTime = (TextView) findViewById(100001050);
        map.put("contractdate", contrcatTime != null ? contrcatTime.getText().toString() : "");//赋值合同日期
        map.put("memo", inputContact.getText().toString());//合同摘要

        map.put("type", type + "");
        map.put("workflowid", processId + "");//流程ID
        try {
            String customEntityStr = "";
            // Custom items are serialized as a JSON array. If that fails, a toast is shown and the
            // POST still goes out without customEntityStr.
            JSONArray jarr = ContractCustomerData.getDefineCustomerArray(mInfoList);
            customEntityStr = jarr.toString();
            map.put("customEntityStr", TextUtils.isEmpty(customEntityStr) ? "" : customEntityStr);
        } catch (Exception ex) {
            ToastUtils.showShortCenterToast(this, "数据获取失败");
            ex.printStackTrace();
        }
        // imagelist is only added when the upload returned a non-empty string.
        if (!picStr.equals("")) {
            map.put("imagelist", picStr);
        }
        // The answer is handled under 20872 in onSuccess.
        _Volley().volleyStringRequest_POST("/newmobilehandle/ContractManagement.ashx?action=addv2&projectId=" + projectId, 20872, map, this);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // Dispatches on request code. The upload result goes straight into submitData, and the
        // loading dialog stays open for the POST that follows.
        if (requestCode == 20840) {
            submitData(result);
        } else if (requestCode == 357) {//合同编号自动生成
            this.setLoadingDiaLog(false);
            JSONObject jb = Utils.jsonIsTrue(result);
            if (jb.getIntValue("status") == 200) {
                JSONObject jba = JSONObject.parseObject(jb.getString("data"));
                // When no flow is configured, the switch is turned off and the bottom button is
                // shown unless isHidePayPlanBtn is set; otherwise the switch is turned on and the
                // button hidden. If setChecked(false) changes the switch, onCheckedChanged clears
                // processId and hides the flow row, whichever of 355 and 357 answered first.
                if (jba.getIntValue("isChonseFlow") == 0) {
                    mOpenMeasureSw.setChecked(false);
                    if (isHidePayPlanBtn == 0) {
                        mContractSaveBtn.setVisibility(View.VISIBLE);
                    }
                } else {
                    mOpenMeasureSw.setChecked(true);
                    mContractSaveBtn.setVisibility(View.GONE);
                }
                // A missing code field or EditText is ignored, so the rest of the answer still
                // applies.
                try {
                    hashEditView.get(100001040).setText(jba.getString("code"));
                } catch (Exception ex) {

                }
                // Area text goes to view 100001047 for construction types only; any failure is
                // logged and skipped.
                if (type == 1 || type == 6) {
                    try {
                        TextView area = (TextView) findViewById(100001047);
                        area.setText(jba.getString("area"));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // getBaseData reads the custom attributes from the data object into mInfoList, and
                // the adapter then redraws all rows.
                ContractCustomerData.getBaseData(jba, mInfoList);//自定义
                mInfoAdapter.notifyDataSetChanged();
            } else {
                // On a non-200 status the message is shown, and the area is still filled for
                // construction types.
                ToastUtils.showShortCenterToast(this, jb.getString("msg"));
                JSONObject jba = JSONObject.parseObject(jb.getString("data"));
                if (type == 1 || type == 6) {
                    try {
                        TextView area = (TextView) findViewById(100001047);
                        area.setText(jba.getString("area"));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } else if (requestCode == 20872) {//设计合同上传数据返回接口
            this.setLoadingDiaLog(false);
            // Clearing the guard here lets the user save again after any server answer, whether it
            // succeeded or not.
            isSubmit = false;
            JSONObject jb = Utils.jsonIsTrue(result);
            if (jb.getIntValue("status") == 200) {
                // Notifies other screens twice: once by the "design_contract" broadcast and once
                // by the "ContractManagement" EventBus string.
                BRConstants.sendBroadcastActivity(this, new String[]{"design_contract"}, true);
                EventBus.getDefault().post("ContractManagement");
                // For a bottom-button save, the images are recorded with setImageTerm and a dialog
                // leads to CreatedReceivablesPlanActivity with the new contract id, type and total
                // amount text. Otherwise, a setImageTerm result of 2 offers the offline upload
                // screen, and any other value shows the finishing alert.
                if (isSubmitType == 1) {
                    UploadPicsUtils.setImageTerm(this, mSelectView.getResults(), jb.getString("addUrl"), jb.getString("projectName"), getTitleContent());
                    Intent intent = new Intent(this, CreatedReceivablesPlanActivity.class);
                    intent.putExtra("projectId", projectId);//项目ID
                    intent.putExtra("id", jb.getIntValue("id"));//  合同ID
                    intent.putExtra("type", type);
                    intent.putExtra("totalAmount", hashEditView.get(100001041) != null ? hashEditView.get(100001041).getText().toString() : "");
                    DialogBox.alertIntent(this, jb.getString("msg"), intent);
                } else {
                    int isBottomBtn = UploadPicsUtils.setImageTerm(this, mSelectView.getResults(), jb.getString("addUrl"), jb.getString("projectName"), getTitleContent());
                    if (isBottomBtn == 2) {
                        DialogBox.alertCloseIntent(this, jb.getString("msg") + "，是否需要跳转到离线上传界面立即上传图片", new Intent(this, UploadPicsActivity.class));
                    } else {
                        DialogBox.alertFins(this, jb.getString("msg"));
                    }
                }
            } else {
                DialogBox.alert602(this, jb.getString("msg"), result);
            }
        } else if (requestCode == 355) {//检验是否开启审批流程
            JSONObject jb = Utils.jsonIsTrue(result);
            if (jb.getIntValue("status") == 200) {
                JSONObject jba = JSONObject.parseObject(jb.getString("data"));
                // Stores the flow count and message, shows the flow row when isEnable is 1, and
                // preselects the returned flow id and name. A 500 status shows an alert; other
                // statuses change nothing. The loading dialog is left for the 357 answer to close.
                workFlowCount = jba.getIntValue("workFlowCount");
                msgStr = jba.getString("msgStr");
                isChonseFlow = jba.getIntValue("isEnable");
                if (isChonseFlow == 1) {
                    checkProcessRela.setVisibility(View.VISIBLE);
                } else {
                    checkProcessRela.setVisibility(View.GONE);
                }
                processId = jba.getIntValue("workFlowId");
                checkProcess.setText(jba.getString("workFlowName"));
            } else if (jb.getIntValue("status") == 500) {
                DialogBox.alert602(this, jb.getString("msg"), result);
            }
        } else if (requestCode == 5413) {
            this.setLoadingDiaLog(false);
            JSONObject jb = Utils.jsonIsTrue(result);
            if (jb.getIntValue("status") == 200) {
                JSONObject object = JSONObject.parseObject(jb.getString("data"));
                // Rows are copied into two parallel arrays that share an index. For example, rows
                // [{id:3,name:"A"},{id:7,name:"B"}] give names {"A","B"} and ids {3,7}, so
                // choosing "B" sets otherTypeId to 7. A missing rows array shows no dialog.
                JSONArray array = JSONArray.parseArray(object.getString("rows"));
                if (array != null) {
                    Integer[] id_list = new Integer[array.size()];
                    String[] single_list = new String[array.size()];
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        id_list[i] = obj.getIntValue("id");
                        single_list[i] = obj.getString("name");
                    }
                    showSingleChoiceTypeDialog(single_list, id_list);
                }
            } else if (jb.getIntValue("status") == 500) {
                DialogBox.alert602(this, jb.getString("msg"), result);
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        // A failure of any request clears the guard and the loading dialog; both branches report
        // it the same way.
        isSubmit = false;
        this.setLoadingDiaLog(false);
        if (requestCode == 20840) {
            Config.setRequestFailure(this, error);
        } else {
            Config.setRequestFailure(this, error);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_design_details_contract_createdcontract_activity);
    }

    @Override
    protected void onBackClick(View view) {
        this.finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // The title operation ("保存", set in onCreate) saves with isSubmitType 0, so success ends
        // in the closing dialog rather than the receivables plan.
        isSubmitType = 0;
        checkSubmit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 732) {
            // Only a confirmed pick replaces the selection; a cancelled picker leaves it
            // unchanged.
            if (resultCode == RESULT_OK) {
                ArrayList<String> pathList = data.getStringArrayListExtra("selector_results");
                mSelectView.setResults(pathList);
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            HashSet<FileInfo> rs = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
            Iterator it = rs.iterator();
            ArrayList<String> pathList = new ArrayList<>();
            for (int i = 0; i < mSelectView.getResults().size(); i++) {
                pathList.add(mSelectView.getResults().get(i));
            }
            while (it.hasNext()) {
                FileInfo item = (FileInfo) it.next();
                Uri uri = Uri.parse("file://" + item.getFilePath());
                pathList.add(AboutUsActivity.getPath(this, uri));
            }
            mSelectView.setResults(pathList);
        } else if (requestCode == 296 && resultCode == 293) {
            processId = data.getIntExtra("processId", 0);
            checkProcess.setText(data.getStringExtra("name"));
        }
    }

    //人员定义Eventbus传递的数据
    public void onEventMainThread(CopyPeople copyPeople) {
        try {
            if (copyPeople != null && !TextUtils.isEmpty(copyPeople.name) && !TextUtils.isEmpty(copyPeople.stringId)) {
                CustomAttrs entity = mInfoList.get(position);
                entity.choiseIdStr = copyPeople.stringId;
                entity.inputStr = copyPeople.name;
                mInfoList.set(position, entity);
                mInfoAdapter.notifyItemChanged(position);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ToastUtils.showShortCenterToast(this, "选取人员失败");
        }
    }

    //施工合同
    private void initConstruction() {
        // The views are added in on-screen order: code, name, category, date, then amount, each
        // followed by a divider. The amount field is built under the same app pack condition that
        // makes it required.
        intId.add(100001040);
        if (ProjectDisUtils.getAppPackType() != 13) {
            intId.add(100001041);
        }
        intId.add(100001042);
        mAddLinear.addView(ContractView.getSingleInputGroup(this, 100001040, " 合同编号", "请输入编号  示范：Y-2017-001", 1, 1, hashEditView));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        mAddLinear.addView(ContractView.getSingleInputGroup(this, 100001042, " 合同名称", "请输入合同名称", 1, 1, hashEditView));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        // The category row is built by the local getChoiceGroup, so tapping it reaches onClick
        // with categoryChoiceId. The chosen name is shown in its content TextView 100002051.
        mAddLinear.addView(getChoiceGroup(this, categoryChoiceId, 100002051, ViewUtils.getDrawView(this, 100564654, 15, 15, R.drawable.arrow), " 合同类别", "请选择合同类别", 1));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        // The date row's content TextView 100001050 is read back by checkSubmit and submitData.
        mAddLinear.addView(ContractView.getChoiceGroup(this, contractDateChoiceId, 100001050, ViewUtils.getDrawView(this, 100564654, 15, 15, R.drawable.icon_appoval_time), " 合同日期", "请选择日期", 1));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        if (ProjectDisUtils.getAppPackType() != 13) {
            mAddLinear.addView(ContractView.getSingleInputGroup(this, 100001041, " 合同总金额", "请输入金额", 1, 1, hashEditView));
            mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        }
    }

    //设计合同
    private void initDesign() {
        // Uses the same ids and required fields as initConstruction and differs only in some
        // labels and hints, so checkSubmit and submitData serve both layouts.
        intId.add(100001040);
        if (ProjectDisUtils.getAppPackType() != 13) {
            intId.add(100001041);
        }
        intId.add(100001042);
        mAddLinear.addView(ContractView.getSingleInputGroup(this, 100001040, " 合同编号", "请输入编号  示范：Y-2017-001", 1, 1, hashEditView));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        mAddLinear.addView(ContractView.getSingleInputGroup(this, 100001042, " 合同名称", "请输入合同名称", 1, 1, hashEditView));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        mAddLinear.addView(getChoiceGroup(this, categoryChoiceId, 100002051, ViewUtils.getDrawView(this, 100564654, 15, 15, R.drawable.arrow), " 合同类别", "请选择类别", 1));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        mAddLinear.addView(ContractView.getChoiceGroup(this, contractDateChoiceId, 100001050, ViewUtils.getDrawView(this, 100564654, 15, 15, R.drawable.icon_appoval_time), " 合同日期", "请选择日期", 1));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        if (ProjectDisUtils.getAppPackType() != 13) {
            mAddLinear.addView(ContractView.getSingleInputGroup(this, 100001041, " 总金额", "请输入金额", 1, 1, hashEditView));
            mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning the switch off drops the chosen flow and hides its row, so checkSubmit no longer
        // asks for a flow. Turning it on does not show the row again here.
        if (isChecked == false) {
            processId = 0;
            checkProcessRela.setVisibility(View.GONE);
        }
    }

    private int workFlowCount;//流程数量
    private String msgStr;

    /**
     * Builds one tappable row: a "*" marker with id 100000048 (coloured when important is 1,
     * transparent otherwise), a label with id 100000003 taking 25% of the width, and a content
     * TextView with contentId taking 55%. The marker and label ids repeat in every row, which is
     * fine because RIGHT_OF only looks inside its own RelativeLayout.
     */
    private RelativeLayout getChoiceGroup(Activity activity, int typetViewId, int contentId, View view, String typestr, String contents, int important) {
        RelativeLayout relaLayout = ViewUtils.getRelaLayout(activity, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, activity.getResources().getColor(R.color.white));
        relaLayout.setId(typetViewId);
        RelativeLayout.LayoutParams parmteam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        parmteam.addRule(RelativeLayout.CENTER_VERTICAL);//设置控件在相对布局中的位置
        RelativeLayout.LayoutParams params_Name = new RelativeLayout.LayoutParams(Utils.getUISize(activity, 0.25), RelativeLayout.LayoutParams.WRAP_CONTENT);//宽高
        params_Name.addRule(RelativeLayout.RIGHT_OF, 100000048);
        params_Name.addRule(RelativeLayout.CENTER_VERTICAL);//设置控件在相对布局中的位置
        if (important == 1) {
            TextView texthNull = ViewUtils.getHintTextView(activity, 100000048, activity.getResources().getColor(R.color.wuse39), 13, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, "*");
            relaLayout.addView(texthNull, parmteam);
        } else {
            TextView texthNull = ViewUtils.getHintTextView(activity, 100000048, activity.getResources().getColor(R.color.transparent), 13, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, "*");
            relaLayout.addView(texthNull, parmteam);
        }
        TextView texth = ViewUtils.getHintTextView(activity, 100000003, activity.getResources().getColor(R.color.wuse41), 13, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, typestr);
        relaLayout.addView(texth, params_Name);
        RelativeLayout.LayoutParams params_Content = new RelativeLayout.LayoutParams(Utils.getUISize(activity, 0.55), RelativeLayout.LayoutParams.WRAP_CONTENT);//宽高
        params_Content.addRule(RelativeLayout.RIGHT_OF, 100000003);
        params_Content.addRule(RelativeLayout.CENTER_VERTICAL);//设置控件在相对布局中的位置
        TextView textc = ViewUtils.getTextView(activity, contentId, activity.getResources().getColor(R.color.wuse41), 13, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, contents);
        relaLayout.addView(textc, params_Content);
        // The icon is added before its params are read. addView gives it RelativeLayout params,
        // which the cast below needs.
        if (view != null) {
            relaLayout.addView(view);
            RelativeLayout.LayoutParams params_Img = (RelativeLayout.LayoutParams) view.getLayoutParams();
            params_Img.addRule(RelativeLayout.CENTER_VERTICAL);
            params_Img.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(params_Img);
        }
        relaLayout.setPadding(ViewUtils.dip2px(activity, 15), ViewUtils.dip2px(activity, 15), ViewUtils.dip2px(activity, 15), ViewUtils.dip2px(activity, 15));
        // Clicks go to the activity's onClick, which matches the row's typetViewId.
        relaLayout.setOnClickListener((View.OnClickListener) activity);
        return relaLayout;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering to this finished activity. The map of
        // EditTexts is then cleared and released.
        EventBus.getDefault().unregister(this);
        for (Map.Entry<Integer, EditText> entry : hashEditView.entrySet()) {
            EditText temp = entry.getValue();
        }
        if (hashEditView != null) {
            hashEditView.clear();
            hashEditView = null;
        }
    }

    //弹出框展示合同类别
    private void showSingleChoiceTypeDialog(final String[] single_list, final Integer[] id_list) {
        AlertDialog.Builder singleChoiceDialog =
                new AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog);
        singleChoiceDialog.setTitle("选择类别");
        // 第二个参数是默认选项，此处设置为0
        singleChoiceDialog.setSingleChoiceItems(single_list, 0,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        TextView types = (TextView) findViewById(100002051);
                        types.setText(single_list[which]);
                        dialog.dismiss();
                        otherTypeId = id_list[which];
                    }
                });
        singleChoiceDialog.setPositiveButton("取 消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog mdialog = singleChoiceDialog.create();
        // A transparent window background is set behind the Holo light dialog content.
        mdialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mdialog.show();
    }

    @Override
    public void onItemClick(RecyclerViewRelease parent, int position) {
        this.position = position;
        try {
            ContractCustomerData.getDefineTypeIntent(mInfoList.get(position).type, mInfoList.get(position).keyId, mInfoList, mInfoAdapter, position, this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onAuxiliaryClick(RecyclerViewRelease parent, int position) {
        this.position = position;
    }

    @Override
    public void onMobileRequest(RecyclerViewRelease parent, int position, String id) {
        this.position = position;
    }

    @Override
    public void onInputContent(RecyclerViewRelease parent, int position, String id) {
        this.position = position;
        try {//输入监听
            for (int j = 0; j < mCustomerInfo.getChildCount(); j++) {
                if (mInfoList.size() == mCustomerInfo.getChildCount()) {
                    if (mInfoList.get(j).isinput == 1) {
                        LinearLayout layout = (LinearLayout) ((LinearLayout) mCustomerInfo.getChildAt(j)).getChildAt(0);
                        EditText editText = (EditText) layout.findViewById(R.id.input_edit);
                        CustomAttrs entity = mInfoList.get(j);
                        entity.inputStr = editText.getText().toString();
                        mInfoList.set(j, entity);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
        }
    }
}
