/*
 * Edits an existing on-site survey record of an after-sale repair: it loads the record, lets the
 * user change the problem category, remark, custom fields and photos, then saves it. Loaded data
 * goes from getData (request 355) into Bind, which fills typeId, the remark, mOtherList for the
 * custom-field adapter and gallPics for the image picker. A submit tap goes through mHandler to
 * _submit, which copies typed text back into mOtherList, checks the category and required fields,
 * and uploads the photos (request 20840). onSuccess hands the upload result to submitBase, which
 * posts the edit (request 20872). The fields position and checkPeopleIndex record which custom row
 * a picker or people-selection event writes into, and mSubmitType blocks a second upload until a
 * response arrives.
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
import com.mobile.cloudcubic.home.coordination.workreport.bean.CalendrCustomChildBean;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.home.project.dynamic.repair.adapter.AddRepairOrderAdapter;
import com.mobile.cloudcubic.home.project.dynamic.repair.entity.RepairCustomerData;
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
 * Serves as the click listener for the category row and the submit button, and as the row listener
 * of AddRepairOrderAdapter, so taps and typing in custom fields are reported back here.
 */
public class CreateDoorSurveyEditActivity extends BaseActivity implements View.OnClickListener, AddRepairOrderAdapter.AddCustomerItemClickListener{

    private int projectId;
    private int repairDataId;
    private int taskId;
    /**
     * Selected problem category id; 0 means none is chosen, and _submit refuses to continue in
     * that case.
     */
    private int typeId;
    /**
     * When it is 1, onCreate relabels the remark box as a problem description; no other code reads
     * it.
     */
    private int isPOLY;

    private ImageSelectView mSelectView;
    private RecyclerViewRelease mOtherRecycler;
    private AddRepairOrderAdapter mOtherAdapter;
    private List<CustomAttrs> mOtherList = new ArrayList<>();
    /**
     * Index in mOtherList of the row last tapped; date picks and people-selection events write
     * into this row, so it must be set before they fire.
     */
    private int position;
    /**
     * Set to 3 by onItemClick; onEventMainThread(CopyPeople) applies a selection only when it
     * holds 3.
     */
    private int checkPeopleIndex;//判断弹出选人页面
    private ContractBroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registered here and unregistered in onDestroy, so both onEventMainThread methods receive
        // people selections and "Refresh" messages while the screen exists.
        EventBus.getDefault().register(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        taskId = getIntent().getIntExtra("taskId", 0);
        repairDataId = getIntent().getIntExtra("repairDataId", 0);
        isPOLY = getIntent().getIntExtra("isPOLY", 0);
        setTitleContent("编辑"+getIntent().getStringExtra("title"));
        IntentFilter filter=new IntentFilter("RepairReceiver");
        receiver=new ContractBroadcastReceiver();
        this.registerReceiver(receiver, filter);
        if (isPOLY == 1){
            getTextView(R.id.remark_hint_tx).setText("问题描述");
            getTextView(R.id.remark_ed).setHint("对实际问题进行描述");
        }

        findViewById(R.id.repair_type_linear).setOnClickListener(this);
        findViewById(R.id.submit_btn).setOnClickListener(this);
        mOtherRecycler = (RecyclerViewRelease)findViewById(R.id.other_details_recycler);
        mOtherRecycler.setLinearLayoutManager(CreateDoorSurveyEditActivity.this, 1);
        mOtherRecycler.setNestedScrollingEnabled(false);
        // The adapter must exist before the load response reaches Bind, which calls
        // notifyDataSetChanged on it.
        initSwap();

        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        //选择图片控件
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.transparent);
        mSelectView.setGridNum(Config.fileMaxSize);
        mSelectView.setWaterMark(1);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                // Rebuilds gallPics from the current results. URLs that carry the server domain
                // are images already uploaded and stay in gallPics. Local paths go to images and
                // are given to the picker as its initial selection.
                gallPics.clear();
                ArrayList<String> images = new ArrayList<>();
                int pic = 0;
                for (int j = 0; j < mSelectView.getResults().size(); j++) {
                    if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(j))) {
                        pic = pic+1;
                        gallPics.add(mSelectView.getResults().get(j));
                    } else {
                        images.add(mSelectView.getResults().get(j));
                    }
                }
                // Server images count against the limit. With a limit of 9 and 3 server images,
                // pic becomes 9, and the picker allows 9 - 3 = 6 local images. Once server images
                // reach the limit, pic equals their count and the picker allows 0.
                pic = (pic < Config.fileMaxSize) ? Config.fileMaxSize : pic;
                Intent intent = new Intent(CreateDoorSurveyEditActivity.this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", pic-gallPics.size());
				intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", images);
                // The picked images come back in onActivityResult under request code 732.
                startActivityForResult(intent, 732);
            }
        });
        getData();
    }

    private void getData() {
        setLoadingDiaLog(true);
        // Loads the record by repairDataId and taskId; the response arrives in onSuccess as
        // request 355 and is shown by Bind.
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/AfterSaleRepair/InvestigationTab", 355,
                mapParameter(put("id",repairDataId),put("taskId", taskId),put("operType", 1)), this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_repair_create_door_survey_activity);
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
        return "编辑上门勘察";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.repair_type_linear://问题类别
                Intent intent = new Intent(CreateDoorSurveyEditActivity.this, ChoseRepairDataActivity.class);
                intent.putExtra("type", 5);
                intent.putExtra("repairDataId", repairDataId);
                // Opens the category picker with type 5; onActivityResult accepts its answer only
                // when the result code is 293.
                startActivityForResult(intent, 309);
                break;
            case R.id.submit_btn://提交
                // Submission runs through mHandler, whose handleMessage calls _submit for any
                // message; the what value 294 is not read.
                mHandler.sendEmptyMessage(294);
                break;
        }
    }
    /**
     * Cleared by _submit just before the upload and set back at the top of onSuccess and
     * onFailure, so a second tap during an upload does not start another one.
     */
    private Boolean mSubmitType = true;
    @Override
    public void onSuccess(String result, int requestCode) {
        mSubmitType = true;
        setLoadingDiaLog(false);
        if (requestCode == 355) {
            JSONObject jsonMain = Utils.jsonIsTrue(result);
            int status = jsonMain.getIntValue("status");
            if (status == 200) {
                Bind(result);
            } else {
                DialogBox.alertFins(CreateDoorSurveyEditActivity.this, jsonMain.getString("msg"));
            }
        } else if (requestCode == 20872){
            JSONObject jsonMain = Utils.jsonIsTrue(result);
            int status = jsonMain.getIntValue("status");
            if (status == 200) {
                BRConstants.sendBroadcastActivity(CreateDoorSurveyEditActivity.this, new String[]{"project_repair","Survey"},true);
                DialogBox.alertFins(CreateDoorSurveyEditActivity.this, jsonMain.getString("msg"));
            }else {
                ToastUtils.showShortCenterToast(CreateDoorSurveyEditActivity.this, jsonMain.getString("msg"));
            }
        } else if (requestCode == 20840){
            submitBase(result);
        }
    }

    @Override
    public void onFailure(Object result, int requestCode) {
        mSubmitType = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(CreateDoorSurveyEditActivity.this,result);
        // Without the loaded record there is nothing to edit, so a failed load closes the screen.
        if (requestCode == 355){
            finish();
        }
    }

    /**
     * Fills the screen from the data object of the load response and rebuilds the custom rows and
     * the image list from it.
     */
    public void Bind(String result) {
        JSONObject object = JSON.parseObject(result);
        JSONObject object2 = JSON.parseObject(object.getString("data"));
        typeId = object2.getIntValue("questionCategoryId");
        getTextView(R.id.chose_type).setText(object2.getString("questionCategoryName"));
        getTextView(R.id.remark_ed).setText(object2.getString("remark"));
        // Clearing first keeps a "Refresh" reload from duplicating rows.
        mOtherList.clear();
        JSONArray customArray = JSON.parseArray(object2.getString("customList"));
        if(customArray != null) {
            for (int i = 0; i < customArray.size(); i++) {
                JSONObject jsonObject = JSON.parseObject(customArray.get(i).toString());
                if (jsonObject!=null) {
                    CustomAttrs customAttrs = new CustomAttrs();
                    customAttrs.id = jsonObject.getIntValue("id");
                    customAttrs.name = jsonObject.getString("title");
                    customAttrs.inputHint = jsonObject.getString("defaultContent");
                    customAttrs.type = jsonObject.getIntValue("type");
                    // getType called with 1 yields 1 for text types 1, 2 and 9 and returns the
                    // type itself for any other type. So isinput is 1 only for those three types,
                    // and only those rows have their EditText read by onInputContent and _submit.
                    customAttrs.isinput = getType(jsonObject.getIntValue("type"), 1);
                    customAttrs.auIcon = getDefineTypeIcon(customAttrs.type);
                    // inputStr is reset here and then overwritten with the saved remark further
                    // down.
                    customAttrs.auStr = "";
                    customAttrs.inputStr = "";
                    // _submit treats both 1 and 2 as required.
                    customAttrs.isRequired = jsonObject.getIntValue("checkNull");
                    customAttrs.ishide = jsonObject.getIntValue("status");
                    customAttrs.number = jsonObject.getIntValue("number");
                    customAttrs.customLabelDataID = jsonObject.getIntValue("customLabelDataID");
                    // choiseId holds a single chosen id and choiseIdStr a multi-choice id string;
                    // getDefineCustomerArray picks between them by type.
                    customAttrs.choiseId = jsonObject.getIntValue("customLableItemInfo");
                    customAttrs.choiseIdStr = jsonObject.getString("muliteItemID");
                    customAttrs.code = jsonObject.getString("code");
                    customAttrs.inputStr = jsonObject.getString("remark");
                    customAttrs.childList = new ArrayList<>();
                    JSONArray childList = jsonObject.getJSONArray("childRows");
                    if(childList != null && childList.size() >0) {
                        for (int j = 0; j < childList.size(); j++) {
                            JSONObject jsonObject2 = childList.getJSONObject(j);
                            CalendrCustomChildBean childBean = new CalendrCustomChildBean();
                            childBean.id = jsonObject2.getIntValue("id");
                            childBean.checkStatus = jsonObject2.getIntValue("isCheck");
                            childBean.remark = jsonObject2.getString("remark");
                            childBean.code = jsonObject2.getString("code");
                            childBean.labelData = jsonObject2.getString("selectCustomLabelData");
                            customAttrs.childList.add(childBean);
                        }
                    }
                    mOtherList.add(customAttrs);
                }
            }
        }
        mOtherAdapter.notifyDataSetChanged();
        // gallPics is replaced only when the response has an imageList. Paths are turned into full
        // URLs, so the picker and submitBase can later tell server images from new local files by
        // their domain.
        JSONArray imageArray = JSON.parseArray(object2.getString("imageList"));
        if (imageArray != null){
            gallPics.clear();
            for (int i = 0; i < imageArray.size(); i++) {
                JSONObject imageObject = JSON.parseObject(imageArray.get(i).toString());
                if (imageObject != null){
                    gallPics.add(Utils.getImageFileUrl(imageObject.getString("path")));
                }
            }
            mSelectView.setResults(gallPics);
        }
    }

    private void initSwap() {
        mOtherAdapter = new AddRepairOrderAdapter(CreateDoorSurveyEditActivity.this, mOtherList, mOtherRecycler);
        mOtherAdapter.setOnItemClickListener(this);
        mOtherRecycler.setAdapter(mOtherAdapter);
    }

    private ArrayList<String> gallPics = new ArrayList<>();
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

		// The picker was seeded with the local images, so its results are the whole new local
		// selection. Appending them to the server images in gallPics gives the full set without
		// counting local images twice.
		if (requestCode == 732) {
			if (resultCode == RESULT_OK) {
			    ArrayList<String> images = data.getStringArrayListExtra("selector_results");
                ArrayList<String> list = new ArrayList<>();
                for (int i = 0; i < gallPics.size(); i++) {
                    list.add(gallPics.get(i));
                }
                for (int i = 0; i < images.size(); i++) {
                    list.add(images.get(i));
                }
                mSelectView.setResults(list);
			}
		}else if (requestCode == 309) {
            // Only result code 293 carries a chosen category; any other result leaves typeId
            // unchanged.
            if (resultCode == 293) {
                typeId = data.getIntExtra("id", 0);
                getTextView(R.id.chose_type).setText(data.getStringExtra("name"));
            }
        }
    }

    @Override
    public void onItemClick(RecyclerViewRelease recyclerView, int position) {
        this.position = position;
        try {
            switch (recyclerView.getId()) {
                case R.id.other_details_recycler:
                    checkPeopleIndex = 3;
                    // The row's type, keyId and keyName decide which picker opens; the result is
                    // later written into the row at position.
                    getDefineTypeIntent(mOtherList.get(position).type, mOtherList.get(position).keyId, mOtherList.get(position).keyName, mOtherList, mOtherAdapter);
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onAuxiliaryClick(RecyclerViewRelease recyclerView, int position) {
        this.position = position;
    }

    @Override
    public void onMobileRequest(RecyclerViewRelease recyclerView, int position, String mobile) {
        this.position = position;
    }

    /**
     * Ignores position and inputContent and instead reads again every visible row's EditText into
     * mOtherList.
     */
    @Override
    public void onInputContent(RecyclerViewRelease recyclerView, int position, String inputContent) {
        try {

            switch (recyclerView.getId()) {
                case R.id.other_details_recycler:
                    for (int i = 0; i < mOtherRecycler.getChildCount(); i++) {
                        // Child i can be matched to mOtherList entry i only when every row is laid
                        // out as a child; otherwise nothing is copied.
                        if (mOtherList.size() == mOtherRecycler.getChildCount()) {
                            if (mOtherList.get(i).isinput == 1) {
                                LinearLayout linearLayout = (LinearLayout)mOtherRecycler.getChildAt((i));
                                // Depends on the row layout: the second child of each row must be
                                // a LinearLayout holding input_edit. Any other layout throws here
                                // and ends in the alert below.
                                LinearLayout linearLayout1 = (LinearLayout)linearLayout.getChildAt(1);
                                EditText editText = (EditText) linearLayout1.findViewById(R.id.input_edit);//输入框
                                CustomAttrs customAttrs = mOtherList.get(i);
                                customAttrs.inputStr = editText.getText().toString();
                                mOtherList.set(i, customAttrs);
                            }
                        }
                    }
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
            DialogBox.alert(CreateDoorSurveyEditActivity.this, "填写信息获取失败，请检查数据格式！");
        }
    }

    private void getDefineTypeIntent(int type, int keyId, String keyName, final List<CustomAttrs> mList, final AddRepairOrderAdapter mAdapter) {
        // Rows with a positive keyId are routed by keyName to fixed pickers; all other rows, and
        // any unknown name, go to RepairCustomerData.
        if (keyId>0){
            switch (keyName){
                case"ChannelSource"://渠道来源
                    startActivityForResult(new Intent(CreateDoorSurveyEditActivity.this, ChoseRepairDataActivity.class).putExtra("type", 2).putExtra("projectId", projectId), 310);
                    break;
                case "Priority"://重要程度
                    startActivityForResult(new Intent(CreateDoorSurveyEditActivity.this, ChoseRepairDataActivity.class).putExtra("type",3).putExtra("projectId", projectId), 359);
                    break;
                case"ServiceDate"://服务时间
                    DateTimeDialog dialog = new DateTimeDialog(this);
                    // The listener reads position only when a date is picked, so the date goes to
                    // whichever row was tapped last.
                    dialog.setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                        @Override
                        public void getDateTime(String dateTime) {
                            CustomAttrs customAttrs = mList.get(position);
                            customAttrs.inputStr = dateTime;
                            mList.set(position, customAttrs);
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                    dialog.show();
                    break;
                case"RepairType"://问题申报
                    startActivityForResult(new Intent(CreateDoorSurveyEditActivity.this, ChoseRepairDataActivity.class).putExtra("type", 4).putExtra("projectId", projectId), 360);
                    break;
                default:
                    RepairCustomerData.getDefineTypeIntent(type, keyId, mList, mAdapter, position,this);
                    break;
            }
        }else {
            RepairCustomerData.getDefineTypeIntent(type, keyId, mList, mAdapter, position,this);
        }
    }
    /**
     * 得到选中人员数据
     * 选人
     * */
    public void onEventMainThread(CopyPeople events) {
        try {
            // Selections that lack a name or an id are ignored.
            if (events != null && !TextUtils.isEmpty(events.name) && !TextUtils.isEmpty(events.stringId)) {
                if (checkPeopleIndex == 3){
                    CustomAttrs customAttrs = mOtherList.get(position);
                    customAttrs.choiseIdStr = events.stringId;
                    customAttrs.inputStr = events.name;
                    mOtherList.set(position, customAttrs);
                    // Only the changed row is redrawn; choiseIdStr is what getDefineCustomerArray
                    // later sends for multi-choice types.
                    mOtherAdapter.notifyItemChanged(position);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortCenterToast(CreateDoorSurveyEditActivity.this, "选取人员失败");
        }
    }
    //刷新发送过来的消息
    public void onEventMainThread(String str){
        if (!TextUtils.isEmpty(str)){
            // A "Refresh" event reloads the record, and Bind then rebuilds mOtherList and the
            // images.
            if (str.equals("Refresh")){
                getData();
            }
        }
    }

    private void _submit() {
        boolean isError = false;
        String errorMsg = "";
        // The category is checked before the loading dialog is shown, so this early return needs
        // no dialog cleanup.
        if (typeId == 0){
            ToastUtils.showShortCenterToast(CreateDoorSurveyEditActivity.this, "请选择问题类别");
            return;
        }
        setLoadingDiaLog(true);
        try {
            // Text typed into a visible input row may not be in mOtherList yet, so it is copied in
            // before validation.
            for (int i = 0; i < mOtherRecycler.getChildCount(); i++) {
                if (mOtherList.size() == mOtherRecycler.getChildCount()) {
                    if (mOtherList.get(i).isinput == 1) {
                        LinearLayout linearLayout = (LinearLayout)mOtherRecycler.getChildAt((i));
                        LinearLayout linearLayout1 = (LinearLayout)linearLayout.getChildAt(1);
                        EditText editText = (EditText) linearLayout1.findViewById(R.id.input_edit);//输入框
                        CustomAttrs customAttrs = mOtherList.get(i);
                        customAttrs.inputStr = editText.getText().toString();
                        mOtherList.set(i, customAttrs);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            DialogBox.alert(CreateDoorSurveyEditActivity.this, "填写信息获取失败，请检查数据格式！");
            setLoadingDiaLog(false);
            return;
        }

        // The required check looks only at inputStr, whatever the row type; the first empty
        // required row stops the loop.
        for (int i = 0; i < mOtherList.size(); i++) {
            if (mOtherList.get(i).isRequired == 1 || mOtherList.get(i).isRequired == 2) {
                if (TextUtils.isEmpty(mOtherList.get(i).inputStr)) {
                    errorMsg = "必填项不能为空！";
                    isError = true;
                    break;
                }
            }
        }

        if (isError){
            ToastUtils.showShortCenterToast(CreateDoorSurveyEditActivity.this, errorMsg);
            setLoadingDiaLog(false);
            return;
        }

        if (mSubmitType) {
            mSubmitType = false;
            // volleyUpload is called even when there are no images; the save goes on only when the
            // response arrives in onSuccess as request 20840.
            if (mSelectView.getResults().size() > 0) {
                setLoadingContent("上传图片中");
            }
            _Volley().volleyUpload(mSelectView.getResults(), 20840, CreateDoorSurveyEditActivity.this);
        }
    }

    /**
     * Builds the edit payload from the ids, typeId, the remark, the image paths and the custom
     * rows, then posts it.
     */
    private void submitBase(String url){
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        JSONObject object = new JSONObject();
        object.put("projectId", projectId);
        object.put("id", repairDataId);
        object.put("questionCategoryId",typeId);
        object.put("remark",getTextView(R.id.remark_ed).getText().toString());
        // Keeps only server images (domain URLs) and strips the host to get their relative paths,
        // joined by commas without a trailing one. New local files are covered by url from the
        // upload.
        String picStr = "";
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                if (picStr.equals("")){
                    picStr = picStr + mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                }else {
                    picStr = picStr + "," + mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                }
            }
        }
        // The uploaded paths are appended after a comma, giving "/a.jpg,/b.jpg,"+url. With no
        // server images, only url is sent.
        if (url.equals("")){
            // An empty upload result leaves only the server paths.
            object.put("imagePath",picStr);
        }else {
            object.put("imagePath",picStr.equals("") ? url : picStr+","+url);
        }
        try {
            // customLabel is sent as a JSON string inside the payload. If building it fails, the
            // method returns before any request, and submit can be tapped again because onSuccess
            // already reset mSubmitType.
            object.put("customLabel", getDefineCustomerArray(mOtherList).toString());
        }catch (Exception e){
            ToastUtils.showShortCenterToast(CreateDoorSurveyEditActivity.this, "数据获取失败");
            e.printStackTrace();
            return;
        }
        setLoadingDiaLog(true);
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/AfterSaleRepair/EditInvestigation", 20872,
                mapParameter(put("With_array",object.toString())), this);
    }
    /**
     * Only rows with keyId <= 0 are sent. Each becomes an object with id and value, where value is
     * inputStr for types 1, 2, 8 and 9, choiseIdStr for types 4 and 6, and choiseId for any other
     * type.
     */
    private JSONArray getDefineCustomerArray(List<CustomAttrs> mList) {
        JSONArray customeArray = new JSONArray();
        for (int i = 0; i < mList.size(); i++) {
            CustomAttrs customAttrs = mList.get(i);
            if (customAttrs.keyId <= 0) {
                JSONObject object = new JSONObject();
                object.put("id",customAttrs.id);
                switch (customAttrs.type){
                    case 1: case 2: case 8: case 9://文本类型
                        object.put("value",customAttrs.inputStr);
                        break;
                    case 4: case 6://多选项
                        object.put("value",customAttrs.choiseIdStr);
                        break;
                    default:
                        object.put("value",customAttrs.choiseId);
                        break;
                }
                customeArray.add(object);
            }
        }
        return customeArray;
    }
    /**
     * Icon for each custom row: transparent for types 1, 2 and 9 and for unlisted types,
     * icon_all_more for types 3 to 7 and 13, and time2 for type 8.
     */
    private int getDefineTypeIcon(int type) {
        int ids = R.drawable.transparent;
        switch (type) {
            case 1:
            case 2:
            case 9:
                ids = R.drawable.transparent;
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 13:
                ids = R.mipmap.icon_all_more;
                break;
            case 8:
                ids = R.mipmap.time2;
                break;
            default:
                break;
        }
        return ids;
    }

    /**
     * For text types 1, 2 and 9 it returns 0 or 1 depending on isinput; any other type passes
     * through unchanged.
     */
    private int getType(int type, int isinput) {
        int types = type;
        switch (type) {
            case 1:
            case 2:
            case 9:
                if (isinput == 0) {
                    types = 0;
                } else {
                    types = 1;
                }
                break;
            default:
                break;
        }
        return types;
    }

    /**
     * Registered in onCreate for the "RepairReceiver" action; onReceive reads the action and takes
     * no further step.
     */
    class ContractBroadcastReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getAction().equals("RepairReceiver");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mHandler.removeCallbacks(null);
        System.gc();
        try{
            this.unregisterReceiver(receiver);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Created on the main thread, so _submit runs on the UI thread and may touch views; every
     * message triggers it whatever its what value.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            _submit();
        }
    };
}
