/*
 * Edits an existing contract by loading its stored values and the configured field layout from the
 * server, showing them as editable rows, and posting the edited values, attachments and an
 * optional payment or collection plan back. onCreate builds one plan loader, chosen by contract
 * type, and then calls getData. The detail response (357) fills mInfoHash and the attachment
 * picker and then requests the field layout (355), which Bind turns into the shared mOtherList.
 * Row clicks, pickers and activity results all meet through the position, index, beginIndex and
 * endIndex fields, so these must point at the right rows before any result comes back. Saving goes
 * through _submit, an optional upload (20840) and then submitBase (20872). The Day, BeginDate and
 * EndDate rows are kept consistent by a self-sent "ContractReceiver" broadcast, either by
 * computing locally or by asking the server when holidays are counted.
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * @Description: 自定义合约编辑
 */

public class CreatedContractDefinedEditCombinationActivity extends BaseActivity implements View.OnClickListener, ContractDefinedAddConditionGroupAdapter.AddCustomerItemClickListener {
    /**
     * 项目ID、类型ID、ID
     */
    private int id;
    /**
     * Read once from the intent in onCreate and sent with the server requests; typeId also picks
     * the plan kind (4 or 5 means payment plan) and the field-layout type that follows the detail
     * request.
     */
    private int projectId;
    private int typeId;
    /**
     * 合约对象类型标记
     */
    private String supplierTypeStr = "";
    /**
     * Row of mOtherList that was last clicked or edited; the category dialog, activity results and
     * people events all write into this row, so it must be set before any picker opens.
     */
    private int position;
    /**
     * 0 when the save button was pressed and 1 for the other save view; after a successful save, 1
     * leads to a dialog that opens the collection plan screen instead of the usual close or upload
     * prompt.
     */
    private int isAddType;
    /**
     * Set to 3 on every click in the field list; the CopyPeople event handler applies a returned
     * person only while it is 3, so before any row click such events are ignored.
     */
    private int checkPeopleIndex;
    /**
     * 标记列表所在位置
     */
    private int index;
    /**
     * Positions of the BeginDate and EndDate rows in mOtherList, found at the end of Bind; if a
     * key is absent the value stays at its default of 0, so the date logic would then read row 0.
     */
    private int beginIndex;
    private int endIndex;
    /**
     * 是否计算节假日 - 用于时间计算
     */
    private int isCalculatingHolidays;
    /**
     * 合同总金额
     */
    private String mContractSumPrice;


    /**
     * Save button; its click sets isAddType to 0 and goes through the handler to _submit.
     */
    private Button mCustomerAddBtn;
    /**
     * Holds the field rows; the text typed into its visible rows is copied back into mOtherList by
     * walking its child views before any step that reads or rebuilds the rows.
     */
    private RecyclerViewRelease mOtherRecycler;
    /**
     * Adapter built in initSwap over mOtherList, with this activity as its item click listener.
     */
    private ContractDefinedAddConditionGroupAdapter mOtherAdapter;
    /**
     * Field rows built by Bind; Bind clears and refills this same list object instead of replacing
     * it, which keeps the list handed to the adapter in initSwap in use.
     */
    private List<CustomAttrs> mOtherList = new ArrayList<>();
    /**
     * 图片选择view
     */
    private ImageSelectView720Panorama mSelectView;
    /**
     * 附件显示及必填配置
     */
    private int isfile, isfileCheckNull, isfileCheckEdit;
    /**
     * Only one of these two loaders is created in onCreate, depending on isPaymentPlan; the other
     * stays null, which is why each use of them is guarded by isPaymentPlan or by a request code
     * that only that loader's branch sends.
     */
    private ReceivablesPlanLoading mReceivablesPlan;
    private SubPackagePaymentPlanLoading mPaymentPlan;
    /**
     * isPaymentPlan is true for contract types 4 and 5. isOpenPlan becomes true once the plan
     * switch is opened with a nonzero total, and it decides whether _submit validates plan data
     * and whether submitBase sends real plan content or empty containers.
     */
    private boolean isPaymentPlan, isOpenPlan;
    /**
     * Passed unchanged from the intent to the plan loader.
     */
    private int isHidePayPlanBtn;
    /**
     * Registered in onCreate and unregistered in onDestroy; it only receives the broadcasts this
     * activity sends itself when dates or days change.
     */
    private ContractBroadcastReceiver receiver;
    /**
     * Submit guard: _submit clears it just before uploading or posting, and every onSuccess or
     * onFailure sets it back to true, so another save is only possible once some response has
     * arrived.
     */
    private Boolean sumbittype = true;
    /**
     * Any message runs _submit, whatever its what value; the click handler posts message 294 so
     * that validation runs on a later turn of the main loop rather than inside the click.
     */
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            _submit();
        }
    };

    /**
     * 已有的网络图片
     */
    private ArrayList<String> gallPics = new ArrayList<String>();
    /**
     * Stored system field values from the detail response, keyed by keyName; Bind copies inputStr,
     * choiseId and choiseIdStr from here into rows whose isSystemField is 1. It is filled before
     * the layout request is sent, so it is ready when Bind runs.
     */
    private HashMap<String, CustomAttrs> mInfoHash = new HashMap<>();
    /**
     * Setup order matters: the plan loader must exist before getData, because the detail response
     * calls setOpenPlan and onSuccess on it, and initSwap must have attached the adapter before
     * Bind notifies it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        // Missing extras default to 0, so an intent without an id loads and saves contract 0.
        isHidePayPlanBtn = getIntent().getIntExtra("isHidePayPlanBtn",0);
        projectId = getIntent().getIntExtra("projectId", 0);
        typeId = getIntent().getIntExtra("type", 0);
        id = getIntent().getIntExtra("id", 0);
        // Types 4 and 5 use the payment plan loader; every other type uses the receivables plan
        // loader.
        if (typeId == 4 || typeId == 5) {
            isPaymentPlan = true;
        }
        /**
         * 标题
         */
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitleContent(getIntent().getStringExtra("title"));
        }

        /**
         * 注册广播
         */
        IntentFilter filter = new IntentFilter("ContractReceiver");
        receiver = new ContractBroadcastReceiver();
        // Listens for the "ContractReceiver" action that this activity broadcasts after changing
        // days, dates or the holiday setting.
        registerReceiver(receiver, filter);
        /**
         * 付款计划或回款计划
         */
        if (isPaymentPlan) {
            // Payment plan loader, given this screen's root view; its callbacks decide whether the
            // plan may be opened and can trigger a submit.
            mPaymentPlan = new SubPackagePaymentPlanLoading(this);
            mPaymentPlan.initPaymentPlan(0,
                    projectId,
                    typeId,
                    isHidePayPlanBtn,
                    getWindow().getDecorView(),
                    false);
            mPaymentPlan.setPaymentInterface(new PaymentInterface() {
                @Override
                public void statusChange(boolean isOpen) {
                    // Opening is refused when the contract total is empty or parses to 0: the
                    // switch is turned back off and a toast asks for the total. Otherwise the plan
                    // is marked open, given the total and fed by two GET requests whose replies
                    // (5717 and 5718) are passed back to this loader in onSuccess.
                    if (isOpen) {
                        if (TextUtils.isEmpty(mContractSumPrice) || Utils.setDouble(mContractSumPrice) == 0) {
                            mPaymentPlan.setOpenPlan(false);
                            ToastUtils.showShortCenterToast(CreatedContractDefinedEditCombinationActivity.this, "请先输入合同总金额");
                            return;
                        }
                        isOpenPlan = true;
                        mPaymentPlan.setContractTotal(mContractSumPrice);
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=illustratev1&projectId=" + projectId + "&type=" + typeId, 5717, CreatedContractDefinedEditCombinationActivity.this);
                        _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=fkpaynumber&projectId=" + projectId + "&type=" + typeId, 5718, CreatedContractDefinedEditCombinationActivity.this);
                    } else {
                        // Closing the switch only clears the flag; submitBase then sends empty
                        // cost and pay number lists.
                        isOpenPlan = false;
                    }

                }

                @Override
                public void submitHint() {
                    _submit();
                }
            });
        } else {
            // Receivables plan loader for every type other than 4 and 5.
            mReceivablesPlan = new ReceivablesPlanLoading(this);
            mReceivablesPlan.initReceivablesPlan(0,
                    projectId,
                    typeId,
                    isHidePayPlanBtn,
                    getWindow().getDecorView(),
                    false);
            mReceivablesPlan.setReceivablesInterface(new ReceivablesInterface() {
                @Override
                public void statusChange(boolean isOpen) {
                    // Same rule as the payment plan: opening needs a nonzero total, and a single
                    // request (732) supplies the loader's data, routed back to it in onSuccess.
                    if (isOpen) {
                        if (TextUtils.isEmpty(mContractSumPrice) || Utils.setDouble(mContractSumPrice) == 0) {
                            mReceivablesPlan.setOpenPlan(false);
                            ToastUtils.showShortCenterToast(CreatedContractDefinedEditCombinationActivity.this, "请先输入合同总金额");
                            return;
                        }
                        isOpenPlan = true;
                        mReceivablesPlan.setContractTotal(mContractSumPrice);
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=illustratev1&projectId=" + projectId + "&type=" + typeId, 732, CreatedContractDefinedEditCombinationActivity.this);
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

        // The button label is set here to save, since this screen shares its layout with the add
        // screen.
        mCustomerAddBtn = (Button) findViewById(R.id.customer_add_btn);
        mCustomerAddBtn.setOnClickListener(this);
        mCustomerAddBtn.setText("保存");
        mOtherRecycler = (RecyclerViewRelease) findViewById(R.id.other_details_recycler);
        mOtherRecycler.setLinearLayoutManager(this, RecyclerView.VERTICAL);
        mOtherRecycler.setNestedScrollingEnabled(false);
        // Attaches the adapter before any data arrives so that Bind can notify it.
        initSwap();
        mSelectView = (ImageSelectView720Panorama) findViewById(R.id.imgage_select_view);
        // Caps the attachment grid at Config.fileMaxSize entries.
        mSelectView.setGridNum(Config.fileMaxSize);
        mSelectView.clearStyle(R.color.white);
        mSelectView.setPanoramaStr("");
        // Before opening the image picker, splits the current results: entries for which
        // Utils.mIncluteDomainUrl is true go into gallPics and are kept, and the rest are passed
        // to the picker as its initial selection; onActivityResult then appends the picker's
        // results after gallPics.
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void click() {
                int localCount = 0;
                gallPics.clear();
                ArrayList<String> ds = new ArrayList<>();
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                        ds.add(mSelectView.getResults().get(i));
                    } else {
                        localCount += 1;
                        gallPics.add(mSelectView.getResults().get(i));
                    }
                }
                Intent mIntent = new Intent(CreatedContractDefinedEditCombinationActivity.this, ImagesSelectorActivity.class);
                // localCount always equals gallPics.size() after the loop, so the limit works out
                // to the larger of that count and Config.fileMaxSize, minus gallPics.size(). For
                // example, with a maximum of 9 and 3 kept images the picker allows 6 more; with 12
                // kept images it allows 0.
                localCount = localCount >= Config.fileMaxSize ? localCount : Config.fileMaxSize;
                mIntent.putExtra("selector_max_image_number", localCount - gallPics.size());
                mIntent.putExtra("selector_min_image_size", 100000);
                mIntent.putExtra("selector_show_camera", true);
                mIntent.putStringArrayListExtra("selector_initial_selected_list", ds);
                // Request code 732 is also used as a network request id for the receivables plan;
                // activity results and network replies arrive through different callbacks, so the
                // two do not meet.
                startActivityForResult(mIntent, 732);
            }
            @Override
            public void clickPanorama() {
            }
        });
        // First load; everything else on the screen is filled from its reply.
        getData();
    }

    /**
     * 获取合约详情
     */
    private void getData() {
        // Shows the loading dialog, which onSuccess or onFailure hides; the reply arrives in
        // onSuccess as request 357.
        setLoadingDiaLog(true);
        _Volley()
                .ok_http_netCodeRequest_POST_JSON("/api/ContractManagement/GetContractDetil",
                        357,
                            mapParameter(put("id", id),
                                            put("projectId", projectId),
                                            put("contractType", typeId)),
                                this);
    }

    @Override
    protected String setTitleString() {
        return "合约编辑";
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_design_details_contract_createdcontractdefinedadd_combination_activity);
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onBackClick(View v) {
        // Leaves without saving; nothing typed is kept.
        finish();
    }

    @Override
    public void onClick(View v) {
        // Both save controls differ only in isAddType, which later decides what follows a
        // successful save.
        switch (v.getId()) {
            case R.id.customer_add_btn:
                isAddType = 0;
                mHander.sendEmptyMessage(294);
                break;
            case R.id.save_add_customer_tx:
                isAddType = 1;
                mHander.sendEmptyMessage(294);
                break;
        }
    }

    /**
     * Every reply first resets the submit guard and hides the loading dialog, then is handled by
     * its request id; replies to any request, not only the save, re-enable submitting.
     */
    @Override
    public void onSuccess(String result, int requestId) {
        sumbittype = true;
        setLoadingDiaLog(false);
        // Contract details: total, contract object type, plan rows, stored system values and
        // attachments, followed by the field layout request.
        if (requestId == 357) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                mInfoHash.clear();
                JSONObject data = JSON.parseObject(json.getString("data"));
                /**
                 * 获取总金额
                 * 合约对象类型
                 */
                mContractSumPrice = data.getString("totalAmount");
                // contractObjType 1 gives X and 2 gives G; any other value keeps the previous
                // string. getDefineCustomerObject reads it for types 4 and 5, where only G sends
                // the choice as Supplier, and a later contract-object pick replaces it.
                if (data.getIntValue("contractObjType") == 1) {
                    supplierTypeStr = "X";
                } else if (data.getIntValue("contractObjType") == 2) {
                    supplierTypeStr = "G";
                }
                JSONArray gathering = JSON.parseArray(data.getString("gatheringRows"));
                // Existing plan rows turn the plan switch on, so the stored plan is shown and can
                // be submitted again.
                if (gathering.size() > 0) {
                    if (isPaymentPlan) {
                        mPaymentPlan.setOpenPlan(true);
                    } else {
                        mReceivablesPlan.setOpenPlan(true);
                    }
                }
                // systemList holds the stored values of system fields; Files entries are skipped
                // because attachments come from fileRows instead.
                JSONObject moreData = JSON.parseObject(data.getString("moreContractInfo"));
                /**
                 * 获取到系统字段
                 */
                JSONArray sysData = JSON.parseArray(moreData.getString("systemList"));
                if (sysData != null) {
                    for (int i = 0; i < sysData.size(); i++) {
                        JSONObject sysObj = JSON.parseObject(sysData.get(i).toString());
                        if (sysObj != null) {
                            CustomAttrs customAttrs = new CustomAttrs();
                            customAttrs.keyName = sysObj.getString("keyName");
                            if (!customAttrs.keyName.equals("Files")) {
                                customAttrs.inputStr = sysObj.getString("valueInfo");
                                customAttrs.choiseId = sysObj.getIntValue("valueId");
                                // Concatenating with an empty string turns a missing valueIdStr
                                // into the text null rather than a Java null.
                                customAttrs.choiseIdStr = "" + sysObj.getString("valueIdStr");
                                if (TextUtils.isEmpty(customAttrs.inputStr)) {
                                    customAttrs.inputStr = "";
                                }
                                customAttrs.childList = new ArrayList<>();
                                mInfoHash.put(customAttrs.keyName, customAttrs);

                            }
                        }
                    }
                }
                // When fileRows is present, the picker's results are replaced by the full URLs of
                // the stored files; when it is absent, the picker is left as it was.
                JSONArray filesData = JSON.parseArray(moreData.getString("fileRows"));
                /**
                 * 获取到附件信息
                 */
                if (filesData != null) {
                    /**
                     * 有附件时进行赋值
                     */
                    gallPics.clear();
                    for (int i = 0; i < filesData.size(); i++) {
                        JSONObject filesObj = JSON.parseObject(filesData.get(i).toString());
                        if (filesObj != null) {
                            gallPics.add(Utils.getImageFileUrl(filesObj.getString("path")));
                        }

                    }
                    mSelectView.setResults(gallPics);
                }
                // The dialog was just hidden at the top of onSuccess, so it is shown again for the
                // layout request (355). Contract type 12 asks for layout type 13, and every other
                // contract type asks for its own type.
                setLoadingDiaLog(true);
                if (typeId == 12) {
                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/SystemAndCustomField",
                            355,
                            mapParameter(put("type", 13),
                                    put("projectId", projectId),
                                    put("version", "20250630"),
                                    put("dataId", id)),
                            this);
                } else {
                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/SystemAndCustomField",
                            355,
                            mapParameter(put("type", typeId),
                                    put("projectId", projectId),
                                    put("version", "20250630"),
                                    put("dataId", id)),
                            this);
                }
                // The detail response is also given to the plan loader, under its code for the
                // contract's details (355), so it can fill the existing plan rows.
                if (isPaymentPlan) {
                    mPaymentPlan.onSuccess(result, 355);
                } else {
                    mReceivablesPlan.onSuccess(result, 355);
                }
            } else {
                // Any status other than 200 shows the server message; the layout request is then
                // never sent and the list stays empty.
                DialogBox.alert602(this, json.getString("msg"), result);
            }
        } else if (requestId == 355) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alert602(this, json.getString("msg"), result);
            }
        } else if (requestId == 20872) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                /**
                 * 通知合约列表与合约详情刷新
                 */
                BRConstants.sendBroadcastActivity(this, new String[]{"design_contract", "design_contract_details"}, true);
                EventBus.getDefault().post("ContractManagement");
                // The second save control leads to a dialog that opens the collection plan screen
                // for this contract, carrying the total returned by the server.
                if (isAddType == 1) {

                    UploadPicsUtils.setImageTerm(this,
                            mSelectView.getResults(),
                            json.getString("addUrl"),
                            json.getString("projectName"),
                            getTitleContent());

                    Intent intent = new Intent(this, CreatedReceivablesPlanActivity.class);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("id", id);
                    intent.putExtra("type", typeId);
                    intent.putExtra("totalAmount", json.getString("totalAmount"));
                    DialogBox.alertIntent(this, json.getString("msg"), intent);
                } else {
                    int isHint = UploadPicsUtils.setImageTerm(this,
                            mSelectView.getResults(),
                            json.getString("addUrl"),
                            json.getString("projectName"),
                            getTitleContent());
                    // A return value of 2 from setImageTerm offers the offline upload screen; any
                    // other value shows the message and closes through alertFins.
                    if (isHint == 2) {
                        DialogBox.alertCloseIntent(this,
                                json.getString("msg") + "，是否需要跳转到离线上传界面立即上传图片",
                                new Intent(this, UploadPicsActivity.class));
                    } else {
                        DialogBox.alertFins(this, json.getString("msg"));
                    }
                }
            } else if (json.getIntValue("status") == 400) {
                /**
                 * 回填服务端返回的新编号
                 */
                DialogBox.alert(this, json.getString("msg"));
                JSONObject data = JSON.parseObject(json.getString("data"));
                try {
                    for (int i = 0; i < mOtherList.size(); i++) {
                        if (mOtherList.get(i).keyName.equals("Code") || mOtherList.get(i).keyName.equals("SJCode")) {
                            CustomAttrs customAttrs = mOtherList.get(i);
                            customAttrs.inputStr = data.getString("newcode");
                            mOtherList.set(i, customAttrs);
                            mOtherAdapter.notifyItemChanged(i);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                DialogBox.alert602(this, json.getString("msg"), result);
            }
        } else if (requestId == 20840) {
            // Upload reply; its text becomes the new file paths passed to submitBase.
            submitBase(result);
        } else if (requestId == 5682) {
            /**
             * 开启计算节假日后请求--计算时间
             */
            setLoadingDiaLog(false);
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(json.getString("data"));
                // Copies what is typed in the visible rows into the model before the server dates
                // overwrite three rows, so other edits survive the full refresh below. The size
                // test does not change inside the loop, so either every row is copied or, when the
                // laid-out child count differs from the list size, none is.
                for (int i = 0; i < mOtherRecycler.getChildCount(); i++) {
                    /**
                     * 这里需要判断是否是同步完成后才能进行赋值
                     */
                    if (mOtherList.size() == mOtherRecycler.getChildCount()) {
                        if (mOtherList.get(i).isinput == 1) {
                            LinearLayout linear = (LinearLayout) mOtherRecycler.getChildAt(i);
                            // The first child of each row layout holds the input_edit field.
                            EditText edit = (EditText) linear.getChildAt(0).findViewById(R.id.input_edit);
                            CustomAttrs customAttrs = mOtherList.get(i);
                            customAttrs.inputStr = edit.getText().toString();
                            // Nested condition rows are copied too, from the arrow_recycler_view
                            // inside the row.
                            getListViewData(customAttrs,
                                    (RecyclerView)linear.findViewById(R.id.arrow_content_linear).findViewById(R.id.arrow_recycler_view));
                            mOtherList.set(i, customAttrs);
                        }

                    } else {
                        break;
                    }
                }
                // The server reply fills the Day, BeginDate and EndDate rows from planDateRtn,
                // planBgnDateRtn and planEndDateRtn, whichever of the three was being computed.
                CustomAttrs indexCustomer = mOtherList.get(index);
                indexCustomer.inputStr = data.getString("planDateRtn");
                mOtherList.set(index, indexCustomer);

                CustomAttrs beginCustomer = mOtherList.get(beginIndex);
                beginCustomer.inputStr = data.getString("planBgnDateRtn");
                mOtherList.set(beginIndex, beginCustomer);

                CustomAttrs endCustomer = mOtherList.get(endIndex);
                endCustomer.inputStr = data.getString("planEndDateRtn");
                mOtherList.set(endIndex, endCustomer);

                mOtherAdapter.notifyDataSetChanged();
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        } else if (requestId == 732) {
            /**
             * 回款计划更新
             */
            mReceivablesPlan.onSuccess(result, requestId);
        } else if (requestId == 5717 || requestId == 5718) {
            /**
             * 付款计划数据
             */
            mPaymentPlan.onSuccess(result,requestId);
        } else if (requestId == 5413) {
            /**
             * 分类弹窗
             */
            setLoadingDiaLog(false);
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(json.getString("data"));
                JSONArray arr = JSON.parseArray(data.getString("rows"));
                if (arr != null) {
                    // Builds parallel arrays, so the same index gives a category's id and its name
                    // in the dialog.
                    Integer[] idType = new Integer[arr.size()];
                    String[] distributionArr = new String[arr.size()];
                    for (int j = 0; j < arr.size(); j++) {
                        JSONObject obj = arr.getJSONObject(j);
                        // This local id hides the contract id field only inside the loop.
                        int id = obj.getIntValue("id");
                        idType[j] = id;
                        distributionArr[j] = obj.getString("name");
                    }
                    showSingleChoiceTypeDialog(distributionArr, idType);
                }
            } else if (json.getIntValue("status") == 500) {
                DialogBox.alert602(this, json.getString("msg"), result);
            }
        }

    }
    /**
     * Category picker for the row at position: option 0 starts checked, and a tap writes that
     * option's id and name into the row straight away and closes the dialog, so no confirm step
     * exists. The positive button only cancels.
     */
    private void showSingleChoiceTypeDialog(String[] singleList, Integer[] idList) {
        AlertDialog.Builder singleChoiceDialog =
                new AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog);
        singleChoiceDialog.setTitle("选择类别");
        // 第2个参数是默认选项，此处设置为0
        singleChoiceDialog.setSingleChoiceItems(singleList, 0,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        CustomAttrs customAttrs = mOtherList.get(position);
                        customAttrs.choiseId = idList[which];
                        customAttrs.inputStr = singleList[which];
                        mOtherList.set(position, customAttrs);
                        mOtherAdapter.notifyItemChanged(position);

                        dialog.dismiss();
                    }
                });
        singleChoiceDialog.setPositiveButton("取 消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog mAlertDialog = singleChoiceDialog.create();
        // The Holo dialog theme is drawn on a transparent window background.
        mAlertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mAlertDialog.show();
    }

    /**
     * Resets the submit guard and the dialog for any failed request; only a failed layout request
     * (355) closes the screen, since without it there are no rows to edit.
     */
    @Override
    public void onFailure(Object error, int requestId) {
        sumbittype = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
        if (requestId == 355) {
            finish();
        }
    }

    /**
     * Rebuilds mOtherList from customList, skipping Files. System rows take their values from
     * mInfoHash (a toast names any field with no stored value), while custom rows take them from
     * remark, customLableItemInfo and muliteItemID. Each row also gets its option list and its
     * condition sub-rows. Then the attachment settings are applied and the Day, BeginDate and
     * EndDate positions are found.
     */
    public void Bind(String result) {
        JSONObject aJson = JSON.parseObject(result);
        JSONObject data = JSON.parseObject(aJson.getString("data"));
        mOtherList.clear();
        JSONArray customList = JSON.parseArray(data.getString("customList"));
        if (customList != null) {
            for (int i = 0; i < customList.size(); i++) {
                JSONObject j = JSON.parseObject(customList.get(i).toString());
                if (j != null) {
                    CustomAttrs customAttrs = new CustomAttrs();
                    customAttrs.id = j.getIntValue("id");
                    customAttrs.name = j.getString("title");
                    customAttrs.keyName = j.getString("keyName");
                    // A missing keyName becomes an empty string, so the later equals calls and the
                    // switch over keyName never receive null.
                    if (TextUtils.isEmpty(customAttrs.keyName)) {
                        customAttrs.keyName = "";
                    }
                    if (!customAttrs.keyName.equals("Files")) {
                        // A CbHoliday row stored as option 1 turns holiday counting on. Bind sets
                        // the flag only to 1 and never back to 0; choseSingleData can turn it off.
                        if (customAttrs.keyName.equals("CbHoliday") && j.getIntValue("customLableItemInfo") == 1) {
                            isCalculatingHolidays = 1;
                        }
                        customAttrs.isEditSource = 1;
                        customAttrs.inputHint = j.getString("defaultContent");
                        customAttrs.type = j.getIntValue("type");
                        customAttrs.editStatus = j.getIntValue("status");
                        // getType keeps non-text types as they are and maps text types 1, 2 and 9
                        // to 0 or 1 by status, so isinput equal to 1 marks exactly the editable
                        // text rows whose EditText gets copied back. For example, type 8 gives 8,
                        // type 2 with status 0 gives 0, and type 9 with status 2 gives 1.
                        customAttrs.isinput = getType(j.getIntValue("type"), j.getIntValue("status"));
                        // The icon depends on the type alone, since getDefineTypeIcon does not
                        // read keyId.
                        customAttrs.auIcon = getDefineTypeIcon(customAttrs.type, customAttrs.keyId);
                        customAttrs.auStr = "";
                        customAttrs.isSystemField = j.getIntValue("isSystemField");
                        if (customAttrs.isSystemField == 1) {
                            if (mInfoHash.get(customAttrs.keyName) != null) {
                                customAttrs.inputStr = Objects.requireNonNull(mInfoHash.get(customAttrs.keyName)).inputStr;
                                customAttrs.choiseId = Objects.requireNonNull(mInfoHash.get(customAttrs.keyName)).choiseId;
                                customAttrs.choiseIdStr = Objects.requireNonNull(mInfoHash.get(customAttrs.keyName)).choiseIdStr;
                            } else {
                                ToastUtils.showShortCenterToast(this, customAttrs.name + "数据为空");
                            }

                        } else {
                            customAttrs.choiseId = j.getIntValue("customLableItemInfo");
                            customAttrs.choiseIdStr = j.getString("muliteItemID");
                            customAttrs.inputStr = j.getString("remark");
                        }
                        // _submit treats both 1 and 2 as required.
                        customAttrs.isRequired = j.getIntValue("checkNull");
                        // status drives both ishide and editStatus here; an editStatus of 0 makes
                        // onItemClick ignore the row.
                        customAttrs.ishide = j.getIntValue("status");
                        customAttrs.number = j.getIntValue("number");
                        customAttrs.customLabelDataID = j.getIntValue("customLabelDataID");
                        customAttrs.code = j.getString("code");
                        customAttrs.remarkId = j.getIntValue("remarkId");
                        /***
                         * 是否有地域条件操作
                         * isRegion为1时arrowStatus为0，否则为1
                        ***/
                        customAttrs.arrowStatus = data.getIntValue("isRegion") == 1?0:1;
                        customAttrs.childList = new ArrayList<>();
                        // Option list of the row, one bean per childRows entry with its checked
                        // state, text and code.
                        JSONArray arrays = j.getJSONArray("childRows");
                        if(arrays != null && arrays.size() > 0) {
                            for (int k = 0; k < arrays.size(); k++) {
                                JSONObject ja = arrays.getJSONObject(k);
                                CalendrCustomChildBean bean = new CalendrCustomChildBean();
                                bean.id = ja.getIntValue("id");
                                bean.checkStatus = ja.getIntValue("isCheck");
                                bean.remark = ja.getString("remark");
                                bean.code = ja.getString("code");
                                bean.labelData = ja.getString("selectCustomLabelData");
                                customAttrs.childList.add(bean);
                            }
                        }

                        JSONArray conditionList = JSON.parseArray(j.getString("conditionLableList"));
                        if (conditionList != null) {
                            for (int k = 0; k < conditionList.size(); k++) {
                                JSONObject jo = JSON.parseObject(conditionList.get(k).toString());
                                if (jo != null) {
                                    CustomAttrs conditionAttrs = new CustomAttrs();
                                    conditionAttrs.id = jo.getIntValue("id");
                                    conditionAttrs.name = jo.getString("title");
                                    conditionAttrs.keyName = jo.getString("keyName");
                                    conditionAttrs.isEditSource = 1;
                                    conditionAttrs.inputHint = jo.getString("defaultContent");
                                    conditionAttrs.type = jo.getIntValue("type");
                                    // Condition rows always pass status 1 to getType, so their
                                    // text inputs are always editable.
                                    conditionAttrs.isinput = getType(jo.getIntValue("type"), 1);
                                    conditionAttrs.auIcon = getDefineTypeIcon(conditionAttrs.type, conditionAttrs.keyId);
                                    conditionAttrs.auStr = "";
                                    conditionAttrs.isSystemField = jo.getIntValue("isSystemField");
                                    conditionAttrs.choiseId = jo.getIntValue("customLableItemInfo");
                                    conditionAttrs.choiseIdStr = jo.getString("muliteItemID");
                                    conditionAttrs.inputStr = jo.getString("remark");
                                    conditionAttrs.isRequired = jo.getIntValue("checkNull");
                                    conditionAttrs.ishide = jo.getIntValue("status");
                                    conditionAttrs.number = jo.getIntValue("number");
                                    conditionAttrs.customLabelDataID = jo.getIntValue("customLabelDataID");
                                    conditionAttrs.conditionLable = jo.getIntValue("conditionLable");
                                    conditionAttrs.conditionLableItem = jo.getIntValue("conditionLableItem");

                                    // Flags are set only when the parent row has options;
                                    // otherwise the defaults of CustomAttrs stay. With isRegion 1
                                    // (arrowStatus 0), a parent choiseId of 5 gives the condition
                                    // for item 5 isShow 0 and isShowArrow 1, and the condition for
                                    // item 7 isShow 1 and isShowArrow 0. Without isRegion, every
                                    // condition gets isShow 0, and only a matching one gets
                                    // isShowArrow 1.
                                    if (customAttrs.childList.size() > 0) {
                                        if (customAttrs.arrowStatus == 1) {
                                            /**
                                             * 未打开
                                             */
                                            conditionAttrs.isShow = 0;
                                            /**
                                             *箭头是否为打开状态
                                             */
                                            if (customAttrs.choiseId == conditionAttrs.conditionLableItem) {
                                                conditionAttrs.isShowArrow = 1;
                                            } else {
                                                conditionAttrs.isShowArrow = 0;
                                            }
                                        } else {
                                            /**
                                             * 判断所选的ID值是否等于条件数据项
                                             */
                                            if (customAttrs.choiseId == conditionAttrs.conditionLableItem) {
                                                /**
                                                 *打开
                                                 */
                                                conditionAttrs.isShow = 0;
                                                conditionAttrs.isShowArrow = 1;
                                            } else {
                                                conditionAttrs.isShow = 1;
                                                conditionAttrs.isShowArrow = 0;
                                            }
                                        }
                                    }

                                    conditionAttrs.code = jo.getString("code");
                                    conditionAttrs.childList = new ArrayList<>();
                                    JSONArray conditionArrays = jo.getJSONArray("childRows");
                                    if(conditionArrays != null && conditionArrays.size() > 0) {
                                        for (int l = 0; l < conditionArrays.size(); l++) {
                                            JSONObject ja = conditionArrays.getJSONObject(l);
                                            CalendrCustomChildBean bean = new CalendrCustomChildBean();
                                            bean.id = ja.getIntValue("id");
                                            bean.checkStatus = ja.getIntValue("isCheck");
                                            bean.remark = ja.getString("remark");
                                            bean.code = ja.getString("code");
                                            bean.labelData = ja.getString("selectCustomLabelData");
                                            conditionAttrs.childList.add(bean);
                                        }
                                    }
                                    // Condition rows live only in the parent's mInfoList; they are
                                    // not added to mOtherList, so getDefineCustomerArray never
                                    // sends them.
                                    customAttrs.mInfoList.add(conditionAttrs);
                                }
                            }
                        }
                        mOtherList.add(customAttrs);
                    }
                }
            }
        }
        // All rows are rebuilt, so a full refresh is needed rather than item updates.
        mOtherAdapter.notifyDataSetChanged();
        isfile = data.getIntValue("isfile");
        isfileCheckNull = data.getIntValue("isfileCheckNull");
        isfileCheckEdit = data.getIntValue("isfileCheckEdit");
        // The picker is hidden when attachments are off or not editable; a hidden picker also
        // skips the required-attachment check in _submit.
        if (isfile == 0 || isfileCheckEdit == 0) {
            mSelectView.setVisibility(View.GONE);
        } else {
            mSelectView.setVisibility(View.VISIBLE);
        }

        // Records where the date rows sit; if a key appears twice, the last one wins.
        for (int i = 0; i < mOtherList.size(); i++) {
            switch (mOtherList.get(i).keyName) {
                case "Day":
                    index = i;
                    break;
                case "BeginDate":
                    beginIndex = i;
                    break;
                case "EndDate":
                    endIndex = i;
                    break;
            }
        }
    }

    private void initSwap() {
        // The adapter is given the list and the recycler, and this activity receives its row
        // callbacks.
        mOtherAdapter = new ContractDefinedAddConditionGroupAdapter(this, mOtherList, mOtherRecycler);
        mOtherAdapter.setOnItemClickListener(this);
        mOtherRecycler.setAdapter(mOtherAdapter);
    }
    /**
     * Routes results by request code; codes this screen does not handle go to whichever plan
     * loader exists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Image picker result: the kept server images from gallPics come first, then the newly
        // chosen local paths, and together they replace the picker's results. This relies on
        // gallPics having been refilled by the camera click just before.
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> images = data.getStringArrayListExtra("selector_results");
                ArrayList<String> Uriimages = new ArrayList<>();
                for (int i = 0; i < gallPics.size(); i++) {
                    Uriimages.add(gallPics.get(i));
                }
                for (int i = 0; i < images.size(); i++) {
                    Uriimages.add(images.get(i));
                }
                mSelectView.setResults(Uriimages);
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            HashSet<FileInfo> mSelected = (HashSet<FileInfo>) data
                    .getSerializableExtra("sendSelectedFiles");
            Iterator<FileInfo> iterator = mSelected.iterator();
            ArrayList<String> Uriimages = new ArrayList<>();
            for (int i = 0; i < mSelectView.getResults().size(); i++) {
                Uriimages.add(mSelectView.getResults().get(i));
            }
            while (iterator.hasNext()) {
                FileInfo fileInfo = iterator.next();
                Uri currentUri = Uri.parse("file://" + fileInfo.getFilePath());
                Uriimages.add(AboutUsActivity.getPath(this, currentUri));
            }
            mSelectView.setResults(Uriimages);
        } else if (requestCode == 4901 && resultCode == 293) {
            CustomAttrs customAttrs = mOtherList.get(position);
            customAttrs.choiseId = data.getIntExtra("choseId", 0);
            customAttrs.inputStr = data.getStringExtra("choseName");
            mOtherList.set(position, customAttrs);
            mOtherAdapter.notifyItemChanged(position);
        } else if (requestCode == 1589 && resultCode == 1848) {
            CustomAttrs customAttrs = mOtherList.get(position);
            customAttrs.choiseId = data.getIntExtra("id", 0);
            customAttrs.choiseIdStr = "" + data.getIntExtra("id", 0);
            customAttrs.inputStr = data.getStringExtra("name");
            mOtherList.set(position, customAttrs);
            mOtherAdapter.notifyItemChanged(position);
        } else if (requestCode == 10002 && resultCode == 256) {
            supplierTypeStr = data.getStringExtra("type");
            CustomAttrs customAttrs = mOtherList.get(position);
            customAttrs.choiseId = Integer.parseInt(data.getStringExtra("addId"));
            customAttrs.inputStr = data.getStringExtra("addName");
            mOtherList.set(position, customAttrs);
            mOtherAdapter.notifyItemChanged(position);
        } else {
            if (isPaymentPlan) {
                mPaymentPlan.onActivityResult(requestCode,resultCode, data);
            } else {
                mReceivablesPlan.onActivityResult(requestCode,resultCode, data);
            }
        }

    }

    /**
     * Records the row, ignores rows with editStatus 0, copies the typed text of every visible row
     * (and its condition rows) into the model so that the refresh after a picker does not lose it,
     * and then opens the picker that fits the row's key or type. Any exception is printed and the
     * click is dropped.
     */
    @Override
    public void onItemClick(RecyclerViewRelease parent, int mPosition) {
        this.position = mPosition;
        try {
            switch (parent.getId()) {
                case R.id.other_details_recycler:

                    checkPeopleIndex = 3;
                    if(mOtherList.get(position).editStatus == 0) {
                        return;
                    }
                    for (int i = 0; i < mOtherRecycler.getChildCount(); i++) {
                        if (mOtherList.size() == mOtherRecycler.getChildCount()) {
                            if (mOtherList.get(i).isinput == 1) {
                                LinearLayout linear = (LinearLayout) mOtherRecycler.getChildAt(i);
                                EditText edit = (EditText) linear.getChildAt(0).findViewById(R.id.input_edit);
                                CustomAttrs customAttrs = mOtherList.get(i);
                                customAttrs.inputStr = edit.getText().toString();
                                getListViewData(customAttrs,
                                        (RecyclerView)linear.findViewById(R.id.arrow_content_linear).findViewById(R.id.arrow_recycler_view));
                                mOtherList.set(i, customAttrs);
                            }
                        } else {
                            break;
                        }
                    }
                    // mPosition and position hold the same value here, since position was just set
                    // from it.
                    getDefineTypeIntent(mOtherList.get(mPosition).type, mOtherList.get(position).keyName, mOtherList, mOtherAdapter);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAuxiliaryClick(RecyclerViewRelease parent, int position) {
        this.position = position;
    }

    /**
     * Called with a row's typed text. A Day row recomputes the other date locally, or hands the
     * work to the receiver when holidays count; any other row's text is taken as the contract
     * total.
     */
    @Override
    public void onMobileRequest(RecyclerViewRelease parent, int position, String inputStr) {
        this.position = position;
        if (mOtherList.get(position).keyName.equals("Day")) {
            // Prefixing 0 lets an empty string parse as 0 and keeps digits as they are ("15"
            // becomes "015", which is 15); text that is not an integer, such as 1.5, makes
            // Integer.parseInt throw NumberFormatException.
            int cycleNum = Integer.parseInt(inputStr != null ? "0" + inputStr : "0");
            CustomAttrs beginCustomer = mOtherList.get(beginIndex);
            CustomAttrs endCustomer = mOtherList.get(endIndex);
            /**
             * 根据开始时间
             * 并且没有计算节假日
             * 计算出结束时间
             */
            int index = position;
            // Begin date plus days gives the end date, counting the begin day itself: beginning on
            // the 1st, 10 days give the 10th. This branch wins over the next when both dates are
            // set.
            if (isCalculatingHolidays == 0 && cycleNum > 0 && beginCustomer.inputStr.length() > 0) {

                index = endIndex;
                endCustomer.inputStr = getDateStr(beginCustomer.inputStr, cycleNum);
                mOtherList.set(endIndex, endCustomer);

                /**
                 * 根据结束时间
                 * 并且没有计算节假日
                 * 计算出开始时间
                 */
            } else if (isCalculatingHolidays == 0 && cycleNum > 0 && endCustomer.inputStr.length() > 0) {

                index = beginIndex;
                beginCustomer.inputStr = getFrontDateStr(endCustomer.inputStr, cycleNum);
                mOtherList.set(beginIndex, beginCustomer);

            } else if (isCalculatingHolidays == 1) {
                CustomAttrs dayCustomer = mOtherList.get(position);
                dayCustomer.inputStr = inputStr;
                mOtherList.set(position, dayCustomer);
                Intent intent = new Intent();
                intent.setAction("ContractReceiver");
                sendBroadcast(intent);
            }
            // RecyclerView rejects change notifications during layout, so while it is computing
            // its layout the update is posted to run afterwards.
            if (parent.isComputingLayout()) {
                final int finalIndex = index;
                parent.post(new Runnable() {
                    @Override
                    public void run() {
                        mOtherAdapter.notifyItemChanged(finalIndex);
                    }
                });
            } else {
                mOtherAdapter.notifyItemChanged(index);
            }


        } else {
            // Any row reporting through here other than Day is treated as the contract total.
            mContractSumPrice = inputStr;
        }
    }

    /**
     * Copies the typed text of every visible editable row into the model; unlike the other copy
     * loops, nested condition rows are not copied here.
     */
    @Override
    public void onInputContent(RecyclerViewRelease parent, int position, String content) {
        try {
            switch (parent.getId()) {
                case R.id.other_details_recycler:
                    for (int i = 0; i < mOtherRecycler.getChildCount(); i++) {
                        if (mOtherList.size() == mOtherRecycler.getChildCount()) {
                            if (mOtherList.get(i).isinput == 1) {
                                LinearLayout linear = (LinearLayout) mOtherRecycler.getChildAt(i);
                                EditText edit = (EditText) linear.getChildAt(0).findViewById(R.id.input_edit);
                                CustomAttrs customAttrs = mOtherList.get(i);
                                customAttrs.inputStr = edit.getText().toString();
                                mOtherList.set(i, customAttrs);
                            }
                        } else {
                            break;
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while reading the rows shows a data-format alert.
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
        }
    }


    /**
     * Opens the picker for a row. Keys with their own screens use fixed request codes (4901, 1589,
     * 10002) that onActivityResult matches; Type loads categories from the server (5413); the date
     * keys open a date dialog; CbHoliday opens an off/on dialog. Everything else, including rows
     * with no key, goes to ContractCustomerData by field type.
     */
    private void getDefineTypeIntent(int type, String keyName, List<CustomAttrs> mList, ContractDefinedAddConditionGroupAdapter mAdapter) {
        if (!TextUtils.isEmpty(keyName)) {
            switch (keyName) {
                case "Activity":
                case "SJActivity"://商机打开界面活动
                    Intent activitySIntent = new Intent(this, ChoseProjectEventActivity.class);
                    startActivityForResult(activitySIntent, 4901);
                    break;
                case "Supplier":/*供应商*/
                    Intent supplierIntent = new Intent(this, ChoiseBusinessActivity.class);
                    supplierIntent.putExtra("projectId", projectId);
                    startActivityForResult(supplierIntent, 1589);
                    break;
                case "ContractObj":/*合约对象*/
                    Intent plrSIntent = new Intent(this, PickGroupActivity.class).putExtra("projectId", projectId).putExtra("isCopy", 4);
                    startActivityForResult(plrSIntent, 10002);
                    break;
                case "Type":/*获取拓展类别数据*/
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=getqttype&projectId=" + projectId, 5413, this);
                    break;
                case "BeginDate":/*开始日期*/
                case "EndDate":/*结束日期*/
                    try {
                        // The Day row's value, read with the same leading-zero parse, lets the
                        // date dialog compute the other date; a non-numeric value skips the
                        // dialog.
                        int dayNum = Integer.parseInt(mList.get(index).inputStr != null ? "0" + mList.get(index).inputStr : "0");
                        showDataTimeDialog(this, mList.get(beginIndex), dayNum, mList.get(endIndex), keyName);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    break;
                case "CbHoliday":/*节假日计算*/
                    // Option index 0 or 1 becomes the row's choiseId, and 1 turns holiday counting
                    // on.
                    String[] holiday = {"关闭", "启用"};
                    choseSingleData(mList, mAdapter, holiday, "请选择工作日", position, this);
                    break;
                default:
                    ContractCustomerData.getDefineTypeIntent(type, 0, mList, mAdapter, position, this);
                    break;
            }
        } else {
            ContractCustomerData.getDefineTypeIntent(type, 0, mList, mAdapter, position, this);
        }
    }


    /**
     * 返回的人员
     */
    public void onEventMainThread(CopyPeople event) {
        // Applies a person picked on another screen to the clicked row; both the name and the
        // string id must be non-empty, and the id is stored only as text.
        try {
            if (event != null && !TextUtils.isEmpty(event.name) && !TextUtils.isEmpty(event.stringId)) {
                if (checkPeopleIndex == 3) {
                    CustomAttrs customAttrs = mOtherList.get(position);
                    customAttrs.choiseIdStr = event.stringId;
                    customAttrs.inputStr = event.name;
                    mOtherList.set(position, customAttrs);
                    mOtherAdapter.notifyItemChanged(position);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortCenterToast(this, "选取人员失败");
        }
    }

    /**
     * A "Refresh" event reloads details and layout, which rebuilds every row and drops unsaved
     * edits.
     */
    public void onEventMainThread(String info) {
        if (!TextUtils.isEmpty(info) && info.equals("Refresh")) {
            getData();
        }
    }


    /**
     * Unregisters from the EventBus and the broadcast; unregisterReceiver throws
     * IllegalArgumentException when the receiver is not registered, hence the try.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mOtherList.clear();
        mHander.removeCallbacks(null);
        System.gc();
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取条件list数据
     * @param customAttrs
     * @param arrowRecycler
     */
    private void getListViewData(CustomAttrs customAttrs,RecyclerView arrowRecycler) {
        // Copies nested condition text back into customAttrs.mInfoList, but only when every nested
        // row is laid out; otherwise the first pass breaks and nothing is copied.
        for(int i = 0; i < arrowRecycler.getChildCount(); i++) {
            if(customAttrs.mInfoList.size() == arrowRecycler.getChildCount()) {
                if(customAttrs.mInfoList.get(i).isinput == 1) {
                    /**
                     * 获取子布局
                     * 遍历赋值信息
                     */
                    LinearLayout linear = (LinearLayout) arrowRecycler.getChildAt(i);
                    EditText edit = (EditText) linear.getChildAt(0).findViewById(R.id.input_edit);
                    CustomAttrs attrs = customAttrs.mInfoList.get(i);
                    attrs.inputStr = edit.getText().toString();
                    customAttrs.mInfoList.set(i,attrs);
                }
            } else {
                break;
            }
        }
    }

    /**
     * @Description: 校验并提交信息
     */
    private void _submit() {

        // Runs the checks in order, stopping at the first failure: copy typed text into the model,
        // required fields, required attachment, plan data. Then, if the guard allows, it either
        // uploads files first (reply 20840, then submitBase) or calls submitBase directly.
        setLoadingDiaLog(true);
        try {
            for (int i = 0; i < mOtherRecycler.getChildCount(); i++) {
                if (mOtherList.size() == mOtherRecycler.getChildCount()) {
                    if (mOtherList.get(i).isinput == 1) {
                        LinearLayout linear = (LinearLayout) mOtherRecycler.getChildAt(i);
                        EditText edit = (EditText) linear.getChildAt(0).findViewById(R.id.input_edit);
                        CustomAttrs customAttrs = mOtherList.get(i);
                        customAttrs.inputStr = edit.getText().toString();
                        getListViewData(customAttrs,
                                (RecyclerView)linear.findViewById(R.id.arrow_content_linear).findViewById(R.id.arrow_recycler_view));
                        mOtherList.set(i, customAttrs);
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
        String mErrorStatusStr = "";
        boolean mErrorStatus = false;
        for (int i = 0; i < mOtherList.size(); i++) {
            // Required rows (isRequired 1 or 2) must have text, except type 14 rows; one empty
            // field stops the check.
            if (mOtherList.get(i).isRequired == 1 || mOtherList.get(i).isRequired == 2) {
                if (TextUtils.isEmpty(mOtherList.get(i).inputStr) && mOtherList.get(i).type != 14) {
                    mErrorStatusStr = "必填项不能为空！";
                    mErrorStatus = true;
                    break;
                }
            }
        }
        if (mErrorStatus) {
            ToastUtils.showShortCenterToast(this, mErrorStatusStr);
            setLoadingDiaLog(false);
            return;
        }

        // When attachments are required, at least one file must be present. This is checked only
        // while the picker shows.
        if (isfileCheckNull == 1 && mSelectView.getVisibility() == View.VISIBLE) {/*必须上传附件*/
            if (mSelectView.getResults().size() == 0) {
                ToastUtils.showShortCenterToast(this, "请选择附件");
                setLoadingDiaLog(false);
                return;
            }
        }

        /**
         * 提交计划判断
         */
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
        // Clearing the flag here blocks a second save until some reply sets it back.
        if (sumbittype) {
            sumbittype = false;
            int loadStatus;
            // More files than Config.fileLimitSize are checked with getOffLine, otherwise with
            // getIsWifi; a result of 1 uploads first, 2 saves with the existing paths only, and
            // any other value sends nothing.
            if (mSelectView.getResults().size() > Config.fileLimitSize) {
                loadStatus = UploadPicsUtils.getOffLine(this, mSelectView.getResults().size());
            } else {
                loadStatus = UploadPicsUtils.getIsWifi(this, mSelectView.getResults());
            }
            if (loadStatus == 1) {
                if (mSelectView.getResults().size() > 0) {
                    setLoadingContent("上传图片中");
                }
                setLoadingDiaLog(true);
                _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
            } else if (loadStatus == 2) {
                submitBase("");
            }

        }
    }

    /**
     * 提交JSON请求
     */
    private void submitBase(String imgUrlStr) {
        // Builds the request: systemField holds the system rows and Files, customLabelData holds
        // the custom rows, plan content is added next, and the whole object is sent as the single
        // With_array text field, replied to as request 20872.
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        JSONObject jsonObject = new JSONObject();
        JSONObject filesObject = new JSONObject();
        getDefineCustomerObject(mOtherList, filesObject);

        String picStr = "";
        // Keeps only the picker entries that Utils.mIncluteDomainUrl accepts, with the host
        // removed and joined by commas; local files reach the request only through imgUrlStr from
        // the upload reply. For example, two such entries and one local path give two
        // comma-separated paths.
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                if (picStr.equals("")) {
                    picStr += mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                } else {
                    picStr += "," + mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                }
            }
        }
        /**
         * 已有图片路径与新上传的路径合并为附件
         */
        if (imgUrlStr.equals("")) {
            filesObject.put("Files", Config.getFilePathList(picStr));
        } else {
            filesObject.put("Files", Config.getFilePathList("" + picStr + "," + imgUrlStr));
        }

        try {
            JSONArray arry = new JSONArray();
            /**
             * 提交数据到服务器
             */
            jsonObject.put("contractType", typeId);
            jsonObject.put("id", id);
            jsonObject.put("projectId", projectId);
            jsonObject.put("systemField", filesObject);
            jsonObject.put("customLabelData", getDefineCustomerArray(arry, mOtherList));
            // The payment loader writes its lists into the request itself, while the receivables
            // loader returns an object stored under collectionPlan. A closed plan sends empty
            // lists or an empty object instead.
            if (isOpenPlan) {
                if (isPaymentPlan) {
                    mPaymentPlan.getSubmitContent(jsonObject);
                } else {
                    jsonObject.put("collectionPlan", mReceivablesPlan.getSubmitContent());
                }
            } else {
                if (isPaymentPlan) {
                    jsonObject.put("costList", new JSONArray());
                    jsonObject.put("payNumberList", new JSONArray());
                } else {
                    jsonObject.put("collectionPlan", new JSONObject());
                }
            }
        } catch (Exception e) {
            ToastUtils.showShortCenterToast(this, "数据获取失败");
            e.printStackTrace();
        }

        setLoadingDiaLog(true);
        _Volley()
                .ok_http_netCodeRequest_POST_JSON("/api/ContractManagement/AddOrUpdataContract",
                        20872,
                            mapParameter(put("With_array", jsonObject.toString())),
                                this);

    }
    /**
     * Writes each system row into filesJson under its keyName. For types 4 and 5 the contract
     * object is sent as 0, and its choice goes to Supplier when supplierTypeStr is G, otherwise to
     * exter, with the other one set to 0.
     */
    private void getDefineCustomerObject(List<CustomAttrs> attrs, JSONObject filesJson) {
        for (int i = 0; i < attrs.size(); i++) {
            CustomAttrs customAttrs = attrs.get(i);
            if (customAttrs.isSystemField != 0) {
                if (customAttrs.keyName.equals("ContractObj") && (typeId == 4 || typeId == 5)) {
                    filesJson.put(customAttrs.keyName, 0);
                    if (supplierTypeStr.equals("G")) {
                        filesJson.put("Supplier", customAttrs.choiseId);
                        filesJson.put("exter", 0);
                    } else {
                        filesJson.put("Supplier", 0);
                        filesJson.put("exter", customAttrs.choiseId);
                    }
                } else {
                    // Types 1, 2, 8 and 9 send their text, types 3 and 13 send the int choiseId,
                    // and all other types send choiseIdStr as text.
                    if (customAttrs.type == 1 || customAttrs.type == 2 || customAttrs.type == 8 || customAttrs.type == 9) {
                        filesJson.put(customAttrs.keyName, customAttrs.inputStr);
                    } else if (customAttrs.type == 3 || customAttrs.type == 13) {
                        filesJson.put(customAttrs.keyName, customAttrs.choiseId);
                    } else {
                        filesJson.put(customAttrs.keyName, "" + customAttrs.choiseIdStr);
                    }
                }
            }
        }
    }

    /**
     * Adds one {id, value} object per custom row (keyId at most 0 and isSystemField not 1); types
     * 1, 2, 8 and 9 send their text, types 4 and 6 send choiseIdStr, and all other types send the
     * int choiseId. Condition rows in mInfoList are not included.
     */
    private JSONArray getDefineCustomerArray(JSONArray filesJson, List<CustomAttrs> attrs) {
        for (int i = 0; i < attrs.size(); i++) {
            CustomAttrs customAttrs = attrs.get(i);
            if (customAttrs.keyId <= 0 && customAttrs.isSystemField != 1) {
                JSONObject json = new JSONObject();
                json.put("id", customAttrs.id);
                if (customAttrs.type == 1 || customAttrs.type == 2 || customAttrs.type == 8 || customAttrs.type == 9) {
                    json.put("value", customAttrs.inputStr);
                } else if (customAttrs.type == 4 || customAttrs.type == 6) {
                    json.put("value", customAttrs.choiseIdStr);
                } else {
                    json.put("value", customAttrs.choiseId);
                }
                filesJson.add(json);
            }
        }
        return filesJson;
    }

    /**
     * 按天数从开始日期推算结束日期（含当天）
     *
     * @param str
     * @param day
     * @return
     */
    public String getDateStr(String str, int day) {
        // Counts the start day itself, so it adds day - 1: a start on the 1st with 10 days gives
        // the 10th, and 1 day gives the same date. If the text does not parse, the calendar keeps
        // the current date.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            c.setTime(sdf.parse(str));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.add(Calendar.DATE, day - 1);
        String month = "" + (c.get(Calendar.MONTH) + 1);
        String days = "" + c.get(Calendar.DATE);
        // Month and day are padded to two digits so the result matches the yyyy-MM-dd format the
        // other date code reads.
        return "" + c.get(Calendar.YEAR) + "-" + (month.length() == 1 ? "0" + month : month) + "-" + (days.length() == 1 ? "0" + days : days);
    }

    /**
     * 按天数从结束日期倒推开始日期（含当天）
     *
     * @param str
     * @param day
     * @return
     */
    public String getFrontDateStr(String str, int day) {
        // The reverse of getDateStr, again counting the end day: an end on the 10th with 10 days
        // gives the 1st.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            c.setTime(sdf.parse(str));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.add(Calendar.DATE, -(day - 1));
        String month = "" + (c.get(Calendar.MONTH) + 1);
        String days = "" + c.get(Calendar.DATE);
        return "" + c.get(Calendar.YEAR) + "-" + (month.length() == 1 ? "0" + month : month) + "-" + (days.length() == 1 ? "0" + days : days);
    }

    /**
     * 单选弹窗
     *
     * @param mList
     * @param mAdapter
     * @param args
     * @param title
     * @param mPosition
     */
    public void choseSingleData(List<CustomAttrs> mList, ContractDefinedAddConditionGroupAdapter mAdapter, String[] args, String title, int mPosition, Activity mContext) {

        // The stored choiseId preselects its option when it lies within the options; otherwise
        // nothing is checked, but whichConut still holds 0, so confirming without a tap picks
        // option 0. The one-element array lets the listeners change the choice.
        int[] whichConut = {0};
        int indexCount = -1;
        for (int i = 0; i < args.length; i++) {
            if (i == mList.get(mPosition).choiseId) {
                whichConut[0] = i;
                indexCount = i;
            }
        }
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(mContext).setTitle(title).setSingleChoiceItems(args, indexCount, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                whichConut[0] = which;
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming stores the option text and index, turns holiday counting on only for
                // index 1, and broadcasts checkTime 1 so that the date rows are recomputed under
                // the new setting.
                dialog.dismiss();
                try {
                    CustomAttrs mInfo = mList.get(mPosition);
                    mInfo.inputStr = args[whichConut[0]];
                    mInfo.choiseId = whichConut[0];
                    if (mInfo.choiseId == 1) {
                        isCalculatingHolidays = 1;
                    } else {
                        isCalculatingHolidays = 0;
                    }
                    try {
                        Intent intent = new Intent();
                        intent.putExtra("checkTime", 1);
                        intent.setAction("ContractReceiver");
                        mContext.sendBroadcast(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mList.set(mPosition, mInfo);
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
     * 选择日期
     *
     * @param keyName
     */
    public void showDataTimeDialog(Activity mContext, final CustomAttrs open, final int dayNum, final CustomAttrs type, final String keyName) {
        // open is the BeginDate row and type is the EndDate row. The dialog starts on today, and
        // the chosen date updates the picked row, may recompute or clear the other, and then
        // broadcasts so the receiver can finish.
        Locale.setDefault(mContext.getResources().getConfiguration().locale);
        final Calendar c = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(mContext,
                android.R.style.Theme_Holo_Light_Dialog, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                c.set(year, monthOfYear, dayOfMonth);
                Intent intent = new Intent();
                if (keyName.equals("BeginDate")) {
                    open.inputStr = "" + DateFormat.format("yyy-MM-dd", c);
                    // With a day count the end date follows from the new begin date. Without one,
                    // an end date that DateTimeUtil.dateDiff1 reports as -1 against the new begin
                    // date is cleared, and an alert stops the broadcast.
                    if (dayNum > 0 && type != null) {
                        type.inputStr = getDateStr(open.inputStr, dayNum);
                    } else {
                        if (type != null) {
                            if (DateTimeUtil.dateDiff1(open.inputStr, type.inputStr, "yyyy-MM-dd") == -1) {
                                type.inputStr = "";
                                mOtherList.set(endIndex, type);
                                mOtherAdapter.notifyDataSetChanged();
                                DialogBox.alert(CreatedContractDefinedEditCombinationActivity.this, "结束日期不能低于开始日期，请重新选择正确的日期！");
                                return;
                            }
                        }
                        intent.putExtra("isRefresh", true);
                    }
                    // checkTime 2 marks a begin-date change; isRefresh is set only when no local
                    // end date was computed, so the receiver then skips its from-begin branch.
                    intent.putExtra("checkTime", 2);
                    mOtherList.set(beginIndex, open);
                    // With holidays counted the end row is not written back here; the server reply
                    // (5682) fills it.
                    if (isCalculatingHolidays == 0) {
                        mOtherList.set(endIndex, type);
                    }


                } else if (keyName.equals("EndDate")) {
                    // A picked end date with a day count moves the begin date back and sets
                    // isRefresh, so the receiver works from the end date, and in holiday mode the
                    // server recomputes the begin date.
                    type.inputStr = "" + DateFormat.format("yyy-MM-dd", c);

                    if (dayNum > 0 && open != null) {
                        open.inputStr = getFrontDateStr(type.inputStr, dayNum);
                        intent.putExtra("isRefresh", true);
                    } else {
                        if (open != null) {
                            if (DateTimeUtil.dateDiff1(open.inputStr, type.inputStr, "yyyy-MM-dd") == -1) {
                                type.inputStr = "";
                                mOtherList.set(endIndex, type);
                                mOtherAdapter.notifyDataSetChanged();
                                DialogBox.alert(CreatedContractDefinedEditCombinationActivity.this, "结束日期不能低于开始日期，请重新选择正确的日期！");
                                return;
                            }
                        }
                        intent.putExtra("isRefresh", true);
                    }
                    intent.putExtra("checkTime", 3);
                    if (isCalculatingHolidays == 0) {
                        mOtherList.set(beginIndex, open);
                    }
                    mOtherList.set(endIndex, type);
                }
                // Sent after either branch unless a rejected date returned early.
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
     * Text types 1, 2 and 9 and any unknown type get a transparent icon, picker types get an
     * arrow, and type 8 gets the time2 icon; keyId is not read.
     */
    private int getDefineTypeIcon(int type, int keyId) {
        int defaultIcon = 0;
        switch (type) {
            case 1:
            case 2:
            case 9:
                defaultIcon = R.drawable.transparent;
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 13:
                defaultIcon = R.drawable.arrow;
                break;
            case 8:
                defaultIcon = R.mipmap.time2;
                break;
            default:
                defaultIcon = R.drawable.transparent;
                break;
        }
        return defaultIcon;
    }

    /**
     * 类型1、2、9为输入框：状态为0时不可输入，否则可输入；其余类型原样返回
     *
     * @param type
     * @param auxiliaryType
     * @return
     */
    private int getType(int type, int auxiliaryType) {
        int isInput = type;
        switch (type) {
            case 1:
            case 2:
            case 9:
                // For example, getType(2, 0) gives 0, getType(9, 3) gives 1 and getType(8, 0)
                // gives 8.
                if (auxiliaryType == 0) {
                    isInput = 0;
                } else {
                    isInput = 1;
                }
                break;
        }
        return isInput;
    }


    /**
     * Keeps Day, BeginDate and EndDate consistent after a change. With holidays counted it asks
     * the server (reply 5682) using type 1 to go from the begin date, 0 to go from the end date
     * and 2 to get the day count; otherwise it computes the same three cases locally.
     */
    class ContractBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ContractReceiver")) {
                boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
                int times = intent.getIntExtra("checkTime", -1);
                int cycleNum;
                try {
                    // The Day row is parsed with the same leading-zero rule; a value that is not
                    // an integer ends the update.
                    cycleNum = Integer.parseInt(mOtherList.get(index).inputStr != null ? "0" + mOtherList.get(index).inputStr : "0");
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return;
                }
                CustomAttrs beginCustomer = mOtherList.get(beginIndex);
                CustomAttrs endCustomer = mOtherList.get(endIndex);
                /**
                 * 开启节假日计算
                 */
                if (isCalculatingHolidays == 1) {

                    // isRefresh skips the from-begin case when the date dialog already computed
                    // the dates, so the end date is used instead. For example, an end date picked
                    // with 5 days leads to the type 0 request.
                    if (cycleNum > 0 && beginCustomer.inputStr.length() > 0 && !isRefresh) {

                        /***
                         * 根据开始时间计算结束时间
                         */
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getdate&planDate=" + cycleNum + "&planBgnDate=" + beginCustomer.inputStr + "&type=1&planEndDate=" + endCustomer.inputStr + "&projectId=" + projectId, 5682, CreatedContractDefinedEditCombinationActivity.this);

                    } else if (cycleNum > 0 && endCustomer.inputStr.length() > 0) {
                        /***
                         * 根据结束时间计算开始时间
                         */
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getdate&planDate=" + cycleNum + "&planBgnDate=" + beginCustomer.inputStr + "&type=0&planEndDate=" + endCustomer.inputStr + "&projectId=" + projectId, 5682, CreatedContractDefinedEditCombinationActivity.this);

                    } else if (cycleNum == 0 && endCustomer.inputStr.length() > 0 && beginCustomer.inputStr.length() > 0) {
                        /***
                         * 计算周期
                         */
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getdate&planDate=" + cycleNum + "&planBgnDate=" + beginCustomer.inputStr + "&type=2&planEndDate=" + endCustomer.inputStr + "&projectId=" + projectId, 5682, CreatedContractDefinedEditCombinationActivity.this);

                    } else {
                        // Nothing to compute; the refresh just redraws the changed row.
                        mOtherAdapter.notifyDataSetChanged();
                    }
                } else {
                    try {
                        // Local mode, without holidays, checked in the same order as the server
                        // cases.
                        if (cycleNum > 0 && beginCustomer.inputStr.length() > 0 && !isRefresh) {
                            /***
                             * 根据开始时间计算结束时间
                             */
                            endCustomer.inputStr = getDateStr(beginCustomer.inputStr, cycleNum);
                            mOtherList.set(endIndex, endCustomer);

                        } else if (cycleNum > 0 && endCustomer.inputStr.length() > 0) {
                            /***
                             * 根据结束时间计算开始时间
                             */
                            beginCustomer.inputStr = getFrontDateStr(endCustomer.inputStr, cycleNum);

                        } else if (beginCustomer.inputStr.length() == 0 && endCustomer.inputStr.length() > 0 && cycleNum > 0) {
                            /***
                             *开始日期为空，根据结束日期计算开始日期
                             */
                            beginCustomer.inputStr = getFrontDateStr(endCustomer.inputStr, cycleNum);

                        } else if (cycleNum == 0 && endCustomer.inputStr.length() > 0 && beginCustomer.inputStr.length() > 0) {
                            /***
                             * 计算周期
                             */
                            String day = "";
                            // The count includes both ends, so the 1st to the 3rd gives diff + 1 =
                            // 3, and equal dates give 1.
                            if (!beginCustomer.inputStr.equals(endCustomer.inputStr)) {
                                day = "" + (DateTimeUtil.dateDiff(beginCustomer.inputStr, endCustomer.inputStr, "yyyy-MM-dd") + 1);
                            } else {
                                day = "" + (DateTimeUtil.dateDiff(beginCustomer.inputStr, endCustomer.inputStr, "yyyy-MM-dd") + 1);
                            }

                            // The inclusive day count goes into the Day row.
                            CustomAttrs customAttrs = mOtherList.get(index);
                            customAttrs.inputStr = day;
                            mOtherList.set(index, customAttrs);


                        }

                        // The begin row is written back in every local case, and the whole list is
                        // redrawn to show whichever row changed.
                        mOtherList.set(beginIndex, beginCustomer);
                        mOtherAdapter.notifyDataSetChanged();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }


    }


}
