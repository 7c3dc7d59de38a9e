/*
 * Builds a contract entry screen from a form that the server describes. The form has system fields
 * in one list, custom fields in a second list and an optional attachment picker, and the whole
 * entry is posted back on save. onCreate reads the extras, registers for EventBus and for a local
 * "ContractReceiver" broadcast, and wires both adapters before getData requests the form (tag
 * 355), which Bind turns into mInfoList and mOtherList. Row clicks record the shared position and
 * go through getDefineTypeIntent to dialogs or child screens, whose results are written back at
 * that position. Date and working-day changes broadcast to the inner receiver, which recomputes
 * the plan days, begin and end rows either locally or through the server (tag 5682). Saving runs
 * onClick, then the handler, then _submit, which checks the input, may upload files first (tag
 * 20840), and ends in submitBase posting the form (tag 20872).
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
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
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
import com.mobile.cloudcubic.home.design.details.adapter.ContractDefinedAddAdapter;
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
 *功能: 自定义添加界面
 */
public class CreatedContractDefinedAddActivity extends BaseActivity implements View.OnClickListener,ContractDefinedAddAdapter.AddCustomerItemClickListener {
    /**
     * Save-and-continue button; after a successful save it leads to the receivables plan screen.
     * It is hidden when isHidePayPlanBtn is 1 or the type is 10.
     */
    private TextView mSaveAddCustomerTx;
    private Button mCustomerAddBtn;
    /**
     * mCustomerInfo shows mInfoList (system fields) and mOtherRecycler shows mOtherList (custom
     * fields). The callbacks tell the two lists apart by the recycler's view id.
     */
    private RecyclerViewRelease mCustomerInfo,mOtherRecycler;
    private ImageSelectView720Panorama mSelectView;

    /**
     * Comes from the "projectId" extra, 0 if absent, and is sent with every request the screen
     * makes.
     */
    private int projectId;
    /**
     * Comes from the "type" extra and is sent as the type parameter when loading and saving the
     * form.
     */
    private int typeId;
    /**
     * Row index of the last row clicked in either list. The activity result handler, the people
     * event, the date dialog and the receiver all read it, so it must be set before any picker
     * opens.
     */
    private int position;
    private int isHidePayPlanBtn;
    /**
     * 0 for plain save and 1 for save-and-continue; read by the tag 20872 handler to choose what
     * happens after saving.
     */
    private int isAddType;
    /**
     * 1 when the working-day field is enabled. The receiver then asks the server for plan dates
     * instead of computing them locally.
     */
    private int isCalculatingHolidays;
    /**
     * Row of the plan end date, set by the receiver. The 5682 response writes rows index-2 (days),
     * index-1 (begin) and index (end).
     */
    private int index;
    private ContractDefinedAddAdapter mInfoAdapter,mOtherAdapter;
    private List<CustomAttrs> mInfoList = new ArrayList<>();
    private List<CustomAttrs> mOtherList = new ArrayList<>();
    /**
     * Which list a picked person goes to: 0 for mInfoList and 3 for mOtherList. Set on each row
     * click.
     */
    private int checkPeopleIndex;
    /**
     * Attachment flags from the form response. isfile and isfileCheckEdit decide visibility and
     * isfileCheckNull makes an attachment required.
     */
    private int isfile;
    private int isfileCheckNull;
    private int isfileCheckEdit;
    /**
     * Submit guard. _submit clears it when it starts sending, and every onSuccess or onFailure
     * sets it back to true.
     */
    private Boolean sumbittype = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        // Missing int extras default to 0, so projectId 0 and type 0 are sent if the caller gives
        // none.
        projectId = getIntent().getIntExtra("projectId",0);
        typeId = getIntent().getIntExtra("type",0);
        isHidePayPlanBtn = getIntent().getIntExtra("isHidePayPlanBtn",0);
        if(!TextUtils.isEmpty(getIntent().getStringExtra("title"))){
            setTitleContent(getIntent().getStringExtra("title"));
        }
        // Registered early so that broadcasts from the date and working-day dialogs reach the
        // receiver; it is unregistered in onDestroy.
        IntentFilter filter = new IntentFilter("ContractReceiver");
        receiver = new ContractBroadcastReceiver();
        registerReceiver(receiver, filter);
        mSaveAddCustomerTx = ((TextView) findViewById(R.id.save_add_customer_tx));
        mSaveAddCustomerTx.setVisibility(View.VISIBLE);
        mSaveAddCustomerTx.setOnClickListener(this);
        if(isHidePayPlanBtn == 1 || typeId == 10){
            mSaveAddCustomerTx.setVisibility(View.GONE);//编辑进入，隐藏按钮
        }
        mCustomerAddBtn = ((Button) findViewById(R.id.customer_add_btn));
        mCustomerAddBtn.setOnClickListener(this);
        mCustomerInfo = ((RecyclerViewRelease) findViewById(R.id.customer_info_recycler));
        mCustomerInfo.setLinearLayoutManager(this, RecyclerView.VERTICAL);
        // Nested scrolling is off on both lists, so the outer layout scrolls them together with
        // the attachment grid.
        mCustomerInfo.setNestedScrollingEnabled(false);
        mOtherRecycler = ((RecyclerViewRelease) findViewById(R.id.other_details_recycler));
        mOtherRecycler.setLinearLayoutManager(this, RecyclerView.VERTICAL);
        mOtherRecycler.setNestedScrollingEnabled(false);
        // The adapters must exist before getData, because Bind calls notifyDataSetChanged on them
        // when the form arrives.
        initSwap();
        mSelectView = (ImageSelectView720Panorama) findViewById(R.id.imgage_select_view);
        // The grid and the selector both use Config.fileMaxSize as their limit.
        mSelectView.setGridNum(Config.fileMaxSize);
        mSelectView.clearStyle(R.color.white);
        mSelectView.setPanoramaStr("");
        // The camera tile opens the image selector with request 732. The current selection is
        // passed in so the selector starts from it, and onActivityResult replaces the grid with
        // what comes back.
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(CreatedContractDefinedAddActivity.this, ImagesSelectorActivity.class);
                // max number of images to be selected
                intent.putExtra("selector_max_image_number", Config.fileMaxSize);
                // min size of image which will be shown; to filter tiny images (mainly icons)
                intent.putExtra("selector_min_image_size", 100000);
                // show camera or not
                intent.putExtra("selector_show_camera", true);
                // pass current selected images as the initial value
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                // start the selector
                startActivityForResult(intent, 732);
            }

            @Override
            public void clickPanorama() {; }
        });
        // Loads the form only after the views and adapters are ready.
        getData();
    }
    /*
    *获取数据
    * */
    private void getData() {
        setLoadingDiaLog(true);
        // The response is tag 355: status 200 goes to Bind, any other status shows an alert, and a
        // network failure closes the screen.
        _Volley().volleyRequest_GET("/newmobilehandle/ContractManagementNew.ashx?action=getsystemform&v=1&projectId=" + projectId+"&type="+typeId, 355, this);
    }
    /*
    *显示界面
    * */
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_design_details_contract_createdcontractdefinedadd_activity);
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected String setTitleString() {
        return  "合同录入";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.customer_add_btn://保存
                isAddType = 0;
                // Both buttons only record isAddType and post message 294. The handler ignores the
                // message code and always runs _submit, so the submit happens after the current
                // click event ends.
                mHander.sendEmptyMessage(294);
                break;
            case R.id.save_add_customer_tx://保存添加
                isAddType = 1;
                mHander.sendEmptyMessage(294);
                break;
        }
    }

    private ContractBroadcastReceiver receiver;
    /**
     * Created while the activity is constructed on the main thread, so _submit runs on the UI
     * thread and can read the EditTexts.
     */
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            _submit();
        }
    };

    /*
    * 网络请求成功回调
    * */
    @Override
    public void onSuccess(String result, int tag) {
        // Any response, even an unrelated one such as 357 or 5682, re-enables submitting.
        sumbittype = true;
        setLoadingDiaLog(false);
        // Tags: 355 loads the form, 20840 finishes the upload, 20872 saves, 357 only reports
        // errors, 5682 recalculates dates.
        if (tag == 355) {
            JSONObject object = Utils.jsonIsTrue(result);
            if(object.getIntValue("status")==200){
                Bind(result);
            }else{
                DialogBox.alert602(this, object.getString("msg"),result);
            }
        } else if(tag == 20872){
            JSONObject object = Utils.jsonIsTrue(result);
            if(object.getIntValue("status") == 200){
                // After a save succeeds, the contract list is told to refresh by broadcast and by
                // an EventBus post before the screen picks its next step.
                BRConstants.sendBroadcastActivity(CreatedContractDefinedAddActivity.this,new String[]{"design_contract"},true);
                EventBus.getDefault().post("ContractManagement");
                // Save-and-continue queues the selected images against the returned addUrl, then
                // shows a dialog that opens the receivables plan with the new contract id, the
                // type and totalAmount.
                if(isAddType == 1){
                    UploadPicsUtils.setImageTerm(CreatedContractDefinedAddActivity.this, mSelectView.getResults(), object.getString("addUrl"), object.getString("projectName"),getTitleContent());
                    Intent intent = new Intent(CreatedContractDefinedAddActivity.this,CreatedReceivablesPlanActivity.class);
                    intent.putExtra("projectId",projectId);
                    intent.putExtra("id",object.getIntValue("id"));
                    intent.putExtra("type",typeId);
                    intent.putExtra("totalAmount",object.getString("totalAmount"));
                    DialogBox.alertIntent(CreatedContractDefinedAddActivity.this, object.getString("msg"), intent);
                }else{
                    // A return value of 2 from setImageTerm offers the offline upload screen; any
                    // other value shows the message and closes.
                    int isFlag = UploadPicsUtils.setImageTerm(CreatedContractDefinedAddActivity.this, mSelectView.getResults(), object.getString("addUrl"), object.getString("projectName"),getTitleContent());
                    if(isFlag == 2){
                        DialogBox.alertCloseIntent(CreatedContractDefinedAddActivity.this,object.getString("msg")+"，是否需要跳转到离线上传界面立即上传图片", new Intent(CreatedContractDefinedAddActivity.this, UploadPicsActivity.class));
                    }else {
                        DialogBox.alertFins(CreatedContractDefinedAddActivity.this, object.getString("msg"));
                    }
                }
            }else if(object.getIntValue("status") ==400){
                DialogBox.alert(this, object.getString("msg"));
                JSONObject datajson= JSON.parseObject(object.getString("data"));
                try {
                    for(int i=0;i<mInfoList.size();i++) {
                        if (mInfoList.get(i).keyId == 1) {
                            CustomAttrs hashMap = mInfoList.get(i);
                            hashMap.inputStr = datajson.getString("newcode");
                            mInfoList.set(i, hashMap);
                            mInfoAdapter.notifyItemChanged(i);//局部刷新
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                DialogBox.alert602(this,object.getString("msg"),result);
            }
        } else if (tag == 20840) {
            // The upload response is passed as the attachment value, which submitBase puts into
            // the "Files" key.
            submitBase(result);
        }else if (tag==357) {
            // Tag 357 is silent on success and only toasts the server message on failure.
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status")!=200) {
                ToastUtils.showShortToast(this, object.getString("msg"));
            }
        } else if (tag == 5682) {
            // Writes the server's days, begin and end into three consecutive rows that end at
            // index. This relies on index still being the value the receiver set when it sent this
            // request.
            setLoadingDiaLog(false);
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200){
                JSONObject planJsonObject = JSON.parseObject(object.getString("data"));
                CustomAttrs planTime = mInfoList.get(index-2);
                planTime.inputStr = planJsonObject.getString("planDateRtn");
                mInfoList.set(index-2,planTime);
                mInfoAdapter.notifyItemChanged(index-2);
                CustomAttrs planBgnTime = mInfoList.get(index-1);
                planBgnTime.inputStr = planJsonObject.getString("planBgnDateRtn");
                mInfoList.set(index-1,planBgnTime);
                mInfoAdapter.notifyItemChanged(index-1);
                CustomAttrs planEndTime = mInfoList.get(index);
                planEndTime.inputStr = planJsonObject.getString("planEndDateRtn");
                mInfoList.set(index, planEndTime);
                mInfoAdapter.notifyItemChanged(index);
            }else{
                DialogBox.alert(this,object.getString("msg"));
            }
        }
    }

    /*
    * 网路请求失败回调
    * */
    @Override
    public void onFailure(Object result, int tag) {
        // Clears the submit guard. A failed form load (355) closes the screen, since there would
        // be no fields to fill.
        sumbittype = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, result);
        if (tag == 355) {
            finish();
        }
    }
    //解析数据，绑定UI
    public void Bind(String result) {
        // The response is parsed again here; the data node holds systemList, customList and the
        // file flags.
        JSONObject object= JSON.parseObject(result);
        JSONObject jsonObject = JSON.parseObject(object.getString("data"));
        CustomAttrs entity;
        // Both lists are cleared so that a reload after a "Refresh" event replaces the rows
        // instead of adding to them.
        mInfoList.clear();
        mOtherList.clear();
        JSONArray jsonArray = JSON.parseArray(jsonObject.getString("systemList"));
        if(jsonArray != null){
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject data = JSON.parseObject(jsonArray.get(i).toString());
                if(data != null){
                    entity = new CustomAttrs();
                    entity.id = data.getIntValue("ID");
                    entity.keyId = data.getIntValue("keyId");
                    // Every row is marked editable, whatever its status.
                    entity.isEditSource = 1;
                    entity.name = data.getString("title");
                    entity.keyName = data.getString("keyName");
                    entity.inputHint = data.getString("placeholder");
                    entity.custType = data.getIntValue("type");
                    entity.type = data.getIntValue("type");
                    // getType gives 1 only to visible text, number or amount rows. Only those rows
                    // have their EditText read back in _submit and onInputContent.
                    entity.isinput = getType(data.getIntValue("type"),data.getIntValue("status"));
                    entity.auIcon = getDefineTypeIcon(entity.type,entity.keyId);
                    entity.auStr = "";//辅助说明
                    entity.inputStr = data.getString("value");//填写的内容
                    // A missing valueid becomes "", so the working-day check below and later
                    // string comparisons never see null.
                    entity.choiseIdStr = data.getString("valueid") == null ? "" : data.getString("valueid");//下拉选择值id
                    // The working-day row stores its on/off state in valueid: "1" means on and
                    // enables server-side date calculation.
                    if (entity.keyId == 3) { //工作日
                        isCalculatingHolidays = entity.choiseIdStr.equals("1") ? 1 : 0;
                    }
                    if(TextUtils.isEmpty(entity.inputStr)){
                        entity.inputStr = "";
                    }
                    // A checkNull of 1 or 2 makes the row required in _submit.
                    entity.isRequired = data.getIntValue("checkNull");
                    entity.ishide = data.getIntValue("status");
                    entity.number = data.getIntValue("number");
                    entity.category = data.getIntValue("category");
                    entity.childList = new ArrayList<>();
                    // System rows read their options from "chilrows" and use name as the label.
                    // Custom rows read "childRows" and also keep code and label data.
                    JSONArray childArray = data.getJSONArray("chilrows");
                    if(childArray != null && childArray.size() > 0){
                        for (int j = 0; j < childArray.size(); j++) {
                            JSONObject itemObject = childArray.getJSONObject(j);
                            CalendrCustomChildBean childBean = new CalendrCustomChildBean();
                            childBean.id = itemObject.getIntValue("id");
                            childBean.checkStatus = itemObject.getIntValue("isCheck");
                            childBean.remark = itemObject.getString("name");
                            childBean.code = "";
                            childBean.labelData  = "";
                            entity.childList.add(childBean);
                        }
                    }
                    mInfoList.add(entity);
                }
            }
        }
        mInfoAdapter.notifyDataSetChanged();
        // Custom rows do not set keyId. getDefineTypeIntent sends rows with keyId 0 or less to
        // ContractCustomerData, and only such rows are posted in customEntityStr.
        JSONArray customList = JSON.parseArray(jsonObject.getString("customList"));
        if(customList != null){
            for (int i = 0; i < customList.size(); i++) {
                JSONObject item = JSON.parseObject(customList.get(i).toString());
                if(item != null){
                    entity = new CustomAttrs();
                    entity.id = item.getIntValue("id");
                    entity.name = item.getString("title");
                    entity.keyName = item.getString("keyName");
                    entity.isEditSource = 1;
                    entity.inputHint = item.getString("defaultContent");
                    entity.type = item.getIntValue("type");
                    // Custom rows are treated as visible when isinput is decided, whatever their
                    // status.
                    entity.isinput = getType(item.getIntValue("type"),1);
                    entity.auIcon = getDefineTypeIcon(entity.type,entity.keyId);
                    entity.auStr = "";//辅助说明
                    entity.inputStr = "";//填写的内容
                    entity.isRequired = item.getIntValue("checkNull");
                    entity.ishide = item.getIntValue("status");
                    entity.number = item.getIntValue("number");
                    entity.customLabelDataID = item.getIntValue("customLabelDataID");
                    entity.choiseId = item.getIntValue("customLableItemInfo");//下拉选择id
                    entity.choiseIdStr = item.getString("muliteItemID");//多选项
                    entity.code = item.getString("code");
                    // The stored remark replaces the empty inputStr set above, so an existing
                    // custom value shows in the row.
                    entity.inputStr = item.getString("remark");
                    entity.remarkId = item.getIntValue("remarkId");
                    entity.childList = new ArrayList<>();
                    JSONArray childArray = item.getJSONArray("childRows");
                    if(childArray != null && childArray.size() > 0){
                        for (int j = 0; j < childArray.size(); j++) {
                            JSONObject itemObject = childArray.getJSONObject(j);
                            CalendrCustomChildBean childBean = new CalendrCustomChildBean();
                            childBean.id = itemObject.getIntValue("id");
                            childBean.checkStatus = itemObject.getIntValue("isCheck");
                            childBean.remark = itemObject.getString("remark");
                            childBean.code = itemObject.getString("code");
                            childBean.labelData  = itemObject.getString("selectCustomLabelData");
                            entity.childList.add(childBean);
                        }
                    }
                    mOtherList.add(entity);
                }
            }
        }
        mOtherAdapter.notifyDataSetChanged();
        isfile = jsonObject.getIntValue("isfile");
        isfileCheckNull = jsonObject.getIntValue("isfileCheckNull");
        isfileCheckEdit = jsonObject.getIntValue("isfileCheckEdit");
        // The attachment picker is shown only when files are enabled and editable; isfileCheckNull
        // requires files only while the picker shows.
        if (isfile == 0 || isfileCheckEdit == 0) {
            mSelectView.setVisibility(View.GONE);
        }else {
            mSelectView.setVisibility(View.VISIBLE);
        }
    }
    /*
   * 初始化swap适配器
   * */
    private void initSwap() {
        // The activity listens for clicks on both adapters, and each callback uses the parent
        // recycler's id to pick the matching list and adapter.
        mInfoAdapter = new ContractDefinedAddAdapter(this,mInfoList,mCustomerInfo);
        mInfoAdapter.setOnItemClickListener(this);
        mCustomerInfo.setAdapter(mInfoAdapter);
        mOtherAdapter = new ContractDefinedAddAdapter(this,mOtherList,mOtherRecycler);
        mOtherAdapter.setOnItemClickListener(this);
        mOtherRecycler.setAdapter(mOtherAdapter);
    }
    /*
    * intent返回值回调
    * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent i) {
        super.onActivityResult(requestCode, resultCode, i);
        // Request 732 returns the selector's list, which replaces the grid's current paths; a
        // cancelled selector leaves them as they were.
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> images = i.getStringArrayListExtra("selector_results");
                mSelectView.setResults(images);
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            HashSet<FileInfo> sendSelectedFiles = ((HashSet<FileInfo>) i.getSerializableExtra("sendSelectedFiles"));
            ArrayList<String> tempList = new ArrayList<String>();
            for (int a = 0; a < mSelectView.getResults().size(); a++) {
                tempList.add(mSelectView.getResults().get(a));
            }
            Iterator<FileInfo> se = sendSelectedFiles.iterator();
            while (se.hasNext()) {
                FileInfo f = se.next();
                String mPath = AboutUsActivity.getPath(CreatedContractDefinedAddActivity.this, Uri.parse("file://" + f.getFilePath()));
                tempList.add(mPath);
            }
            mSelectView.setResults(tempList);
        }else if(requestCode == 1589 && resultCode == 1848){//项目商机
            CustomAttrs hashMap = mInfoList.get(position);
            hashMap.choiseIdStr = i.getIntExtra("id", 0) + "";
            hashMap.inputStr = i.getStringExtra("name");
            mInfoList.set(position, hashMap);
            mInfoAdapter.notifyItemChanged(position);//局部刷新
        }else if(requestCode == 4901 && resultCode == 293){//项目事件
            CustomAttrs hashMap = mInfoList.get(position);
            hashMap.choiseIdStr = i.getIntExtra("choseId", 0) + "";
            hashMap.inputStr = i.getStringExtra("choseName");
            mInfoList.set(position, hashMap);
            mInfoAdapter.notifyItemChanged(position);//局部刷新
        }
    }
    /*
    * 列表点击事件 回调
    * */
    @Override
    public void onItemClick(RecyclerViewRelease parent, int position) {
        // The position is stored before routing because the later callbacks read the field, not a
        // parameter. Errors such as a wrong index are printed and otherwise ignored.
        this.position = position;
        try {
            if (parent.getId() == R.id.customer_info_recycler) {//客户信息字段
                checkPeopleIndex = 0;
                getDefineTypeIntent(mInfoList.get(position).type,mInfoList.get(position).keyId,mInfoList,mInfoAdapter);
            }  else if (parent.getId() == R.id.other_details_recycler) {//其他信息字段
                checkPeopleIndex = 3;
                getDefineTypeIntent(mOtherList.get(position).type,mOtherList.get(position).keyId,mOtherList,mOtherAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //辅助按钮点击事件 回调
    @Override
    public void onAuxiliaryClick(RecyclerViewRelease parent, int position) {
        this.position = position;
    }
    /*
   * 网路请求人 回调
   * */
    @Override
    public void onMobileRequest(RecyclerViewRelease parent, int position, String mobile) {
        // Only records the position, like the auxiliary click.
        this.position = position;
    }
    /*
    * 输入框输入内容 回调
    * */
    @Override
    public void onInputContent(RecyclerViewRelease parent, int position, String content) {
        try {
            if (parent.getId() == R.id.customer_info_recycler) {//客户信息字段
                // Copies text from the visible EditTexts back into the list. It runs only when the
                // child count equals the list size, i.e. every row is laid out; otherwise nothing
                // is copied. Each row is expected to be a LinearLayout whose first child holds
                // input_edit.
                for (int i = 0; i < mCustomerInfo.getChildCount() && mInfoList.size() == mCustomerInfo.getChildCount(); i++) {
                    if (mInfoList.get(i).isinput == 1) {
                        LinearLayout linearLayout = (LinearLayout) mCustomerInfo.getChildAt(i);
                        LinearLayout realLayout = (LinearLayout) linearLayout.getChildAt(0);
                        EditText editText = ((EditText) realLayout.findViewById(R.id.input_edit));
                        CustomAttrs hashMap = mInfoList.get(i);
                        hashMap.inputStr = editText.getText().toString();
                        mInfoList.set(i, hashMap);
                    }
                }
            } else if (parent.getId() == R.id.other_details_recycler) {//其他信息字段
                for (int i = 0; i < mOtherRecycler.getChildCount() && mOtherList.size() == mOtherRecycler.getChildCount(); i++) {
                    if (mOtherList.get(i).isinput == 1) {
                        LinearLayout linearLayout = (LinearLayout) mOtherRecycler.getChildAt(i);
                        LinearLayout realLayout = (LinearLayout) linearLayout.getChildAt(0);
                        EditText editText = ((EditText) realLayout.findViewById(R.id.input_edit));
                        CustomAttrs hashMap = mOtherList.get(i);
                        hashMap.inputStr = editText.getText().toString();
                        mOtherList.set(i, hashMap);
                    }
                }
            }
        } catch (Exception e) {
            // A row with a different layout throws here, and the user is asked to check the data.
            e.printStackTrace();
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
        }
    }
    /*
    * 列表选择类型时间差事件
    * */
    private void getDefineTypeIntent(int type, int keyId, List<CustomAttrs> mInfoList, ContractDefinedAddAdapter mInfoAdapter) {
        // System fields (keyId above 0) get special handling; other rows, including every custom
        // row, go to ContractCustomerData. The list and adapter parameters hide the fields of the
        // same name.
        if(keyId >0){
            Intent intent;
            switch (keyId) {
                case 5://预计开始日期
                    int expectDay;//预计工程天数
                    try {
                        // A begin-date click expects the days row just above and the end row just
                        // below. "0" is put before the text, so "" gives 0 and "15" gives 15; text
                        // that is not a number skips the dialog.
                        expectDay = Integer.parseInt(mInfoList.get(position - 1).inputStr != null ? "0" + mInfoList.get(position - 1).inputStr : "0");
                        showDataTimeDialog(this, mInfoList.get(position), expectDay, mInfoList.get(position + 1), keyId);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    break;
                case 6://预计结束日期
                    try {
                        // An end-date click expects days two rows above and begin one row above,
                        // which is the same three-row block seen from its last row.
                        expectDay = Integer.parseInt(mInfoList.get(position - 2).inputStr != null ? "0" + mInfoList.get(position - 2).inputStr : "0");
                        showDataTimeDialog(this, mInfoList.get(position - 1), expectDay, mInfoList.get(position), keyId);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    break;
                case 18://新项目事件
                    intent= new Intent(this, ChoseProjectEventActivity.class);
                    this.startActivityForResult(intent, 4901);
                    break;
                case 30://项目商机
                    intent= new Intent(this, ChoiseBusinessActivity.class);
                    intent.putExtra("projectId", projectId);
                    startActivityForResult(intent,1589);
                    break;
                case 3://工作日
                    // The working-day dialog offers two options whose index is stored: 0 for the
                    // first label and 1 for the second.
                    choseSingleData(mInfoList,mInfoAdapter,new String[]{"关闭","启用"},"请选择工作日",position,this);
                    break;
                default:
                    ContractCustomerData.getDefineTypeIntent(type, keyId,  mInfoList, mInfoAdapter, position, this);
                    break;
            }
        }else{
            ContractCustomerData.getDefineTypeIntent( type, keyId,  mInfoList, mInfoAdapter, position, this);
        }

    }
    /*
    * 选择人员
    * */
    public void onEventMainThread(CopyPeople copyPeople) {
        // EventBus delivers picked people on the main thread. Events without a name or id are
        // ignored, and the person goes to the row at position in the list given by
        // checkPeopleIndex.
        try {
            if (copyPeople != null && !TextUtils.isEmpty(copyPeople.name) && !TextUtils.isEmpty(copyPeople.stringId)) {
                if (checkPeopleIndex == 0) {
                    CustomAttrs personEntity = mInfoList.get(position);
                    personEntity.choiseIdStr = copyPeople.stringId;
                    personEntity.inputStr = copyPeople.name;
                    mInfoList.set(position, personEntity);
                    mInfoAdapter.notifyItemChanged(position);
                }  else if (checkPeopleIndex == 3) {
                    CustomAttrs personEntity = mOtherList.get(position);
                    personEntity.choiseIdStr = copyPeople.stringId;
                    personEntity.inputStr = copyPeople.name;
                    mOtherList.set(position, personEntity);
                    mOtherAdapter.notifyItemChanged(position);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortCenterToast(this, "选取人员失败");
        }

    }
    /*
   * 刷新数据
   * */
    public void onEventMainThread(String update) {
        // Only the exact string "Refresh" reloads the form. Other strings, including the
        // "ContractManagement" post this screen sends itself after saving, are ignored.
        if (!TextUtils.isEmpty(update) && update.equals("Refresh")) {
            getData();
        }
    }

    /*
    * 回收数据
    * */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from calling back into the closed screen.
        EventBus.getDefault().unregister(this);//解除EventBus跟activity的关联
        mInfoList.clear();
        mHander.removeCallbacks(null);
        System.gc(); // 通知系统回收
        try {
            // unregisterReceiver throws if the receiver is not registered; that is caught so
            // onDestroy still finishes.
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //自定义字段提交；
    private void _submit(){
        // First copies the typed text into the lists, using the same rule as onInputContent. It
        // then checks required rows and attachments, and only after that sends the data.
        setLoadingDiaLog(true);
        try {
            for (int i = 0; i < mCustomerInfo.getChildCount()  && mInfoList.size() == mCustomerInfo.getChildCount(); i++) {
                if(mInfoList.get(i).isinput  ==1){
                    LinearLayout linearLayout =(LinearLayout)mCustomerInfo.getChildAt(i);
                    LinearLayout realLayout = (LinearLayout) linearLayout.getChildAt(0);
                    EditText editText = ((EditText)realLayout.findViewById(R.id.input_edit));
                    CustomAttrs hashMap = mInfoList.get(i);
                    hashMap.inputStr = editText.getText().toString();
                    mInfoList.set(i,hashMap);
                }
            }
            for (int i = 0; i < mOtherRecycler.getChildCount()  && mOtherList.size() == mOtherRecycler.getChildCount(); i++) {
                if(mOtherList.get(i).isinput  ==1){
                    LinearLayout linearLayout =(LinearLayout)mOtherRecycler.getChildAt(i);
                    LinearLayout realLayout = (LinearLayout) linearLayout.getChildAt(0);
                    EditText editText = ((EditText)realLayout.findViewById(R.id.input_edit));
                    CustomAttrs hashMap = mOtherList.get(i);
                    hashMap.inputStr = editText.getText().toString();
                    mOtherList.set(i,hashMap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(this,"填写信息获取失败，请检查数据格式！");
            setLoadingDiaLog(false);
            return;
        }
        String msg = "";
        boolean ishead = false;
        // Stops at the first required row with empty text in either list; both lists give the same
        // message.
        for (int i = 0; i < mInfoList.size(); i++) {
            CustomAttrs hashMap = mInfoList.get(i);
            if ((hashMap.isRequired==1 ||hashMap.isRequired==2) && TextUtils.isEmpty(hashMap.inputStr)) {
                ishead = true;
                msg = "必填项不能为空！";
                break;
            }
        }
        for (int i = 0; i < mOtherList.size(); i++) {
            if ((mOtherList.get(i).isRequired==1 ||mOtherList.get(i).isRequired==2) && TextUtils.isEmpty(mOtherList.get(i).inputStr)) {
                ishead = true;
                msg = "必填项不能为空！";
                break;
            }
        }
        if (ishead) {
            ToastUtils.showShortCenterToast(this,msg);
            setLoadingDiaLog(false);
            return;
        }
        //判断是否必须上传附件
        if (isfileCheckNull == 1 && mSelectView.getVisibility() == View.VISIBLE) {
            if (mSelectView.getResults().size() == 0) {
                ToastUtils.showShortCenterToast(CreatedContractDefinedAddActivity.this,"请选择附件");
                setLoadingDiaLog(false);
                return;
            }
        }
        setLoadingDiaLog(false);
        // While the guard is false, repeated taps do nothing until a response arrives.
        if (sumbittype) {
            sumbittype = false;
            int lData;
            // More than Config.fileLimitSize files asks getOffLine; otherwise getIsWifi decides. 1
            // means upload now and 2 means save without files, leaving upload to setImageTerm
            // after the save.
            if (mSelectView.getResults().size() > Config.fileLimitSize) {
                lData = UploadPicsUtils.getOffLine(CreatedContractDefinedAddActivity.this, mSelectView.getResults().size());
            } else {
                lData = UploadPicsUtils.getIsWifi(CreatedContractDefinedAddActivity.this, mSelectView.getResults());
            }
            if (lData == 1){
                //在线处理
                if (mSelectView.getResults().size() > 0) {
                    setLoadingContent("上传图片中");
                }
                setLoadingDiaLog(true);
                // The upload result comes back as tag 20840, which goes on to submitBase with the
                // server's file value.
                _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
            }else if (lData == 2){
                //离线处理
                submitBase("");
            }
        }
    }
    //提交
    private void submitBase(String imgPath) {
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        // Sends two form fields: "json", an object of system fields keyed by keyName plus Files,
        // and "customEntityStr", an array of custom rows.
        Map<String, String> param_map = new HashMap<>();
        JSONObject json = new JSONObject();
        getDefineCustomerObject(mInfoList,json);
        json.put("Files",imgPath);
        try {
            String customStr = json.toString();
            String customEntityStr = getDefineCustomerArray(mOtherList).toString();
            // An empty string is sent when a serialized value comes out empty. If serializing
            // throws, the toast shows but the POST is still sent with whatever was added.
            param_map.put("json", TextUtils.isEmpty(customStr) ? "" : customStr);
            param_map.put("customEntityStr",TextUtils.isEmpty(customEntityStr) ? "" : customEntityStr);
        } catch (Exception e){
            ToastUtils.showShortCenterToast(this, "数据获取失败");
            e.printStackTrace();
        }
        setLoadingDiaLog(true);
        // The response is tag 20872, handled in onSuccess.
        _Volley().volleyStringRequest_POST("/newmobilehandle/ContractManagementNew.ashx?action=add&type="+typeId+"&projectId="+ projectId, 20872,param_map,this);
    }

    //返回字段
    private void getDefineCustomerObject(List<CustomAttrs> customEntityList, JSONObject json) {
        for (int i = 0; i < customEntityList.size(); i++) {
            CustomAttrs customEntity = customEntityList.get(i);
            // Text, number, weather and amount rows send their text. Other rows send choiseId when
            // it is not zero, otherwise choiseIdStr. For example, a dropdown with choiseId 7 sends
            // 7, and a person row with choiseId 0 and choiseIdStr "12" sends "12".
            if(customEntity.type == 1 || customEntity.type == 2 || customEntity.type == 8 || customEntity.type == 9){ //文本,数字,天气,金额
                json.put(customEntity.keyName,customEntity.inputStr);
            } else {
                json.put(customEntity.keyName, customEntity.choiseId==0 ? customEntity.choiseIdStr : customEntity.choiseId);
            }
        }
    }
    //返回自定义字段
    private JSONArray getDefineCustomerArray(List<CustomAttrs> customEntityList) {
        JSONArray objectAy = new JSONArray();
        for (int i = 0; i < customEntityList.size(); i++) {
            CustomAttrs customEntity = customEntityList.get(i);
            // Only rows with keyId 0 or less are included, which here means every row loaded from
            // customList.
            if (customEntity.keyId <= 0) {
                JSONObject jsonObject = new JSONObject();
                // ID is the row's saved data id (0 for a new value), and customLableInfo is the
                // field definition id.
                jsonObject.put("ID", customEntity.customLabelDataID);
                jsonObject.put("number", customEntity.number);
                jsonObject.put("type", customEntity.type);
                jsonObject.put("title", customEntity.name);
                jsonObject.put("customLableInfo", customEntity.id);
                jsonObject.put("customLableItemInfo", customEntity.choiseId);
                if(customEntity.type == 1 || customEntity.type == 2 || customEntity.type == 8 || customEntity.type == 9){ //文本,数字,天气,金额
                    // For input types the remark joins choiseIdStr and inputStr, with null read as
                    // "". For example, null and "abc" give "abc".
                    jsonObject.put("remark", (customEntity.choiseIdStr == null ? "" : customEntity.choiseIdStr) + (customEntity.inputStr == null ? "" : customEntity.inputStr));
                }else {
                    jsonObject.put("remark", customEntity.choiseIdStr);//标签字段填写的内容
                }
                objectAy.add(jsonObject);
            }
        }
        return objectAy;
    }
    /**
     * 计算时间差
     * @param inputTime 时间
     * @param compareDay    时间差
     * @return
     */
    public String getDateStr(String inputTime, long compareDay){
        // Adds compareDay whole days in milliseconds to a yyyy-MM-dd date. compareDay is a long,
        // so the product is computed in long. Example: "2024-03-01" plus 9 gives "2024-03-10".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf.parse(inputTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date date1 = new Date(date.getTime() + compareDay * 24 * 60 * 60 * 1000);
        return new SimpleDateFormat("yyyy-MM-dd").format(date1);
    }
    /**
     * 计算时间差
     * @param inputTime 时间
     * @param compareDay    时间差
     * @return
     */
    public String getFrontDateStr(String inputTime, long compareDay){
        // Mirror of getDateStr that subtracts days. Example: "2024-03-10" minus 9 gives
        // "2024-03-01".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf.parse(inputTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date date1 = new Date(date.getTime() - compareDay * 24 * 60 * 60 * 1000);
        return new SimpleDateFormat("yyyy-MM-dd").format(date1);
    }
    /*
    * 选择多数据框
    * */
    public void choseSingleData(final List<CustomAttrs> datas, final ContractDefinedAddAdapter adapter, final String[] strings, String title, final int position, final Activity mContext) {
        // whichPosition is a one-element array so the anonymous listeners can change it.
        // whichButton -1 means no option is preselected.
        final int[] whichPosition = {0};
        int whichButton = -1;
        for (int i = 0; i < strings.length; i++) {
            // choiseId, or the loaded id string, is used as an option index: 0 is the first label
            // and 1 the second; any other value leaves no option preselected.
            if (i == datas.get(position).choiseId || String.valueOf(i).equals(datas.get(position).choiseIdStr)) {
                whichPosition[0] = i;
                whichButton = i;
            }
        }
        new AlertDialog.Builder(mContext).setTitle(title)
                .setSingleChoiceItems(strings, whichButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int i) {
                        // Tapping an option only remembers it; the row changes only when the
                        // positive button is pressed.
                        whichPosition[0] = i;
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        try {
                            CustomAttrs entity = datas.get(position);
                            // The chosen index is stored as label, int id and string id. For the
                            // working-day field, 1 turns server-side date calculation on and 0
                            // turns it off.
                            entity.inputStr = strings[whichPosition[0]];
                            entity.choiseId = whichPosition[0];
                            entity.choiseIdStr = whichPosition[0] + "";
                            if(entity.choiseId==1){
                                isCalculatingHolidays = 1;
                            }else{
                                isCalculatingHolidays = 0;
                            }
                            try {
                                Intent intent = new Intent();
                                // checkTime 1 makes the receiver use index position+3. The
                                // working-day row must therefore sit three rows before the plan
                                // end date, above the days and begin rows.
                                intent.putExtra("checkTime", 1);
                                intent.setAction("ContractReceiver");
                                mContext.sendBroadcast(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            datas.set(position, entity);
                            // The whole list is redrawn. Cancel leaves the row and
                            // isCalculatingHolidays unchanged.
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            ToastUtils.showShortCenterToast(mContext, "选项出错，请重新打开尝试");
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton("取消", null).create().show();
    }
    /**
     * 日期选择框
     */
    public void showDataTimeDialog(final Activity mContext,final CustomAttrs open, final int day, final CustomAttrs end, final int keyId){
        // Sets the default locale to the resource locale before the picker opens. The same
        // calendar supplies today's date as the start value and is then set to the picked date.
        Locale.setDefault(mContext.getResources().getConfiguration().locale);
        Calendar c = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(mContext, android.R.style.Theme_Holo_Light_Dialog,  new DatePickerDialog.OnDateSetListener() {
            /**
             * params：view：时间选择器view
             * year：年
             * monthOfYear：月份
             * dayOfMonth：日期
             */
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                c.set(year, monthOfYear, dayOfMonth);
                Intent intent = new Intent();
                if (keyId == 5){
                    // Picking a begin date with a positive day count and an end row fills the end
                    // by adding the days. Otherwise isRefresh is set, so the receiver does not
                    // derive the end from the begin.
                    open.inputStr = DateFormat.format("yyy-MM-dd", c)+"";
                    if(day >0 && end!= null){//预计天数
                        end.inputStr = getDateStr(open.inputStr, day);//结束日期
                    }else{
                        intent.putExtra("isRefresh", true);
                    }
                    // checkTime 2 makes the receiver use index position+1, the end row just below
                    // the begin row.
                    intent.putExtra("checkTime",2);
                    mInfoList.set(position,open);
                    mInfoList.set(position+1,end);
                } else if (keyId == 6){
                    // Picking an end date with positive days moves the begin back days-1, so both
                    // ends count. Example: end 2024-03-10 with 10 days gives begin 2024-03-01.
                    end.inputStr = DateFormat.format("yyy-MM-dd", c)+"";
                    if(day > 0 && open!= null){
                        open.inputStr = getFrontDateStr(end.inputStr,day-1);//开始时间
                    }
                    // isRefresh is always set here so the receiver does not overwrite the picked
                    // end. checkTime 3 uses index position, the clicked row itself.
                    intent.putExtra("isRefresh", true);
                    intent.putExtra("checkTime",3);
                    mInfoList.set(position-1,open);
                    mInfoList.set(position,end);
                }
                // The receiver is notified even when no day count was set, so it can derive the
                // days from the two dates.
                intent.setAction("ContractReceiver");
                try {
                    mContext.sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

        // The transparent window background leaves only the themed picker visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setTitle("选择时间");
        dialog.show();
    }
    /*
    * 返回默认图片，辅助说明图片
    * */
    private int getDefineTypeIcon(int type, int keyId) {
        // Text, number and amount rows get no icon; selection, date, time, note and link rows get
        // an arrow; weather gets a time icon. keyId does not affect the result.
        switch (type) {
            case 1://文本
            case 2://数字
            case 9://金额
                return R.drawable.transparent;

            case 3://下拉框
            case 4://多选
            case 5://日期
            case 6://时间
            case 7://说明
            case 13://关联
                return R.drawable.arrow;
            case 8://天气
                return R.mipmap.time2;
            default:
                break;
        }
        return R.drawable.transparent;
    }

    /*
    *互斥类型字段
    * */
    private int getType(int type, int ishide) {
        // Text, number and amount give 1 when visible and 0 when hidden (ishide 0). Every other
        // type is returned as is, so isinput is 1 only for visible text, number or amount rows.
        switch (type) {
            case 1://文本

            case 2://数字
            case 9://金额
                if(ishide==0){
                    return 0;
                }else {
                    return 1;
                }
            default:
                return type;
        }
    }
    /*
   * 刷新时间和进度字段
   * */
    class ContractBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The checkTime extra gives index relative to position: 1 gives position+3, 2 gives
            // position+1, 3 gives position. Rows index-2, index-1 and index are then read as days,
            // begin and end.
            if (intent.getAction().equals("ContractReceiver")) {
                boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
                int checkTime = intent.getIntExtra("checkTime", -1);
                index = 0;
                if(checkTime == 1){
                    index = position+3;
                } else if(checkTime == 2){
                    index = position+1;
                } else if(checkTime == 3){
                    index = position;
                }
                int planTime = 0;
                // Prefixing "0" lets an empty value parse as 0, and "12" parses as "012" = 12; a
                // non-numeric value leaves the dates as they are.
                try {
                    planTime = Integer.parseInt(mInfoList.get(index-2)
                            .inputStr != null ? "0" +  mInfoList.get(index-2).inputStr : "0");//计划天数
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return;
                }
                CustomAttrs planBegin = mInfoList.get(index-1);
                CustomAttrs planEnd = mInfoList.get(index);
                // With working days enabled, the server calculates dates (tag 5682). type 1
                // computes the end from the begin, type 0 the begin from the end, and type 2 the
                // days from both dates.
                if(isCalculatingHolidays == 1){
                    // type=1 asks for the end date from begin plus days; isRefresh is set when an
                    // end date, or a date without a usable day count, was picked, which skips this
                    // branch.
                    if(planTime>0 && planBegin.inputStr.length()>0 && !isRefresh){
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getdate&" +
                                "planDate=" + planTime + "&planBgnDate=" + planBegin.inputStr+"&type=1"+"&planEndDate=" + planEnd.inputStr+"&projectId="+projectId, 5682, CreatedContractDefinedAddActivity.this);

                    }else if(planTime>0 && planEnd.inputStr.length()>0){
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getdate&" +
                                "planDate=" + planTime + "&planBgnDate=" + planBegin.inputStr+"&type=0"+"&planEndDate=" + planEnd.inputStr+"&projectId="+projectId, 5682, CreatedContractDefinedAddActivity.this);

                    }else if(planTime == 0 && planEnd.inputStr.length()>0 && planBegin.inputStr.length()>0){
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getdate&" +
                                "planDate=" + planTime + "&planBgnDate=" + planBegin.inputStr+"&type=2"+"&planEndDate=" + planEnd.inputStr+"&projectId="+projectId, 5682, CreatedContractDefinedAddActivity.this);
                    }
                }else{
                    try {
                        // The end date is derived as begin + days - 1, e.g. 2024-03-01 with 10 days
                        // gives 2024-03-10.
                        if (planTime > 0 && planBegin.inputStr.length() > 0 && !isRefresh) {
                            planEnd.inputStr = getDateStr(planBegin.inputStr, planTime - 1);
                            mInfoList.set(index, planEnd);
                        } else if (planTime > 0 && planEnd.inputStr.length() > 0) {
                            // This goes back days-1, like the later branch and the end-date
                            // dialog, so both ends count toward the span.
                            planBegin.inputStr = getFrontDateStr(planEnd.inputStr, planTime - 1);
                        } else if (planBegin.inputStr.length() == 0 && planEnd.inputStr.length() > 0 && planTime > 0) {
                            planBegin.inputStr = getFrontDateStr(planEnd.inputStr, planTime - 1);
                        } else if (planTime == 0 && planEnd.inputStr.length() > 0 && planBegin.inputStr.length() > 0) {
                            String day = "";
                            if (!planBegin.inputStr.equals(planEnd.inputStr)) {
                                day = (DateTimeUtil.dateDiff(planBegin.inputStr, planEnd.inputStr, "yyyy-MM-dd") + 1) + "";//预计工程天数 = 结束时间-开始时间+1
                            } else {
                                day = (DateTimeUtil.dateDiff(planBegin.inputStr, planEnd.inputStr, "yyyy-MM-dd") + 1) + "";
                            }
                            CustomAttrs planCount = mInfoList.get(index-2);
                            planCount.inputStr = day;
                            mInfoList.set(index-2, planCount);
                        }
                        // The begin row is written back in every branch, and the whole list is
                        // redrawn because up to three rows may have changed.
                        mInfoList.set(index-1, planBegin);
                        mInfoAdapter.notifyDataSetChanged();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
