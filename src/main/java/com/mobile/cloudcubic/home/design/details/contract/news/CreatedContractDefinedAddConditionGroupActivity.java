/*
 * Loads the contract field definitions for one project and type from the server, shows them as an
 * editable list with an attachment picker, and posts the filled-in contract back. The data path
 * runs from getData through onSuccess to Bind, which rebuilds mOtherList (top-level fields plus
 * nested condition fields in mInfoList) and records the rows of the Day, BeginDate and EndDate
 * keys. Row clicks go through getDefineTypeIntent to picker activities, a date dialog or a
 * single-choice dialog, and the chosen values come back through onActivityResult, EventBus events
 * or the "ContractReceiver" broadcast. The receiver keeps the day count and the two dates
 * consistent, either locally or through a server request. Both save actions post to mHander, whose
 * _submit copies typed text into the model, validates it, and either uploads the attachments first
 * or goes straight to submitBase. The shared row index, the three date-row indices and the
 * sumbittype flag are the state these callbacks depend on.
 */
package com.mobile.cloudcubic.home.design.details.contract.news;

import android.app.Activity;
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
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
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
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 合同新建自定义字段页面
 */
public class CreatedContractDefinedAddConditionGroupActivity extends BaseActivity implements View.OnClickListener, ContractDefinedAddConditionGroupAdapter.AddCustomerItemClickListener {
    /**
     * List of field rows; its row views are read directly by onInputContent and _submit to pull
     * typed text.
     */
    private RecyclerViewRelease mOtherRecycler;
    private ContractDefinedAddConditionGroupAdapter mOtherAdapter;
    /**
     * Model behind the adapter; the adapter holds this same list instance, so in-place edits plus
     * notify calls are enough to refresh the screen.
     */
    private List<CustomAttrs> mOtherList = new ArrayList<>();
    private Button mCustomerAddBtn;
    private TextView mSaveAddCustomerTx;
    /**
     * Row index of the last click; onActivityResult, the CopyPeople event and choseSingleData
     * write their result into this row, so it must still point at the same row when the result
     * arrives.
     */
    private int position;
    /**
     * Attachment picker; its getResults list is what gets validated, uploaded and counted against
     * the upload limits.
     */
    private ImageSelectView720Panorama mSelectView;
    /**
     * Set to 3 on every row click; the CopyPeople event handler fills a row only while it holds 3.
     */
    private int checkPeopleIndex;
    private ContractBroadcastReceiver receiver;
    /**
     * Double-submit guard: _submit clears it just before sending, and every onSuccess or onFailure
     * sets it back to true.
     */
    private Boolean sumbittype = true;
    /**
     * Attachment settings read in Bind: shown, required and editable flags; the picker is visible
     * only when isfile and isfileCheckEdit are both non-zero.
     */
    private int isfile, isfileCheckNull, isfileCheckEdit;
    /**
     * Both come from the launching intent, default 0, and are sent with the load and save
     * requests.
     */
    private int typeId, projectId;
    /**
     * isCalculatingHolidays 1 makes the broadcast receiver ask the server for working-day dates, 0
     * makes it compute natural days locally; isHidePayPlanBtn 1 hides the save-and-add-payment
     * action.
     */
    private int isCalculatingHolidays, isHidePayPlanBtn;
    /**
     * Rows of the Day, BeginDate and EndDate fields, found at the end of Bind; a key that is
     * absent leaves the index at its previous value, which is 0 before the first load.
     */
    private int index, beginIndex, endIndex;
    /**
     * 是否直接新增款项（默认否）
     */
    private int isAddType;
    /**
     * Every message runs _submit whatever its what value, so submission happens on a later
     * main-loop pass after the click callback returns.
     */
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            _submit();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        // Both extras default to 0 when the caller leaves them out.
        projectId = getIntent().getIntExtra("projectId", 0);
        typeId = getIntent().getIntExtra("type", 0);
        isHidePayPlanBtn = getIntent().getIntExtra("isHidePayPlanBtn", 0);
        // The title extra replaces the default title only when it is non-empty.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title")))
            setTitleContent(getIntent().getStringExtra("title"));
        IntentFilter filter = new IntentFilter("ContractReceiver");
        // Must be registered before any date or working-day dialog can send "ContractReceiver",
        // since those dialogs rely on it to update the date rows.
        registerReceiver(receiver = new ContractBroadcastReceiver(), filter);//注册广播接收器
        mSaveAddCustomerTx = findViewById(R.id.save_add_customer_tx);
        mSaveAddCustomerTx.setVisibility(View.VISIBLE);
        mSaveAddCustomerTx.setOnClickListener(this);
        // With isHidePayPlanBtn 1 or type 10 only the plain add button remains, so isAddType can
        // never become 1 on that screen.
        if (isHidePayPlanBtn == 1 || typeId == 10) {
            mSaveAddCustomerTx.setVisibility(View.GONE);
        }
        mCustomerAddBtn = findViewById(R.id.customer_add_btn);
        mCustomerAddBtn.setOnClickListener(this);
        mOtherRecycler = findViewById(R.id.other_details_recycler);
        mOtherRecycler.setLinearLayoutManager(this, LinearLayoutManager.VERTICAL);
        mOtherRecycler.setNestedScrollingEnabled(false);
        // Runs before getData so the adapter exists when Bind calls notifyDataSetChanged.
        initSwap();

        mSelectView = findViewById(R.id.imgage_select_view);
        mSelectView.setGridNum(Config.fileMaxSize);
        mSelectView.clearStyle(R.color.white);
        mSelectView.setPanoramaStr("");//设置是否显示全景图标
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void clickPanorama() {
            }

            @Override
            public void click() {
                // The selector is seeded with the current selection and its result replaces the
                // whole selection.
                Intent intent = new Intent(CreatedContractDefinedAddConditionGroupActivity.this, ImagesSelectorActivity.class);
                // max number of images to be selected
                intent.putExtra("selector_max_image_number", Config.fileMaxSize);
                // min size of image which will be shown; to filter tiny images (mainly icons)
                intent.putExtra("selector_min_image_size", 100000);
                // show camera or not
                intent.putExtra("selector_show_camera", true);
                // pass current selected images as the initial value
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                // Request code 732 is matched in onActivityResult, which stores the returned
                // "selector_results" list in the picker.
                startActivityForResult(intent, 732);
            }
        });
        getData();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_design_details_contract_createdcontractdefinedadd_group_activity);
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
        return "合同录入";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.customer_add_btn:
                // isAddType 0 means a plain save: after success the page either closes or offers
                // the offline upload screen.
                isAddType = 0;
                mHander.sendEmptyMessage(294);
                break;
            case R.id.save_add_customer_tx: // 保存付款信息
                // isAddType 1 means save and then open CreatedReceivablesPlanActivity for the new
                // contract.
                isAddType = 1;
                mHander.sendEmptyMessage(294);
                break;
        }
    }

    private void getData() {
        setLoadingDiaLog(true);
        // Flag 355 routes the response to Bind on success and closes the page on failure.
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/SystemAndCustomField", 355, mapParameter(
                put("type", typeId),
                put("projectId", projectId),
                put("version", "20250630")
        ), this);
    }

    @Override
    public void onSuccess(String result, int flag) {
        // Every response, including the field load, re-enables submission.
        sumbittype = true;
        setLoadingDiaLog(false);
        if (flag == 355) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                Bind(result);
            } else {
                // Non-200 load responses show the server message together with the raw result.
                DialogBox.alert602(this, json.getString("msg"), result);
            }
        } else if (flag == 20872) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                // Notifies other screens through a broadcast and an EventBus "ContractManagement"
                // string; that string is not "Refresh", so this activity's own String handler
                // ignores it.
                BRConstants.sendBroadcastActivity(this, new String[]{"design_contract"}, true);
                EventBus.getDefault().post("ContractManagement");
                if (isAddType == 1) {
                    // The return value of setImageTerm is ignored on this path; the dialog then
                    // opens the receivables plan with the new id, type and totalAmount from the
                    // response.
                    UploadPicsUtils.setImageTerm(this, mSelectView.getResults(), json.getString("addUrl"), json.getString("projectName"), getTitleContent());
                    Intent intent = new Intent(this, CreatedReceivablesPlanActivity.class);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("id", json.getIntValue("id"));
                    intent.putExtra("type", typeId);
                    intent.putExtra("totalAmount", json.getString("totalAmount"));
                    DialogBox.alertIntent(this, json.getString("msg"), intent);
                } else {
                    // When setImageTerm returns 2 the user is asked whether to open
                    // UploadPicsActivity; any other value just shows the message through
                    // alertFins.
                    if (UploadPicsUtils.setImageTerm(this, mSelectView.getResults(), json.getString("addUrl"), json.getString("projectName"), getTitleContent()) == 2) {
                        DialogBox.alertCloseIntent(this, json.getString("msg") + "，是否需要跳转到离线上传界面立即上传图片", new Intent(this, UploadPicsActivity.class));
                    } else {
                        DialogBox.alertFins(this, json.getString("msg"));
                    }
                }
            } else if (json.getIntValue("status") == 400) {
                DialogBox.alert(this, json.getString("msg"));
                JSONObject object = JSON.parseObject(json.getString("data"));
                try {
                    for (int i = 0; i < mOtherList.size(); i++) {
                        if (mOtherList.get(i).keyName.equals("Code")) {
                            CustomAttrs customAttrs = mOtherList.get(i);
                            customAttrs.inputStr = object.getString("newcode"); // 修改编号
                            mOtherList.set(i, customAttrs);
                            mOtherAdapter.notifyItemChanged(i);
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                DialogBox.alert602(this, json.getString("msg"), result);
            }
        } else if (flag == 20840) {//上传图片
            // The upload response string itself is passed on as the Files value of the contract.
            submitBase(result);
        } else if (flag == 357) {
            JSONObject json = Utils.jsonIsTrue(result);
            // Only a non-200 status is reported, as a short toast.
            if (json.getIntValue("status") != 200) {
                ToastUtils.showShortToast(this, json.getString("msg"));
            }
        } else if (flag == 5682) {//选择时间
            setLoadingDiaLog(false);
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                JSONObject object = JSON.parseObject(json.getString("data"));
                // The server's day count, start date and end date go into the Day, BeginDate and
                // EndDate rows found by Bind, each redrawn on its own.
                CustomAttrs customAttrs = mOtherList.get(index);
                customAttrs.inputStr = object.getString("planDateRtn");//天数
                mOtherList.set(index, customAttrs);
                mOtherAdapter.notifyItemChanged(index);
                CustomAttrs customAttrs1 = mOtherList.get(beginIndex);
                customAttrs1.inputStr = object.getString("planBgnDateRtn");//开始日期
                mOtherList.set(beginIndex, customAttrs1);
                mOtherAdapter.notifyItemChanged(beginIndex);
                CustomAttrs customAttrs2 = mOtherList.get(endIndex);
                customAttrs2.inputStr = object.getString("planEndDateRtn");//结束日期
                mOtherList.set(endIndex, customAttrs2);
                mOtherAdapter.notifyItemChanged(endIndex);
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int flag) {
        sumbittype = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
        // A failed field load closes the page, since there is nothing to fill in.
        if (flag == 355) {
            finish();
        }
    }

    public void Bind(String data) {
        // The field definitions sit in the string value of the response's "data" key.
        JSONObject json = JSON.parseObject(JSON.parseObject(data).getString("data"));
        // Clearing first lets a "Refresh" reload rebuild the rows without duplicates, though
        // values already typed are lost.
        mOtherList.clear();
        JSONArray customList = JSON.parseArray(json.getString("customList"));
        if (customList != null) {
            for (int i = 0; i < customList.size(); i++) {
                JSONObject o = JSON.parseObject(customList.get(i).toString());
                if (o != null) {
                    CustomAttrs customAttrs = new CustomAttrs();
                    customAttrs.id = o.getIntValue("id");
                    customAttrs.name = o.getString("title");
                    customAttrs.keyName = o.getString("keyName");
                    // The "Files" definition gets no row; attachments go through mSelectView and
                    // are sent under the Files key in submitBase.
                    if (customAttrs.keyName.equals("Files")) {
                        continue;
                    } else if (customAttrs.keyName.equals("CbHoliday")) {
                        // Bind can only switch working-day mode on; it never sets
                        // isCalculatingHolidays back to 0.
                        if (o.getIntValue("customLableItemInfo") == 1) {
                            isCalculatingHolidays = 1;
                        }
                    }
                    customAttrs.isEditSource = 1;
                    customAttrs.inputHint = o.getString("defaultContent");
                    customAttrs.type = o.getIntValue("type");//类型
                    customAttrs.editStatus = o.getIntValue("status");
                    // getType gives 1 for an editable text type, 0 for a text type with status 0,
                    // and the type number otherwise; only rows with 1 are read from their EditText
                    // on submit.
                    customAttrs.isinput = getType(o.getIntValue("type"), o.getIntValue("status"));
                    customAttrs.auIcon = getDefineTypeIcon(customAttrs.type, customAttrs.keyId);
                    customAttrs.auStr = "";
                    customAttrs.inputStr = "";
                    customAttrs.isRequired = o.getIntValue("checkNull");//必填状态
                    customAttrs.ishide = o.getIntValue("status");
                    customAttrs.number = o.getIntValue("number");//排序
                    customAttrs.isSystemField = o.getIntValue("isSystemField");//是否为系统字段
                    customAttrs.customLabelDataID = o.getIntValue("customLabelDataID");//自定义id
                    customAttrs.choiseId = o.getIntValue("customLableItemInfo");
                    customAttrs.choiseIdStr = o.getString("muliteItemID");
                    customAttrs.code = o.getString("code");
                    // Replaces the empty string set above, so a definition without "remark" leaves
                    // inputStr null.
                    customAttrs.inputStr = o.getString("remark");
                    customAttrs.remarkId = o.getIntValue("remarkId");
                    // Taken from the top-level object, so every row gets the same arrow mode: 0
                    // when isRegion is 1, otherwise 1.
                    customAttrs.arrowStatus = json.getIntValue("isRegion") == 1 ? 0 : 1;//是否显示箭头
                    customAttrs.childList = new ArrayList<>();
                    JSONArray childRows = o.getJSONArray("childRows");
                    if (childRows != null && childRows.size() > 0) {
                        for (int j = 0; j < childRows.size(); j++) {
                            JSONObject dobject = childRows.getJSONObject(j);
                            CalendrCustomChildBean bean = new CalendrCustomChildBean();
                            bean.id = dobject.getIntValue("id");
                            // For type 14 the first option is always marked checked and becomes
                            // choiseId, ignoring its isCheck value.
                            if (customAttrs.type == 14 && j == 0) {
                                bean.checkStatus = 1;
                                customAttrs.choiseId = bean.id;
                            } else {
                                bean.checkStatus = dobject.getIntValue("isCheck");
                            }
                            bean.remark = dobject.getString("remark");
                            bean.code = dobject.getString("code");
                            bean.labelData = dobject.getString("selectCustomLabelData");
                            customAttrs.childList.add(bean);
                        }
                    }
                    // Nested condition fields are built the same way as rows but collected in the
                    // parent's mInfoList, not in mOtherList.
                    JSONArray clist = JSON.parseArray(o.getString("conditionLableList"));
                    if (clist != null) {
                        for (int j = 0; j < clist.size(); j++) {
                            JSONObject jsonObject = JSON.parseObject(clist.get(j).toString());
                            if (jsonObject != null) {
                                CustomAttrs bean = new CustomAttrs();
                                bean.id = jsonObject.getIntValue("id");
                                bean.name = jsonObject.getString("title");
                                bean.keyName = jsonObject.getString("keyName");
                                bean.inputHint = jsonObject.getString("defaultContent");
                                bean.type = jsonObject.getIntValue("type");
                                // Nested fields always pass status 1, so their text types are
                                // always editable whatever their own status.
                                bean.isinput = getType(jsonObject.getIntValue("type"), 1);
                                bean.auIcon = getDefineTypeIcon(bean.type, bean.keyId);
                                bean.auStr = "";
                                bean.inputStr = "";
                                bean.isRequired = jsonObject.getIntValue("checkNull");//非空状态
                                bean.ishide = jsonObject.getIntValue("status");
                                bean.number = jsonObject.getIntValue("number");
                                bean.isSystemField = jsonObject.getIntValue("isSystemField");
                                bean.customLabelDataID = jsonObject.getIntValue("customLabelDataID");
                                bean.choiseId = jsonObject.getIntValue("customLableItemInfo");
                                bean.conditionLable = jsonObject.getIntValue("conditionLable");
                                bean.conditionLableItem = jsonObject.getIntValue("conditionLableItem");
                                // Flags are set only when the parent has options, and are compared
                                // with the first option's id. For example, if that id is 5, a
                                // nested field with conditionLableItem 5 gets isShowArrow 1 and
                                // one with 7 gets 0. In arrow mode every nested field gets isShow
                                // 0; otherwise the matching field gets isShow 0 and the rest get
                                // 1.
                                if (customAttrs.childList.size() > 0) {
                                    if (customAttrs.arrowStatus == 1) {// 显示箭头，点击展开
                                        bean.isShow = 0;
                                        if (customAttrs.childList.get(0).id == bean.conditionLableItem) {
                                            bean.isShowArrow = 1;
                                        } else {
                                            bean.isShowArrow = 0;
                                        }
                                    } else {
                                        if (customAttrs.childList.get(0).id == bean.conditionLableItem) {
                                            bean.isShow = 0;
                                            bean.isShowArrow = 1;
                                        } else {
                                            bean.isShow = 1;
                                            bean.isShowArrow = 0;
                                        }
                                    }
                                }
                                bean.choiseIdStr = jsonObject.getString("muliteItemID");
                                bean.code = jsonObject.getString("code");
                                bean.inputStr = jsonObject.getString("remark");
                                bean.childList = new ArrayList<>();
                                JSONArray childRows1 = jsonObject.getJSONArray("childRows");
                                if (childRows1 != null && childRows1.size() > 0) {
                                    for (int k = 0; k < childRows1.size(); k++) {
                                        JSONObject kobject = childRows1.getJSONObject(k);
                                        CalendrCustomChildBean childBean = new CalendrCustomChildBean();
                                        childBean.id = kobject.getIntValue("id");
                                        childBean.checkStatus = kobject.getIntValue("isCheck");
                                        childBean.remark = kobject.getString("remark");
                                        childBean.code = kobject.getString("code");
                                        childBean.labelData = kobject.getString("selectCustomLabelData");
                                        bean.childList.add(childBean);
                                    }
                                }
                                customAttrs.mInfoList.add(bean);
                            }
                        }
                    }
                    mOtherList.add(customAttrs);
                }
            }
        }
        // Redraws once after the whole list is rebuilt.
        mOtherAdapter.notifyDataSetChanged();
        isfile = json.getIntValue("isfile");//附件字段是否显示
        isfileCheckNull = json.getIntValue("isfileCheckNull");//附件字段是否必填
        isfileCheckEdit = json.getIntValue("isfileCheckEdit");//附件字段是否可编辑

        // The required-attachment check in _submit applies only while this view is visible.
        if (isfile != 0 && isfileCheckEdit != 0) {
            mSelectView.setVisibility(View.VISIBLE);
        } else {
            mSelectView.setVisibility(View.GONE);
        }

        // 获取下标
        for (int i = 0; i < mOtherList.size(); i++) {
            // If a key appears on more than one row, the last such row wins.
            switch (mOtherList.get(i).keyName) {
                case "EndDate":
                    endIndex = i;
                    break;
                case "BeginDate":
                    beginIndex = i;
                    break;
                case "Day":
                    index = i;
                    break;
            }
        }
    }

    private void initSwap() {
        // The adapter gets the shared list and the recycler, and this activity receives its click
        // and input callbacks.
        mOtherAdapter = new ContractDefinedAddConditionGroupAdapter(this, mOtherList, mOtherRecycler);
        mOtherAdapter.setOnItemClickListener(this);
        mOtherRecycler.setAdapter(mOtherAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                // Replaces the whole selection with what the selector returned.
                ArrayList<String> data1 = data.getStringArrayListExtra("selector_results");
                mSelectView.setResults(data1);
            }
        } else {
            if (requestCode == 1 && resultCode == RESULT_OK) {
                HashSet<FileInfo> selectedFiles = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
                Iterator<FileInfo> it = selectedFiles.iterator();
                ArrayList<String> results = new ArrayList<>();
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    results.add(mSelectView.getResults().get(i));
                }
                while (it.hasNext()) {
                    FileInfo fileInfo = it.next();
                    results.add(AboutUsActivity.getPath(CreatedContractDefinedAddConditionGroupActivity.this, Uri.parse("file://" + fileInfo.getFilePath())));
                }
                mSelectView.setResults(results);
            } else if (requestCode == 4901 && resultCode == 293) {
                CustomAttrs customAttrs = mOtherList.get(position);
                customAttrs.choiseId = data.getIntExtra("choseId", 0);
                customAttrs.inputStr = data.getStringExtra("choseName");
                mOtherList.set(position, customAttrs);
                mOtherAdapter.notifyItemChanged(position);
            } else if (requestCode == 1589 && resultCode == 1848) {
                CustomAttrs customAttrs = mOtherList.get(position);
                customAttrs.choiseId = data.getIntExtra("id", 0);
                customAttrs.inputStr = data.getStringExtra("name");
                mOtherList.set(position, customAttrs);
                mOtherAdapter.notifyItemChanged(position);
            }
        }
    }

    @Override
    public void onItemClick(RecyclerViewRelease mRecyclerView, int position) {
        // Stored before anything else because every picker and dialog writes its result back
        // through this index.
        this.position = position;
        try {
            switch (mRecyclerView.getId()) {
                case R.id.other_details_recycler:
                    checkPeopleIndex = 3;
                    // Rows with editStatus 0 ignore clicks.
                    if (mOtherList.get(position).editStatus == 0) return;
                    getDefineTypeIntent(mOtherList.get(position).type, mOtherList.get(position).keyName, mOtherList, mOtherAdapter);
                    break;
            }
        } catch (Exception e) {
            // Any failure while dispatching a click is printed and otherwise ignored.
            e.printStackTrace();
        }
    }

    @Override
    public void onAuxiliaryClick(RecyclerViewRelease mRecyclerView, int position) {
        this.position = position;
    }

    @Override
    public void onMobileRequest(RecyclerViewRelease mRecyclerView, int position, String content) {
        this.position = position;
    }

    @Override
    public void onInputContent(RecyclerViewRelease mRecyclerView, int position, String content) {
        try {
            switch (mRecyclerView.getId()) {
                case R.id.other_details_recycler:
                    // Row view j is taken to be row j of the model only when every row has a view
                    // attached, so nothing is copied while only part of the list is laid out.
                    for (int j = 0; j < mOtherRecycler.getChildCount(); j++) {
                        if (mOtherList.size() == mOtherRecycler.getChildCount()) {
                            if (mOtherList.get(j).isinput == 1) {
                                // Depends on the row layout: a LinearLayout whose first child is a
                                // LinearLayout holding input_edit; a layout that does not match
                                // ends in the alert below.
                                EditText editText = ((LinearLayout) ((LinearLayout) mOtherRecycler.getChildAt(j)).getChildAt(0)).findViewById(R.id.input_edit);
                                CustomAttrs customAttrs = mOtherList.get(j);
                                customAttrs.inputStr = editText.getText().toString();
                                mOtherList.set(j, customAttrs);
                            }
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(CreatedContractDefinedAddConditionGroupActivity.this, "填写信息获取失败，请检查数据格式！");
        }
    }

    /**
     * 获取type值定义的Intent
     */
    private void getDefineTypeIntent(int type, String keyName, List<CustomAttrs> list, ContractDefinedAddConditionGroupAdapter adapter) {
        if (!TextUtils.isEmpty(keyName)) {
            switch (keyName) {
                // Both event keys open the same picker under request 4901.
                case "Activity":
                case "SJActivity":// 工程项目 - 项目事件
                    startActivityForResult(new Intent(this, ChoseProjectEventActivity.class), 4901);
                    break;
                case "SJName":
                    // The business picker is limited to this project and answers under request
                    // 1589.
                    Intent intent = new Intent(this, ChoiseBusinessActivity.class);
                    intent.putExtra("projectId", projectId);
                    startActivityForResult(intent, 1589);
                    break;
                case "EndDate":
                case "BeginDate":
                    try {
                        // The "0" prefix turns null or empty into "0" and keeps digits unchanged,
                        // for example "5" becomes "05" and parses as 5; non-numeric text throws
                        // and no dialog opens.
                        String sData = list.get(index).inputStr != null ? "0" + list.get(index).inputStr : "0";
                        int num = Integer.parseInt(sData);
                        showDataTimeDialog(this, list.get(beginIndex), num, list.get(endIndex), keyName);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    break;
                case "CbHoliday":
                    // Option index 1 ("启用") switches working-day mode on in choseSingleData and
                    // index 0 switches it off.
                    String[] strings = new String[]{"关闭", "启用"};
                    choseSingleData(list, adapter, strings, "请选择工作日", position, this);
                    break;
                default:
                    // Other keys, and rows without a key, are handled by ContractCustomerData
                    // using the row's type and the clicked position.
                    ContractCustomerData.getDefineTypeIntent(type, 0, list, adapter, position, this);
                    break;
            }
        } else {
            ContractCustomerData.getDefineTypeIntent(type, 0, list, adapter, position, this);
        }
    }

    /**
     * 选取人员后回填
     */
    public void onEventMainThread(CopyPeople copyPeople) {
        try {
            // An event is used only when both name and id are non-empty and the last click came
            // from the field list.
            if (copyPeople != null && !TextUtils.isEmpty(copyPeople.name) && !TextUtils.isEmpty(copyPeople.stringId)) {
                if (checkPeopleIndex == 3) {
                    CustomAttrs customAttrs = mOtherList.get(position);
                    // The person id goes into choiseIdStr, which submit uses for types other than
                    // the text, date and single-choice ones.
                    customAttrs.choiseIdStr = copyPeople.stringId;
                    customAttrs.inputStr = copyPeople.name;
                    mOtherList.set(position, customAttrs);
                    mOtherAdapter.notifyItemChanged(position);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortCenterToast(this, "选取人员失败");
        }
    }

    public void onEventMainThread(String string) {
        if (!TextUtils.isEmpty(string)) {
            // A "Refresh" string reloads the field definitions, which discards what has been
            // entered.
            if (string.equals("Refresh")) {
                getData();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate so no further events reach this destroyed page.
        EventBus.getDefault().unregister(this);
        mOtherList.clear();
        mHander.removeCallbacks(null);
        System.gc();
        try {
            // Guarded so that an unregister failure is only printed.
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives "ContractReceiver" from the date dialog and the working-day dialog, and brings the
     * Day, BeginDate and EndDate rows back into agreement.
     */
    class ContractBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ContractReceiver")) {
                // isRefresh true, sent after picking an end date or a start date with no day
                // count, skips the branch that derives the end from the start.
                boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
                // The checkTime value is read but not used.
                intent.getIntExtra("checkTime", -1);
                // Same "0" prefix parse as in getDefineTypeIntent; a non-numeric day count ends
                // the update here.
                String sData = mOtherList.get(index).inputStr != null ? "0" + mOtherList.get(index).inputStr : "0";
                int num;
                try {
                    num = Integer.parseInt(sData);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return;
                }
                CustomAttrs customAttrs1 = mOtherList.get(beginIndex);
                CustomAttrs customAttrs2 = mOtherList.get(endIndex);
                // In working-day mode the server computes the dates and replies under flag 5682.
                // The type parameter is 1 to derive from the start date, 0 to derive from the end
                // date, and 2 to derive the day count from both dates.
                if (isCalculatingHolidays == 1) {// 工作日
                    if (num > 0 && customAttrs1.inputStr.length() > 0 && !isRefresh) {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx" + "?action" + "=getdate&planDate=" + num + "&planBgnDate=" + customAttrs1.inputStr + "&type=1&planEndDate=" + customAttrs2.inputStr + "&projectId=" + projectId, 5682, CreatedContractDefinedAddConditionGroupActivity.this);
                    } else if (num > 0 && customAttrs2.inputStr.length() > 0) {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx" + "?action=getdate&planDate=" + num + "&planBgnDate=" + customAttrs1.inputStr + "&type=" + 0 + "&planEndDate=" + customAttrs2.inputStr + "&projectId=" + projectId, 5682, CreatedContractDefinedAddConditionGroupActivity.this);
                    } else if (num == 0 && customAttrs2.inputStr.length() > 0 && customAttrs1.inputStr.length() > 0) {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx" + "?action=getdate&planDate=" + num + "&planBgnDate=" + customAttrs1.inputStr + "&type=2&planEndDate=" + customAttrs2.inputStr + "&projectId=" + projectId, 5682, CreatedContractDefinedAddConditionGroupActivity.this);
                    } else {
                        // With too little data for any request, the list is just redrawn.
                        mOtherAdapter.notifyDataSetChanged();
                    }
                } else {// 自然日
                    try {
                        // Natural-day mode, forward case: the end date is counted inclusively from
                        // the start date, so 2024-01-01 with 3 days gives 2024-01-03.
                        if (num > 0 && customAttrs1.inputStr.length() > 0 && !isRefresh) {
                            customAttrs2.inputStr = getDateStr(customAttrs1.inputStr, num - 1);
                            mOtherList.set(endIndex, customAttrs2);
                        } else if (num > 0 && customAttrs2.inputStr.length() > 0) {
                            customAttrs1.inputStr = getFrontDateStr(customAttrs2.inputStr, num - 1);
                        } else if (customAttrs1.inputStr.length() == 0 && customAttrs2.inputStr.length() > 0 && num > 0) {
                            customAttrs1.inputStr = getFrontDateStr(customAttrs2.inputStr, num - 1);
                        } else if (num == 0 && customAttrs2.inputStr.length() > 0 && customAttrs1.inputStr.length() > 0) {
                            // Dates are counted inclusively, so 01-01 to 01-03 is a dateDiff of 2
                            // plus 1, giving 3 days, and equal dates give 1.
                            String date;
                            if (!customAttrs1.inputStr.equals(customAttrs2.inputStr))
                                date = (DateTimeUtil.dateDiff(customAttrs1.inputStr, customAttrs2.inputStr, "yyyy-MM-dd") + 1) + "";
                            else
                                date = (DateTimeUtil.dateDiff(customAttrs1.inputStr, customAttrs2.inputStr, "yyyy-MM-dd") + 1) + "";
                            // The inclusive count is written into the Day row.
                            CustomAttrs attrs = mOtherList.get(index);
                            attrs.inputStr = date;
                            mOtherList.set(index, attrs);
                        }
                        // The start row is stored back in every case and the whole list is
                        // redrawn.
                        mOtherList.set(beginIndex, customAttrs1);
                        mOtherAdapter.notifyDataSetChanged();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Copies typed text from a row's nested recycler into its mInfoList, under the same rule that
     * child view j is item j only when all items have views.
     */
    private void getListViewData(CustomAttrs attrs, RecyclerView recyclerView) {
        for (int j = 0; j < recyclerView.getChildCount(); j++) {
            if (attrs.mInfoList.size() == recyclerView.getChildCount()) {
                if (attrs.mInfoList.get(j).isinput == 1) {
                    LinearLayout layout = (LinearLayout) recyclerView.getChildAt(j);
                    LinearLayout linearLayout = (LinearLayout) layout.getChildAt(0);
                    EditText editText = linearLayout.findViewById(R.id.input_edit);
                    CustomAttrs customAttrs = attrs.mInfoList.get(j);
                    customAttrs.inputStr = editText.getText().toString();
                    attrs.mInfoList.set(j, customAttrs);
                }
            }
        }
    }

    /**
     * 提交
     */
    private void _submit() {
        setLoadingDiaLog(true);
        try {
            // First copies what is typed in the visible rows, including each row's nested
            // condition fields, into the model. A row view without arrow_content_linear or
            // arrow_recycler_view throws, which shows the alert and stops the submit.
            for (int j = 0; j < mOtherRecycler.getChildCount(); j++) {
                if (mOtherList.size() == mOtherRecycler.getChildCount()) {
                    if (mOtherList.get(j).isinput == 1) {
                        LinearLayout layout = (LinearLayout) mOtherRecycler.getChildAt(j);
                        EditText editText = ((LinearLayout) layout.getChildAt(0)).findViewById(R.id.input_edit);
                        CustomAttrs customAttrs = mOtherList.get(j);
                        customAttrs.inputStr = editText.getText().toString();
                        RelativeLayout relativeLayout = layout.findViewById(R.id.arrow_content_linear);
                        getListViewData(customAttrs, relativeLayout.findViewById(R.id.arrow_recycler_view));
                        mOtherList.set(j, customAttrs);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(CreatedContractDefinedAddConditionGroupActivity.this, "填写信息获取失败，请检查数据格式！");
            setLoadingDiaLog(false);
            return;
        }
        String msg = "";
        boolean checkBoo = false;
        // Only top-level rows are checked; a row with isRequired 1 or 2 and empty text blocks the
        // submit, except for type 14, and the first empty row ends the check.
        for (int j = 0; j < mOtherList.size(); j++) {
            if (mOtherList.get(j).isRequired == 1 || mOtherList.get(j).isRequired == 2) {
                if (TextUtils.isEmpty(mOtherList.get(j).inputStr)) {
                    if (mOtherList.get(j).type == 14) {

                    } else {
                        checkBoo = true;
                        msg = "必填项不能为空！";
                        break;
                    }
                }
            }
        }

        if (checkBoo) {
            ToastUtils.showShortCenterToast(CreatedContractDefinedAddConditionGroupActivity.this, msg);
            setLoadingDiaLog(false);
            return;
        }

        // An empty selection blocks the submit only when attachments are required and the picker
        // is shown.
        if (isfileCheckNull == 1 && mSelectView.getVisibility() == View.VISIBLE) {
            if (mSelectView.getResults().size() == 0) {
                ToastUtils.showShortCenterToast(CreatedContractDefinedAddConditionGroupActivity.this, "请选择附件");
                setLoadingDiaLog(false);
                return;
            }
        }

        setLoadingDiaLog(false);
        // Lets only one submission be in flight; the flag is restored by the next onSuccess or
        // onFailure.
        if (sumbittype) {
            sumbittype = false;
            int type; // 上传方式
            // More than Config.fileLimitSize files are routed through getOffLine, otherwise
            // getIsWifi decides. A result of 1 uploads first under flag 20840 and submits from its
            // response; 2 submits now with an empty Files value; any other value sends nothing.
            if (mSelectView.getResults().size() > Config.fileLimitSize) {
                type = UploadPicsUtils.getOffLine(CreatedContractDefinedAddConditionGroupActivity.this, mSelectView.getResults().size());
            } else {
                type = UploadPicsUtils.getIsWifi(CreatedContractDefinedAddConditionGroupActivity.this, mSelectView.getResults());
            }
            if (type == 1) {
                if (mSelectView.getResults().size() > 0) {
                    this.setLoadingContent("上传图片中");
                }
                setLoadingDiaLog(true);
                _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
            } else if (type == 2) {
                submitBase("");
            }
        }
    }

    private void submitBase(String addUrl) {
        if (mSelectView.getResults().size() > 0) {
            this.setLoadingContent("数据提交中");
        }
        // Two form fields are sent: "json", holding the system fields plus Files, and
        // "customEntityStr", holding the custom field array.
        Map<String, String> map = new HashMap<>();
        JSONObject systemFiedParam = new JSONObject();
        getDefineCustomerObject(mOtherList, systemFiedParam);
        systemFiedParam.put("Files", addUrl);
        try {
            String json = systemFiedParam.toString();
            String customEntityStr = getDefineCustomerArray(new JSONArray(), mOtherList).toString();
            map.put("json", TextUtils.isEmpty(json) ? "" : json);
            map.put("customEntityStr", TextUtils.isEmpty(customEntityStr) ? "" : customEntityStr);
        } catch (Exception e) {
            ToastUtils.showShortCenterToast(CreatedContractDefinedAddConditionGroupActivity.this, "数据获取失败");
            e.printStackTrace();
        }
        setLoadingDiaLog(true);
        // Type and projectId travel in the query string and the response comes back under flag
        // 20872.
        _Volley().volleyStringRequest_POST("/newmobilehandle/ContractManagementNew.ashx" + "?action=add&type=" + typeId + "&projectId=" + projectId, 20872, map, this);
    }

    /**
     * 系统字段化的提交字段
     */
    private void getDefineCustomerObject(List<CustomAttrs> list, JSONObject jsonObject) {
        for (int j = 0; j < list.size(); j++) {
            CustomAttrs customAttrs = list.get(j);
            if (customAttrs.isSystemField != 0) {
                if (customAttrs.type == 1 || customAttrs.type == 2
                        || customAttrs.type == 8 || customAttrs.type == 9) {
                    //输入框 带输入框的下拉单选列表 时间选择框 回款比例
                    jsonObject.put(customAttrs.keyName, customAttrs.inputStr);
                } else if (customAttrs.type == 3 || customAttrs.type == 13) {
                    //下拉单选列表 单位名称下拉单选列表
                    jsonObject.put(customAttrs.keyName, customAttrs.choiseId);
                } else {
                    jsonObject.put(customAttrs.keyName, customAttrs.choiseIdStr + "");
                }
            }
        }
    }

    /**
     * 自定义字段的提交字段
     */
    private JSONArray getDefineCustomerArray(JSONArray array, List<CustomAttrs> list) {
        for (int j = 0; j < list.size(); j++) {
            CustomAttrs customAttrs = list.get(j);
            // Rows with keyId above 0 or isSystemField exactly 1 are skipped, so a row with
            // isSystemField 2 appears both here and in the system-field object.
            if (customAttrs.keyId > 0 || customAttrs.isSystemField == 1) {
            } else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ID", customAttrs.customLabelDataID);
                jsonObject.put("number", customAttrs.number);
                jsonObject.put("type", customAttrs.type);
                jsonObject.put("title", customAttrs.name);
                jsonObject.put("customLableInfo", customAttrs.id);//内容id
                jsonObject.put("customLableItemInfo", customAttrs.choiseId);//选择id
                if (customAttrs.type == 1 || customAttrs.type == 2
                        || customAttrs.type == 8 || customAttrs.type == 9) {
                    // Text-like types send choiseIdStr followed by the typed text, with null
                    // treated as empty; for example, null and "5" give "5".
                    jsonObject.put("remark", (customAttrs.choiseIdStr == null ? "" : customAttrs.choiseIdStr) + (customAttrs.inputStr == null ? "" : customAttrs.inputStr));
                } else if (customAttrs.type == 14) {
                    jsonObject.put("remark", "");
                    // Type 14 sends an empty remark and appends its nested fields, filtered by the
                    // same rules, before the parent itself, so children come first in the array.
                    array = getDefineCustomerArray(array, customAttrs.mInfoList);
                } else {
                    // Other types send choiseIdStr as it is, which may be null.
                    jsonObject.put("remark", customAttrs.choiseIdStr);
                }
                array.add(jsonObject);
            }
        }
        return array;
    }

    /**
     * 获取未来时间的日期
     */
    public String getDateStr(String data, long cutDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date d = null;
        try {
            d = sdf.parse(data);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        assert d != null;
        // 1000 × 24 × 60 × 60 = 86,400,000, which still fits in an int; the product with the long
        // cutDate is computed as a long.
        long nd = 1000 * 24 * 60 * 60; // 毫秒数(一天)
        long time = d.getTime() + (cutDate * nd);
        d.setTime(time);
        return new SimpleDateFormat("yyyy-MM-dd").format(d);
    }

    /**
     * 获取过去时间的日期
     */
    public String getFrontDateStr(String data, long cutDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date d = null;
        try {
            d = sdf.parse(data);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        assert d != null;
        long nd = 1000 * 24 * 60 * 60; // 毫秒数(一天)
        long time = d.getTime() - (cutDate * nd);
        d.setTime(time);
        return new SimpleDateFormat("yyyy-MM-dd").format(d);
    }

    /**
     * 单选项列表
     */
    public void choseSingleData(List<CustomAttrs> mList, ContractDefinedAddConditionGroupAdapter mAdapter, String[] itemStrings,
                                String title, int position, Activity mContext) {
        // One-element array so the dialog's click listeners can change the chosen index.
        final int[] whichPosition = {0};
        int choiseId = -1;
        for (int j = 0; j < itemStrings.length; j++) {
            // The option whose index equals the row's current choiseId is pre-checked; if none
            // matches, nothing is shown checked but confirming without a tap still picks index 0.
            if (j == mList.get(position).choiseId) {
                whichPosition[0] = j;
                choiseId = j;
            }
        }
        final String[] finalItemStrings = itemStrings;
        final List<CustomAttrs> finalMList = mList;
        new AlertDialog.Builder(mContext).setTitle(title).setSingleChoiceItems(itemStrings, choiseId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                whichPosition[0] = which;
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    CustomAttrs attrs = finalMList.get(position);
                    attrs.inputStr = finalItemStrings[whichPosition[0]];
                    attrs.choiseId = whichPosition[0];
                    // Choosing index 1 turns working-day mode on and index 0 turns it off, before
                    // the dates are recomputed.
                    if (attrs.choiseId == 1) {
                        isCalculatingHolidays = 1;
                    } else {
                        isCalculatingHolidays = 0;
                    }
                    try {// 更新日期选择字段
                        // Sent without isRefresh, so the receiver recomputes the dates under the
                        // newly chosen mode.
                        Intent inten = new Intent();
                        inten.putExtra("checkTime", 1);
                        inten.setAction("ContractReceiver");
                        mContext.sendBroadcast(inten);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finalMList.set(position, attrs);
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    ToastUtils.showShortCenterToast(mContext, "选项出错，请重新打开尝试");
                    e.printStackTrace();
                }
            }
        }).setNegativeButton("取消", null).create().show();
    }

    /**
     * 日期选择
     */
    public void showDataTimeDialog(Activity mContext, CustomAttrs open, int dayNum, CustomAttrs end, String keyName) {
        // Sets the process default locale to the one in the app resources before the picker is
        // built.
        Locale.setDefault(mContext.getResources().getConfiguration().locale);
        // The picker opens on today's date, not on the row's current value.
        final Calendar calendar = Calendar.getInstance();//用来装日期的
        DatePickerDialog dialog = new DatePickerDialog(mContext,
                android.R.style.Theme_Holo_Light_Dialog, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                calendar.set(year, monthOfYear, dayOfMonth);
                Intent intent = new Intent();
                // A chosen start date with a positive day count moves the end to start + dayNum;
                // for example, start day 1 with 3 days gives day 4. The receiver's first branch
                // then resets it to start + 2, day 3. With no day count, isRefresh is set instead.
                if (keyName.equals("BeginDate")) {
                    open.inputStr = "" + DateFormat.format("yyy-MM-dd", calendar);
                    if (dayNum > 0 && end != null) {
                        end.inputStr = getDateStr(open.inputStr, dayNum);
                    } else {
                        intent.putExtra("isRefresh", true);
                    }
                    intent.putExtra("checkTime", 2);
                    mOtherList.set(beginIndex, open);
                    mOtherList.set(endIndex, end);
                } else if (keyName.equals("EndDate")) {
                    // A chosen end date with a positive day count moves the start to end - (dayNum
                    // - 1); isRefresh always keeps the receiver from re-deriving the end.
                    end.inputStr = "" + DateFormat.format("yyy-MM-dd", calendar);
                    if (dayNum > 0 && open != null) {
                        open.inputStr = getFrontDateStr(end.inputStr, dayNum - 1);
                    }
                    intent.putExtra("isRefresh", true);
                    intent.putExtra("checkTime", 3);
                    mOtherList.set(beginIndex, open);
                    mOtherList.set(endIndex, end);
                }
                // Every pick goes through the receiver, which finishes the date update and redraws
                // the list.
                intent.setAction("ContractReceiver");
                try {
                    mContext.sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));//显示当前日期
        // Makes the window behind the Holo dialog transparent.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setTitle("选择时间");
        dialog.show();
    }

    /**
     * 获取type值定义的icon
     */
    private int getDefineTypeIcon(int type, int keyId) {
        int drawable = R.drawable.transparent;
        if (type == 1 || type == 2 || type == 9) {
            //输入框 带输入框的下拉单选列表 回款比例
            drawable = R.drawable.transparent;
        } else if (type == 3 || type == 4 || type == 5 || type == 6
                || type == 7 || type == 13) {
            //下拉单选列表 多选表格 多选框 时间选择框 第二种时间选择框 单位名称下拉单选列表
            drawable = R.drawable.arrow;
        } else if (type == 8) {
            drawable = R.mipmap.time2;
        }
        return drawable;
    }

    /**
     * @param type 类型 1 输入框 2 带输入框的下拉单选列表 3 下拉单选列表 4 多选表格 5 多选框 6 时间选择框 7 第二种时间选择框 9 回款比例 13 单位名称下拉单选列表
     * @param flag 状态 0 时不可输入
     * @return 判断弹框类型
     */
    private int getType(int type, int flag) {
        // For example, getType(2, 0) gives 0, getType(2, 5) gives 1, and getType(3, 0) gives 3, so
        // only editable text types end up with isinput 1.
        if (type == 1 || type == 2 || type == 9) {
            if (flag == 0) return 0;
            else return 1;
        }
        return type;
    }
}
