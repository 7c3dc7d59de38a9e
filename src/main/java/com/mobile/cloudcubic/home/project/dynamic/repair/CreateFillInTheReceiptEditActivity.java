/*
 * Loads an existing repair receipt and lets the user edit it, then submits it again. The load
 * request fills the remark field, the before and after photo grids, the reminder people and a list
 * of custom fields from the response. Submitting runs as a chain: _submit validates, the before
 * photos are uploaded (20840), then the after photos (20841), then submitBase posts the JSON
 * payload (20872). Custom-field rows report clicks back through the adapter listener and store the
 * row in the shared position field. Picked values come back through a date dialog,
 * onActivityResult or an EventBus CopyPeople event, and each writes into that row. receiptOperType
 * and submitUrl are protected, so a subclass can change the load operation and the submit
 * endpoint.
 */
package com.mobile.cloudcubic.home.project.dynamic.repair;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CalendrCustomChildBean;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.home.project.dynamic.repair.adapter.AddRepairOrderAdapter;
import com.mobile.cloudcubic.home.project.dynamic.repair.entity.RepairCustomerData;
import com.mobile.cloudcubic.home.project.rectification.news.PersonSelectorActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.DateTimeDialog;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 ** 编辑填写回单
 */
public class CreateFillInTheReceiptEditActivity extends BaseActivity implements View.OnClickListener,
        AddRepairOrderAdapter.AddCustomerItemClickListener {

    /**
     * Sent to the person selector and ChoseRepairDataActivity, and written as "projectId" in the
     * submit payload.
     */
    private int projectId;
    /**
     * Record id, sent as "id" both when loading and when submitting.
     */
    private int repairDataId;
    /**
     * Index of the custom-field row last touched. The date dialog callback, RepairCustomerData and
     * the CopyPeople event all write into this row, so a click on another row before the result
     * arrives redirects the value.
     */
    private int position;
    /**
     * Set to 3 when a row of other_details_recycler is clicked, and never reset. The CopyPeople
     * handler only writes into mOtherList while it is 3.
     */
    private int checkPeopleIndex;
    private RecyclerViewRelease mOtherRecycler;
    private AddRepairOrderAdapter mOtherAdapter;
    /**
     * Custom fields rebuilt by Bind. The adapter holds this same list, so edits here show after a
     * notify. _submit validates these rows and getDefineCustomerArray serialises them.
     */
    private List<CustomAttrs> mOtherList = new ArrayList<>();
    /**
     * Guard against a double submit: _submit only starts the upload chain while this is true and
     * then clears it. onSuccess and onFailure set it back to true on every response, including the
     * intermediate upload ones.
     */
    private Boolean mSubmitType = true;
    /**
     * teamPersonId holds comma-joined "userType|userId" pairs. It comes from Bind or from the
     * selector's partyId, and is sent as remindPeoples.
     */
    private String teamPersonId = "",mPartyDepartmentId = "";
    private int taskId;
    private int isContinuity;
    private ImageSelectView mSelectView;//服务前照片
    private ImageSelectView mSelectAfterView;//服务后照片
    /**
     * Raw response body of the before-photo upload (20840), which submitBase merges with the paths
     * of images that are already on the server.
     */
    private String beforePhotoImagePath = "";
    /**
     * Taken from the intent; when it is 1, onCreate relabels the remark field and hides the
     * reminder-person row.
     */
    private int isPOLY=0;

    /**
     * Reads the intent extras, wires both photo grids and the custom-field list, and finally
     * starts the load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Needed for the two onEventMainThread handlers; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        projectId = getIntent().getIntExtra("projectId",0);
        taskId = getIntent().getIntExtra("taskId",0);
        repairDataId = getIntent().getIntExtra("repairDataId",0);
        isPOLY = getIntent().getIntExtra("isPOLY",0);
        // If the "title" extra is missing, the string concatenation gives the text "null" after
        // the prefix.
        setTitleContent("编辑"+getIntent().getStringExtra("title"));
        if(isPOLY==1){
            this.getTextView(R.id.remark_hint_tx).setText("维修描述");
            this.getTextView(R.id.remark_ed).setHint("请录入具体维修详情");
            this.findViewById(R.id.repair_type_linear).setVisibility(View.GONE);
        }
        // The receiver is registered here and unregistered in onDestroy, inside a try block.
        IntentFilter filter = new IntentFilter();
        filter.addAction("RepairReceiver");
        //注册广播
        receiver = new ContractBroadcastReceiver();
        registerReceiver(receiver, filter);
        findViewById(R.id.repair_type_linear).setOnClickListener(this);
        findViewById(R.id.submit_btn).setOnClickListener(this);
        mOtherRecycler = (RecyclerViewRelease) findViewById(R.id.other_details_recycler);
        mOtherRecycler.setLinearLayoutManager(this, 1);
        mOtherRecycler.setNestedScrollingEnabled(false);
        // Must run before getData, so that mOtherAdapter exists when Bind calls
        // notifyDataSetChanged.
        initSwap();
        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.transparent);
        mSelectView.setGridNum(9);
        mSelectView.setWaterMark(1);
        // Splits the current before photos into local paths, passed to the selector as its initial
        // selection, and network URLs, kept in gallPics. Result 732 then rebuilds the grid as the
        // network images followed by whatever the selector returns.
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                //操作了拍照
                isContinuity = 0;
                gallPics.clear();
                ArrayList<String> mImages = new ArrayList<>();
                int count = 0;
                for (int img = 0; img < mSelectView.getResults().size(); img++) {//本地图片需要上传
                    if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(img))) {
                        mImages.add(mSelectView.getResults().get(img));
                    } else {//网络图片数量
                        count++;
                        gallPics.add(mSelectView.getResults().get(img));
                    }
                }
                Intent intent = new Intent(CreateFillInTheReceiptEditActivity.this, ImagesSelectorActivity.class);
                int maxNumber;
                // The selector may pick up to 9 minus the network count, never below 0. With 3
                // network images: 9 - 3 = 6. With 10: maxNumber = 10, and 10 - 10 = 0.
                if (count >= 9) {
                    maxNumber = count;
                } else {
                    maxNumber = 9;
                }
                maxNumber = maxNumber - count;
                intent.putExtra("selector_max_image_number", maxNumber);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", mImages);
                // Result code 732 is matched in onActivityResult for the before grid.
                startActivityForResult(intent, 732);
            }
        });

        mSelectView.setOnContinuityCameraClick(new ImageSelectView.onContinuityCamera() {
            @Override
            public void click() {
                //连续点击拍照
                isContinuity = 0;
            }
        });
        mSelectAfterView = (ImageSelectView) findViewById(R.id.imgage_select_view1);
        mSelectAfterView.clearMargin();
        mSelectAfterView.clearStyle(R.color.transparent);
        mSelectAfterView.setGridNum(9);
        mSelectAfterView.setWaterMark(1);
        // Same split as for the before grid, but it keeps the network URLs in gallPicsAgain and
        // uses request code 733.
        mSelectAfterView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                gallPicsAgain.clear();
                ArrayList<String> mImages = new ArrayList<>();
                int count = 0;
                for (int img = 0; img < mSelectAfterView.getResults().size(); img++) {//本地图片需要上传
                    if (!Utils.mIncluteDomainUrl(mSelectAfterView.getResults().get(img))) {
                        mImages.add(mSelectAfterView.getResults().get(img));
                    } else {//网络图片数量
                        count++;
                        gallPicsAgain.add(mSelectAfterView.getResults().get(img));
                    }
                }
                Intent intent = new Intent(CreateFillInTheReceiptEditActivity.this, ImagesSelectorActivity.class);
                int maxNumber;
                if (count >= 9) {
                    maxNumber = count;
                } else {
                    maxNumber = 9;
                }
                maxNumber = maxNumber - count;
                intent.putExtra("selector_max_image_number", maxNumber);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", mImages);
                startActivityForResult(intent, 733);
            }
        });

        //连续点击拍照时记录
        mSelectAfterView.setOnContinuityCameraClick(new ImageSelectView.onContinuityCamera() {
            @Override
            public void click() {
                //连续点击拍照
                isContinuity = 1;
            }
        });

        // Runs last, so all views and the adapter are ready when the response is bound.
        getData();
    }

    /**
     * Posts the record id, taskId and operType to FillReceiptTab. The reply comes to onSuccess
     * under code 355, and a failure closes the screen. A "Refresh" event on the EventBus calls
     * this again.
     */
    private void getData() {
        setLoadingDiaLog(true);
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/AfterSaleRepair/FillReceiptTab", 355, mapParameter(
                put("id",repairDataId),put("taskId",taskId),put("operType",receiptOperType())
        ),this);
    }

    /**
     * The load operation type, 1 here; a subclass may override it.
     */
    protected int receiptOperType() {
        return 1;
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_repair_create_fill_in_the_receipt_activity);
    }

    @Override
    protected String setTitleString() {
        return "编辑填写回单";
    }

    /**
     * The reminder row opens the multi-select person picker with the current isPlans preselected,
     * and the result comes back under code 10003. The submit button only posts a message, so
     * _submit runs from the handler on the main thread.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.repair_type_linear) {
            startActivityForResult(new Intent(this, PersonSelectorActivity.class)
                    .putExtra("projectId", projectId).putExtra("type", 8).putExtra("noCheckTab", 0)
                    .putExtra("isCopy", 2).putExtra("fromType", 1).putExtra("isMultiple",true).putExtra("noCheckGYS", 0)
                    .putExtra("isCopyUser", 1).putExtra("isCopy", 2).putExtra("mSelectedList", isPlans), 10003);

        }else if(id == R.id.submit_btn){
            mHandler.sendEmptyMessage(294);
        }
    }

    /**
     * Every response first clears the loading dialog and reopens the submit gate, then is handled
     * according to its request code.
     */
    @Override
    public void onSuccess(String result, int number) {
        mSubmitType = true;
        setLoadingDiaLog(false);
        // Load result: status 200 is bound into the form, and any other status shows the server
        // message.
        if (number == 355) {
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alertFins(CreateFillInTheReceiptEditActivity.this, object.getString("msg"));
            }
        } else if (number == 20872) {
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(this, new String[]{"FillInTheReceipt"}, true);
                DialogBox.alertFins(this, object.getString("msg"));
            } else {
                ToastUtils.showShortCenterToast(this, object.getString("msg"));
            }
        }else if(number == 20840){
            beforePhotoImagePath = result;
            setLoadingDiaLog(true);
            if(mSelectAfterView.getResults().size()>0)setLoadingContent("上传图片中");
            _Volley().volleyUpload(mSelectAfterView.getResults(),20841,this);
        }else if(number == 20841){
            submitBase(result);
        }
    }

    /**
     * Reports every failure. Only a failed load closes the screen. After an upload or submit
     * failure the form stays filled and mSubmitType is true again, so the user can retry.
     */
    @Override
    public void onFailure(Object error, int number) {
        mSubmitType = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
        if (number == 355) {
            finish();
        }
    }

    /**
     * Fills the form from the load response's "data" object. If an image array is missing, the
     * matching grid and list keep their earlier content. Image paths become full URLs through
     * Utils.getImageFileUrl and are stored in gallPics or gallPicsAgain, so the next picker launch
     * treats them as network images.
     */
    public void Bind(String result) {
        JSONObject change = JSON.parseObject(result);
        JSONObject object = JSON.parseObject(change.getString("data"));
        getTextView(R.id.remark_ed).setText(object.getString("dealMsg"));
        JSONArray imgArray = JSON.parseArray(object.getString("beforePhotoImageList"));
        if (imgArray != null) {
            gallPics.clear();
            for (int i = 0; i < imgArray.size(); i++) {
                JSONObject imgObject = JSON.parseObject(imgArray.get(i).toString());
                if (imgObject != null) {
                    gallPics.add(Utils.getImageFileUrl(imgObject.getString("path")));
                }
            }
            mSelectView.setResults(gallPics);
        }
        JSONArray imgArrayAfter = JSON.parseArray(object.getString("afterPhotoImageList"));
        if (imgArrayAfter != null) {
            gallPicsAgain.clear();
            for (int i = 0; i < imgArrayAfter.size(); i++) {
                JSONObject imgObject = JSON.parseObject(imgArrayAfter.get(i).toString());
                if (imgObject != null) {
                    gallPicsAgain.add(Utils.getImageFileUrl(imgObject.getString("path")));
                }
            }
            mSelectAfterView.setResults(gallPicsAgain);
        }

        // Joins the reminder people. Rows (type 1, id 5) and (type 2, id 7) give "1|5,2|7", and
        // their names are joined with "、". When the array is missing, the label is cleared but
        // teamPersonId keeps its previous value.
        JSONArray accArray = JSON.parseArray(object.getString("remindPeoplesRows"));
        String stateName = "";
        if (accArray != null) {
            for (int i = 0; i < accArray.size(); i++) {
                JSONObject object1 = accArray.getJSONObject(i);
                if (i == 0) {
                    teamPersonId = object1.getString("userType")+ "|" + object1.getString("userId");
                    stateName = object1.getString("userName");
                } else {
                    teamPersonId = teamPersonId + "," + object1.getString("userType") +"|"+ object1.getString("userId");
                    stateName = stateName + "、" + object1.getString("userName");
                }
            }
        }
        getTextView(R.id.chose_type).setText(stateName);
        // Rebuilds every custom field from customList. isinput comes from getType(type, 1): types
        // 1, 2 and 9 get 1, and any other type keeps its own number (type 8 gets 8). So only types
        // 1, 2 and 9 are read back from their EditText.
        mOtherList.clear();
        JSONArray customArray = JSON.parseArray(object.getString("customList"));
        if (customArray != null) {
            for (int i = 0; i < customArray.size(); i++) {
                JSONObject jsonObject = JSON.parseObject(customArray.get(i).toString());
                if (jsonObject != null) {
                    CustomAttrs data = new CustomAttrs();
                    data.id = jsonObject.getIntValue("id");
                    data.name = jsonObject.getString("title");
                    data.inputHint = jsonObject.getString("defaultContent");
                    data.type = jsonObject.getIntValue("type");
                    data.isinput = getType(jsonObject.getIntValue("type"), 1);
                    data.auIcon = getDefineTypeIcon(data.type);
                    data.auStr = "";
                    data.inputStr = "";
                    data.isRequired = jsonObject.getIntValue("checkNull");
                    data.ishide = jsonObject.getIntValue("status");
                    data.number = jsonObject.getIntValue("number");
                    data.customLabelDataID = jsonObject.getIntValue("customLabelDataID");
                    data.choiseId = jsonObject.getIntValue("customLableItemInfo");
                    data.choiseIdStr = jsonObject.getString("muliteItemID");
                    data.code = jsonObject.getString("code");
                    // Overwrites the empty inputStr set a few lines earlier with the server's
                    // remark, which is the value the required-field check later tests.
                    data.inputStr = jsonObject.getString("remark");
                    data.childList = new ArrayList<>();
                    JSONArray childArray = jsonObject.getJSONArray("childRows");
                    if (childArray != null && childArray.size() > 0) {
                        for (int j = 0; j < childArray.size(); j++) {
                            JSONObject childObject = childArray.getJSONObject(j);
                            CalendrCustomChildBean child = new CalendrCustomChildBean();
                            child.id = childObject.getIntValue("id");
                            child.checkStatus = childObject.getIntValue("isCheck");
                            child.remark = childObject.getString("remark");
                            child.code = childObject.getString("code");
                            child.labelData = childObject.getString("selectCustomLabelData");
                            data.childList.add(child);
                        }
                    }
                    mOtherList.add(data);
                }
            }
        }
        mOtherAdapter.notifyDataSetChanged();
    }

    /**
     * The adapter receives the same mOtherList and recycler, and the activity becomes its click
     * listener, so the row callbacks below fire.
     */
    private void initSwap() {
        mOtherAdapter = new AddRepairOrderAdapter(this, mOtherList, mOtherRecycler);
        mOtherAdapter.setOnItemClickListener(this);
        mOtherRecycler.setAdapter(mOtherAdapter);
    }

    private ContractBroadcastReceiver receiver;

    /**
     * 广播
     */
    class ContractBroadcastReceiver extends BroadcastReceiver {

        /**
         * Only compares the action; the body is empty.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("RepairReceiver")) {
            }
        }
    }

    /**
     * 传递后的图片
     */
    private ArrayList<String> gallPics = new ArrayList<>();
    //传递再次编辑的图片
    private ArrayList<String> gallPicsAgain = new ArrayList<>();

    /**
     * Applies picker results. Local entries are taken only from the returned "selector_results",
     * placed after the network images saved when the picker was launched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With gallPics holding 2 network URLs and the selector returning 3 paths, the before grid
        // ends with 5 entries, network ones first.
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> add = data.getStringArrayListExtra("selector_results");
                ArrayList<String> edits = new ArrayList<>();
                for (int img = 0; img < gallPics.size(); img++) {
                    edits.add(gallPics.get(img));
                }
                for (int j = 0; j < add.size(); j++) {
                    edits.add(add.get(j));
                }
                mSelectView.setResults(edits);
            }
        } else if (requestCode == 733) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> add = data.getStringArrayListExtra("selector_results");
                ArrayList<String> edits = new ArrayList<>();
                for (int img = 0; img < gallPicsAgain.size(); img++) {
                    edits.add(gallPicsAgain.get(img));
                }
                for (int j = 0; j < add.size(); j++) {
                    edits.add(add.get(j));
                }
                mSelectAfterView.setResults(edits);
            }
        } else if(requestCode==10003) {
                if (resultCode == 256) {
                    ArrayList<Plan> plans = (ArrayList<Plan>) data.getSerializableExtra("plans");
                    isPlans.clear();
                    isPlans.addAll(plans);
                    teamPersonId = data.getStringExtra("partyId");
                    mPartyDepartmentId = data.getStringExtra("partyDepartId");
                    // A null department id is stored as an empty string.
                    if(TextUtils.isEmpty(mPartyDepartmentId))mPartyDepartmentId = "";
                    getTextView(R.id.chose_type).setText(data.getStringExtra("partyName"));
                }
        }
    }

    /**
     * Records the row, marks the click as a custom-field click for the CopyPeople handler, and
     * dispatches on the row's type, keyId and keyName. Any exception, such as an index out of
     * range, is only printed.
     */
    @Override
    public void onItemClick(RecyclerViewRelease p, int position) {
        this.position=position;
        try {
            if(p.getId()==R.id.other_details_recycler) {
                checkPeopleIndex=3;
                getDefineTypeIntent(mOtherList.get(position).type, mOtherList.get(position).keyId, mOtherList.get(position).keyName, mOtherList, mOtherAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only records which row was used.
     */
    @Override
    public void onAuxiliaryClick(RecyclerViewRelease p, int position) {
        this.position=position;
    }

    @Override
    public void onMobileRequest(RecyclerViewRelease p, int position, String state) {
        this.position=position;
    }

    /**
     * Ignores the inputStr argument and copies the text of every type-1 input row from its
     * EditText back into mOtherList. It relies on every row being laid out as a child (list size
     * equals child count) and on a row layout whose child 1 is a LinearLayout holding input_edit.
     * A failed cast shows an alert instead of crashing.
     */
    @Override
    public void onInputContent(RecyclerViewRelease p, int position, String inputStr) {
        try {
            if(p.getId()==R.id.other_details_recycler) {
                for (int i = 0; i < mOtherRecycler.getChildCount(); i++) {
                    if (mOtherList.size() == mOtherRecycler.getChildCount()) {
                        if (mOtherList.get(i).isinput == 1) {
                            LinearLayout linear11 = (LinearLayout) mOtherRecycler.getChildAt(i);
                            LinearLayout linear12 = (LinearLayout) linear11.getChildAt(1);
                            EditText input_edit = (EditText) linear12.findViewById(R.id.input_edit);
                            CustomAttrs data = mOtherList.get(i);
                            data.inputStr = input_edit.getText().toString();
                            mOtherList.set(i, data);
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
     * Keyed rows with a known keyName are handled here: three open ChoseRepairDataActivity with a
     * type and a request code, and ServiceDate opens a date-time dialog. Other keyed rows, and all
     * rows with keyId 0 or less, go to RepairCustomerData with the current position.
     */
    private void getDefineTypeIntent(int type, int keyId, String keyName, List<CustomAttrs> mList, AddRepairOrderAdapter mAdapter){
        if(keyId>0) {
            switch (keyName){
                case "ChannelSource":
                    startActivityForResult(new Intent(this,ChoseRepairDataActivity.class).putExtra("type", 2)
                            .putExtra("projectId",projectId),310);
                    break;
                case "Priority":
                    startActivityForResult(new Intent(this,ChoseRepairDataActivity.class).putExtra("type", 3)
                            .putExtra("projectId",projectId),359);
                    break;
                case "RepairType":
                    startActivityForResult(new Intent(this,ChoseRepairDataActivity.class).putExtra("type", 4)
                            .putExtra("projectId",projectId),360);
                    break;
                case "ServiceDate":
                    // The callback reads position when the date is picked, not when the dialog
                    // opened, and writes the chosen text into that row's inputStr.
                    new DateTimeDialog(this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                        @Override
                        public void getDateTime(String result) {
                            CustomAttrs data =  mList.get(position);
                            data.inputStr = result;
                            mList.set(position, data);
                            mAdapter.notifyDataSetChanged();
                        }
                    }).show();
                    break;
                default:
                    RepairCustomerData.getDefineTypeIntent(type,keyId,mList,mAdapter,position,this);
                    break;
            }
        }else{
            RepairCustomerData.getDefineTypeIntent(type,keyId,mList,mAdapter,position,this);
        }
    }

    /**
     ** 选择的值的ID和姓名
     */
    public void onEventMainThread(CopyPeople message) {
        // Ignores events that lack a name or an id. The id goes into choiseIdStr, which is
        // submitted for types 4 and 6, and the name into inputStr, which is shown and checked as
        // required.
        try {
            if (message != null && (!TextUtils.isEmpty(message.name)&&!TextUtils.isEmpty(message.stringId))) {
                if(checkPeopleIndex==3){
                    CustomAttrs data =  mOtherList.get(position);
                    data.choiseIdStr = message.stringId;
                    data.inputStr = message.name;
                    mOtherList.set(position, data);
                    mOtherAdapter.notifyItemChanged(position);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortCenterToast(this, "选取人员失败");
        }
    }

    /**
     ** 是否保存成功
     */
    public void onEventMainThread(String message) {
        // "Refresh" reloads the receipt; any other text is ignored.
        if (!TextUtils.isEmpty(message)) {
            if (message.equals("Refresh")) {
                getData();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register in onCreate, so events stop reaching a destroyed screen.
        EventBus.getDefault().unregister(this);
        mHandler.removeCallbacks(null);
        System.gc();
        // unregisterReceiver throws if the receiver is not registered, so the exception is caught
        // and printed.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any message, whatever its what value, runs _submit.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            _submit();
        }
    };

    /**
     * People last picked in the person selector, passed back to it as mSelectedList. Bind does not
     * fill it.
     */
    private ArrayList<Plan> isPlans = new ArrayList<>();
        /**
         * 判断空字符单个
         */
    private void _submit(){
        // The checks run in this order: non-empty remark, at least one after photo, reading the
        // typed values, required fields. Only then does the upload chain start.
        if(TextUtils.isEmpty(getTextView(R.id.remark_ed).getText().toString())) {
            ToastUtils.showShortCenterToast(this, "请输入处理信息");
            return;
        }

        if(mSelectAfterView.getResults().size()==0){
            ToastUtils.showShortCenterToast(this, "请添加服务后照片");
            return;
        }
        //get填写的字段的值
        setLoadingDiaLog(true);
        // Reads the typed values just before validation, the same way onInputContent does. A
        // failure here hides the dialog and stops the submit.
        try {
            for (int i = 0; i < mOtherRecycler.getChildCount(); i++) {
                if (mOtherList.size() == mOtherRecycler.getChildCount()) {
                    if (mOtherList.get(i).isinput == 1) {
                        LinearLayout linear11 = (LinearLayout) mOtherRecycler.getChildAt(i);
                        LinearLayout linear12 = (LinearLayout) linear11.getChildAt(1);
                        EditText input_edit = (EditText) linear12.findViewById(R.id.input_edit);
                        CustomAttrs data = mOtherList.get(i);
                        data.inputStr = input_edit.getText().toString();
                        mOtherList.set(i, data);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
            setLoadingDiaLog(false);
            return;
        }
        // Stops at the first field whose isRequired is 1 or 2 and whose inputStr is empty. For
        // picked fields inputStr holds the display name, so a field with an id but no name still
        // counts as empty.
        boolean defineBoolean = false;
        String defineDate = "";
        for (int i = 0; i < mOtherList.size(); i++) {
            if (mOtherList.get(i).isRequired == 1 || mOtherList.get(i).isRequired == 2) {//是否必填
                if (TextUtils.isEmpty(mOtherList.get(i).inputStr)) {//值是否为空
                    defineBoolean = true;
                    defineDate = "必填项不能为空！";
                    break;
                }
            }
        }
        if (defineBoolean) {
            ToastUtils.showShortCenterToast(this, defineDate);
            setLoadingDiaLog(false);
            return;
        }
        // While an earlier chain is still running the gate is closed, and the dialog opened above
        // stays up until a response arrives.
        if(mSubmitType){
            mSubmitType=false;
            if(mSelectView.getResults().size()>0)setLoadingContent("上传图片中");
            _Volley().volleyUpload(mSelectView.getResults(),20840,this);
        }
    }

    /**
     * 填写信息提交
     */
    private void submitBase(String result){
        setLoadingContent("数据提交中");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("projectId",projectId);
        jsonObject.put("id",repairDataId);
        jsonObject.put("dealMsg",getTextView(R.id.remark_ed).getText().toString());//填写的信息
        jsonObject.put("remindPeoples",teamPersonId);//选取人员

        // Collects the before photos that are network URLs, strips Utils.getHost() from each and
        // joins them with commas.
        String paths = "";//记录传过来的路径
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                if (paths.equals("")) {
                    paths = paths + mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                } else {
                    paths = paths + "," + mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                }
            }
        }
        // Joins the existing paths and the upload reply. When one of them is empty, the other is
        // used alone, so no stray comma is added.
        if(beforePhotoImagePath.equals("")){
            jsonObject.put("beforePhotoImagePath",paths);
        }else if(paths.equals("")){
            jsonObject.put("beforePhotoImagePath",beforePhotoImagePath);
        }else{
            jsonObject.put("beforePhotoImagePath",paths+","+beforePhotoImagePath);
        }

        String afterPath = "";
        for (int i = 0; i < mSelectAfterView.getResults().size(); i++) {
            if (Utils.mIncluteDomainUrl(mSelectAfterView.getResults().get(i))) {
                if (afterPath.equals("")) {
                    afterPath = afterPath + mSelectAfterView.getResults().get(i).replace(Utils.getHost(), "");
                } else {
                    afterPath = afterPath + "," + mSelectAfterView.getResults().get(i).replace(Utils.getHost(), "");
                }
            }
        }
        // Same merge for the after photos, with the 20841 reply as the uploaded part.
        if(result.equals("")){
            jsonObject.put("afterPhotoImagePath",afterPath);
        }else{
            jsonObject.put("afterPhotoImagePath",afterPath.equals("") ? result : afterPath+","+result);
        }
        try {
            // Stored as a JSON string inside the payload, not as a nested array.
            jsonObject.put("customLabel",getDefineCustomerArray(mOtherList).toString());
        }catch (Exception e){
            ToastUtils.showShortCenterToast(this,"数据获取失败");
            e.printStackTrace();
            return;
        }
        setLoadingDiaLog(true);
        // Sends the whole payload as one string under "With_array" to submitUrl; the reply is
        // handled as 20872.
        _Volley().ok_http_netCodeRequest_POST_JSON(submitUrl(), 20872, mapParameter(
                put("With_array", jsonObject.toString())), this);
    }

    /**
     * Submit endpoint; a subclass may override it.
     */
    protected String submitUrl() {
        return "/api/AfterSaleRepair/EditFillReceipt";
    }

    /**
     * 自定义字段提交数据
     */
    private JSONArray getDefineCustomerArray(List<CustomAttrs> mBase){
        // Serialises only the rows with keyId 0 or less. Types 1, 2, 8 and 9 send inputStr, types
        // 4 and 6 send choiseIdStr, and every other type sends the int choiseId. For example, a
        // type 5 row with choiseId 12 gives {"id": id, "value": 12}.
        JSONArray array = new JSONArray();
        for (int i = 0; i < mBase.size(); i++) {
            CustomAttrs dataInfo = mBase.get(i);
            if(dataInfo.keyId<=0) {
                JSONObject object = new JSONObject();
                object.put("id", dataInfo.id);
                if (dataInfo.type != 1 &&
                        dataInfo.type != 2 &&
                        dataInfo.type != 8 &&
                        dataInfo.type != 9) {
                    if (dataInfo.type != 4 &&
                            dataInfo.type != 6) {
                        object.put("value", dataInfo.choiseId);
                    } else {
                        object.put("value", dataInfo.choiseIdStr);
                    }
                } else {
                    object.put("value", dataInfo.inputStr);
                }
                array.add(object);
            }
        }
        return array;
    }

    /**
     * Types 1, 2 and 9, and any unlisted type, get the transparent drawable. Types 3 to 7 and 13
     * get icon_all_more, and type 8 gets time2.
     */
    private int getDefineTypeIcon(int type) {
        if (type == 1 || type == 2 || type == 9) {
            return R.drawable.transparent;
        } else if (type == 3 ||
                type == 4 ||
                type == 5 ||
                type == 6 ||
                type == 7 ||
                type == 13) {
            return R.mipmap.icon_all_more;
        } else if (type == 8) {
            return R.mipmap.time2;
        }
        return R.drawable.transparent;
    }

    /**
     * For types 1, 2 and 9 this maps result to 0 or 1, where any non-zero result gives 1. Any
     * other type is returned unchanged, whatever result is.
     */
    private int getType(int type, int result) {
        if (type == 1 || type == 2 || type == 9) {
            if (result == 0) {
                return 0;
            } else {
                return 1;
            }
        } else {
            return type;
        }
    }
}
