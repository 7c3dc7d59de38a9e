/*
 * Loads an existing contract record for editing, builds an editable list of system and custom
 * fields from two server replies, and posts the edited values and attachments back. getData
 * fetches the stored system-field values (flag 357) into mInfoHash, then requests the field layout
 * (flag 355), and Bind merges both into mOtherList, which the adapter renders. Row clicks open
 * pickers or dialogs whose results return through onActivityResult, EventBus events or the
 * ContractReceiver broadcast, each writing into mOtherList at the saved position. Start date, end
 * date, day count and the holiday switch are reconciled in the receiver, either locally or by a
 * server call (flag 5682). Saving goes through the handler to _submit, which copies on-screen text
 * into the list, validates, optionally uploads files (flag 20840), and then submitBase sends the
 * edit (flag 20872).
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
import androidx.recyclerview.widget.DividerItemDecoration;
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
 * Also acts as the adapter's item listener, so all four adapter callbacks below arrive here with
 * the recycler they came from.
 */
public class CreatedContractDefinedEditConditionGroupActivity extends BaseActivity implements View.OnClickListener,
        ContractDefinedAddConditionGroupAdapter.AddCustomerItemClickListener {
    private RecyclerViewRelease mOtherRecycler;
    private ContractDefinedAddConditionGroupAdapter mOtherAdapter;

    /**
     * Top-level field rows shown by mOtherAdapter and rebuilt by Bind; dependent condition fields
     * live in each row's mInfoList instead. Positions in this list are the ones stored in
     * position, index, beginIndex and endIndex.
     */
    private List<CustomAttrs> mOtherList = new ArrayList();
    /**
     * Row last clicked; every picker result (activity results, CopyPeople events, the holiday
     * dialog) is written into mOtherList at this index.
     */
    private int position;
    private TextView mSaveAddCustomerTx;
    private Button mCustomerAddBtn;

    /**
     * Read from the launching intent extras projectId, type and id (default 0) and sent with every
     * request.
     */
    private int projectId, typeId, id;
    /**
     * 0 when saving from customer_add_btn, 1 from save_add_customer_tx; checked after a successful
     * save to choose what follows.
     */
    private int isAddType = 0;
    /**
     * Set to false when a save starts and back to true on every reply or failure, so a second save
     * cannot start while requests are pending.
     */
    private Boolean sumbittype = true;
    /**
     * Created without a Looper argument, so it uses the looper of the thread building the
     * activity, the main thread. handleMessage ignores msg.what, so any message, including the 294
     * sent by both buttons, runs _submit.
     */
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            _submit();
        }
    };
    /**
     * Domain-URL image entries: filled from the server's rows in Bind, or from the grid just
     * before the selector opens, and placed ahead of the selector's picks when it returns.
     */
    private ArrayList<String> gallPics = new ArrayList<>();
    private ImageSelectView720Panorama mSelectView;
    /**
     * Attachment flags read in Bind: isfile and isfileCheckEdit decide whether the grid is shown,
     * isfileCheckNull makes at least one attachment required in _submit.
     */
    private int isfile, isfileCheckNull, isfileCheckEdit;
    /**
     * System-field values from the detail reply keyed by keyName; Bind copies inputStr, choiseId
     * and choiseIdStr from here into rows whose isSystemField is 1. Cleared and refilled on each
     * getData.
     */
    private HashMap<String, CustomAttrs> mInfoHash = new HashMap<>();
    /**
     * Positions in mOtherList of the Day, BeginDate and EndDate rows, located in Bind and used by
     * the date dialog, the receiver and the 5682 reply.
     */
    private int beginIndex, endIndex, index;//当前编辑位置
    private ContractBroadcastReceiver receiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus delivers CopyPeople and String events to the two onEventMainThread methods;
        // onDestroy unregisters both the bus and the receiver.
        SysApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        typeId = getIntent().getIntExtra("type", 0);
        id = getIntent().getIntExtra("id", 0);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title")))
            setTitleContent(getIntent().getStringExtra("title"));

        // Listens for the ContractReceiver action that this screen's date picker and holiday
        // dialog send after changing a date setting.
        IntentFilter filter = new IntentFilter("ContractReceiver");
        receiver = new ContractBroadcastReceiver();
        registerReceiver(receiver, filter);

        mSaveAddCustomerTx = findViewById(R.id.save_add_customer_tx);
        // The second save button starts hidden, so isAddType stays 0 unless it is made visible.
        mSaveAddCustomerTx.setVisibility(View.GONE);
        mSaveAddCustomerTx.setOnClickListener(this);

        mCustomerAddBtn = findViewById(R.id.customer_add_btn);
        mCustomerAddBtn.setOnClickListener(this);

        mOtherRecycler = (RecyclerViewRelease) findViewById(R.id.other_details_recycler);
        mOtherRecycler.setLinearLayoutManager(this, DividerItemDecoration.VERTICAL);
        mOtherRecycler.setNestedScrollingEnabled(false);
        initSwap();

        mSelectView = findViewById(R.id.imgage_select_view);
        // Grid capacity is Config.fileMaxSize, the same limit the selector's allowance is derived
        // from below.
        mSelectView.setGridNum(Config.fileMaxSize);
        mSelectView.clearStyle(R.color.white);
        mSelectView.setPanoramaStr("");
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {

            @Override
            public void click() {
                // Splits the current grid: entries that Utils.mIncluteDomainUrl accepts are kept
                // in gallPics and counted, the rest are passed to the selector as its initial
                // selection.
                gallPics.clear();
                ArrayList<String> initSelect = new ArrayList<>();
                int size = 0;
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                        initSelect.add(mSelectView.getResults().get(i));
                    } else {
                        size++;
                        gallPics.add(mSelectView.getResults().get(i));
                    }
                }

                Intent intent = new Intent(CreatedContractDefinedEditConditionGroupActivity.this, ImagesSelectorActivity.class);
                // The selector may fill only the remaining slots: with 3 domain-URL images it is
                // allowed Config.fileMaxSize - 3, and at or above the limit it is allowed 0.
                if (size >= Config.fileMaxSize) {
                    intent.putExtra("selector_max_image_number", 0);
                } else {
                    intent.putExtra("selector_max_image_number", Config.fileMaxSize - size);
                }
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", initSelect);
                // The picked images come back in onActivityResult under request 732.
                startActivityForResult(intent, 732);
            }

            @Override
            public void clickPanorama() {
            }
        });
        // Runs after the adapter and grid exist, because its replies fill both.
        getData();
    }

    private void getData() {
        setLoadingDiaLog(true);
        // Flag 357 routes the detail reply to onSuccess, which then starts the layout request.
        _Volley().volleyRequest_GET("/newmobilehandle/ContractManagementNew.ashx?action=detail&v=1&projectId=" + projectId + "&id=" + id + "&type=" + typeId, 357, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_design_details_contract_createdcontractdefinedadd_group_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
    }

    @Override
    protected String setTitleString() {
        return "合同编辑";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.customer_add_btn:
                isAddType = 0;
                // Saving is posted through the handler, so _submit runs after this click handler
                // has returned.
                mHander.sendEmptyMessage(294);
                break;
            case R.id.save_add_customer_tx:
                isAddType = 1;
                mHander.sendEmptyMessage(294);
                break;
        }
    }

    @Override
    public void onSuccess(String result, int flag) {
        // Any reply, whatever its flag, re-enables saving and hides the loading dialog.
        sumbittype = true;
        setLoadingDiaLog(false);
        if (flag == 357) {
            JSONObject resultObj = Utils.jsonIsTrue(result);
            if (resultObj.getIntValue("status") == 200) {
                mInfoHash.clear();
                // Each systemList entry is stored under its keyName; a later entry with the same
                // key replaces the earlier one.
                JSONObject object = JSON.parseObject(resultObj.getString("data"));
                JSONArray jsonArray_list = JSON.parseArray(object.getString("systemList"));
                if (jsonArray_list != null) {
                    for (int i = 0; i < jsonArray_list.size(); i++) {
                        JSONObject obj = JSON.parseObject(jsonArray_list.get(i).toString());
                        if (obj != null) {
                            CustomAttrs mCustomAttrs = new CustomAttrs();
                            mCustomAttrs.keyName = obj.getString("keyName");
                            // Files is skipped here and in Bind; attachments travel through the
                            // image grid and are sent as the Files entry in submitBase.
                            if (!mCustomAttrs.keyName.equals("Files")) {
                                mCustomAttrs.inputStr = obj.getString("value");
                                mCustomAttrs.choiseId = obj.getIntValue("valueid");
                                mCustomAttrs.choiseIdStr = obj.getString("valueidStr") + "";
                                // Blank values are stored as empty strings rather than null.
                                if (TextUtils.isEmpty(mCustomAttrs.inputStr))
                                    mCustomAttrs.inputStr = "";
                                mCustomAttrs.childList = new ArrayList<>();
                                mInfoHash.put(mCustomAttrs.keyName, mCustomAttrs);
                            }
                        }
                    }
                }
                setLoadingDiaLog(true);
                // Requested only after the detail reply is parsed, so Bind can look system values
                // up in mInfoHash when this reply arrives.
                _Volley().ok_http_netCodeRequest_POST_JSON("/api/SystemAndCustomField",
                        355, mapParameter(
                                put("type", typeId),
                                put("projectId", projectId),
                                put("version","20250630"),
                                put("dataId", id)), this);

            } else {
                DialogBox.alert602(this, Utils.jsonIsTrue(result).getString("msg"), result);
            }
        } else if (flag == 355) {
            // The layout reply must come after the detail reply has filled mInfoHash, which the
            // request order above guarantees.
            if (Utils.jsonIsTrue(result).getIntValue("status") == 200) {
                //先需要获取字段信息
                Bind(result);
            } else {
                DialogBox.alert602(this, Utils.jsonIsTrue(result).getString("msg"), result);
            }
        } else if (flag == 20872) {
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {//成功
                // Other screens are notified of the change through the design_contract broadcast
                // and the EventBus string ContractManagement.
                BRConstants.sendBroadcastActivity(this, new String[]{"design_contract"}, true);
                EventBus.getDefault().post("ContractManagement");
                // Both paths first pass the grid and the server's addUrl and projectName to
                // UploadPicsUtils.setImageTerm; path 1 then offers the receivables plan screen
                // with the returned totalAmount.
                if (isAddType == 1) {//跳转页面
                    UploadPicsUtils.setImageTerm(this, mSelectView.getResults(), object.getString("addUrl"), object.getString("projectName"), getTitleContent());
                    Intent intent = new Intent(CreatedContractDefinedEditConditionGroupActivity.this, CreatedReceivablesPlanActivity.class);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("id", id);
                    intent.putExtra("type", typeId);
                    intent.putExtra("totalAmount", object.getString("totalAmount"));
                    DialogBox.alertIntent(this, object.getString("msg"), intent);
                } else {
                    // A return of 2 from setImageTerm leads to an offer to open UploadPicsActivity
                    // for the pending images; otherwise DialogBox.alertFins shows the message.
                    if (UploadPicsUtils.setImageTerm(this, mSelectView.getResults(), object.getString("addUrl"), object.getString("projectName"), getTitleContent()) == 2) {
                        Intent intent = new Intent(CreatedContractDefinedEditConditionGroupActivity.this, UploadPicsActivity.class);
                        DialogBox.alertCloseIntent(this, object.getString("msg") + "，是否需要跳转到离线上传界面立即上传图片", intent);
                    } else {
                        DialogBox.alertFins(this, object.getString("msg"));
                    }
                }
            } else if (object.getIntValue("status") == 400) {
                // Status 400 carries data.newcode, which is written into the row whose keyName is
                // Code and redrawn; any exception while doing so is only logged.
                DialogBox.alert(this, object.getString("msg"));
                JSONObject obj = JSON.parseObject(object.getString("data"));
                try {
                    for (int i = 0; i < mOtherList.size(); i++) {
                        if (mOtherList.get(i).keyName.equals("Code")) {
                            CustomAttrs attrs = mOtherList.get(i);
                            attrs.inputStr = obj.getString("newcode");
                            mOtherList.set(i, attrs);
                            mOtherAdapter.notifyItemChanged(i);
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                DialogBox.alert602(this, Utils.jsonIsTrue(result).getString("msg"), result);
            }
        } else if (flag == 20840) {
            // The upload reply string becomes mFilePath and is appended to the Files value sent
            // with the edit.
            submitBase(result);
        } else if (flag == 5682) {//计算天数返回
            // Reply of the holiday-aware date calculation started in the receiver; the day count
            // and both dates are replaced together.
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                jsonObject = JSON.parseObject(jsonObject.getString("data"));
                //返回计划工期
                CustomAttrs attrs = mOtherList.get(index);
                attrs.inputStr = jsonObject.getString("planDateRtn");
                mOtherList.set(index, attrs);
                mOtherAdapter.notifyItemChanged(index);

                //返回计划开始时间
                CustomAttrs beginAttrs = mOtherList.get(beginIndex);
                beginAttrs.inputStr = jsonObject.getString("planBgnDateRtn");
                mOtherList.set(beginIndex, beginAttrs);
                mOtherAdapter.notifyItemChanged(beginIndex);

                //返回计划结束时间
                CustomAttrs endAttrs = mOtherList.get(endIndex);
                endAttrs.inputStr = jsonObject.getString("planEndDateRtn");
                mOtherList.set(endIndex, endAttrs);
                mOtherAdapter.notifyItemChanged(endIndex);
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int flag) {
        // A failure also re-enables saving; only a failed layout request (355) closes the screen,
        // other failures leave it open.
        sumbittype = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, result);
        if (flag == 355) {
            finish();
        }
    }

    /**
     * 绑定自定义字段列表
     */
    public void Bind(String result) {
        // Rebuilds mOtherList from data.customList of the layout reply, then sets attachment
        // flags, date-row indices and images; system values come from mInfoHash, filled by the
        // earlier detail reply.
        JSONArray jsonArray;
        CustomAttrs mCustomAttrs;
        JSONObject obj;
        JSONObject object = JSON.parseObject(JSON.parseObject(result).getString("data"));
        // Clearing first makes a Refresh reload replace the rows instead of appending to them.
        mOtherList.clear();
        //动态自定义字段
        jsonArray = JSON.parseArray(object.getString("customList"));
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                obj = JSON.parseObject(jsonArray.get(i).toString());
                if (obj != null) {
                    mCustomAttrs = new CustomAttrs();
                    mCustomAttrs.id = obj.getIntValue("id");
                    mCustomAttrs.name = obj.getString("title");
                    mCustomAttrs.keyName = obj.getString("keyName");
                    if (TextUtils.isEmpty(mCustomAttrs.keyName))
                        mCustomAttrs.keyName = "";
                    // Empty or null keyNames were turned into "" above, so these equals calls and
                    // the later switch on keyName do not see null.
                    if (!mCustomAttrs.keyName.equals("Files")) {
                        // A CbHoliday row whose saved option is 1 (启用, the second entry in
                        // choseSingleData) turns on server-side date calculation for this screen.
                        if (mCustomAttrs.keyName.equals("CbHoliday") && obj.getIntValue("customLableItemInfo") == 1) {
                            isCalculatingHolidays = 1;
                        }
                        mCustomAttrs.isEditSource = 1;
                        mCustomAttrs.inputHint = obj.getString("defaultContent");
                        mCustomAttrs.type = obj.getIntValue("type");
                        mCustomAttrs.editStatus = obj.getIntValue("status");//编辑权限
                        // isinput is 1 only for editable text rows; see getType.
                        mCustomAttrs.isinput = getType(obj.getIntValue("type"), obj.getIntValue("status"));
                        mCustomAttrs.auIcon = getDefineTypeIcon(mCustomAttrs.type, mCustomAttrs.keyId);
                        mCustomAttrs.auStr = "";
                        mCustomAttrs.isSystemField = obj.getIntValue("isSystemField");//是否属于系统字段
                        // System fields take their values from the detail reply, while this layout
                        // reply supplies only their definition.
                        if (mCustomAttrs.isSystemField == 1) {//获取系统字段信息
                            if (mInfoHash.get(mCustomAttrs.keyName) != null) {
                                mCustomAttrs.inputStr = mInfoHash.get(mCustomAttrs.keyName).inputStr;
                                mCustomAttrs.choiseId = mInfoHash.get(mCustomAttrs.keyName).choiseId;
                                mCustomAttrs.choiseIdStr = mInfoHash.get(mCustomAttrs.keyName).choiseIdStr;
                            } else {
                                // A system field missing from the detail reply keeps the
                                // CustomAttrs defaults, and a toast names it.
                                ToastUtils.showShortCenterToast(this, mCustomAttrs.name + "数据为空");
                            }
                        } else {
                            // Custom fields carry their own saved values in the layout reply:
                            // customLableItemInfo, muliteItemID and remark.
                            mCustomAttrs.choiseId = obj.getIntValue("customLableItemInfo");
                            mCustomAttrs.choiseIdStr = obj.getString("muliteItemID");
                            mCustomAttrs.inputStr = obj.getString("remark");
                        }
                        mCustomAttrs.isRequired = obj.getIntValue("checkNull");
                        mCustomAttrs.ishide = obj.getIntValue("status");
                        mCustomAttrs.number = obj.getIntValue("number");
                        mCustomAttrs.customLabelDataID = obj.getIntValue("customLabelDataID");
                        mCustomAttrs.code = obj.getString("code");
                        mCustomAttrs.remarkId = obj.getIntValue("remarkId");
                        // Depends on the reply-level isRegion, so every row in one load gets the
                        // same value: 0 when isRegion is 1, otherwise 1.
                        mCustomAttrs.arrowStatus = object.getIntValue("isRegion") == 1 ? 0 : 1;
                        mCustomAttrs.childList = new ArrayList<>();
                        // childRows are the row's selectable options; the condition visibility
                        // logic below runs only when a row has at least one.
                        JSONArray rowArray = obj.getJSONArray("childRows");
                        if (rowArray != null && rowArray.size() > 0) {
                            for (int j = 0; j < rowArray.size(); j++) {
                                JSONObject subObj = rowArray.getJSONObject(j);
                                CalendrCustomChildBean mChildBean = new CalendrCustomChildBean();
                                mChildBean.id = subObj.getIntValue("id");
                                mChildBean.checkStatus = subObj.getIntValue("isCheck");
                                mChildBean.remark = subObj.getString("remark");
                                mChildBean.code = subObj.getString("code");
                                mChildBean.labelData = subObj.getString("selectCustomLabelData");
                                mCustomAttrs.childList.add(mChildBean);
                            }
                        }
                        // conditionLableList entries are dependent fields tied to one option of
                        // this row through conditionLableItem.
                        JSONArray conditionArray = JSON.parseArray(obj.getString("conditionLableList"));
                        if (conditionArray != null) {
                            for (int j = 0; j < conditionArray.size(); j++) {
                                obj = JSON.parseObject(conditionArray.get(j).toString());
                                if (obj != null) {
                                    CustomAttrs customAttrs = new CustomAttrs();
                                    customAttrs.id = obj.getIntValue("id");
                                    customAttrs.name = obj.getString("title");
                                    customAttrs.keyName = obj.getString("keyName");
                                    customAttrs.isEditSource = 1;
                                    customAttrs.inputHint = obj.getString("defaultContent");
                                    customAttrs.type = obj.getIntValue("type");
                                    // Condition children are passed edit permission 1, so a
                                    // text-type child is always an editable text box.
                                    customAttrs.isinput = getType(obj.getIntValue("type"), 1);
                                    customAttrs.auIcon = getDefineTypeIcon(customAttrs.type, customAttrs.keyId);
                                    customAttrs.auStr = "";
                                    customAttrs.isSystemField = obj.getIntValue("isSystemField");

                                    customAttrs.choiseId = obj.getIntValue("customLableItemInfo");
                                    customAttrs.choiseIdStr = obj.getString("muliteItemID");
                                    customAttrs.inputStr = obj.getString("remark");
                                    customAttrs.isRequired = obj.getIntValue("checkNull");
                                    customAttrs.ishide = obj.getIntValue("status");
                                    customAttrs.number = obj.getIntValue("number");
                                    customAttrs.customLabelDataID = obj.getIntValue("customLabelDataID");
                                    customAttrs.conditionLable = obj.getIntValue("conditionLable");//父类自定义字段id
                                    customAttrs.conditionLableItem = obj.getIntValue("conditionLableItem");//选择父类字段的类型
                                    //上面单选框与下面条件的id的关系
                                    if (mCustomAttrs.childList.size() > 0) {
                                        if (mCustomAttrs.arrowStatus == 1) {//更新
                                            customAttrs.isShow = 0;
                                            if (mCustomAttrs.choiseId == customAttrs.conditionLableItem) {
                                                customAttrs.isShowArrow = 1;
                                            } else {
                                                customAttrs.isShowArrow = 0;
                                            }
                                        } else {//第一次加载 (状态是被屏蔽)
                                            if (mCustomAttrs.choiseId == customAttrs.conditionLableItem) {
                                                customAttrs.isShow = 0;
                                                customAttrs.isShowArrow = 1;
                                            } else {
                                                customAttrs.isShow = 1;
                                                customAttrs.isShowArrow = 0;
                                            }
                                        }
                                    }

                                    customAttrs.code = obj.getString("code");
                                    customAttrs.childList = new ArrayList<>();
                                    JSONArray rowChildArray = obj.getJSONArray("childRows");
                                    if (rowChildArray != null && rowChildArray.size() > 0) {
                                        for (int jj = 0; jj < rowChildArray.size(); jj++) {
                                            JSONObject subObj = rowChildArray.getJSONObject(jj);
                                            CalendrCustomChildBean mChildBean = new CalendrCustomChildBean();
                                            mChildBean.id = subObj.getIntValue("id");
                                            mChildBean.checkStatus = subObj.getIntValue("isCheck");
                                            mChildBean.remark = subObj.getString("remark");
                                            mChildBean.code = subObj.getString("code");
                                            mChildBean.labelData = subObj.getString("selectCustomLabelData");
                                            customAttrs.childList.add(mChildBean);
                                        }
                                    }
                                    // Children go into the parent's mInfoList, not mOtherList, so
                                    // top-level positions count parent rows only.
                                    mCustomAttrs.mInfoList.add(customAttrs);
                                }
                            }
                        }
                        mOtherList.add(mCustomAttrs);
                    }
                }
            }
        }
        // The adapter is notified once, after the whole list is built.
        mOtherAdapter.notifyDataSetChanged();
        JSONObject object1;
        isfile = object.getIntValue("isfile");
        isfileCheckNull = object.getIntValue("isfileCheckNull");
        isfileCheckEdit = object.getIntValue("isfileCheckEdit");
        // The grid shows only when both isfile and isfileCheckEdit are nonzero.
        if (isfile == 0 || isfileCheckEdit == 0) {
            mSelectView.setVisibility(View.GONE);
        } else {
            mSelectView.setVisibility(View.VISIBLE);
        }

        //获取开始结束时间位置
        for (int i = 0; i < mOtherList.size(); i++) {
            // A key absent from the list leaves its index unchanged, which is 0 before any match.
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
        //获取图片
        jsonArray = JSON.parseArray(object.getString("rows"));
        // Server attachments in rows become full URLs through Utils.getImageFileUrl; when rows is
        // absent the grid keeps its current contents.
        if (jsonArray != null) {
            gallPics.clear();
            for (int i = 0; i < jsonArray.size(); i++) {
                object1 = JSON.parseObject(jsonArray.get(i).toString());
                if (object1 != null) {
                    // gallPics is cleared before this loop, so a "Refresh" reload replaces the
                    // existing paths in the grid.
                    gallPics.add(Utils.getImageFileUrl(object1.getString("path")));
                }
            }
            mSelectView.setResults(gallPics);
        }
    }

    private void initSwap() {
        // The adapter shares mOtherList with this activity, so edits made here appear after a
        // notify call.
        mOtherAdapter = new ContractDefinedAddConditionGroupAdapter(this, mOtherList, mOtherRecycler);
        mOtherAdapter.setOnItemClickListener(this);
        mOtherRecycler.setAdapter(mOtherAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Replaces the grid with the domain-URL entries in gallPics followed by the selector's
        // results; local paths come only from the selector's returned list.
        if (requestCode == 732) {//图片选择器
            if (resultCode == RESULT_OK) {
                ArrayList<String> initSelect_image = intent.getStringArrayListExtra("selector_results");
                ArrayList<String> allImg = new ArrayList<>();
                for (int j = 0; j < gallPics.size(); j++) {
                    allImg.add(gallPics.get(j));
                }
                for (int j = 0; j < initSelect_image.size(); j++) {
                    allImg.add(initSelect_image.get(j));
                }
                mSelectView.setResults(allImg);
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            // Request 1 returns a HashSet of FileInfo; each path is turned into a file URI,
            // resolved through AboutUsActivity.getPath and appended after the current grid
            // entries.
            HashSet<FileInfo> sendSelectedFiles = (HashSet<FileInfo>) intent.getSerializableExtra("sendSelectedFiles");
            Iterator<FileInfo> iterator = sendSelectedFiles.iterator();
            ArrayList<String> selectd = new ArrayList<>();
            for (int i = 0; i < mSelectView.getResults().size(); i++) {
                selectd.add(mSelectView.getResults().get(i));
            }
            while (iterator.hasNext()) {
                FileInfo fileInfo = iterator.next();
                Uri fileInfoUri = Uri.parse("file://" + fileInfo.getFilePath());
                selectd.add(AboutUsActivity.getPath(this, fileInfoUri));
            }
            mSelectView.setResults(selectd);
        } else if (requestCode == 4901 && resultCode == 293) {//项目活动
            // Result 293 from ChoseProjectEventActivity stores choseId and choseName in the
            // clicked row.
            CustomAttrs attrs = mOtherList.get(position);
            attrs.choiseId = intent.getIntExtra("choseId", 0);
            attrs.inputStr = intent.getStringExtra("choseName");
            mOtherList.set(position, attrs);
            mOtherAdapter.notifyItemChanged(position);
        } else if (requestCode == 1589 && resultCode == 1848) {
            // Result 1848 from ChoiseBusinessActivity stores id and name in the clicked row.
            CustomAttrs attrs = mOtherList.get(position);
            attrs.choiseId = intent.getIntExtra("id", 0);
            attrs.inputStr = intent.getStringExtra("name");
            mOtherList.set(position, attrs);
            mOtherAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onItemClick(RecyclerViewRelease mRecyclerView, int position) {
        // Saved first, since every result path writes into mOtherList at this row.
        this.position = position;
        try {
            if (mRecyclerView.getId() == R.id.other_details_recycler) {//其他数据
                // Marks the click as coming from the field list so the CopyPeople handler writes
                // the chosen people back.
                checkPeopleIndex = 3;
                // Rows with editStatus 0 open nothing.
                if (mOtherList.get(position).editStatus == 0)
                    return;
                getDefineTypeIntent(mOtherList.get(position).type, mOtherList.get(position).keyName, mOtherList, mOtherAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAuxiliaryClick(RecyclerViewRelease mRecyclerView, int position) {
        // These two callbacks only record the row; nothing else happens here.
        this.position = position;
    }

    @Override
    public void onMobileRequest(RecyclerViewRelease mRecyclerView, int position, String mobilePhone) {
        this.position = position;
    }

    @Override
    public void onInputContent(RecyclerViewRelease mRecyclerView, int position, String content) {
        try {
            if (mRecyclerView.getId() == R.id.other_details_recycler) {//其他信息
                // Rescans every attached row instead of using position, copying each editable text
                // box into inputStr. Child view i is read as list row i only when the number of
                // attached child views equals mOtherList.size().
                for (int i = 0; i < mOtherRecycler.getChildCount(); i++) {
                    if (mOtherList.size() == mOtherRecycler.getChildCount()) {
                        if (mOtherList.get(i).isinput == 1) {//editText
                            LinearLayout item_ll = (LinearLayout) mOtherRecycler.getChildAt(i);
                            LinearLayout top = (LinearLayout) item_ll.getChildAt(0);
                            EditText itenterprisename_edit = top.findViewById(R.id.input_edit);
                            CustomAttrs attrs = mOtherList.get(i);
                            attrs.inputStr = itenterprisename_edit.getText().toString();
                            mOtherList.set(i, attrs);
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
        }
    }

    /**
     * Set to 3 in onItemClick and never reset in this class; the CopyPeople handler writes back
     * only when it is 3.
     */
    private int checkPeopleIndex;//3为其他字段

    private void getDefineTypeIntent(int type, String key, List<CustomAttrs> list, ContractDefinedAddConditionGroupAdapter
            mAdapter) {
        // Rows without a keyName go straight to ContractCustomerData's handling by type; named
        // keys get the screen-specific pickers below.
        if (TextUtils.isEmpty(key)) {
            ContractCustomerData.getDefineTypeIntent(type, 0, list, mAdapter, position, this);
            return;
        }
        Intent intent;
        switch (key) {
            case "Activity":
            case "SJActivity":
                // The project activity picker's result is handled as request 4901.
                intent = new Intent(this, ChoseProjectEventActivity.class);
                startActivityForResult(intent, 4901);//自定义字段跳入详情页面
                break;
            case "SJName":
                // The business picker receives projectId; its result returns as request 1589.
                intent = new Intent(this, ChoiseBusinessActivity.class);
                intent.putExtra("projectId", projectId);
                startActivityForResult(intent, 1589);
                break;
            case "BeginDate"://开始时间
            case "EndDate"://结束时间
                int number = 0;
                try {
                    // The Day value is prefixed with "0", so an empty value parses as 0 and "15"
                    // parses as 015, which is 15; non-numeric text throws and the date dialog does
                    // not open.
                    String difference = TextUtils.isEmpty(list.get(index).inputStr) ? "0" : "0" + list.get(index).inputStr;
                    number = Integer.parseInt(difference);
                    // The dialog gets the current start and end rows, not the clicked row, and the
                    // key decides which of them the picked date sets.
                    showDataTimeDialog(this, list.get(beginIndex), number, list.get(endIndex), key);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
            case "CbHoliday":
                // Options are indexed 0 for 关闭 (off) and 1 for 启用 (on); the chosen index becomes
                // the row's choiseId.
                choseSingleData(list, mAdapter, new String[]{"关闭", "启用"}, "请选择工作日", position, this);
                break;
            default:
                // Any other named key uses the same type-based handling as rows without a key.
                ContractCustomerData.getDefineTypeIntent(type, 0, list, mAdapter, position, this);
                break;
        }
    }

    /**
     * 选择人员后回填到当前字段
     */
    public void onEventMainThread(CopyPeople copyPeople) {
        try {
            // Both name and stringId must be non-empty; the id text is stored as choiseIdStr,
            // which is what non-text system and custom fields send on save.
            if (copyPeople != null && !TextUtils.isEmpty(copyPeople.name) && !TextUtils.isEmpty(copyPeople.stringId)) {
                if (checkPeopleIndex == 3) {
                    CustomAttrs attrs = mOtherList.get(position);
                    attrs.choiseIdStr = copyPeople.stringId;
                    attrs.inputStr = copyPeople.name;
                    mOtherList.set(position, attrs);
                    mOtherAdapter.notifyItemChanged(position);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortCenterToast(this, "选取人员失败");
        }
    }

    /**
     * 重新请求列表数据
     */
    public void onEventMainThread(String msg) {
        // Only "Refresh" reloads; the ContractManagement string this screen posts after a save is
        // ignored here.
        if (!TextUtils.isEmpty(msg)) {
            if (msg.equals("Refresh")) {
                getData();
            }
        }
    }

    class ContractBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Runs on the main thread after the date or holiday dialog broadcasts, reading the Day
            // row as the day count together with the start and end rows.
            if (intent.getAction().equals("ContractReceiver")) {
                boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
                intent.getIntExtra("checkTime", -1);

                int number = 0;
                // The "0" prefix makes an empty string parse as 0. Non-numeric text leaves the
                // dates as they are.
                try {
                    number = Integer.parseInt(mOtherList.get(index).inputStr == null ? "0" : "0" + mOtherList.get(index).inputStr);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return;
                }

                // These are the same objects the date dialog has just updated in mOtherList.
                CustomAttrs beginAttrs = mOtherList.get(beginIndex);
                CustomAttrs endAttrs = mOtherList.get(endIndex);
                // With holiday calculation on, the server derives the dates under flag 5682, and
                // onSuccess writes planDateRtn, planBgnDateRtn and planEndDateRtn back into the
                // Day, BeginDate and EndDate rows.
                if (isCalculatingHolidays == 1) {//计算工作日开启时候
                    // isRefresh is true when an end date was picked or the dialog could not derive
                    // the other date. That path skips the start-date branch and falls through to
                    // the end-date or day-count branches. The server type codes are 1 for start
                    // changed, 0 for end changed and 2 for recomputing days.
                    if (number > 0 && beginAttrs.inputStr.length() > 0 && isRefresh == false) {//修改计划开始时间
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getdate&planDate=" + number
                                + "&planBgnDate=" + beginAttrs.inputStr + "&type=1&planEndDate=" + endAttrs.inputStr + "&projectId=" + projectId, 5682,
                                CreatedContractDefinedEditConditionGroupActivity.this);
                    } else if (number > 0 && endAttrs.inputStr.length() > 0) {//修改计划结束时间
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getdate&planDate=" + number
                                + "&planBgnDate=" + beginAttrs.inputStr + "&type=0&planEndDate=" + endAttrs.inputStr + "&projectId=" + projectId, 5682,
                                CreatedContractDefinedEditConditionGroupActivity.this);
                    } else if (number == 0 && endAttrs.inputStr.length() > 0 && beginAttrs.inputStr.length() > 0) { //点击计划开始时间
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getdate&planDate=" + number
                                + "&planBgnDate=" + beginAttrs.inputStr + "&type=2&planEndDate=" + endAttrs.inputStr + "&projectId=" + projectId, 5682,
                                CreatedContractDefinedEditConditionGroupActivity.this);
                    } else {
                        // When no case applies, for example both dates empty, the rows are only
                        // redrawn so values set by the dialog still appear.
                        mOtherAdapter.notifyDataSetChanged();
                    }
                } else {
                    try {
                        // Here the end date is start plus number - 1 days. For example, 2024-03-01
                        // with 10 days gives 2024-03-10.
                        if (number > 0 && beginAttrs.inputStr.length() > 0 && isRefresh == false) {//修改计划开始时间
                            endAttrs.inputStr = getDateStr(beginAttrs.inputStr, number - 1);//计算计划结束时间
                            mOtherList.set(endIndex, endAttrs);
                        } else if (number > 0 && endAttrs.inputStr.length() > 0) {//修改计划结束时间
                            // This branch subtracts number - 1, like the dialog and the next
                            // branch, so the span stays inclusive whichever path is taken.
                            beginAttrs.inputStr = getFrontDateStr(endAttrs.inputStr, number - 1);//计算计划开始日期
                        } else if (beginAttrs.inputStr.length() == 0 && endAttrs.inputStr.length() > 0 && number > 0) { //修改计划日期和计划结束时间(反向计算)
                            beginAttrs.inputStr = getFrontDateStr(endAttrs.inputStr, number - 1);//计算计划开始日期
                        } else if (number == 0 && endAttrs.inputStr.length() > 0 && beginAttrs.inputStr.length() > 0) { //点击计划开始时间
                            // The day count is inclusive. 2024-03-01 to 2024-03-10 gives 9 + 1 =
                            // 10, and the same date on both sides gives 1.
                            String day = !beginAttrs.inputStr.equals(endAttrs.inputStr)
                                    ? (DateTimeUtil.dateDiff(beginAttrs.inputStr, endAttrs.inputStr, "yyyy-MM-dd") + 1L) + ""
                                    : (DateTimeUtil.dateDiff(beginAttrs.inputStr, endAttrs.inputStr, "yyyy-MM-dd") + 1L) + "";
                            CustomAttrs attrs = mOtherList.get(index);
                            attrs.inputStr = day;
                            mOtherList.set(index, attrs);
                        }
                        // The start row is written back in every local case and the whole list is
                        // redrawn, because the dialog may have changed both dates.
                        mOtherList.set(beginIndex, beginAttrs);
                        mOtherAdapter.notifyDataSetChanged();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Exceptions from unregisterReceiver are caught and logged, so teardown continues.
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
     * 读取子列表中输入框的内容
     */
    private void getListViewData(CustomAttrs customAttrs, RecyclerView otherChoiseRecycler) {
        // Same child-index matching as _submit one level down: child j is read as mInfoList item j
        // only when both counts match, and only editable text children are copied.
        for (int j = 0; j < otherChoiseRecycler.getChildCount(); j++) {
            if (customAttrs.mInfoList.size() == otherChoiseRecycler.getChildCount()) {
                if (customAttrs.mInfoList.get(j).isinput == 1) {//editText
                    LinearLayout item_two_ll = (LinearLayout) otherChoiseRecycler.getChildAt(j);
                    LinearLayout top = (LinearLayout) item_two_ll.getChildAt(0);
                    EditText itenterprisename_edit = top.findViewById(R.id.input_edit);
                    CustomAttrs attrs = customAttrs.mInfoList.get(j);
                    attrs.inputStr = itenterprisename_edit.getText().toString();
                    customAttrs.mInfoList.set(j, attrs);
                }
            }
        }
    }

    private int isCalculatingHolidays;

    private void _submit() {
        // The loading dialog is shown during collection and validation and hidden again before the
        // upload decision.
        setLoadingDiaLog(true);
        try {
            // Copies each attached editable text row into inputStr, under the same count check as
            // onInputContent.
            for (int i = 0; i < mOtherRecycler.getChildCount(); i++) {
                if (mOtherList.size() == mOtherRecycler.getChildCount()) {
                    if (mOtherList.get(i).isinput == 1) {//editText
                        LinearLayout item_ll = (LinearLayout) mOtherRecycler.getChildAt(i);
                        LinearLayout top = (LinearLayout) item_ll.getChildAt(0);
                        EditText itenterprisename_edit = top.findViewById(R.id.input_edit);
                        CustomAttrs attrs = mOtherList.get(i);
                        attrs.inputStr = itenterprisename_edit.getText().toString();

                        // Nested condition fields are collected only under editable text rows,
                        // because this block sits inside the isinput check.
                        RelativeLayout arrow_content_linear = (RelativeLayout) item_ll.findViewById(R.id.arrow_content_linear);
                        RecyclerView otherChoiseRecycler = (RecyclerView) arrow_content_linear.findViewById(R.id.arrow_recycler_view);
                        getListViewData(attrs, otherChoiseRecycler);
                        mOtherList.set(i, attrs);
                    }
                }
            }
        } catch (Exception e) {
            // A layout mismatch such as a missing view or a wrong cast ends up here and stops the
            // save before validation.
            e.printStackTrace();
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
            setLoadingDiaLog(false);
            return;
        }
        boolean isNull = false;
        String msg = "";
        // isRequired 1 or 2 counts as required; the first empty one stops the save with a single
        // generic message.
        for (int i = 0; i < mOtherList.size(); i++) {
            if (mOtherList.get(i).isRequired == 1 || mOtherList.get(i).isRequired == 2) {
                if (TextUtils.isEmpty(mOtherList.get(i).inputStr)) {
                    // Type 14 rows are exempt; they submit an empty remark plus their children in
                    // getDefineCustomerArray.
                    if (mOtherList.get(i).type != 14) {
                        msg = "必填项不能为空！";
                        isNull = true;
                        break;
                    }
                }
            }
        }
        if (isNull) {
            ToastUtils.showShortCenterToast(this, msg);
            setLoadingDiaLog(false);
            return;
        }
        // Attachments are required only when isfileCheckNull is 1 and the grid is visible.
        if (isfileCheckNull == 1 && mSelectView.getVisibility() == View.VISIBLE && mSelectView.getResults().size() == 0) {
            ToastUtils.showShortCenterToast(this, "请选择附件");
            setLoadingDiaLog(false);
            return;
        }

        setLoadingDiaLog(false);
        // Only this check guards against a second save; every reply or failure sets the flag back
        // to true.
        if (sumbittype == true) {
            sumbittype = false;
            int type = 0;
            // More than Config.fileLimitSize entries go through UploadPicsUtils.getOffLine,
            // otherwise getIsWifi decides; the result chooses between uploading now and offline
            // upload.
            if (mSelectView.getResults().size() > Config.fileLimitSize) {//图片超过限制数量，采用离线上传
                type = UploadPicsUtils.getOffLine(this, mSelectView.getResults().size());
            } else {
                type = UploadPicsUtils.getIsWifi(this, mSelectView.getResults());
            }
            if (type == 1) {//1直接上传
                if (mSelectView.getResults().size() > 0) {
                    setLoadingContent("上传图片中");
                }
                setLoadingDiaLog(true);
                // The whole grid list is passed to the upload; its 20840 reply calls submitBase
                // with the returned paths.
                _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
            } else if (type == 2) {//2离线上传
                // Offline upload submits the form without an upload, so Files holds only
                // domain-URL entries.
                submitBase("");
            }
        }
    }

    private void submitBase(String mFilePath) {
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        // Sent as two form fields: json with system fields and Files, customEntityStr with custom
        // fields.
        Map<String, String> map = new HashMap<>();
        JSONObject json = new JSONObject();
        getDefineCustomerObject(mOtherList, json);

        String strFiles = "";
        // Joins grid entries that have a domain URL, with Utils.getHost() removed, by commas; two
        // such entries give "p1,p2". Local entries are left out here because they reach the server
        // through the upload.
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                if (strFiles.equals("")) {
                    strFiles += mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                } else {
                    strFiles += "," + mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                }
            }
        }
        if (mFilePath.equals("")) {
            json.put("Files", strFiles);
        } else {
            // If no uploaded files exist, only the upload's paths are sent.
            json.put("Files", strFiles.equals("") ? mFilePath : strFiles + "," + mFilePath);
        }
        try {
            String buyJson = json.toString();
            // If building the payload throws, a toast appears but the request below still goes out
            // with whatever the map already holds.
            JSONArray CustomJsonArray = new JSONArray();
            CustomJsonArray = getDefineCustomerArray(CustomJsonArray, mOtherList);
            String CustomJson = CustomJsonArray.toString();

            map.put("json", TextUtils.isEmpty(buyJson) ? "" : buyJson);
            map.put("customEntityStr", TextUtils.isEmpty(CustomJson) ? "" : CustomJson);

        } catch (Exception e) {
            ToastUtils.showShortCenterToast(this, "数据获取失败");
            e.printStackTrace();
        }
        setLoadingDiaLog(true);
        // The reply is handled under flag 20872 in onSuccess.
        _Volley().volleyStringRequest_POST("/newmobilehandle/ContractManagementNew.ashx?action=edit&type=" + typeId + "&projectId=" + projectId + "&id=" + id, 20872, map, this);
    }

    private void getDefineCustomerObject(List<CustomAttrs> mList, JSONObject json) {
        // Puts one entry per top-level system field (isSystemField nonzero) under its keyName;
        // condition children in mInfoList are not visited.
        CustomAttrs customAttrs;
        for (int i = 0; i < mList.size(); i++) {
            customAttrs = mList.get(i);
            if (customAttrs.isSystemField != 0) { //是系统字段
                // Text and date types 1, 2, 8 and 9 send their text.
                if (customAttrs.type == 1 || customAttrs.type == 2 || customAttrs.type == 8 || customAttrs.type == 9) {
                    json.put(customAttrs.keyName, customAttrs.inputStr);
                } else if (customAttrs.type == 3 || customAttrs.type == 13) {
                    // Types 3 and 13 send the numeric choiseId.
                    json.put(customAttrs.keyName, customAttrs.choiseId);
                } else {
                    // All other types send choiseIdStr as a string.
                    json.put(customAttrs.keyName, customAttrs.choiseIdStr + "");
                }
            }
        }
    }

    //自定义字段
    private JSONArray getDefineCustomerArray(JSONArray CustomJsonArray, List<CustomAttrs> mList) {
        // Adds one object per row that has keyId at most 0 and isSystemField other than 1, and
        // returns the same array it was given.
        for (int i = 0; i < mList.size(); i++) {
            CustomAttrs details = mList.get(i);
            if (details.keyId <= 0 && details.isSystemField != 1) { //不是固定字段
                JSONObject item = new JSONObject();

                // ID is the stored data row id, customLableInfo the field definition id,
                // customLableItemInfo the single-choice id.
                item.put("ID", details.customLabelDataID);
                item.put("number", details.number);
                item.put("type", details.type);
                item.put("title", details.name);
                item.put("customLableInfo", details.id);
                item.put("customLableItemInfo", details.choiseId);
                if (details.type == 1 || details.type == 2 || details.type == 8) {
                    // choiseIdStr is prefixed to the text. For these types, choiseIdStr is usually
                    // null or empty, and a null value is treated as empty.
                    item.put("remark", (details.choiseIdStr == null ? "" : details.choiseIdStr) + (details.inputStr == null ? "" : details.inputStr));
                } else if (details.type == 9) {
                    item.put("remark", details.choiseIdStr + details.inputStr);
                } else if (details.type == 14) {//子字段一并提交
                    // The recursive call appends the condition children to the same flat array
                    // before this parent entry is added, so they precede it.
                    item.put("remark", "");
                    getDefineCustomerArray(CustomJsonArray, details.mInfoList);
                } else {
                    // Choice types send choiseIdStr as the remark; a single choice travels in
                    // customLableItemInfo.
                    item.put("remark", details.choiseIdStr);
                }
                CustomJsonArray.add(item);
            }
        }
        return CustomJsonArray;
    }


    /**
     * Adds interval days to a yyyy-MM-dd date and formats the result the same way.
     */
    public String getDateStr(String startTime, long interval){
        String reStr = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf.parse(startTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // interval is a long, so the day-to-millisecond product is computed in long arithmetic;
        // 2024-03-01 with interval 9 adds 9 × 86,400,000 ms and formats as 2024-03-10.
        long t1 = date.getTime() + interval * 24 * 60 * 60 * 1000;
        Date d3 = new Date(t1);
        SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");
        reStr = df2.format(d3);
        return reStr;
    }

    /**
     * 根据结束时间和天数向前推算开始时间
     */
    public String getFrontDateStr(String stopTime, long interval) {
        // Mirror of getDateStr that subtracts the days instead.
        String reStr = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf.parse(stopTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // 2024-03-10 with interval 9 gives 2024-03-01, so the span including both ends is 10 days.
        long t1 = date.getTime() - interval * 24 * 60 * 60 * 1000;
        Date d = new Date(t1);
        SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");
        reStr = df2.format(d);
        return reStr;
    }

    /**
     * 切换是否计算工作日，并通知重新计算日期
     */
    public void choseSingleData(final List<CustomAttrs> mList, final ContractDefinedAddConditionGroupAdapter mAdapter, final String[] args,
                                String titles, final int position, final Activity mContext) {
        // This local index shadows the Day-row field of the same name and only marks the checked
        // option.
        final int[] whichPosition = {0};
        int index = -1;
        // Preselects the option whose index equals the row's choiseId; when none matches, nothing
        // is checked but whichPosition stays 0, so confirming without a tap picks the first
        // option.
        for (int i = 0; i < args.length; i++) {
            if (i == mList.get(position).choiseId) {
                whichPosition[0] = i;
                index = i;
            }
        }
        new AlertDialog.Builder(mContext).setTitle(titles).setSingleChoiceItems(args,
                index, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        whichPosition[0] = which;
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    CustomAttrs attrs = mList.get(position);
                    // Stores the option text as inputStr and its index as choiseId; index 1 turns
                    // server-side date calculation on, anything else turns it off.
                    attrs.inputStr = args[whichPosition[0]];
                    attrs.choiseId = whichPosition[0];
                    if (attrs.choiseId == 1) {
                        isCalculatingHolidays = 1;
                    } else {
                        isCalculatingHolidays = 0;
                    }
                    try {
                        // The broadcast carries no isRefresh extra, so the receiver treats it as a
                        // start-date change: with a start date and a positive day count, the end
                        // date is recomputed under the new setting.
                        Intent sendIntent = new Intent();
                        sendIntent.putExtra("checkTime", 1);
                        sendIntent.setAction("ContractReceiver");
                        mContext.sendBroadcast(sendIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // These run before the receiver does, because the broadcast is delivered later
                    // on the main thread, after this click handler returns.
                    mList.set(position, attrs);
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    ToastUtils.showShortCenterToast(mContext, "选项出错，请重新打开尝试");
                    e.printStackTrace();
                }
            }
        }).setNegativeButton("取消", null).create().show();
    }

    /**
     * On a pick, updates the start or end row according to keyName, stores both rows at beginIndex
     * and endIndex, and broadcasts ContractReceiver so the receiver completes the calculation.
     */
    public void showDataTimeDialog(final Activity mContext, final CustomAttrs open, final int dayNum, final CustomAttrs end, final String keyName) {
        Locale locale = mContext.getResources().getConfiguration().locale;
        // Sets the process default locale to the resource configuration locale, which later
        // SimpleDateFormat instances built without a locale also use.
        Locale.setDefault(locale);

        // The picker opens on today's date, not on the field's current value; c is then reused to
        // hold the picked date.
        final Calendar c = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(mContext, android.R.style
                .Theme_Holo_Light_Dialog, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                c.set(year, monthOfYear, dayOfMonth);
                Intent intent = new Intent();
                if (keyName.equals("BeginDate")) {//开始时间
                    open.inputStr = "" + DateFormat.format("yyy-MM-dd", c);
                    // With a positive day count, the end is provisionally start + dayNum days; the
                    // receiver then replaces it with start + dayNum - 1, so 2024-03-01 with 10
                    // days ends on 2024-03-10, or with holiday calculation on, with the server's
                    // result.
                    if (dayNum > 0 && end != null) {
                        end.inputStr = getDateStr(open.inputStr, dayNum);
                    } else {
                        // Without a day count, isRefresh keeps the receiver from deriving the end
                        // date; if both dates are set it computes the day count instead.
                        intent.putExtra("isRefresh", true);
                    }
                    intent.putExtra("checkTime", 2);
                    mOtherList.set(beginIndex, open);
                    mOtherList.set(endIndex, end);
                } else if (keyName.equals("EndDate")) {//结束时间
                    end.inputStr = "" + DateFormat.format("yyy-MM-dd", c);
                    if (dayNum > 0 && open != null) {
                        // Start becomes end - (dayNum - 1), matching the receiver's end-date case;
                        // end 2024-03-10 with 10 days gives 2024-03-01.
                        open.inputStr = getFrontDateStr(end.inputStr, dayNum - 1);
                    }
                    // isRefresh is always set for an end-date pick, so the receiver never runs its
                    // start-date case and keeps the chosen end.
                    intent.putExtra("isRefresh", true);
                    intent.putExtra("checkTime", 3);
                    mOtherList.set(beginIndex, open);
                    mOtherList.set(endIndex, end);
                }
                // Sent for both keys, so every pick goes through the receiver, which redraws the
                // list.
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
     * Text types 1, 2 and 9 keep the transparent icon; choice types 3 to 7 and 13 get
     * R.drawable.arrow, type 8 gets R.mipmap.time2, and any other type stays transparent.
     */
    private int getDefineTypeIcon(int type, int editPower) {
        int icon = R.drawable.transparent;
        if (type == 1 || type == 2 || type == 9) {//文本

        } else if (type == 3 || type == 4 || type == 5 || type == 6 || type == 7 || type == 13) {//选择
            icon = R.drawable.arrow;
        } else if (type == 8) { //日期
            icon = R.mipmap.time2;
        }
        return icon;
    }

    /**
     * 文本-》有输入框
     * 多行文本-》有输入框
     */
    private int getType(int type, int editPower) {
        // Returns 1 only for editable text types 1, 2 and 9, 0 for those with editPower 0, and
        // every other type's own code; since no other type returns 1, isinput == 1 always means an
        // editable text box, which _submit, onInputContent and getListViewData test before reading
        // an EditText.
        if (type == 1 || type == 2 || type == 9) {//文字编辑
            if (editPower == 0) {//0不可编辑
                return 0;
            } else {
                return 1;
            }
        } else {
            return type;
        }
    }
}
