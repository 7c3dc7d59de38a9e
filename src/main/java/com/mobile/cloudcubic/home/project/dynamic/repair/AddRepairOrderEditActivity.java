/*
 * Loads an existing repair order from the server, shows its system fields and custom fields in two
 * recycler lists with a picture picker below them, lets the user edit them and saves the result.
 * onCreate builds the lists and picker and then calls getData, and onSuccess routes each reply by
 * task id: 355 feeds Bind, 20840 (the image upload) feeds submitBase, and 20872 is the save reply.
 * Tapping a row records its index in position and opens a picker through getDefineTypeIntent. The
 * picked value is written back into that row, either in onActivityResult or, for people pickers,
 * in the CopyPeople event handler, which uses checkPeopleIndex to choose the list. Submitting goes
 * through mHandler to _submit, which copies typed text out of the visible rows, checks required
 * fields, optionally uploads pictures and then posts everything from submitBase, while mSubmitType
 * blocks a second save until a reply or failure resets it.
 */
package com.mobile.cloudcubic.home.project.dynamic.repair;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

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
import com.mobile.cloudcubic.home.project.dynamic.repair.adapter.AddRepairOrderAdapter;
import com.mobile.cloudcubic.home.project.dynamic.repair.entity.RepairCustomerData;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑维修单
 */
public class AddRepairOrderEditActivity extends BaseActivity implements View.OnClickListener,
        AddRepairOrderAdapter.AddCustomerItemClickListener {

    //基本信息 其它信息
    private RecyclerViewRelease mCustomerInfo,mOtherRecycler;
    private Button mCustomerAddBtn;
    /**
     * projectId and id come from the launching Intent, defaulting to 0, and are sent in both the
     * load and the save request; typeId is set only by the type picker reply and is sent as
     * taskId.
     */
    private int projectId,id,typeId;
    private AddRepairOrderAdapter mInfoAdapter,mOtherAdapter;
    /**
     * Index of the row last tapped in either list; picker replies and people events write into
     * this index, so it must still point at the same row when the result arrives.
     */
    private int position;
    /**
     * Rows built from the server's systemList; the adapter keeps this same list object, so Bind
     * clears and refills it in place instead of replacing it.
     */
    private List<CustomAttrs> mInfoList=new ArrayList<CustomAttrs>();

    /**
     * Rows built from the server's customList, backing mOtherAdapter in the same in-place way as
     * mInfoList.
     */
    private List<CustomAttrs> mOtherList=new ArrayList<CustomAttrs>();

    /**
     * 0 means the basic-info list and 3 the other-info list; the CopyPeople handler acts only on
     * these two values.
     */
    private int checkPeopleIndex;//选择人员属于那个类型
    private ImageSelectView mSelectView;//相册

    /**
     * True while no save is running; _submit sets it false before uploading or saving, and every
     * onSuccess or onFailure call sets it back to true.
     */
    private Boolean mSubmitType=true;

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected String setTitleString() {
        return "编辑维修单";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering with EventBus lets the two onEventMainThread handlers receive picked people
        // and the Refresh string; onDestroy unregisters.
        SysApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        projectId =getIntent().getIntExtra("projectId",0);
        id =getIntent().getIntExtra("id",0);
        // The receiver for the RepairReceiver action is registered here and unregistered in
        // onDestroy.
        IntentFilter filter = new IntentFilter("RepairReceiver");
        receiver = new ContractBroadcastReceiver();
        registerReceiver(receiver, filter);
        // The type row is hidden, so the click listener set on it next cannot be reached while it
        // stays hidden.
        findViewById(R.id.repair_type_linear).setVisibility(View.GONE);

        findViewById(R.id.repair_type_linear).setOnClickListener(this);
        findViewById(R.id.submit_btn).setOnClickListener(this);

        mCustomerInfo = (RecyclerViewRelease) findViewById(R.id.customer_info_recycler);//基本信息
        mCustomerInfo.setLinearLayoutManager(this,1);
        mCustomerInfo.setNestedScrollingEnabled(false);

        mOtherRecycler = (RecyclerViewRelease) findViewById(R.id.other_details_recycler);//其它信息
        mOtherRecycler.setLinearLayoutManager(this,1);
        mOtherRecycler.setNestedScrollingEnabled(false);

        // Adapters must exist before getData, because Bind calls notifyDataSetChanged on them when
        // the load reply arrives.
        initSwap();
        mSelectView= (ImageSelectView) findViewById(R.id.imgage_select_view);
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.transparent);
        // The picture grid holds at most Config.fileMaxSize entries, the same limit used for the
        // selector below.
        mSelectView.setGridNum(Config.fileMaxSize);
        mSelectView.setWaterMark(1);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {//这是每次选图片的时候，
                // On each camera tap the current pictures are split: entries that
                // Utils.mIncluteDomainUrl accepts are kept in gallPics and counted in inter, and
                // the rest are handed to the selector as already selected.
                gallPics.clear();
                ArrayList<String> mSelectPics=new ArrayList<String>();
                int inter=0;
                for (int i=0;i<mSelectView.getResults().size();i++){
                    if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))){
                        mSelectPics.add(mSelectView.getResults().get(i));
                    }else {
                        inter++;
                        gallPics.add(mSelectView.getResults().get(i));
                    }
                }
                Intent intent = new Intent(AddRepairOrderEditActivity.this, ImagesSelectorActivity.class);
                // The selector may add length minus inter pictures; if Config.fileMaxSize were 9
                // and 3 pictures were on the server, 6 could be picked, and once inter reaches the
                // limit length becomes inter so the allowance is 0, not negative.
                int length=Config.fileMaxSize;
                if (inter>=Config.fileMaxSize){
                    length=inter;
                }
                //包含照相机
                intent.putExtra("selector_max_image_number", length-inter);   //设置图片可选数量
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectPics);
                // The reply comes back to onActivityResult under request code 732, where gallPics
                // is put in front of the newly selected files.
                startActivityForResult(intent, 732);
            }
        });
        getData();
    }

    private void getData(){
        // The loading dialog opened here is closed by onSuccess or onFailure.
        setLoadingDiaLog(true);
        // Task id 355 marks this load request; a success reply goes to Bind and a failure closes
        // the screen.
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/AfterSaleRepair/GetRepairFormEdit",355,mapParameter(put("projectId",projectId),put("id",id)),this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // The edit screen reuses the add-repair layout, which is why the type row is hidden in
        // onCreate.
        setContentView(R.layout.home_project_dynamic_repair_add_repair_activity);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.repair_type_linear://选择类型
                // The type picker is opened with type 1, and its reply is matched under request
                // code 0x135 with result code 0x125.
                startActivityForResult(new Intent(AddRepairOrderEditActivity.this,ChoseRepairDataActivity.class).putExtra("type",1).putExtra("projectId",projectId),0x135);
                break;
            case R.id.submit_btn:
                // Any message on mHandler runs _submit, so the value sent here only has to reach
                // the handler.
                mHandler.sendEmptyMessage(0x126);
                break;
        }
    }

    @Override
    public void onSuccess(String results, int taskId) {
        // Reset on every reply, the load reply included, so a later submit is not blocked.
        mSubmitType=true;
        setLoadingDiaLog(false);
        if (taskId==355){
            JSONObject jsonObj = Utils.jsonIsTrue(results);
            // Status 200 means the form data was returned; any other status shows the message in a
            // dialog that closes the screen.
            if (jsonObj.getIntValue("status") == 200) {
                Bind(results);
            } else {
                DialogBox.alertFins(this,jsonObj.getString("msg"));
            }
        } else if (taskId==20872) {
            JSONObject jsonObj = Utils.jsonIsTrue(results);
            if (jsonObj.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(this,new String[]{"project_repair","ServiceProcess"},true);
                // setImageTerm is given all current pictures and the returned addUrl; a result of
                // 2 offers the offline upload screen, and any other result just shows the message
                // and closes.
                int uploadImgs = UploadPicsUtils.setImageTerm(this, mSelectView.getResults(), jsonObj.getString("addUrl"), jsonObj.getString("projectName"), getTitleContent());
                if (uploadImgs==2){
                    DialogBox.alertCloseIntent(this,jsonObj.getString("msg")+"，是否需要跳转到离线上传界面立即上传图片",new Intent(this,UploadPicsActivity.class));
                }else {
                    DialogBox.alertFins(this,jsonObj.getString("msg"));
                }
            } else if (jsonObj.getIntValue("status") == 400) {
                DialogBox.alert(this,jsonObj.getString("msg"));
                JSONObject jsonObject=JSON.parseObject(jsonObj.getString("data"));
                try {
                    for (int i=0;i<mInfoList.size();i++){
                        if (mInfoList.get(i).keyId==1){
                            CustomAttrs attrs=mInfoList.get(i);
                            attrs.inputStr =jsonObject.getString("newcode");
                            mInfoList.set(i,attrs);
                            mInfoAdapter.notifyItemChanged(i);
                            break;
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            } else {
                ToastUtils.showShortCenterToast(this,jsonObj.getString("msg"));
            }
        }else if (taskId==20840){ //图片上传返回数据
             submitBase(results);
        }
    }

    @Override
    public void onFailure(Object error, int taskId) {
        mSubmitType=true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this,error);
        // Without the loaded form there is nothing to edit, so a failed load closes the screen;
        // failed saves leave it open.
        if (taskId==355){
            finish();
        }
    }

    /**
     * Replaces both field lists from the server data and refills gallPics with the existing
     * attachments. The picture view is reset only when attachList is present.
     */
    public void Bind(String results){
        // The data member is itself parsed again as a JSON object, because it is read through
        // getString.
        JSONObject jsonObj = JSON.parseObject(JSON.parseObject(results).getString("data"));
        // Both lists are emptied before refilling, so a reload from the Refresh event discards
        // unsaved edits.
        mInfoList.clear();
        mOtherList.clear();
        JSONArray jsonArray=JSON.parseArray(jsonObj.getString("systemList"));
        if(jsonArray!=null){
            for (int i=0;i<jsonArray.size();i++){
                JSONObject systemListItem=JSON.parseObject(jsonArray.get(i).toString());
                if (systemListItem!=null){
                    CustomAttrs attrs=new CustomAttrs();
                    attrs.id=systemListItem.getIntValue("ID");
                    attrs.keyId=systemListItem.getIntValue("keyId");
                    // Worked example: keyName "Person" (6 characters) with sort 3 gives keyId 9,
                    // which makes getDefineTypeIntent use the keyName switch and keeps the row out
                    // of getDefineCustomerArray.
                    if (attrs.keyId==0){//keyId为0时用keyName长度加排序号代替
                        attrs.keyId=systemListItem.getString("keyName").length()+systemListItem.getIntValue("sort");
                    }
                    attrs.name=systemListItem.getString("title");
                    attrs.keyName=systemListItem.getString("keyName");
                    attrs.inputHint=systemListItem.getString("placeholder");
                    attrs.custType=systemListItem.getIntValue("type");
                    attrs.type=systemListItem.getIntValue("type");
                    // getType makes isinput 1 only for text types 1, 2 and 9 with a nonzero
                    // status; rows with isinput 1 are the ones whose EditText is read back in
                    // onInputContent and _submit.
                    attrs.isinput=getType(systemListItem.getIntValue("type"),systemListItem.getIntValue("status"));
                    attrs.auIcon=getDefineTypeIcon(attrs.type);
                    attrs.auStr="";
                    attrs.inputStr=systemListItem.getString("value");
                    // A missing valueid becomes an empty string so later string use does not see
                    // null.
                    attrs.choiseIdStr=systemListItem.getString("valueid")==null?"":systemListItem.getString("valueid");
                    // An empty or missing value is normalised to an empty string, which the
                    // required-field check then treats as not filled.
                    if (TextUtils.isEmpty(attrs.inputStr)){
                        attrs.inputStr="";
                    }
                    attrs.isRequired=systemListItem.getIntValue("checkNull");
                    attrs.ishide=systemListItem.getIntValue("status");
                    attrs.number=systemListItem.getIntValue("number");
                    attrs.category=systemListItem.getIntValue("category");
                    attrs.childList = new ArrayList<CalendrCustomChildBean>();
                    // System rows read their children from "chilrows" and take the child name as
                    // remark, with no code or label data.
                    JSONArray array = systemListItem.getJSONArray("chilrows");
                    if (array != null && array.size() > 0) {
                        for (int j = 0; j < array.size(); j++) {
                            JSONObject object = array.getJSONObject(j);
                            CalendrCustomChildBean bean = new CalendrCustomChildBean();
                            bean.id = object.getIntValue("id");
                            bean.checkStatus = object.getIntValue("isCheck");
                            bean.remark = object.getString("name");
                            bean.code="";
                            bean.labelData="";
                            attrs.childList.add(bean);

                        }
                    }
                    mInfoList.add(attrs);
                }
            }
        }
        mInfoAdapter.notifyDataSetChanged();

         JSONArray customList=JSON.parseArray(jsonObj.getString("customList"));
        if(customList!=null){
            for (int i=0;i<customList.size();i++){
                JSONObject customListItem=JSON.parseObject(customList.get(i).toString());
                if (customListItem!=null){
                    CustomAttrs attrs=new CustomAttrs();
                    attrs.id=customListItem.getIntValue("id");
                    attrs.name=customListItem.getString("title");
                    attrs.inputHint=customListItem.getString("defaultContent");
                    attrs.type=customListItem.getIntValue("type");
                    // Custom rows always pass status 1 to getType, so text-type custom rows get
                    // isinput 1 whatever their own status is.
                    attrs.isinput=getType(customListItem.getIntValue("type"),1);
                    attrs.auIcon=getDefineTypeIcon(attrs.type);
                    attrs.auStr="";
                    attrs.inputStr="";
                    attrs.isRequired=customListItem.getIntValue("checkNull");
                    attrs.ishide=customListItem.getIntValue("status");
                    attrs.number=customListItem.getIntValue("number");
                    attrs.customLabelDataID=customListItem.getIntValue("customLabelDataID");
                    // The single chosen item id goes to choiseId and the multi-select ids string
                    // to choiseIdStr; getDefineCustomerArray later picks one of the two by type.
                    attrs.choiseId=customListItem.getIntValue("customLableItemInfo");
                    attrs.choiseIdStr=customListItem.getString("muliteItemID");
                    attrs.code=customListItem.getString("code");
                    // The shown value of a custom row comes from remark, replacing the empty
                    // string set above.
                    attrs.inputStr=customListItem.getString("remark");
                    attrs.childList = new ArrayList<CalendrCustomChildBean>();
                    // Custom rows read children from "childRows", unlike system rows, and also
                    // keep each child's code and selected label data.
                    JSONArray array = customListItem.getJSONArray("childRows");
                    if (array != null && array.size() > 0) {
                        for (int j = 0; j < array.size(); j++) {
                            JSONObject object = array.getJSONObject(j);
                            CalendrCustomChildBean bean = new CalendrCustomChildBean();
                            bean.id = object.getIntValue("id");
                            bean.checkStatus = object.getIntValue("isCheck");
                            bean.remark = object.getString("remark");
                            bean.code = object.getString("code");
                            bean.labelData = object.getString("selectCustomLabelData");
                            attrs.childList.add(bean);
                        }
                    }
                    mOtherList.add(attrs);
                }
            }
        }
        mOtherAdapter.notifyDataSetChanged();

        // Attachment paths are stored as full URLs via Utils.getImageFileUrl; submitBase later
        // strips Utils.getHost() from entries that Utils.mIncluteDomainUrl accepts.
        JSONArray itemJSONArray=JSON.parseArray(jsonObj.getString("attachList"));
        if(itemJSONArray!=null){
            gallPics.clear();
            for (int i=0;i<itemJSONArray.size();i++){
                JSONObject itemObject=JSON.parseObject(itemJSONArray.get(i).toString());
                if (itemObject!=null){
                    gallPics.add(Utils.getImageFileUrl(itemObject.getString("path")));
                }
            }
            mSelectView.setResults(gallPics);
        }
    }

    //基本信息/其它信息
    private void initSwap(){
        //基本信息
        mInfoAdapter=new AddRepairOrderAdapter(this,mInfoList,mCustomerInfo);
        // Both adapters report to this activity; onItemClick and onInputContent tell them apart by
        // the recycler's view id.
        mInfoAdapter.setOnItemClickListener(this);
        mCustomerInfo.setAdapter(mInfoAdapter);

        //其它信息
        mOtherAdapter=new AddRepairOrderAdapter(this,mOtherList,mOtherRecycler);
        mOtherAdapter.setOnItemClickListener(this);
        mOtherRecycler.setAdapter(mOtherAdapter);
    }

    /**
     * Holds the pictures that are already on the server, kept apart from newly picked local files;
     * refilled by Bind and on each camera tap.
     */
    private ArrayList<String> gallPics= new ArrayList();
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 732) {
            if (resultCode == Activity.RESULT_OK) {
                // The view is rebuilt as server pictures first and then the new selection; 2
                // server pictures plus 3 picked files give 5 entries.
                ArrayList<String> mSelectPics = data.getStringArrayListExtra("selector_results");
                ArrayList<String> results=new ArrayList<String>();
                for (int i=0;i<gallPics.size();i++){
                    results.add(gallPics.get(i));
                }
                for (int i=0;i<mSelectPics.size();i++){
                    results.add(mSelectPics.get(i));
                }
                mSelectView.setResults(results);
            }
        }else if (requestCode==0x136&&resultCode==0x125){ //选择客户来源
            // Each of these pickers writes its id into choiseId and as text into choiseIdStr, and
            // its name into inputStr, on the basic row at position; an id of 12 gives choiseId 12
            // and choiseIdStr "12".
            CustomAttrs attrs=mInfoList.get(position);
            attrs.choiseId=data.getIntExtra("id",0);
            attrs.choiseIdStr=""+data.getIntExtra("id",0);
            attrs.inputStr=data.getStringExtra("name");
            mInfoList.set(position,attrs);
            mInfoAdapter.notifyItemChanged(position);
        }else if (requestCode==0x167&&resultCode==0x125){ //选择优先级
            CustomAttrs attrs=mInfoList.get(position);
            attrs.choiseId=data.getIntExtra("id",0);
            attrs.choiseIdStr=""+data.getIntExtra("id",0);
            attrs.inputStr=data.getStringExtra("name");
            mInfoList.set(position,attrs);
            mInfoAdapter.notifyItemChanged(position);
        }else if (requestCode==0x168&&resultCode==0x125){ //选择维修类型
            CustomAttrs attrs=mInfoList.get(position);
            attrs.choiseId=data.getIntExtra("id",0);
            attrs.choiseIdStr=""+data.getIntExtra("id",0);
            attrs.inputStr=data.getStringExtra("name");
            mInfoList.set(position,attrs);
            mInfoAdapter.notifyItemChanged(position);
        }else if (requestCode==0x169&&resultCode==5414) { //选择常见问题
            CustomAttrs attrs = mInfoList.get(position);
            attrs.choiseId = data.getIntExtra("id", 0);
            attrs.choiseIdStr = "" + data.getIntExtra("id", 0);
            attrs.inputStr = data.getStringExtra("name");
            mInfoList.set(position, attrs);
            mInfoAdapter.notifyItemChanged(position);
        }else if (requestCode==0x135&&resultCode==0x125){ //选择类型
            // Only typeId and the label change here; typeId is sent later as taskId by submitBase.
            typeId =data.getIntExtra("id",0);
            getTextView(R.id.chose_type).setText(data.getStringExtra("name"));
        }
    }

    @Override
    public void onItemClick(RecyclerViewRelease mCalendrMessage, int position) {
        // Stored before dispatch so the picker reply or people event can find the row again.
        this.position=position;
        try{
            if (mCalendrMessage.getId()==R.id.customer_info_recycler) {
                // Marks the basic list as the target for a CopyPeople event; 3 below marks the
                // other list.
                checkPeopleIndex=0;
                getDefineTypeIntent(mInfoList.get(position).type, mInfoList.get(position).keyId, mInfoList.get(position).keyName, mInfoList, mInfoAdapter);
            } else if (mCalendrMessage.getId()==R.id.other_details_recycler) {
                checkPeopleIndex=3;
                // Exceptions from the lookup or from starting a picker are printed and the tap is
                // ignored.
                getDefineTypeIntent(mOtherList.get(position).type,mOtherList.get(position).keyId,mOtherList.get(position).keyName,mOtherList,mOtherAdapter);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onAuxiliaryClick(RecyclerViewRelease mCalendrMessage, int position) {
        // Only the tapped index is recorded.
        this.position=position;
    }

    @Override
    public void onMobileRequest(RecyclerViewRelease mCalendrMessage, int position, String mobile) {
        // Only the tapped index is recorded; the mobile number is not used here.
        this.position=position;
    }

    @Override
    public void onInputContent(RecyclerViewRelease mCalendrMessage, int position, String name) {
        // The position and name arguments are not used; instead, every attached row with isinput 1
        // has its EditText text copied back into the list.
        try{
            if (mCalendrMessage.getId()==R.id.customer_info_recycler){
                for (int i=0;i<mCustomerInfo.getChildCount();i++){
                    // Copying only runs while the list size equals the number of attached child
                    // views, meaning every row is laid out; otherwise the loop stops at the first
                    // row and nothing is copied.
                    if (mInfoList.size()==mCustomerInfo.getChildCount()){
                        if (mInfoList.get(i).isinput==1){
                            // Each row view must be a LinearLayout whose second child is a
                            // LinearLayout holding input_edit; a different layout throws a cast
                            // error, which the catch turns into an alert.
                            EditText edit=(EditText)((LinearLayout)((LinearLayout) mCustomerInfo.getChildAt(i)).getChildAt(1)).findViewById(R.id.input_edit);
                            CustomAttrs attrs=mInfoList.get(i);
                            attrs.inputStr=edit.getText().toString();
                            mInfoList.set(i,attrs);
                        }
                    }else {
                        break;
                    }
                }
            }else if (mCalendrMessage.getId()==R.id.other_details_recycler){
                for (int i=0;i<mOtherRecycler.getChildCount();i++){
                    if (mOtherList.size()==mOtherRecycler.getChildCount()){
                        if (mOtherList.get(i).isinput==1){
                            EditText edit=(EditText)((LinearLayout)((LinearLayout) mOtherRecycler.getChildAt(i)).getChildAt(1)).findViewById(R.id.input_edit);
                            CustomAttrs attrs=mOtherList.get(i);
                            attrs.inputStr=edit.getText().toString();
                            mOtherList.set(i,attrs);
                        }
                    }else {
                        break;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            DialogBox.alert(this,"填写信息获取失败，请检查数据格式！");
        }
    }

    /**
     * Rows with a positive keyId and one of the four known keyNames open a dedicated picker with
     * its own type code and request code; every other row goes to
     * RepairCustomerData.getDefineTypeIntent with the list, adapter and position.
     */
    private void getDefineTypeIntent(int type,int keyId,String keyName,List<CustomAttrs> mList,AddRepairOrderAdapter mListener){
        if (keyId>0){
            switch (keyName){
                case "CommonProblem": //常见问题
                    startActivityForResult(new Intent(AddRepairOrderEditActivity.this,SelectCommonProblemActivity.class).putExtra("type",7).putExtra("projectId",projectId),0x169);
                    break;
                case "RepairType": //维修类型
                    startActivityForResult(new Intent(AddRepairOrderEditActivity.this,ChoseRepairDataActivity.class).putExtra("type",4).putExtra("projectId",projectId),0x168);
                    break;
                case "Priority": //优先级
                    startActivityForResult(new Intent(AddRepairOrderEditActivity.this,ChoseRepairDataActivity.class).putExtra("type",3).putExtra("projectId",projectId),0x167);
                    break;
                case "ChannelSource": //客户来源
                    startActivityForResult(new Intent(AddRepairOrderEditActivity.this,ChoseRepairDataActivity.class).putExtra("type",2).putExtra("projectId",projectId),0x136);
                    break;
                default:
                    // Known system rows whose keyName is not one of the four cases fall back to
                    // the same handler as custom rows.
                    RepairCustomerData.getDefineTypeIntent(type, keyId, mList, mListener,position, this);
                    break;
            }
        }else {
            RepairCustomerData.getDefineTypeIntent(type, keyId, mList, mListener,position, this);
        }
    }

    //接收人员返回信息
    public void onEventMainThread(CopyPeople cacheKey) {
        try {
            // Events with an empty name or stringId are ignored, leaving the row unchanged.
            if (cacheKey != null && !TextUtils.isEmpty(cacheKey.name) && !TextUtils.isEmpty(cacheKey.stringId)) {
                switch (checkPeopleIndex){
                    case 0: //基本信息
                        CustomAttrs attrs=mInfoList.get(position);
                        // Only choiseIdStr and inputStr change here; choiseId is left as it was.
                        attrs.choiseIdStr=cacheKey.stringId;
                        attrs.inputStr=cacheKey.name;
                        mInfoList.set(position,attrs);
                        mInfoAdapter.notifyItemChanged(position);
                        break;
                    case 3: //其它信息
                        CustomAttrs attrs1=mOtherList.get(position);
                        attrs1.choiseIdStr=cacheKey.stringId;
                        attrs1.inputStr=cacheKey.name;
                        mOtherList.set(position,attrs1);
                        mOtherAdapter.notifyItemChanged(position);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortCenterToast(this,"选取人员失败");
        }
    }

    //收到刷新事件时重新加载数据
    public void onEventMainThread(String result) {
        // Only the exact string "Refresh" reloads the form; any other string event is ignored.
        if (!TextUtils.isEmpty(result)&&result.equals("Refresh")){
            getData();
        }
    }

    //重写广播接收器
    class ContractBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("RepairReceiver")) {
            }
        }
    }
    private ContractBroadcastReceiver receiver;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the register in onCreate, so events stop reaching a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        mInfoList.clear();
        mHandler.removeCallbacks(null);
        System.gc();
        try {
            // A failing unregister is caught and printed, so onDestroy still completes.
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every message, whatever its what value, runs _submit on the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            _submit();
        }
    };

    //提交信息
    private void _submit(){
        setLoadingDiaLog(true);
        try{
            // Repeats the copy done in onInputContent so the latest typed text is in both lists
            // before validation; the same layout and size rules apply.
            for (int i=0;i<mCustomerInfo.getChildCount();i++){
                if (mInfoList.size()==mCustomerInfo.getChildCount()){
                    if (mInfoList.get(i).isinput==1){
                        EditText edit=(EditText)((LinearLayout)((LinearLayout) mCustomerInfo.getChildAt(i)).getChildAt(1)).findViewById(R.id.input_edit);
                        CustomAttrs attrs=mInfoList.get(i);
                        attrs.inputStr=edit.getText().toString();
                        mInfoList.set(i,attrs);
                    }
                }else {
                    break;
                }
            }
            for (int i=0;i<mOtherRecycler.getChildCount();i++){
                if (mOtherList.size()==mOtherRecycler.getChildCount()){
                    if (mOtherList.get(i).isinput==1){
                        EditText edit=(EditText)((LinearLayout)((LinearLayout) mOtherRecycler.getChildAt(i)).getChildAt(1)).findViewById(R.id.input_edit);
                        CustomAttrs attrs=mOtherList.get(i);
                        attrs.inputStr=edit.getText().toString();
                        mOtherList.set(i,attrs);
                    }
                }else {
                    break;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            DialogBox.alert(this,"填写信息获取失败，请检查数据格式！");
            setLoadingDiaLog(false);
            return;
        }
        boolean isStatus=false;
        String alertMsg="必填项不能为空！";
        // isRequired values 1 and 2 both mark a row as required; the first empty inputStr in
        // either list stops the submit with one shared message.
        for (int i=0;i<mInfoList.size();i++){ //验证每一条信息
            CustomAttrs item=mInfoList.get(i);
            if (item.isRequired==1||item.isRequired==2){
                if (TextUtils.isEmpty(item.inputStr)){
                    isStatus=true;
                    break;
                }
            }
        }

        for (int i=0;i<mOtherList.size();i++){ //验证每一条信息
            if (mOtherList.get(i).isRequired==1||mOtherList.get(i).isRequired==2){
                if (TextUtils.isEmpty(mOtherList.get(i).inputStr)){
                    isStatus=true;
                    break;
                }
            }
        }
        if (isStatus){
            ToastUtils.showShortCenterToast(this,alertMsg);
            setLoadingDiaLog(false);
            return;
        }
        // While a save is already running, mSubmitType is false, so this call sends nothing.
        if (mSubmitType) {
            mSubmitType=false;
            int isWifi=0;
            // More than Config.fileLimitSize pictures are checked with getOffLine and fewer with
            // getIsWifi; a result of 1 uploads first, 2 saves at once without new uploads, and any
            // other value sends nothing.
            if (mSelectView.getResults().size()>Config.fileLimitSize){
                isWifi= UploadPicsUtils.getOffLine(this,mSelectView.getResults().size());
            }else {
                isWifi= UploadPicsUtils.getIsWifi(this,mSelectView.getResults());
            }
            if (isWifi==1){
                if (mSelectView.getResults().size() > 0) {
                    setLoadingContent("上传图片中");
                }
                //先上传图片
                _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
            } else if (isWifi==2){
                // An empty addurl makes submitBase send only the pictures already on the server.
                submitBase("");
            }
        }
    }

    private void submitBase(String addurl){
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        JSONObject object = new JSONObject();
        object.put("projectId",projectId);
        object.put("id",id);
        // typeId is 0 unless the type picker returned a value.
        object.put("taskId",typeId);
        // System fields become top-level keys of the request object, mapped from keyName by
        // getDefineCustomerObject.
        getDefineCustomerObject(mInfoList,object);
        String imagePath="";
        // Server pictures are joined with commas after the host is stripped; two entries
        // host+"/a.jpg" and host+"/b.jpg" give "/a.jpg,/b.jpg".
        for (int j=0;j<mSelectView.getResults().size();j++){
            if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(j))){
                if (imagePath.equals("")){
                    imagePath +=mSelectView.getResults().get(j).replace(Utils.getHost(),"");
                } else {
                    imagePath += "," + mSelectView.getResults().get(j).replace(Utils.getHost(),"");
                }
            }
        }
        if (addurl.equals("")) {
            object.put("imagePath", imagePath);
        }else {
            // addurl from the upload reply is appended after a comma, or used alone when there are
            // no server pictures.
            object.put("imagePath", imagePath.equals("") ? addurl : imagePath + "," + addurl);
        }
        int errorStatus=0;
        try{
            // Custom fields are sent as a JSON array serialised into a string under customLabel; a
            // failure here aborts the save.
            object.put("customLabel",getDefineCustomerArray(mOtherList).toString());
        }catch (Exception e){
            errorStatus=1;
            ToastUtils.showShortCenterToast(this,"数据获取失败");
            e.printStackTrace();
        }
        if (errorStatus==1){
            return;
        }
        setLoadingDiaLog(true);
        // The whole request object is sent as one JSON string under With_array, and its reply
        // returns as task 20872.
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/AfterSaleRepair/SaveRepair", 20872, mapParameter(put("With_array", object.toString())), this);
    }

    /**
     * Maps each system row to its request key by keyName, so only rows with one of the eight
     * listed keyNames get a named key.
     */
    private void getDefineCustomerObject(List<CustomAttrs> mList,JSONObject object){
        for (int i=0;i<mList.size();i++){
            CustomAttrs attrs=mList.get(i);
            String key="";
            if (attrs.keyName.equals("ChannelSource")){
                key="channelSource";
            }else if (attrs.keyName.equals("Priority")){
                key="priority";
            }else if (attrs.keyName.equals("RepairType")){
                key="repairType";
            }else if (attrs.keyName.equals("CommonProblem")){
                key="commonProblem";
            }else if (attrs.keyName.equals("Person")){
                key="person";
            }else if (attrs.keyName.equals("Telephone")){
                key="telephone";
            }else if (attrs.keyName.equals("ServiceDate")){
                key="serviceDate";
            }else if (attrs.keyName.equals("ProblemDescription")){
                key="remark";
            }
            // Text types 1, 2, 8 and 9 send the typed text; commonProblem also sends its text;
            // every other type sends choiseId when it is nonzero, else choiseIdStr, so a row with
            // choiseId 0 and choiseIdStr "5,7" sends "5,7".
            if (attrs.type==1||attrs.type==2 ||attrs.type==8 || attrs.type==9){//文本类型
                object.put(key,attrs.inputStr);
            }else {
                if (key.equals("commonProblem")){
                    object.put(key,attrs.inputStr);
                }else {
                    object.put(key, attrs.choiseId == 0 ? attrs.choiseIdStr : attrs.choiseId);
                }
            }
        }
    }

    /**@Purpose 带自定义字段返回的Array
     * @param mFieldCustomList
     */
    private JSONArray getDefineCustomerArray(List<CustomAttrs> mFieldCustomList){
        JSONArray array = new JSONArray();
        for (int i=0;i<mFieldCustomList.size();i++){
            CustomAttrs attrs = mFieldCustomList.get(i);
            if (attrs.keyId<=0) {
                JSONObject object = new JSONObject();
                object.put("id", attrs.id);
                if (attrs.type == 1 || attrs.type == 2 || attrs.type==8 || attrs.type==9) { //文本类型
                    object.put("value", attrs.inputStr);
                } else if (attrs.type==4 || attrs.type == 6){ //选择人员
                    object.put("value", attrs.choiseIdStr);
                } else {
                    object.put("value", attrs.choiseId);
                }
                array.add(object);
            }
        }
        return array;
    }

    /**
     * Types 1, 2 and 9 and any unlisted type get a transparent icon, selector types 3 to 7 and 13
     * get a more-arrow icon, and type 8 gets a time icon.
     */
    private int getDefineTypeIcon(int type){
        int icon=0;
        if (type==1||type==2||type==9){
            icon= R.drawable.transparent;
        }else if (type==3||type==4||type==5||type==6||type==7||type==13){
            icon= R.mipmap.icon_all_more;
        }  else if (type==8){
           icon=R.mipmap.time2;
        }else {
            icon=R.drawable.transparent;
        }
        return icon;
    }

    /**
     * Worked examples: type 2 with status 0 gives 0, type 2 with status 1 gives 1, and a non-text
     * type such as 5 returns 5 unchanged, so only text rows can end up with the value 1.
     */
    private int getType(int type,int status){
        int typeStatus=0;
        if (type==1||type==2||type==9){
            if (status==0){
                typeStatus=0;
            }else {
                typeStatus=1;
            }
        }else {
            typeStatus=type;
        }
        return typeStatus;
    }
}
