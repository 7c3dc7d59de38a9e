/*
 * Runs the screen that creates a measurement task for one project. On start it asks the server for
 * the form's field definitions (type 16 for a first measurement, 17 otherwise) and turns them into
 * the CustomAttrs rows of mInfoList. It also holds one responsible person, a list of related
 * people that arrives over EventBus, and an image and attachment picker. Saving copies typed text
 * back into the rows and checks required fields, the attachments and the responsible person. It
 * then uploads new images (request 20840), and that reply triggers the JSON submit (request
 * 20872); onSuccess routes each reply by its request code. The shared field position links a
 * tapped row to the picker result or event that later fills it.
 */
package com.mobile.cloudcubic.home.design.details.newmeasure.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CalendrCustomChildBean;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.home.design.details.adapter.CreatedLetterOfIntentAdapter;
import com.mobile.cloudcubic.home.design.details.newmeasure.adapter.MeasurePeopleAdapter;
import com.mobile.cloudcubic.home.design.details.newmeasure.bean.MeasurePeopleInfo;
import com.mobile.cloudcubic.home.design.details.newmeasure.bean.SelectMeasureInfo;
import com.mobile.cloudcubic.home.material.purchase.purchase_order.SelectPurchaseOrderSupplierActivity;
import com.mobile.cloudcubic.home.pick.PickGroupActivity;
import com.mobile.cloudcubic.home.project.dynamic.repair.entity.RepairCustomerData;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.DateTimeDialog;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.mobile.cloudcubic.widget.view.RecyvItemDecoration;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：创建测量任务
 */
public class CreateMeasureActivity extends BaseActivity implements View.OnClickListener, CreatedLetterOfIntentAdapter.AddCustomerItemClickListener {

    private TextView createTv, timeTv, typeTv;
    private EditText titleEt, remarkEt;
    private LinearLayout addResponLine, addCopyLine;//负责人，相关人
    private RecyclerView copyRecyv, responRecyv;

    private boolean firstCreate;//是否首次测量
    /**
     * isfile comes from Bind and decides, with isfileCheckEdit, whether the attachment view shows;
     * typeId is set from the type picker result (request 357).
     */
    private int isfile, typeId;
    /**
     * isfileCheckNull makes attachments required on save, but only while the attachment view is
     * visible.
     */
    private int isfileCheckEdit, isfileCheckNull;
    /**
     * addId is the responsible person's id from request 10002 and must be non-empty to save;
     * copyId is the comma-joined related-people ids and is sent as ShareId.
     */
    private String addId, copyId;
    private int projectId;//项目ID
    /**
     * dutyusertype is 0 when the person picker returns type "N" and 1 otherwise; position is the
     * index of the last custom-field row touched, which picker results and CopyPeople events use
     * to know which row to update.
     */
    private int dutyusertype, position;
    private ImageSelectView mSelectView;//图片选择控件
    private CreatedLetterOfIntentAdapter mInfoAdapter;
    private RecyclerViewRelease mCustomerInfo;//自定义列表
    /**
     * Rows built by Bind; this one list feeds both the systemField object and the customLabelData
     * array of the submit body.
     */
    private List<CustomAttrs> mInfoList = new ArrayList<>();
    private MeasurePeopleAdapter responAdapter, copyAdapter;
    /**
     * responlist holds at most one person, because it is cleared before each add in
     * onActivityResult.
     */
    private ArrayList<MeasurePeopleInfo> responlist = new ArrayList<MeasurePeopleInfo>(), copyList = new ArrayList<MeasurePeopleInfo>();

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_design_details_create_measure);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registration lets both onEventMainThread handlers receive bus events; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        // Defaults to -1 when the extra is missing; the value is sent unchanged in the field
        // request, the submit and the pickers.
        projectId = getIntent().getIntExtra("projectId", -1);
        firstCreate = getIntent().getBooleanExtra("firstCreate", false);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mInfoList.clear();
    }

    /**
     * Takes a list of people posted on the bus and replaces copyList with it. copyId is then
     * rebuilt from scratch, so the ids "5" and "9" give "5,9", and an empty list gives "".
     */
    public void onEventMainThread(ArrayList<MeasurePeopleInfo> noticeList) {
        /*EventBus事件返回*/
        copyList.clear();
        for (int i = 0; i < noticeList.size(); i++) {
            copyList.add(noticeList.get(i));
        }
        copyAdapter.notifyDataSetChanged();
        // Resetting to "" first lets the equals check put the first id in without a leading comma.
        copyId = "";
        for (int i = 0; i < copyList.size(); i++) {
            if (copyId.equals("")) {
                copyId = copyList.get(i).id;
            } else {
                copyId = copyId + "," + copyList.get(i).id;
            }
        }
    }

    private void initView() {
        createTv = findViewById(R.id.tv_create);
        timeTv = findViewById(R.id.tv_time);
        typeTv = findViewById(R.id.tv_type);
        titleEt = findViewById(R.id.et_title);
        remarkEt = findViewById(R.id.et_remark);
        addResponLine = findViewById(R.id.line_add_respon);
        addCopyLine = findViewById(R.id.line_add_copy);
        responRecyv = findViewById(R.id.recyv_respon);
        copyRecyv = findViewById(R.id.recyv_copy);

        mSelectView = findViewById(R.id.imgage_select_view);
        // The grid size and the picker's maximum both use Config.fileMaxSize, so the two stay in
        // step.
        mSelectView.setGridNum(Config.fileMaxSize);
        mSelectView.setWaterMark(1);
        mSelectView.setCheckFile(1);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(CreateMeasureActivity.this, WaterMarkImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", Config.fileMaxSize);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                // The current selection goes in as the initial selection; the reply under code 732
                // replaces the view's results with selector_results.
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                startActivityForResult(intent, 732);
            }
        });
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.trans);

        mCustomerInfo = findViewById(R.id.customer_info_recycler);
        mCustomerInfo.setLinearLayoutManager(CreateMeasureActivity.this, OrientationHelper.VERTICAL);
        mCustomerInfo.setNestedScrollingEnabled(false);
        // The adapter is given mInfoList itself, so Bind only has to append rows and call
        // notifyDataSetChanged.
        mInfoAdapter = new CreatedLetterOfIntentAdapter(CreateMeasureActivity.this, mInfoList, mCustomerInfo);
        mInfoAdapter.setOnItemClickListener(this);
        mCustomerInfo.setAdapter(mInfoAdapter);

        copyRecyv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        responRecyv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        responAdapter = new MeasurePeopleAdapter(CreateMeasureActivity.this, responlist);
        copyAdapter = new MeasurePeopleAdapter(CreateMeasureActivity.this, copyList);
        responRecyv.setAdapter(responAdapter);
        copyRecyv.setAdapter(copyAdapter);
        // Both people lists scroll horizontally and get the same item spacing.
        copyRecyv.addItemDecoration(new RecyvItemDecoration(CreateMeasureActivity.this, 14, 14, 2));
        responRecyv.addItemDecoration(new RecyvItemDecoration(CreateMeasureActivity.this, 14, 14, 2));

        timeTv.setOnClickListener(this);
        typeTv.setOnClickListener(this);
        addResponLine.setOnClickListener(this);
        addCopyLine.setOnClickListener(this);
        createTv.setOnClickListener(this);

        // 17 asks for the ordinary measurement form and 16 for the first measurement; the first
        // measurement also gets a fixed title that cannot be edited.
        int systemType = 17;
        if (firstCreate) {//首次测量
            systemType = 16;
            titleEt.setText("主测量");
            titleEt.setEnabled(false);
            titleEt.setTextColor(getResources().getColor(R.color.purpose_important_color_212121));
        }
        // The reply comes back to onSuccess under code 355, which calls Bind when the status is
        // 200.
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/SystemAndCustomField", 355,
                mapParameter(put("type", systemType), put("projectId", projectId), put("version", "20250630")), this);
    }

    /*上传图片*/
    private void postpic() {
        // Keeps only the entries for which Utils.mIncluteDomainUrl returns false, and uploads just
        // those. The upload is sent even when the list is empty, so the submit always follows an
        // upload reply under code 20840.
        setLoadingDiaLog(true);
        ArrayList<String> mTempFilePath = new ArrayList<String>();
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                mTempFilePath.add(mSelectView.getResults().get(i));
            }
        }
        if (mTempFilePath.size() > 0) {
            setLoadingContent("上传图片中");
        }
        _Volley().volleyUpload(mTempFilePath, 20840, this);
    }

    /*数据提交*/
    private void submitData(String ids) {
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        JSONObject object = new JSONObject();
        // id 0 and submitType 0 are constants here; isAuxry is 0 for a first measurement and 1
        // otherwise.
        object.put("id", 0);
        object.put("projectId", projectId);
        object.put("submitType", 0);
        object.put("isAuxry", firstCreate ? 0 : 1);
        JSONObject systemField = new JSONObject();
        systemField.put("Files", Config.getFilePathList(ids));
        systemField.put("dutyUser", addId);
        systemField.put("dutyusertype", dutyusertype + "");
        systemField.put("ShareId", copyId);
        // Row values are written after the fixed keys. Bind leaves out rows keyed Files or
        // ShareId, so those two fixed values stay as set above.
        getDefineCustomerObject(mInfoList, systemField);
        object.put("systemField", systemField);
        object.put("customLabelData", getDefineCustomerArray(mInfoList));
        // The whole body is serialized into the single With_array parameter; the reply reaches the
        // last branch of onSuccess.
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/MeasurementInfo/AddOrUpdateMeasurement", 20872,
                mapParameter(put("With_array", object.toString())), this);
    }

    /*获取系统字段参数*/
    private void getDefineCustomerObject(List<CustomAttrs> list, JSONObject mJsonObject) {
        for (int i = 0; i < list.size(); i++) {
            CustomAttrs customAttrs = list.get(i);
            if (customAttrs.isSystemField != 0) {
                if (customAttrs.type == 1 || customAttrs.type == 2 || customAttrs.type == 8 || customAttrs.type == 9) {
                    mJsonObject.put(customAttrs.keyName, customAttrs.inputStr);
                } else {
                    if (customAttrs.type == 3) {
                        mJsonObject.put(customAttrs.keyName, customAttrs.choiseId);
                    } else {
                        mJsonObject.put(customAttrs.keyName, customAttrs.choiseIdStr + "");
                    }
                }
            }
        }
    }

    /*获取自定义字段参数*/
    private JSONArray getDefineCustomerArray(List<CustomAttrs> list) {
        JSONArray mJsonArray = new JSONArray();
        JSONObject object;
        for (int i = 0; i < list.size(); i++) {
            CustomAttrs customAttrs = list.get(i);
            if (customAttrs.keyId <= 0) {
                object = new JSONObject();
                object.put("id", customAttrs.id);
                if (customAttrs.type == 1 || customAttrs.type == 2 || customAttrs.type == 8 || customAttrs.type == 9) {
                    object.put("value", customAttrs.inputStr);
                } else {
                    if (customAttrs.type == 4 || customAttrs.type == 6) {
                        object.put("value", customAttrs.choiseIdStr);
                    } else {
                        object.put("value", customAttrs.choiseId);
                    }
                }
                mJsonArray.add(object);
            }
        }
        return mJsonArray;
    }

    @Override
    public void onSuccess(String resultStr, int requestCode) {
        if (requestCode == 20840) {//图片上传
            // Keeps the loading dialog up through the gap between upload and submit.
            setLoadingDiaLog(true);
            submitData(resultStr);
        } else if (requestCode == 355) {//数据绑定
            JSONObject mJsonObject = Utils.jsonIsTrue(resultStr);
            int status = mJsonObject.getIntValue("status");
            if (status == 200) {
                Bind(resultStr);
            } else {
                DialogBox.alert602(CreateMeasureActivity.this, mJsonObject.getString("msg"), resultStr);
            }
        } else {
            JSONObject mJsonObject = Utils.jsonIsTrue(resultStr);
            int status = mJsonObject.getIntValue("status");
            if (status == 200) {
                ToastUtils.showShortToast(CreateMeasureActivity.this, mJsonObject.getString("msg"));
                // A successful submit shows the server message, sends the "design_measure"
                // broadcast and closes the screen; a failure only hides the loading dialog and
                // alerts.
                BRConstants.sendBroadcastActivity(CreateMeasureActivity.this, new String[]{"design_measure"}, true);
                finish();
            } else {
                setLoadingDiaLog(false);
                DialogBox.alert602(CreateMeasureActivity.this, mJsonObject.getString("msg"), resultStr);
            }
        }

    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    /**
     * Parses data.customList into CustomAttrs rows and appends them to mInfoList without clearing
     * it first, then reads the attachment flags from the same data object. A null customList
     * leaves the list empty but still applies the flags.
     */
    public void Bind(String resultStr) {
        JSONObject onrJSONObject = JSON.parseObject(JSON.parseObject(resultStr).getString("data"));
        JSONArray mJsonArray = JSON.parseArray(onrJSONObject.getString("customList"));
        if (mJsonArray != null) {
            JSONObject mJsonObject, object;
            CustomAttrs customAttrs;
            for (int i = 0; i < mJsonArray.size(); i++) {
                mJsonObject = JSON.parseObject(mJsonArray.get(i).toString());
                if (mJsonObject != null) {
                    customAttrs = new CustomAttrs();
                    customAttrs.id = mJsonObject.getIntValue("id");
                    customAttrs.name = mJsonObject.getString("title");
                    customAttrs.keyName = mJsonObject.getString("keyName");
                    // These three keys never become rows; Files and ShareId are filled instead
                    // from the attachment view and copyList in submitData.
                    if (customAttrs.keyName.equals("Files") || customAttrs.keyName.equals("Manager") || customAttrs.keyName.equals("ShareId")) {//跳过系统字段
                        continue;
                    }
                    customAttrs.inputHint = mJsonObject.getString("defaultContent");
                    customAttrs.type = mJsonObject.getIntValue("type");
                    // isinput is 1 only for types 1, 2 or 9 with a status other than 0; only such
                    // rows have their EditText read on save.
                    customAttrs.isinput = getType(mJsonObject.getIntValue("type"), mJsonObject.getIntValue("status"));
                    customAttrs.auIcon = getDefineTypeIcon(customAttrs.type);
                    customAttrs.auStr = "";
                    customAttrs.isRequired = mJsonObject.getIntValue("checkNull");//是否必填
                    // The one status value drives both ishide and editStatus; editStatus 0 makes
                    // onItemClick ignore taps on the row.
                    customAttrs.ishide = mJsonObject.getIntValue("status");
                    customAttrs.editStatus = mJsonObject.getIntValue("status");
                    customAttrs.number = mJsonObject.getIntValue("number");
                    customAttrs.customLabelDataID = mJsonObject.getIntValue("customLabelDataID");
                    // Preset values: choiseId from customLableItemInfo, choiseIdStr from
                    // muliteItemID, and inputStr from remark.
                    customAttrs.choiseId = mJsonObject.getIntValue("customLableItemInfo");
                    customAttrs.choiseIdStr = mJsonObject.getString("muliteItemID");
                    customAttrs.code = mJsonObject.getString("code");
                    customAttrs.inputStr = mJsonObject.getString("remark");
                    customAttrs.isSystemField = mJsonObject.getIntValue("isSystemField");
                    customAttrs.childList = new ArrayList<>();
                    // Optional choice entries for the row; a missing or empty childRows leaves
                    // childList empty but not null.
                    JSONArray systemArray = mJsonObject.getJSONArray("childRows");
                    if (systemArray != null && systemArray.size() > 0) {
                        for (int k = 0; k < systemArray.size(); k++) {
                            object = systemArray.getJSONObject(k);
                            CalendrCustomChildBean childBean = new CalendrCustomChildBean();
                            childBean.id = object.getIntValue("id");
                            childBean.checkStatus = object.getIntValue("isCheck");
                            childBean.remark = object.getString("remark");
                            childBean.code = object.getString("code");
                            childBean.labelData = object.getString("selectCustomLabelData");
                            customAttrs.childList.add(childBean);
                        }
                    }
                    mInfoList.add(customAttrs);
                }
            }
        }
        mInfoAdapter.notifyDataSetChanged();
        isfile = onrJSONObject.getIntValue("isfile");// 0=隐藏 1=显示
        isfileCheckNull = onrJSONObject.getIntValue("isfileCheckNull");// 是否必填 0=非必填 1=必填
        isfileCheckEdit = onrJSONObject.getIntValue("isfileCheckEdit");// 是否可以上传 0=不能上传 1=能上传
        // The attachment area shows only when isfile and isfileCheckEdit are both 1.
        // isfileCheckNull is checked on save only while the attachment area shows.
        if (isfile == 0 || isfileCheckEdit == 0) {
            mSelectView.setVisibility(View.GONE);
        } else {
            mSelectView.setVisibility(View.VISIBLE);
        }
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
        return "创建测量任务";
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Save first copies typed text from each visible row into inputStr. This happens only when
        // every row has a child view, so that child j matches list index j.
        if (id == R.id.tv_create) {//保存
            try {
                for (int j = 0; j < mCustomerInfo.getChildCount(); j++) {
                    if (mInfoList.size() == mCustomerInfo.getChildCount()) {
                        if (mInfoList.get(j).isinput == 1) {
                            // Expects each row's second child to be a LinearLayout that holds
                            // input_edit. Any other layout throws, which shows the alert and stops
                            // the save.
                            LinearLayout itemLayout2 = (LinearLayout) mCustomerInfo.getChildAt(j);
                            LinearLayout mLinear = (LinearLayout) itemLayout2.getChildAt(1);
                            EditText mInput = (EditText) mLinear
                                    .findViewById(R.id.input_edit);
                            CustomAttrs auste = mInfoList.get(j);
                            auste.inputStr = mInput.getText().toString();
                            mInfoList.set(j, auste);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
                return;
            }
            // The first required row (isRequired 1 or 2) with an empty inputStr stops the save;
            // type 14 rows are exempt from this check.
            boolean isMust = false;
            String str = "";
            for (int q = 0; q < mInfoList.size(); q++) {
                if (mInfoList.get(q).isRequired == 1 || mInfoList.get(q).isRequired == 2) {
                    if (TextUtils.isEmpty(mInfoList.get(q).inputStr)
                            && mInfoList.get(q).type != 14) {
                        str = "必填项不能为空！";
                        isMust = true;
                        break;
                    }
                }
            }
            if (isMust) {
                ToastUtils.showShortCenterToast(CreateMeasureActivity.this, str);
                setLoadingDiaLog(false);
                return;
            }
            // Attachments count as required only when the server flag is 1 and the attachment view
            // is shown.
            if (isfileCheckNull == 1 && mSelectView.getVisibility() == View.VISIBLE) {
                if (mSelectView.getResults().size() == 0) {
                    ToastUtils.showShortCenterToast(CreateMeasureActivity.this, "请选择附件");
                    setLoadingDiaLog(false);
                    return;
                }
            }
            if (TextUtils.isEmpty(addId)) {
                ToastUtils.showShortToast(CreateMeasureActivity.this, "请选择责任人");
                return;
            }
            // A null copyId becomes "", so ShareId is sent as an empty string when no related
            // people were picked.
            if (TextUtils.isEmpty(copyId)){
                copyId = "";
            }
            // Starts the upload; the submit itself happens in onSuccess under code 20840.
            postpic();
        } else if (id == R.id.line_add_respon) {//选择负责人
            // The reply is handled under code 10002 and counts only with result code 256.
            startActivityForResult(new Intent(CreateMeasureActivity.this, PickGroupActivity.class).putExtra("projectId", projectId)
                    .putExtra("noCheckGYS", 1).putExtra("noCheckTab", 1), 10002);
        } else if (id == R.id.line_add_copy) {//选择相关人
            // The current related people are posted as a sticky SelectMeasureInfo before the
            // picker opens. No result code is requested, and the new list reaches this screen
            // through the ArrayList event handler.
            Intent intent = new Intent(CreateMeasureActivity.this, SelectMeasurePeopleActivity.class);
            intent.putExtra("projectId", projectId);
            SelectMeasureInfo info = new SelectMeasureInfo();
            for (int i = 0; i < copyList.size(); i++) {
                info.peopleList.add(copyList.get(i));
            }
            EventBus.getDefault().postSticky(info);
            startActivity(intent);
        } else if (id == R.id.tv_time) {//选择时间
            new DateTimeDialog(CreateMeasureActivity.this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                @Override
                public void getDateTime(String time) {
                    timeTv.setText(time);
                }
            }).show();
        } else if (id == R.id.tv_type) {//选择类型
            // The same picker as the "Type" row (request 357); a reply with result code 293 also
            // writes into mInfoList at the current position.
            startActivityForResult(new Intent(CreateMeasureActivity.this, SelectPurchaseOrderSupplierActivity.class).putExtra("type", 2),
                    357);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                // The picker's list replaces the current selection instead of being merged with
                // it.
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                mSelectView.setResults(mResults);
            }
        } else if (requestCode == 357 && resultCode == 293) {/*选择类型*/
            typeId = data.getIntExtra("projectNameId", 0);
            typeTv.setText(data.getStringExtra("projectName"));
            CustomAttrs customAttrs = mInfoList.get(position);
            customAttrs.choiseId = data.getIntExtra("projectNameId", 0);
            customAttrs.inputStr = data.getStringExtra("projectName");
            mInfoList.set(position, customAttrs);
            mInfoAdapter.notifyItemChanged(position);
        } else if (requestCode == 10002) {/*选择负责人*/
            if (resultCode == 256) {
                responlist.clear();
                MeasurePeopleInfo info = new MeasurePeopleInfo();
                info.id = data.getStringExtra("addId");
                info.name = data.getStringExtra("addName");
                info.headUrl = data.getStringExtra("img");
                // Checked first so that equals is never called on a null type; an empty or missing
                // type and any value other than "N" give 1.
                if (TextUtils.isEmpty(data.getStringExtra("type"))) {
                    dutyusertype = 1;
                } else if (data.getStringExtra("type").equals("N")) {
                    dutyusertype = 0;
                } else {
                    dutyusertype = 1;
                }
                addId = info.id;
                responlist.add(info);
                responAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                mSelectView.onActivityResult(CreateMeasureActivity.this, requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onItemClick(RecyclerViewRelease parent, int position) {
        this.position = position;
        try {
            if (parent.getId() == R.id.customer_info_recycler) {
                if (mInfoList.get(position).editStatus == 0) {
                    return;
                }
                getDefineTypeIntent(mInfoList.get(position).type, mInfoList.get(position).keyId, mInfoList.get(position).keyName, mInfoList, mInfoAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAuxiliaryClick(RecyclerViewRelease parent, int position) {
        this.position = position;
    }

    @Override
    public void onMobileRequest(RecyclerViewRelease parent, int position, String mobiles) {
        this.position = position;
    }

    @Override
    public void onInputContent(RecyclerViewRelease parent, int position, String inputStr) {
        try {
            if (parent.getId() == R.id.customer_info_recycler) {
                for (int j = 0; j < mCustomerInfo.getChildCount(); j++) {
                    if (mInfoList.size() == mCustomerInfo.getChildCount()) {
                        if (mInfoList.get(j).isinput == 1) {
                            LinearLayout itemLayout2 = (LinearLayout) mCustomerInfo.getChildAt(j);
                            LinearLayout mLinear = (LinearLayout) itemLayout2.getChildAt(1);
                            EditText mInput = (EditText) mLinear
                                    .findViewById(R.id.input_edit);
                            CustomAttrs auste = mInfoList.get(j);
                            auste.inputStr = mInput.getText().toString();
                            mInfoList.set(j, auste);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
        }
    }

    /*获取字段跳转意图*/
    private void getDefineTypeIntent(int definetype, int projecting, String keyName, List<CustomAttrs> infoList, CreatedLetterOfIntentAdapter infoAdapter) {
        if (!TextUtils.isEmpty(keyName)) {
            switch (keyName) {
                case "Type"://选择类型
                    startActivityForResult(new Intent(CreateMeasureActivity.this, SelectPurchaseOrderSupplierActivity.class).putExtra("type", 2),
                            357);
                    break;
                default:
                    RepairCustomerData.getDefineTypeIntent(definetype, projecting, infoList, infoAdapter, position, this);
                    break;
            }
        } else {
            RepairCustomerData.getDefineTypeIntent(definetype, projecting, infoList, infoAdapter, position, this);
        }
    }

    /**
     * Fills the row at position only when both the name and stringId are non-empty; with an empty
     * mInfoList, get(position) throws and the toast is shown instead.
     */
    public void onEventMainThread(CopyPeople people) {
        try {
            if (people != null) {
                if (!TextUtils.isEmpty(people.name) && !TextUtils.isEmpty(people.stringId)) {
                    CustomAttrs customAttrs = mInfoList.get(position);
                    customAttrs.choiseIdStr = people.stringId;
                    customAttrs.inputStr = people.name;
                    mInfoList.set(position, customAttrs);
                    mInfoAdapter.notifyItemChanged(position);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortCenterToast(this, "选取人员失败");
        }
    }

    /*获取类型显示图标*/
    private int getDefineTypeIcon(int type) {
        if (type == 1 || type == 2 || type == 9) {
            return R.drawable.transparent;
        } else if (type == 3 || type == 4 || type == 5 || type == 6 || type == 7 || type == 13) {
            return R.mipmap.icon_all_more;
        } else if (type == 8) {
            return R.mipmap.time2;
        } else {
            return R.drawable.transparent;
        }
    }

    /*获取类型type*/
    private int getType(int type, int status) {
        if (type == 1 || type == 2 || type == 9) {
            if (status == 0) {
                return 0;
            } else {
                return 1;
            }
        } else {
            return type;
        }
    }
}
