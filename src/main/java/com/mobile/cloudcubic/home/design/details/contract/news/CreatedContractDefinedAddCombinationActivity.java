/*
 * Collects a new contract's fields on one screen and posts them as a single JSON body. onCreate
 * picks a payment-plan helper for types 4 and 5, or a receivables-plan helper otherwise, and then
 * loads the field definitions. Bind turns those definitions into mOtherList, which the adapter
 * shows. Pickers, dialogs and result handlers write back into mOtherList, mostly at the shared
 * position index. The Day, BeginDate and EndDate rows stay linked: an edit either recomputes the
 * missing value directly or sends a ContractReceiver broadcast, whose receiver computes it locally
 * or, with holiday counting on, through a server request. Saving copies typed text from the
 * visible rows, checks required fields, attachments and the plan, and may upload images before
 * submitBase posts the contract.
 */
package com.mobile.cloudcubic.home.design.details.contract.news;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.UploadPicsActivity;
import com.mobile.cloudcubic.home.UploadPicsUtils;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CalendrCustomChildBean;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.home.design.details.adapter.ContractDefinedAddConditionGroupAdapter;
import com.mobile.cloudcubic.home.design.details.contract.ChoiseBusinessActivity;
import com.mobile.cloudcubic.home.design.details.contract.CreatedReceivablesPlanActivity;
import com.mobile.cloudcubic.home.design.details.utils.ContractCustomerData;
import com.mobile.cloudcubic.home.pick.PickGroupActivity;
import com.mobile.cloudcubic.home.project.workers.PaymentInterface;
import com.mobile.cloudcubic.mine.AboutUsActivity;
import com.mobile.cloudcubic.mine.panorama.ImageSelectView720Panorama;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DateTimeUtil;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;
import io.rong.imkit.model.FileInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 合同录入
 */

public class CreatedContractDefinedAddCombinationActivity extends BaseActivity implements View.OnClickListener, ContractDefinedAddConditionGroupAdapter.AddCustomerItemClickListener {

    /**
     * position is the row last reported by the adapter. Every picker result, dialog and EventBus
     * handler writes into mOtherList at that index, so it must still point at the same row when
     * the result arrives. index, beginIndex and endIndex locate the Day, BeginDate and EndDate
     * rows. Bind sets them, and a missing key leaves the previous value in place, which is 0 (the
     * first row) at start.
     */
    private int projectId, isfileCheckEdit, typeId, position, index = 0, beginIndex = 0, endIndex = 0;
    private List<CustomAttrs> mOtherList = new ArrayList<>();//其它信息列表
    private RecyclerViewRelease mOtherRecycler;
    private ContractDefinedAddConditionGroupAdapter mOtherAdapter;
    private Button mCustomerAddBtn;

    private ContractBroadcastReceiver receiver;
    /**
     * checkPeopleIndex is set to 3 by onItemClick and gates the CopyPeople event handler. isfile
     * comes from the field-definition response and, together with isfileCheckEdit, decides whether
     * the attachment picker is shown.
     */
    private int checkPeopleIndex, isfile;//成员选取，附件是否显示
    private int isfileCheckNull;//附件是否必填 0 非必填项 1 必填项
    /**
     * Holds 1 when dates are counted by the server. Bind sets it to 1 when the CbHoliday row
     * arrives with option 1, and choseSingleData sets it to 1 or 0 when that row changes. Only the
     * value 1 switches the receiver to server requests.
     */
    private int isCalculatingHolidays;//是否计算节假日
    private ImageSelectView720Panorama mSelectView;

    private ReceivablesPlanLoading mReceivablesPlan;
    /**
     * isOpenPlan follows the plan switch and decides whether submission validates and includes
     * plan data. isPaymentPlan is fixed in onCreate and picks which helper, request codes and JSON
     * keys are used.
     */
    private boolean isOpenPlan, isPaymentPlan; //是否启用了计划，是否为付款计划
    private SubPackagePaymentPlanLoading mPaymentPlan;
    /**
     * Holds the last text reported by onMobileRequest for a non-Day row. The plan switch refuses
     * to open while this is empty or parses to 0.
     */
    private String mContractSumPrice;
    /**
     * Cleared just before an upload or submit request and set back to true by every onSuccess and
     * onFailure. Repeated taps during a request therefore pass validation but send nothing.
     */
    private Boolean sumbittype = true;
    private int isAddType;//0 录入合同 1 录入合同并录入回款
    private int isHidePayPlanBtn;//是否隐藏
    /**
     * Holds the type string returned by the contract-object picker. getDefineCustomerObject sends
     * the chosen id as Supplier only when this equals G, and as exter otherwise.
     */
    private String supplierTypeStr = "";
    @Override
    protected void onIntentClick(View v) {

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        typeId = getIntent().getIntExtra("type", 0);//获取合同类型
        isHidePayPlanBtn = getIntent().getIntExtra("isHidePayPlanBtn", 0);
        // Types 4 and 5 use the payment-plan helper with request codes 5717 and 5718. Every other
        // type, including the default 0 when the extra is missing, uses the receivables helper
        // with code 732.
        if (typeId == 4 || typeId == 5) {
            isPaymentPlan = true;
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitleContent(getIntent().getStringExtra("title"));
        }
        // The receiver recalculates the Day, BeginDate and EndDate rows. onMobileRequest,
        // choseSingleData and showDataTimeDialog trigger it by sending this action, and onDestroy
        // unregisters it.
        IntentFilter intentFilter = new IntentFilter("ContractReceiver");
        receiver = new ContractBroadcastReceiver();
        registerReceiver(receiver, intentFilter);

        if (isPaymentPlan) {
            mPaymentPlan = new SubPackagePaymentPlanLoading(this);
            mPaymentPlan.initPaymentPlan(0, projectId, typeId, isHidePayPlanBtn, getWindow().getDecorView(),true);
            mPaymentPlan.setPaymentInterface(new PaymentInterface() {
                @Override
                public void statusChange(boolean isOpen) {
                    // Opening the plan needs a contract total. An empty amount, or one that parses
                    // to 0, switches the plan back off and shows a hint. Otherwise the total goes
                    // to the helper, and the two responses come back through onSuccess, which
                    // forwards codes 5717 and 5718 to mPaymentPlan.
                    if (isOpen) {
                        if (TextUtils.isEmpty(mContractSumPrice) || Utils.setDouble(mContractSumPrice) == 0) {
                            mPaymentPlan.setOpenPlan(false);
                            ToastUtils.showShortCenterToast(CreatedContractDefinedAddCombinationActivity.this, "请先输入合同总金额");
                            return;
                        }
                        isOpenPlan = true;
                        mPaymentPlan.setContractTotal(mContractSumPrice);
                        setLoadingDiaLog(true);
                        //选择合同标准请求
                        _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=illustratev1&projectId=" + projectId + "&type=" + typeId,
                                5717, CreatedContractDefinedAddCombinationActivity.this);
                        //查询合同类别是否已经关联合同付款编号
                        _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=fkpaynumber&projectId=" + projectId + "&type=" + typeId,
                                5718, CreatedContractDefinedAddCombinationActivity.this);
                    } else {
                        isOpenPlan = false;
                    }
                }

                @Override
                public void submitHint() {
                    // The helper can ask for submission itself; this runs the same validation and
                    // save path as the save button.
                    _submit();
                }
            });
        } else {
            mReceivablesPlan = new ReceivablesPlanLoading(this);
            mReceivablesPlan.initReceivablesPlan(0, projectId, typeId, isHidePayPlanBtn,getWindow().getDecorView(),true);
            mReceivablesPlan.setReceivablesInterface(new ReceivablesInterface() {
                @Override
                public void statusChange(boolean isOpen) {
                    // Same gate as the payment variant; its single response, code 732, is
                    // forwarded to mReceivablesPlan in onSuccess. Code 732 is also the image
                    // selector's request code, but that result arrives through onActivityResult,
                    // so the two never meet.
                    if (isOpen) {
                        if (TextUtils.isEmpty(mContractSumPrice) || Utils.setDouble(mContractSumPrice) == 0) {
                            mReceivablesPlan.setOpenPlan(false);
                            ToastUtils.showShortCenterToast(CreatedContractDefinedAddCombinationActivity.this, "请先输入合同总金额");
                            return;
                        }
                        isOpenPlan = true;
                        mReceivablesPlan.setContractTotal(mContractSumPrice);
                        setLoadingDiaLog(true);
                        //选择合同标准请求
                        _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=illustratev1&projectId=" + projectId + "&type=" + typeId,
                                732, CreatedContractDefinedAddCombinationActivity.this);
                    } else {
                        isOpenPlan = false;
                    }
                }

                @Override
                public void submitHint() {
                    _submit();
                }
            });
        }

        mCustomerAddBtn = (Button) findViewById(R.id.customer_add_btn);
        mCustomerAddBtn.setOnClickListener(this);
        mOtherRecycler = (RecyclerViewRelease) findViewById(R.id.other_details_recycler);
        mOtherRecycler.setLinearLayoutManager(this, LinearLayoutManager.VERTICAL);
        mOtherRecycler.setNestedScrollingEnabled(false);
        // Attaches the adapter to the still empty mOtherList; Bind later fills the list and
        // notifies the adapter.
        initSwap();

        mSelectView = findViewById(R.id.imgage_select_view);
        mSelectView.setGridNum(Config.fileMaxSize);
        mSelectView.clearStyle(R.color.white);
        mSelectView.clearMargin();
        mSelectView.setPanoramaStr("");
        // The camera callback opens the multi-image selector with the current picks preselected.
        // Its result, under request code 732, replaces mSelectView's list in onActivityResult.
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(CreatedContractDefinedAddCombinationActivity.this, ImagesSelectorActivity.class);
                // max number of images to be selected 最多选择图片的个数
                intent.putExtra("selector_max_image_number", Config.fileMaxSize);
                // min size of image which will be shown; to filter tiny images (mainly icons)  最小的照片大小
                intent.putExtra("selector_min_image_size", 100000);
                // show camera or not true 使用相机 false 不使用
                intent.putExtra("selector_show_camera", true);
                // pass current selected images as the initial value 默认选中的图片
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                startActivityForResult(intent, 732);
            }

            @Override
            public void clickPanorama() {

            }
        });
        // Field definitions are requested last, once the adapter, picker and plan helper exist,
        // because Bind and onSuccess touch mOtherAdapter and mSelectView.
        getData();
    }

    /**
     * Requests the field definitions (code 355) for the current type; type 12 asks for the
     * definitions of type 13 instead. The loading dialog stays until onSuccess or onFailure, and a
     * failure closes the screen.
     */
    private void getData() {
        setLoadingDiaLog(true);
        if (typeId == 12) {
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/SystemAndCustomField", 355, mapParameter(put("type", 13), put("projectId", projectId),put("version","20250630")),CreatedContractDefinedAddCombinationActivity.this);
        }else {
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/SystemAndCustomField", 355, mapParameter(put("type", typeId), put("projectId", projectId),put("version","20250630")),CreatedContractDefinedAddCombinationActivity.this);
        }
    }
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_design_details_contract_createdcontractdefinedadd_combination_activity);
    }

    @Override
    protected String setTitleString() {
        return "合同录入";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    public void onClick(View view) {
        // Both buttons go through mHander, whose handleMessage ignores the message and calls
        // _submit. isAddType records which button was pressed so the success handler knows whether
        // to open the receivables-plan screen.
        int id = view.getId();
        if (id == R.id.customer_add_btn) {
            isAddType = 0;
            mHander.sendEmptyMessage(294);
        } else if (id == R.id.save_add_customer_tx) {
            isAddType = 1;
            mHander.sendEmptyMessage(294);
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // Every response clears the duplicate-submit guard and the loading dialog before the
        // request code is checked.
        sumbittype = true;
        setLoadingDiaLog(false);
        // For the field definitions, status 200 rebuilds the form in Bind; any other status only
        // shows the server message and leaves the form as it was.
        if (requestCode == 355) {
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alert602(this, object.getString("msg"), result);
            }
        } else if (requestCode == 20872) {
            // Handles the result of the save request posted by submitBase.
            JSONObject obj = Utils.jsonIsTrue(result);
            if (obj.getIntValue("status") == 200) {
                // A successful save tells the contract list, plan and detail screens to refresh
                // and posts ContractManagement on EventBus. This activity's own String handler
                // reacts only to Refresh, so it does not reload itself.
                BRConstants.sendBroadcastActivity(CreatedContractDefinedAddCombinationActivity.this,
                        new String[]{"design_contract", "design_contract_plan", "design_contract_details"}, true);
                EventBus.getDefault().post("ContractManagement");
                if (isAddType == 1) {//跳转到合同回款界面
                    // Attachments go to UploadPicsUtils with the server's addUrl first. Then the
                    // receivables-plan screen opens for the new contract, receiving its id, the
                    // type and the total amount.
                    UploadPicsUtils.setImageTerm(this, mSelectView.getResults(), obj.getString("addUrl"), obj.getString("projectName"), getTitleContent());
                    Intent intent = new Intent(CreatedContractDefinedAddCombinationActivity.this, CreatedReceivablesPlanActivity.class);
                    intent.putExtra("projectId",projectId);
                    intent.putExtra("id",obj.getIntValue("id"));
                    intent.putExtra("type",typeId);
                    intent.putExtra("totalAmount",obj.getString("totalAmount"));
                    DialogBox.alertIntent(CreatedContractDefinedAddCombinationActivity.this, obj.getString("msg"), intent);
                } else {
                    // A return of 2 from setImageTerm leads to a dialog that offers the offline
                    // upload screen; any other value shows the message through alertFins.
                    if (UploadPicsUtils.setImageTerm(this, mSelectView.getResults(), obj.getString("addUrl"), obj.getString("projectName"), getTitleContent()) == 2) {
                        DialogBox.alertCloseIntent(this, obj.getString("msg") + "，是否需要跳转到离线上传界面立即上传图片", new Intent(CreatedContractDefinedAddCombinationActivity.this, UploadPicsActivity.class));
                    } else {
                        DialogBox.alertFins(this, obj.getString("msg"));
                    }
                }
            } else if (obj.getIntValue("status") == 400) {
                // Status 400 carries a replacement contract number in data.newcode. It is written
                // into the first Code or SJCode row and that row is redrawn, so the user can save
                // again. A missing data object ends in the catch block and leaves the rows
                // unchanged.
                DialogBox.alert(this, obj.getString("msg"));
                JSONObject object = JSON.parseObject(obj.getString("data"));
                try {
                    for (int i = 0; i < mOtherList.size(); i++) {
                        if (mOtherList.get(i).keyName.equals("Code") || mOtherList.get(i).keyName.equals("SJCode")) {
                            CustomAttrs attrs = mOtherList.get(i);
                            attrs.inputStr = object.getString("newcode");
                            mOtherList.set(i, attrs);
                            mOtherAdapter.notifyItemChanged(i);
                            break;
                        }
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                DialogBox.alert602(this, obj.getString("msg"), result);
            }
        } else if (requestCode == 20840) {
            // The upload has finished; its raw response becomes the file list that submitBase puts
            // under systemField.Files.
            submitBase(result);
        } else if (requestCode == 357) {
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") != 200) {
                ToastUtils.showShortToast(this, object.getString("msg"));
            }
        } else if (requestCode == 5682) {//获取计划起始时间并计算日期
            setLoadingDiaLog(false);
            // Server-computed dates for holiday counting. Typed text is copied from the visible
            // rows first, because the notifyDataSetChanged below rebinds every row from
            // mOtherList. The three returned values then go into the Day, BeginDate and EndDate
            // rows.
            JSONObject obj = Utils.jsonIsTrue(result);
            if (obj.getIntValue("status") == 200) {
                JSONObject object = JSON.parseObject(obj.getString("data"));
                // The copy runs only when every list item has a laid-out child, so child i matches
                // item i; when the counts differ, nothing is copied.
                for (int i = 0; i < mOtherRecycler.getChildCount() && mOtherList.size() == mOtherRecycler.getChildCount(); i++) {
                    if (mOtherList.get(i).isinput == 1) {
                        LinearLayout layout = (LinearLayout) mOtherRecycler.getChildAt(i);
                        LinearLayout layout1 = (LinearLayout) layout.getChildAt(0);
                        EditText editText = (EditText) layout1.findViewById(R.id.input_edit);
                        CustomAttrs attrs = mOtherList.get(i);
                        attrs.inputStr = editText.getText().toString();
                        RelativeLayout mChildResellerLinear = (RelativeLayout) layout.findViewById(R.id.arrow_content_linear);
                        RecyclerView recyclerView = (RecyclerView) mChildResellerLinear.findViewById(R.id.arrow_recycler_view);
                        getListViewData(attrs, recyclerView);
                        mOtherList.set(i, attrs);
                    }
                }
                CustomAttrs attrs = mOtherList.get(index);
                attrs.inputStr = object.getString("planDateRtn");
                mOtherList.set(index, attrs);
                CustomAttrs attrs1 = mOtherList.get(beginIndex);
                attrs1.inputStr = object.getString("planBgnDateRtn");
                mOtherList.set(beginIndex, attrs1);
                CustomAttrs attrs2 = mOtherList.get(endIndex);
                attrs2.inputStr = object.getString("planEndDateRtn");
                mOtherList.set(endIndex, attrs2);
                mOtherAdapter.notifyDataSetChanged();
            } else {
                DialogBox.alert(this, obj.getString("msg"));
            }
        } else if (requestCode == 732) {
            mReceivablesPlan.onSuccess(result, requestCode);
        } else if (requestCode == 5717 || requestCode == 5718) {
            mPaymentPlan.onSuccess(result, requestCode);
        } else if (requestCode == 5413) {//获取合同类别
            setLoadingDiaLog(false);
            // Category list for the Type row. Ids and names are split into parallel arrays for the
            // dialog. A missing rows array shows nothing, and statuses other than 200 and 500 are
            // ignored.
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                String[] single_list;
                Integer[] id_list;
                JSONObject jsonObject = JSON.parseObject(object.getString("data"));
                JSONArray jsonArray = JSON.parseArray(jsonObject.getString("rows"));
                if (jsonArray != null) {
                    single_list = new String[jsonArray.size()];
                    id_list = new Integer[jsonArray.size()];
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject object1 = jsonArray.getJSONObject(i);
                        id_list[i] = object1.getIntValue("id");
                        single_list[i] = object1.getString("name");
                    }
                    showSingleChoiceTypeDialog(single_list, id_list);
                }
            } else if (object.getIntValue("status") == 500) {
                DialogBox.alert602(this, object.getString("msg"), result);
            }
        }
    }

    /**
     * 选择种类
     */
    private void showSingleChoiceTypeDialog(final String[] single_list, final Integer[] id_list) {
        // Single-choice dialog for the Type row. Item 0 is shown as checked whatever the row
        // holds. A tap writes that item's id to choiseId and its name to inputStr at the shared
        // position, then closes the dialog. The positive button only dismisses, so an untouched
        // dialog changes nothing.
        AlertDialog.Builder typeBuilder = new AlertDialog.Builder(
                this, android.R.style.Theme_Holo_Light_Dialog);
        typeBuilder.setTitle("选择类别");
        typeBuilder.setSingleChoiceItems(single_list, 0,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CustomAttrs attrs = mOtherList.get(position);
                        attrs.choiseId = id_list[which];
                        attrs.inputStr = single_list[which];
                        mOtherList.set(position, attrs);
                        mOtherAdapter.notifyItemChanged(position);
                        dialog.dismiss();
                    }
                });

        typeBuilder.setPositiveButton("取 消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog ad = typeBuilder.create();
        ad.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ad.show();
    }

    @Override
    public void onFailure(Object arg0, int requestCode) {
        // A failure also clears the guard and the dialog. Losing the field definitions (355)
        // closes the screen, since there is no form to fill.
        sumbittype = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, arg0);
        if (requestCode == 355) {
            finish();
        }
    }

    public void Bind(String date) {
        // Rebuilds mOtherList from data.customList. Each entry becomes a row, its
        // conditionLableList becomes nested sub-fields in mInfoList, and childRows become
        // selectable options. A Refresh event calls this again, which replaces all typed values.
        JSONObject object = JSON.parseObject(date);
        JSONObject result = JSON.parseObject(object.getString("data"));
        mOtherList.clear();
        JSONArray customList = JSON.parseArray(result.getString("customList"));
        if (customList != null) {
            for (int i = 0; i < customList.size(); i++) {
                JSONObject object2 = JSON.parseObject(customList.get(i).toString());
                if (object2 != null) {
                    CustomAttrs info = new CustomAttrs();
                    info.id = object2.getIntValue("id");
                    info.name = object2.getString("title");
                    info.keyName = object2.getString("keyName");
                    // The Files row is dropped because attachments are handled by mSelectView and
                    // sent as systemField.Files in submitBase.
                    if(info.keyName.equals("Files")){
                        continue;
                    }
                    // Only this line and choseSingleData turn holiday counting on; a refresh that
                    // brings CbHoliday with another value does not turn it back off here.
                    if(info.keyName.equals("CbHoliday") && object2.getIntValue("customLableItemInfo")==1){
                        isCalculatingHolidays = 1;
                    }
                    info.isEditSource = 1;
                    info.inputHint = object2.getString("defaultContent");
                    info.type = object2.getIntValue("type");
                    info.editStatus = object2.getIntValue("status");
                    // isinput becomes 1 only for types 1, 2 and 9 with a nonzero status. The
                    // harvesting loops read an EditText only from such rows, so a status-0 text
                    // row keeps its server value.
                    info.isinput = getType(object2.getIntValue("type"), object2.getIntValue("status"));
                    info.auIcon = getDefineTypeIcon(info.type, info.keyId);
                    info.auStr = "";
                    info.inputStr = "";
                    info.isRequired = object2.getIntValue("checkNull");
                    info.ishide = object2.getIntValue("status");
                    info.number = object2.getIntValue("number");
                    info.isSystemField = object2.getIntValue("isSystemField");
                    info.customLabelDataID = object2.getIntValue("customLabelDataID");
                    info.choiseId = object2.getIntValue("customLableItemInfo");
                    info.choiseIdStr = object2.getString("muliteItemID");
                    info.code = object2.getString("code");
                    // inputStr starts from the server's remark, which replaces the empty string
                    // set a few lines above.
                    info.inputStr = object2.getString("remark");
                    info.remarkId = object2.getIntValue("remarkId");//备注id
                    // Every row gets the same arrowStatus: 0 when the response has isRegion 1, and
                    // 1 otherwise. It decides how sub-field visibility is set below.
                    info.arrowStatus = result.getIntValue("isRegion") == 1 ? 0 : 1;
                    info.childList = new ArrayList<>();
                    JSONArray list = object2.getJSONArray("childRows");
                    if (list != null && list.size() > 0) {//直接展示
                        for (int j = 0; j < list.size(); j++) {
                            JSONObject object1 = list.getJSONObject(j);
                            CalendrCustomChildBean childBean = new CalendrCustomChildBean();
                            childBean.id = object1.getIntValue("id");
                            // For type 14 the first option is always checked and its id stored as
                            // choiseId, whatever isCheck says; _submit exempts type 14 from the
                            // required check.
                            if (info.type == 14 && j == 0) {
                                childBean.checkStatus = 1;
                                info.choiseId = childBean.id;
                            } else {
                                childBean.checkStatus = object1.getIntValue("isCheck");
                            }
                            childBean.remark = object1.getString("remark");
                            childBean.code = object1.getString("code");
                            childBean.labelData = object1.getString("selectCustomLabelData");
                            info.childList.add(childBean);
                        }
                    }
                    JSONArray array = JSON.parseArray(object2.getString("conditionLableList"));
                    if (array != null) {
                        for (int j = 0; j < array.size(); j++) {
                            JSONObject jsonObject = JSON.parseObject(array.get(j).toString());
                            if (jsonObject != null) {
                                CustomAttrs info1 = new CustomAttrs();
                                info1.id = jsonObject.getIntValue("id");
                                info1.name = jsonObject.getString("title");
                                info1.keyName = jsonObject.getString("keyName");
                                info1.inputHint = jsonObject.getString("defaultContent");
                                info1.type = jsonObject.getIntValue("type");
                                // Sub-fields pass status 1 to getType, so text sub-fields of types
                                // 1, 2 and 9 are always harvested whatever their own status.
                                info1.isinput = getType(jsonObject.getIntValue("type"), 1);
                                info1.auIcon = getDefineTypeIcon(info1.type, info1.keyId);
                                info1.auStr = "";
                                info1.inputStr = "";
                                info1.isRequired = jsonObject.getIntValue("checkNull");
                                info1.ishide = jsonObject.getIntValue("status");
                                info1.number = jsonObject.getIntValue("number");
                                info1.isSystemField = jsonObject.getIntValue("isSystemField");
                                info1.customLabelDataID = jsonObject.getIntValue("customLabelDataID");
                                info1.choiseId = jsonObject.getIntValue("customLableItemInfo");
                                info1.conditionLable = jsonObject.getIntValue("conditionLable");
                                info1.conditionLableItem = jsonObject.getIntValue("conditionLableItem");
                                // When the parent has options, each sub-field is matched against
                                // the first option's id. With arrowStatus 1, every sub-field gets
                                // isShow 0 and only matching ones get isShowArrow 1. With
                                // arrowStatus 0, matching ones get isShow 0 and isShowArrow 1, and
                                // the rest get isShow 1 and isShowArrow 0. Example: with first
                                // option id 7 and arrowStatus 0, sub-fields tied to 7 and 8 get
                                // (0,1) and (1,0). Without options, both flags keep their
                                // defaults.
                                if (info.childList.size() > 0) {
                                    if (info.arrowStatus == 1) {
                                        info1.isShow = 0;
                                        if (info.childList.get(0).id == info1.conditionLableItem) {
                                            info1.isShowArrow = 1;
                                        } else {
                                            info1.isShowArrow = 0;
                                        }
                                    } else {
                                        if (info.childList.get(0).id == info1.conditionLableItem) {
                                            info1.isShow = 0;
                                            info1.isShowArrow = 1;
                                        } else {
                                            info1.isShow = 1;
                                            info1.isShowArrow = 0;
                                        }
                                    }
                                }
                                info1.choiseIdStr = jsonObject.getString("muliteItemID");
                                info1.code = jsonObject.getString("code");
                                info1.inputStr = jsonObject.getString("remark");
                                info1.childList = new ArrayList<>();
                                JSONArray jsonArray = jsonObject.getJSONArray("childRows");
                                if (jsonArray != null && jsonArray.size() > 0) {
                                    for (int m = 0; m < jsonArray.size(); m++) {
                                        JSONObject object1 = jsonArray.getJSONObject(m);
                                        CalendrCustomChildBean childBean = new CalendrCustomChildBean();
                                        childBean.id = object1.getIntValue("id");
                                        childBean.checkStatus = object1.getIntValue("isCheck");
                                        childBean.remark = object1.getString("remark");
                                        childBean.code = object1.getString("code");
                                        childBean.labelData = object1.getString("selectCustomLabelData");
                                        info1.childList.add(childBean);
                                    }
                                }
                                info.mInfoList.add(info1);
                            }
                        }
                    }
                    mOtherList.add(info);
                }
            }
        }
        mOtherAdapter.notifyDataSetChanged();
        isfile = result.getIntValue("isfile");//附件是否显示
        isfileCheckNull = result.getIntValue("isfileCheckNull");//附件是否必填
        isfileCheckEdit = result.getIntValue("isfileCheckEdit");
        // The attachment picker shows only when attachments are both enabled (isfile) and editable
        // (isfileCheckEdit). isfileCheckNull requires attachments in _submit only while it shows.
        if (isfile == 0 || isfileCheckEdit == 0) {
            mSelectView.setVisibility(View.GONE);
        } else {
            mSelectView.setVisibility(View.VISIBLE);
        }
        // Locates the linked date rows by keyName. A duplicate key keeps the last match, and a
        // missing key leaves the earlier index in place, so the date logic then reads an unrelated
        // row.
        for (int j = 0; j < mOtherList.size(); j++) {
            String keyname = mOtherList.get(j).keyName;
            switch (keyname) {
                case "Day":
                    index = j;
                    break;
                case "BeginDate":
                    beginIndex = j;
                    break;
                case "EndDate":
                    endIndex = j;
                    break;
            }
        }
    }

    private void initSwap() {
        // Created once in onCreate. Later code changes mOtherList and calls notify on this adapter
        // instead of replacing it.
        mOtherAdapter = new ContractDefinedAddConditionGroupAdapter(this, mOtherList, mOtherRecycler);
        mOtherAdapter.setOnItemClickListener(this);
        mOtherRecycler.setAdapter(mOtherAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the image selector: the returned list replaces the current picks, and a cancel
        // keeps them.
        if (requestCode == 732) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> images = data.getStringArrayListExtra("selector_results");
                mSelectView.setResults(images);
            }
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Result of the file chooser under code 1. Chosen files are appended after the
            // existing picks, each path turned into a file URI and resolved through
            // AboutUsActivity.getPath.
            HashSet<FileInfo> infos = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
            Iterator<FileInfo> iterator = infos.iterator();
            ArrayList<String> images = new ArrayList<>();
            for (int i = 0; i < mSelectView.getResults().size(); i++) {
                images.add(mSelectView.getResults().get(i));
            }
            while (iterator.hasNext()) {
                Uri uri = Uri.parse("file://" + iterator.next().getFilePath());
                images.add(AboutUsActivity.getPath(this, uri));
            }
            mSelectView.setResults(images);
        } else if (requestCode == 4901 && resultCode == 293) {
            // The project event, supplier and contract-object pickers write into the row at
            // position, which onItemClick set before launching them. Each branch needs both its
            // request code and its result code; any other result code falls through to the plan
            // helper.
            CustomAttrs attrs = mOtherList.get(position);
            attrs.choiseId = data.getIntExtra("choseId", 0);
            attrs.inputStr = data.getStringExtra("choseName");
            mOtherList.set(position, attrs);
            mOtherAdapter.notifyItemChanged(position);
        } else if (requestCode == 1589 && resultCode == 1848) {
            CustomAttrs attrs = mOtherList.get(position);
            attrs.choiseId = data.getIntExtra("id", 0);
            attrs.choiseIdStr = data.getIntExtra("id", 0) + "";
            attrs.inputStr = data.getStringExtra("name");
            mOtherList.set(position, attrs);
            mOtherAdapter.notifyItemChanged(position);
        } else if (requestCode == 10002 && resultCode == 256) {//选择合同对象返回
            // The contract object's type string is kept for submission, where it decides between
            // Supplier and exter. addId must be numeric text, because it goes through
            // Integer.parseInt.
            supplierTypeStr = data.getStringExtra("type");
            CustomAttrs attrs = mOtherList.get(position);
            attrs.choiseId = Integer.parseInt(data.getStringExtra("addId"));
            attrs.inputStr = data.getStringExtra("addName");
            mOtherList.set(position, attrs);
            mOtherAdapter.notifyItemChanged(position);
        } else {
            // Any other code is passed on to the active plan helper.
            if (isPaymentPlan) {
                mPaymentPlan.onActivityResult(requestCode, resultCode, data);
            } else {
                mReceivablesPlan.onActivityResult(requestCode, resultCode, data);
            }
        }
    }


    @Override
    public void onItemClick(RecyclerViewRelease recyclerView, int position) {
        // position is recorded before the read-only check, so later dialogs and results target
        // this row.
        this.position = position;
        try {
            if (recyclerView.getId() == R.id.other_details_recycler) {//添加自定义条件组
                checkPeopleIndex = 3;
                // Rows with editStatus 0 are read-only: the click is recorded but opens nothing.
                if (mOtherList.get(position).editStatus == 0) {
                    return;
                }
                // Typed text, including nested sub-fields, is saved into mOtherList before a
                // picker opens, because pickers and dialogs redraw rows from mOtherList when they
                // return.
                for (int i = 0; i < mOtherRecycler.getChildCount() && mOtherList.size() == mOtherRecycler.getChildCount(); i++) {
                    if (mOtherList.get(i).isinput == 1) {
                        LinearLayout layout = (LinearLayout) mOtherRecycler.getChildAt(i);
                        LinearLayout layout1 = (LinearLayout) layout.getChildAt(0);
                        EditText editText = (EditText) layout1.findViewById(R.id.input_edit);
                        CustomAttrs attrs = mOtherList.get(i);
                        attrs.inputStr = editText.getText().toString();
                        RelativeLayout mChildResellerLinear = (RelativeLayout) layout.findViewById(R.id.arrow_content_linear);
                        RecyclerView recyclerView1 = (RecyclerView) mChildResellerLinear.findViewById(R.id.arrow_recycler_view);
                        getListViewData(attrs, recyclerView1);
                        mOtherList.set(i, attrs);
                    }
                }
                // The editor is chosen by keyName first, with the field type as the fallback.
                getDefineTypeIntent(mOtherList.get(position).type, mOtherList.get(position).keyName, mOtherList, mOtherAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAuxiliaryClick(RecyclerViewRelease recyclerView, int position) {
        // Only records the row; nothing opens.
        this.position = position;
    }

    @Override
    public void onMobileRequest(RecyclerViewRelease recyclerView, int position, String string) {
        this.position = position;
        // The Day row drives date recalculation. Any other row that reports through this callback
        // is taken as the contract total used by the plan switch.
        if (mOtherList.get(position).keyName.equals("Day")) {
            // The leading 0 lets an empty string parse to 0, while 12 becomes 012, which is still
            // 12; a null string gives 0.
            int day = Integer.parseInt(string != null ? "0" + string : "0");
            CustomAttrs attrs = mOtherList.get(beginIndex);
            CustomAttrs attrs1 = mOtherList.get(endIndex);
            int m = position;
            // Without holiday counting, a day count plus a start date gives the end date, or else
            // a day count plus an end date gives the start date. With holidays on, the receiver
            // asks the server.
            if (isCalculatingHolidays == 0 && day > 0 && attrs.inputStr.length() > 0) {
                // Example without holidays: a start on the 10th and 3 days give the 12th through
                // getDateStr, and m moves to the end row so that row is the one redrawn.
                attrs1.inputStr = getDateStr(attrs.inputStr, day);
                mOtherList.set(endIndex, attrs1);
                m = endIndex;
            } else if (isCalculatingHolidays == 0 && day > 0 && attrs1.inputStr.length() > 0) {
                attrs.inputStr = getFrontDateStr(attrs1.inputStr, day);
                mOtherList.set(beginIndex, attrs);
                m = beginIndex;
            } else if (isCalculatingHolidays == 1) {
                CustomAttrs dayAttrs = mOtherList.get(position);
                dayAttrs.inputStr = string;
                mOtherList.set(position, dayAttrs);
                Intent intent = new Intent();
                intent.setAction("ContractReceiver");
                sendBroadcast(intent);
            }
            // RecyclerView throws if it is notified while computing layout, so in that case the
            // notify is posted to run after the current pass.
            if (recyclerView.isComputingLayout()) {
                int finalM = m;
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        mOtherAdapter.notifyItemChanged(finalM);
                    }
                });
            } else {
                mOtherAdapter.notifyItemChanged(m);
            }
        } else {
            mContractSumPrice = string;
        }
    }

    @Override
    public void onInputContent(RecyclerViewRelease recyclerView, int position, String content) {
        try {
            // Saves top-level typed text only; nested sub-fields are read by _submit and
            // onItemClick. The same all-rows-laid-out condition applies, and a failed view cast
            // shows a format alert.
            if (recyclerView.getId() == R.id.other_details_recycler) {//获取其他列表特殊操作项数据
                for (int i = 0; i < mOtherRecycler.getChildCount() && mOtherList.size() == mOtherRecycler.getChildCount(); i++) {
                    if (mOtherList.get(i).isinput == 1) {
                        LinearLayout layout = (LinearLayout) mOtherRecycler.getChildAt(i);
                        LinearLayout layout1 = (LinearLayout) layout.getChildAt(0);
                        EditText editText = (EditText) layout1.findViewById(R.id.input_edit);
                        CustomAttrs attrs = mOtherList.get(i);
                        attrs.inputStr = editText.getText().toString();
                        mOtherList.set(i, attrs);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
        }
    }

    /**
     * 标签类型的跳转
     *
     * @param defineType
     */
    private void getDefineTypeIntent(int defineType, String keyName, List<CustomAttrs> mList, ContractDefinedAddConditionGroupAdapter adapter) {
        // Opens the editor for the row at position. Rows with no keyName, and keys not listed, go
        // to ContractCustomerData by field type. The listed keys open category, holiday, date,
        // event, contract-object or supplier choices, whose results come back through onSuccess,
        // dialogs or onActivityResult.
        if (TextUtils.isEmpty(keyName)) {
            ContractCustomerData.getDefineTypeIntent(defineType, 0, mList, adapter, position, this);
            return;
        }
        switch (keyName) {
            case "Type"://合同类别
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=getqttype&projectId=" + projectId, 5413, CreatedContractDefinedAddCombinationActivity.this);
                break;
            case "CbHoliday"://选择计算工作日
                choseSingleData(mList, adapter, new String[]{"关闭", "启用"}, "请选择工作日", position, this);
                break;
            case "measureDate":
            case "BeginDate":
            case "EndDate":
            case "setupDate":
            case "deliveryDate":
                try{
                    // Every listed date key reads the Day row, so BeginDate and EndDate can be
                    // linked; non-numeric Day text aborts without a dialog. For the other date
                    // keys, showDataTimeDialog writes the date to the row at position.
                    int day = Integer.parseInt(mList.get(index).inputStr != null ? "0" + mList.get(index).inputStr : "0");
                    showDataTimeDialog(this, mList.get(beginIndex), day, mList.get(endIndex), keyName);
                }catch (NumberFormatException e){
                    e.printStackTrace();
                }
                break;
            case "Activity"://项目活动关联
            case "SJActivity":
                Intent intent = new Intent(this, ChoseProjectEventActivity.class);
                startActivityForResult(intent, 4901);
                break;
            case "ContractObj"://关联合同对象
                // The picker's result returns under 10002 with result code 256 and carries addId,
                // addName and a type string.
                intent = new Intent(this, PickGroupActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("isCopy", 4);
                startActivityForResult(intent, 10002);
                break;
            case "Supplier":
                intent = new Intent(this, ChoiseBusinessActivity.class);
                intent.putExtra("projectId", projectId);
                startActivityForResult(intent, 1589);
                break;
            default:
                ContractCustomerData.getDefineTypeIntent(defineType, 0, mList, adapter, position, this);
                break;
        }
    }

    public void onEventMainThread(CopyPeople people) {
        try {
            // Result of a people picker, delivered by EventBus on the main thread. It applies only
            // when checkPeopleIndex is 3 (set by onItemClick) and only with a non-empty name and
            // id. The id string goes to choiseIdStr and the name to inputStr at position.
            if (people != null && !TextUtils.isEmpty(people.name) && !TextUtils.isEmpty(people.stringId)) {
                if (checkPeopleIndex == 3) {
                    CustomAttrs attrs = mOtherList.get(position);
                    attrs.choiseIdStr = people.stringId;
                    attrs.inputStr = people.name;
                    mOtherList.set(position, attrs);
                    mOtherAdapter.notifyItemChanged(position);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortCenterToast(this, "选取人员失败");
        }
    }

    //更新合同数据
    public void onEventMainThread(String data) {
        // A Refresh event reloads the field definitions, and Bind then rebuilds the form, dropping
        // typed values.
        if (!TextUtils.isEmpty(data) && data.equals("Refresh")) {
            getData();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases EventBus and the receiver registered in onCreate. The receiver removal sits in
        // a try, so a failure there does not interrupt teardown.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mOtherList.clear();
        mHander.removeCallbacks(null);
        System.gc();
        try {
            this.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取listview的值
     *
     * @param attrs
     */
    private void getListViewData(CustomAttrs attrs, RecyclerView recyclerView) {
        // Copies typed text from a row's nested sub-field list into its mInfoList under the same
        // rule as the top-level loops. The copy runs only when every sub-field has a child view,
        // so child i matches item i, and only for items whose isinput is 1.
        for (int i = 0; i < recyclerView.getChildCount() && attrs.mInfoList.size() == recyclerView.getChildCount(); i++) {
            if (attrs.mInfoList.get(i).isinput == 1) {
                LinearLayout layout = (LinearLayout) recyclerView.getChildAt(i);
                LinearLayout layout1 = (LinearLayout) layout.getChildAt(0);
                EditText editText = (EditText) layout1.findViewById(R.id.input_edit);
                CustomAttrs attrs1 = attrs.mInfoList.get(i);
                attrs1.inputStr = editText.getText().toString();
                attrs.mInfoList.set(i, attrs1);
            }
        }
    }

    /**
     * The save buttons post a message here; handleMessage ignores its contents and always runs
     * _submit on the main thread.
     */
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            _submit();
        }
    };

    private void _submit() {
        // Checks run in a fixed order: copy typed text, check required rows, check attachments,
        // then let the open plan helper validate. Each failure hides the loading dialog and stops.
        // Only after all checks pass does the duplicate-submit guard allow one upload or submit.
        setLoadingDiaLog(true);
        try {//获取其他列表特殊操作项数据
            for (int i = 0; i < mOtherRecycler.getChildCount() && mOtherList.size() == mOtherRecycler.getChildCount(); i++) {
                if (mOtherList.get(i).isinput == 1) {
                    LinearLayout layout = (LinearLayout) mOtherRecycler.getChildAt(i);
                    LinearLayout layout1 = (LinearLayout) layout.getChildAt(0);
                    EditText editText = (EditText) layout1.findViewById(R.id.input_edit);
                    CustomAttrs attrs = mOtherList.get(i);
                    attrs.inputStr = editText.getText().toString();
                    RelativeLayout mChildResellerLinear = (RelativeLayout) layout.findViewById(R.id.arrow_content_linear);
                    RecyclerView recyclerView = (RecyclerView) mChildResellerLinear.findViewById(R.id.arrow_recycler_view);
                    getListViewData(attrs, recyclerView);
                    mOtherList.set(i, attrs);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
            setLoadingDiaLog(false);
            return;
        }
        boolean isinput = false;
        String desc = "";
        for (int i = 0; i < mOtherList.size(); i++) {
            // isRequired 1 and 2 both count as required. An empty inputStr fails unless the row is
            // type 14, whose first option Bind preselects. Picker rows are checked by inputStr
            // too, which the pickers here fill with the chosen name.
            if ((mOtherList.get(i).isRequired == 1 || mOtherList.get(i).isRequired == 2) && TextUtils.isEmpty(mOtherList.get(i).inputStr) && mOtherList.get(i).type != 14) {
                isinput = true;
                desc = "必填项不能为空！";
                break;
            }
        }
        if (isinput) {
            ToastUtils.showShortCenterToast(this, desc);
            setLoadingDiaLog(false);
            return;
        }

        // Attachments are required only when isfileCheckNull is 1 and the picker is visible.
        if (isfileCheckNull == 1 && mSelectView.getVisibility() == View.VISIBLE && mSelectView.getResults().size() == 0) {
            ToastUtils.showShortCenterToast(CreatedContractDefinedAddCombinationActivity.this, "请选择附件");
            setLoadingDiaLog(false);
            return;
        }

        // With the plan on, the active helper validates its own data, and false aborts the save.
        if (isOpenPlan) {
            if (isPaymentPlan) {
                if (!mPaymentPlan.getSubmitData()) {
                    setLoadingDiaLog(false);
                    return;
                }
            } else {
                if (!mReceivablesPlan.getSubmitData()) {
                    setLoadingDiaLog(false);
                    return;
                }
            }
        }
        setLoadingDiaLog(false);
        if (sumbittype) {
            sumbittype = false;
            int m;
            // More than Config.fileLimitSize attachments asks getOffLine; otherwise getIsWifi
            // decides. A result of 1 uploads now (code 20840) and submits when the upload answers;
            // 2 submits at once with no files; any other value sends nothing.
            if (mSelectView.getResults().size() > Config.fileLimitSize) {
                m = UploadPicsUtils.getOffLine(this, mSelectView.getResults().size());
            } else {
                m = UploadPicsUtils.getIsWifi(this, mSelectView.getResults());
            }
            if (m == 1) {//直接上传
                // The upload label appears only when there are images; with none, volleyUpload
                // still runs and its response still reaches submitBase.
                if (mSelectView.getResults().size() > 0) {
                    setLoadingContent("上传图片中");
                }
                setLoadingDiaLog(true);
                _Volley().volleyUpload(mSelectView.getResults(), 20840, CreatedContractDefinedAddCombinationActivity.this);
            } else if (m == 2) {
                submitBase("");
            }
        }
    }

    private void submitBase(String file) {
        // Assembles the save body. It holds contractType and projectId, systemField with the
        // system rows and Files, customLabelData with the other rows, and the plan data.
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        JSONObject object = new JSONObject();
        JSONObject systemField = new JSONObject();
        getDefineCustomerObject(mOtherList, systemField);
        // The upload response, or an empty string when the upload was deferred, is turned into the
        // Files list.
        systemField.put("Files", Config.getFilePathList(file));
        try{
            JSONArray customLabelData = new JSONArray();
            object.put("contractType",typeId);
            object.put("projectId",projectId);
            object.put("systemField", systemField);
            object.put("customLabelData", getDefineCustomerArray(customLabelData, mOtherList));

            // With the plan on, the payment helper writes its own keys into object, while the
            // receivables helper returns collectionPlan. With the plan off, an empty costList and
            // payNumberList, or an empty collectionPlan, are still sent, so each body has the keys
            // for its type.
            if(isOpenPlan){
                if(isPaymentPlan){
                    mPaymentPlan.getSubmitContent(object);
                }else {
                    object.put("collectionPlan", mReceivablesPlan.getSubmitContent());
                }
            }else {
                if(isPaymentPlan){
                    object.put("costList", new JSONArray());
                    object.put("payNumberList", new JSONArray());
                }else {
                    object.put("collectionPlan", new JSONObject());
                }
            }
        }catch (Exception e){
            ToastUtils.showShortCenterToast(this, "数据获取失败");
            e.printStackTrace();
        }
        setLoadingDiaLog(true);
        // The whole object goes as one string under With_array, and the response arrives as code
        // 20872.
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/ContractManagement/AddOrUpdataContract", 20872, mapParameter(put("With_array", object.toString())), CreatedContractDefinedAddCombinationActivity.this);
    }

    private void getDefineCustomerObject(List<CustomAttrs> mList, JSONObject listObject) {
        // Writes every row with a nonzero isSystemField into listObject under its keyName. Rows
        // are written in list order, so a later row with the same key replaces an earlier one.
        // choiseNull supplies the 0 for the unused contract-object keys.
        Integer choiseNull = 0;
        for (int i = 0; i < mList.size(); i++) {
            CustomAttrs attrs = mList.get(i);
            if (attrs.isSystemField != 0) {
                //供应商信息可能是外部员工id或供应商id
                if (attrs.keyName.equals("ContractObj") && (typeId == 4 || typeId == 5)) {
                    listObject.put(attrs.keyName, choiseNull);
                    if (supplierTypeStr.equals("G")) {//供应商
                        listObject.put("Supplier", attrs.choiseId);
                        listObject.put("exter", choiseNull);
                    } else {//外部人员
                        listObject.put("Supplier", choiseNull);
                        listObject.put("exter", attrs.choiseId);
                    }
                } else {
                    // The value depends on the field type: 1, 2, 8 and 9 send the text, 3 and 13
                    // send the numeric choiseId, and any other type sends choiseIdStr as text.
                    if (attrs.type == 1 || attrs.type == 2 || attrs.type == 8 || attrs.type == 9) {
                        listObject.put(attrs.keyName, attrs.inputStr);
                    } else if (attrs.type == 3 || attrs.type == 13) {
                        listObject.put(attrs.keyName, attrs.choiseId);
                    } else {
                        listObject.put(attrs.keyName, attrs.choiseIdStr + "");
                    }
                }
            }
        }
    }

    private JSONArray getDefineCustomerArray(JSONArray jsonArray, List<CustomAttrs> mList) {
        // Appends one id and value object for each row whose isSystemField is not 1 and whose
        // keyId is not positive. Types 1, 2, 8 and 9 send text, 4 and 6 send choiseIdStr, and all
        // others send choiseId. This mapping differs from getDefineCustomerObject, where 3 and 13
        // use choiseId and the rest use choiseIdStr.
        for (int i = 0; i < mList.size(); i++) {
            CustomAttrs attrs = mList.get(i);
            if(attrs.keyId > 0 || attrs.isSystemField==1){
                continue;
            }
            JSONObject object = new JSONObject();
            object.put("id", attrs.id);
            if (attrs.type == 1 || attrs.type == 2 || attrs.type == 8 || attrs.type == 9) {
                object.put("value", attrs.inputStr);
            } else if (attrs.type == 4 || attrs.type == 6) {
                object.put("value", attrs.choiseIdStr);
            } else {
                object.put("value", attrs.choiseId);
            }
            jsonArray.add(object);
        }
        return jsonArray;
    }

    class ContractBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Recalculates the linked date rows after a Day, date or holiday change. isRefresh,
            // set when a date was just picked, blocks the start-plus-days step so that a chosen
            // end date is not overwritten.
            if (intent.getAction().equals("ContractReceiver")) {
                boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
                int checkTime = intent.getIntExtra("checkTime", -1);
                //其它list
                int day;
                try {
                    // Non-numeric Day text stops the recalculation with nothing changed.
                    day = Integer.parseInt(mOtherList.get(index).inputStr != null ? "0" + mOtherList.get(index).inputStr : "0");
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return;
                }
                CustomAttrs attrs = mOtherList.get(beginIndex);
                CustomAttrs attrs1 = mOtherList.get(endIndex);
                //是否计算节假日
                if (isCalculatingHolidays == 1) {
                    // With holidays on, the server does the arithmetic under code 5682. type=1 is
                    // sent when Day and a start exist and isRefresh is false, type=0 when Day and
                    // an end exist, and type=2 when Day is 0 and both dates exist; otherwise the
                    // rows are only redrawn.
                    if (day > 0 && attrs.inputStr.length() > 0 && !isRefresh) {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getdate&planDate=" + day + "&planBgnDate=" + attrs.inputStr +
                                "&type=1&planEndDate=" + attrs1.inputStr + "&projectId=" + projectId, 5682, CreatedContractDefinedAddCombinationActivity.this);
                    } else if (day > 0 && attrs1.inputStr.length() > 0) {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getdate&planDate=" + day + "&planBgnDate=" + attrs.inputStr +
                                "&type=0&planEndDate=" + attrs1.inputStr + "&projectId=" + projectId, 5682, CreatedContractDefinedAddCombinationActivity.this);
                    } else if (day == 0 && attrs1.inputStr.length() > 0 && attrs.inputStr.length() > 0) {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getdate&planDate=" + day + "&planBgnDate=" + attrs.inputStr +
                                "&type=2&planEndDate=" + attrs1.inputStr + "&projectId=" + projectId, 5682, CreatedContractDefinedAddCombinationActivity.this);
                    } else {
                        mOtherAdapter.notifyDataSetChanged();
                    }
                } else {
                    try {
                        // Local arithmetic: start plus Day gives the end unless isRefresh is set;
                        // an end with Day gives the start; both dates with Day 0 give the day
                        // count. Then the begin row is written back and the list is redrawn.
                        if (day > 0 && attrs.inputStr.length() > 0 && !isRefresh) {
                            attrs1.inputStr = getDateStr(attrs.inputStr, day);
                            mOtherList.set(endIndex, attrs1);
                        } else if (attrs.inputStr.length() == 0 && attrs1.inputStr.length() > 0 && day > 0) {
                            attrs.inputStr = getFrontDateStr(attrs1.inputStr, day);
                        } else if (day > 0 && attrs1.inputStr.length() > 0) {
                            attrs.inputStr = getFrontDateStr(attrs1.inputStr, day);
                        } else if (day == 0 && attrs1.inputStr.length() > 0 && attrs.inputStr.length() > 0) {
                            String daynumber;
                            // The day count includes both ends: start day 10 and end day 12 give a
                            // difference of 2, plus 1, which is 3. Equal dates give 0 plus
                            // 1, which is 1.
                            if (!attrs.inputStr.equals(attrs1.inputStr)) {
                                daynumber = (DateTimeUtil.dateDiff(attrs.inputStr, attrs1.inputStr, "yyyy-MM-dd") + 1) + "";
                            } else {
                                daynumber = (DateTimeUtil.dateDiff(attrs.inputStr, attrs1.inputStr, "yyyy-MM-dd") + 1) + "";
                            }
                            attrs1 = mOtherList.get(index);
                            attrs1.inputStr = daynumber;
                            mOtherList.set(index, attrs1);
                        }
                        mOtherList.set(beginIndex, attrs);
                        mOtherAdapter.notifyDataSetChanged();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 根据计划周期计算结束时间
     *
     * @param planDate  计划时间
     * @param beginDate 开始时间
     * @return
     */
    public String getDateStr(String beginDate, int planDate) {

        // Returns the inclusive end date: a span of planDate days starting on beginDate ends
        // planDate - 1 days later. Example: a start on the 30th of a 30-day month with 3 days adds
        // 2 and gives the 2nd of the next month. Calendar months count from 0, hence the +1, and
        // month and day are padded to two digits. An unparseable beginDate leaves the calendar at
        // the current time.
        String date = "";
        Calendar c = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        try {
            c.setTime(formatter.parse(beginDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.add(Calendar.DATE, planDate - 1);
        String beginMonth = (c.get(Calendar.MONTH) + 1) + "";
        String beginDay = c.get(Calendar.DAY_OF_MONTH) + "";
        date += c.get(Calendar.YEAR) + "-";
        date += beginMonth.length() == 1 ? ("0" + beginMonth) + "-" : beginMonth + "-";
        date += beginDay.length() == 1 ? "0" + beginDay : beginDay;
        return date;
    }

    /**
     * 根据结束时间计算开始时间
     *
     * @param planDate 计划时间
     * @param endDate  结束时间
     * @return
     */
    public String getFrontDateStr(String endDate, int planDate) {

        // Mirror of getDateStr: it subtracts planDate - 1 days, so an end on the 12th with 3 days
        // gives the 10th, and 1 day returns the same date. An unparseable endDate leaves the
        // calendar at the current time.
        String date = "";
        Calendar c = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        try {
            c.setTime(formatter.parse(endDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.add(Calendar.DATE, -(planDate - 1));
        String beginMonth = (c.get(Calendar.MONTH) + 1) + "";
        String beginDay = c.get(Calendar.DAY_OF_MONTH) + "";
        date += c.get(Calendar.YEAR) + "-";
        date += beginMonth.length() == 1 ? ("0" + beginMonth) + "-" : beginMonth + "-";
        date += beginDay.length() == 1 ? "0" + beginDay : beginDay;
        return date;
    }

    /**
     * 单选弹窗
     */
    public void choseSingleData(final List<CustomAttrs> mList, final ContractDefinedAddConditionGroupAdapter mAdapter, final String[] args, final String name, final int position, final Activity mContext) {
        // Single-choice dialog whose option index is stored as choiseId; the row's current
        // choiseId preselects the matching option. If none matches, nothing is checked, yet
        // whichposition starts at 0, so confirming without a tap picks the first option.
        // Confirming sets inputStr and choiseId, turns holiday counting on for index 1 and off
        // otherwise, and broadcasts so the receiver recalculates under the new mode.
        int selectIndex = -1;
        final int[] whichposition = {0};
        for (int i = 0; i < args.length; i++) {
            if (i == mList.get(position).choiseId) {
                whichposition[0] = i;
                selectIndex = i;
            }
        }
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(mContext).setTitle(name).
                setSingleChoiceItems(args, selectIndex, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        whichposition[0] = which;
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    CustomAttrs attrs = mList.get(position);
                    attrs.inputStr = args[whichposition[0]];
                    attrs.choiseId = whichposition[0];
                    if(attrs.choiseId==1){
                        isCalculatingHolidays = 1;
                    }else {
                        isCalculatingHolidays = 0;
                    }
                    try {
                        Intent intent = new Intent();
                        intent.putExtra("checkTime",1);
                        intent.setAction("ContractReceiver");
                        mContext.sendBroadcast(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mList.set(position, attrs);
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    ToastUtils.showShortCenterToast(mContext, "选项出错，请重新打开尝试");
                    e.printStackTrace();
                }
            }
        }).setNegativeButton("取消", null);
        builder.create().show();
    }

    /**
     * 选择时间
     *
     * @param mContext
     */
    public void showDataTimeDialog(final Activity mContext, final CustomAttrs attrs1, final int day, final CustomAttrs attrs2, final String keyName) {

        // Date picker that opens on today; attrs1 and attrs2 are the BeginDate and EndDate rows,
        // and day is the parsed Day value. Picking a start with Day set derives the end, and
        // picking an end with Day set derives the start. Without Day, a start later than the end
        // clears the end and alerts, with no broadcast. Other keys write to the row at position
        // and do not broadcast.
        Locale.setDefault(mContext.getResources().getConfiguration().locale);
        Calendar c = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(mContext, android.R.style.Theme_Holo_Light_Dialog, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                c.set(year, month, dayOfMonth);
                Intent intent = new Intent();
                if (keyName.equals("BeginDate")) {
                    attrs1.inputStr = DateFormat.format("yyy-MM-dd", c) + "";
                    if (day > 0 && attrs2 != null) {
                        attrs2.inputStr = getDateStr(attrs1.inputStr, day);
                        intent.putExtra("checkTime", 2);
                    } else if(attrs2!=null&&DateTimeUtil.dateDiff1(attrs1.inputStr,attrs2.inputStr,"yyyy-MM-dd")==-1){
                        attrs2.inputStr = "";
                        mOtherList.set(endIndex, attrs2);
                        mOtherAdapter.notifyDataSetChanged();
                        DialogBox.alert(CreatedContractDefinedAddCombinationActivity.this,"结束日期不能低于开始日期，请重新选择正确的日期！");
                        return;
                    } else {
                        intent.putExtra("checkTime", 2);
                        intent.putExtra("isRefresh", true);
                    }
                    mOtherList.set(beginIndex, attrs1);
                    if(isCalculatingHolidays == 0){
                        mOtherList.set(endIndex, attrs2);
                    }
                } else if (keyName.equals("EndDate")) {
                    attrs2.inputStr = DateFormat.format("yyy-MM-dd", c) + "";
                    intent.putExtra("checkTime", 3);
                    if (day > 0 && attrs1 != null) {
                        attrs1.inputStr = getFrontDateStr(attrs2.inputStr, day);
                        // isRefresh keeps the receiver from recomputing the end from the start,
                        // which would overwrite the end just chosen.
                        intent.putExtra("isRefresh", true);
                    }else if(attrs1!=null&&DateTimeUtil.dateDiff1(attrs1.inputStr,attrs2.inputStr,"yyyy-MM-dd")==-1){
                        attrs2.inputStr = "";
                        mOtherList.set(endIndex, attrs2);
                        mOtherAdapter.notifyDataSetChanged();
                        DialogBox.alert(CreatedContractDefinedAddCombinationActivity.this,"结束日期不能低于开始日期，请重新选择正确的日期！");
                        return;
                    } else {
                        intent.putExtra("isRefresh", true);
                    }
                    if(isCalculatingHolidays == 0){
                        mOtherList.set(beginIndex, attrs1);
                    }
                    mOtherList.set(endIndex, attrs2);
                } else {
                    CustomAttrs attrs = mOtherList.get(position);
                    attrs.inputStr = DateFormat.format("yyy-MM-dd", c) + "";
                    mOtherList.set(position, attrs);
                    mOtherAdapter.notifyItemChanged(position);
                    return;
                }
                // The broadcast runs the receiver, which recalculates the day count or the other
                // date and redraws the list.
                intent.setAction("ContractReceiver");
                try {
                    mContext.sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setTitle("选择时间");
        dialog.show();

    }

    /**
     * Maps a field type to the row's trailing icon. Types 1, 2 and 9 and unknown types get a
     * transparent image, types 3 to 7 and 13 get an arrow, and type 8 gets a time icon. The id
     * argument does not affect the result.
     */
    private int getDefineTypeIcon(int defineType, int id) {
        int icon;
        switch (defineType) {
            case 1:
            case 2:
            case 9:
                icon = R.drawable.transparent;
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 13:
                icon = R.drawable.arrow;
                break;
            case 8:
                icon = R.mipmap.time2;
                break;
            default:
                icon = R.drawable.transparent;
                break;
        }
        return icon;
    }

    /**
     * 获取输入类型
     *
     * @return
     */
    private int getType(int defineType, int id) {
        // Computes the isinput value for a field. Types 1, 2 and 9 give 1 when id (the field
        // status) is nonzero and 0 when it is 0; all other types return their own type number.
        // Type 1 is caught by the case, so only these text types can yield 1.
        int icon = 0;
        switch (defineType) {
            case 1:
            case 2:
            case 9:
                if (id == 0) {
                    icon = 0;
                } else {
                    icon = 1;
                }
                break;
            default:
                icon = defineType;
                break;
        }
        return icon;
    }
}
