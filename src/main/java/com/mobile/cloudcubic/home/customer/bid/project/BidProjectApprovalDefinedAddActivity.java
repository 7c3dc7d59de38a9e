/*
 * Builds and submits a server-defined entry form for a tender project, with sections for base,
 * project, tender, outreach, bid, opening and other fields plus attachment rows. The form layout
 * arrives from a GET tagged 355, and Bind turns its arrays into BidCustomAttrs lists that initSwap
 * has already tied to one adapter and RecyclerViewRelease each. Row clicks are routed by keyId to
 * date pickers, picker activities or option-list requests, and their results come back through
 * onSuccess, onActivityResult or EventBus, writing into the row at the shared position field.
 * Saving goes through the Handler into _submit, which copies typed text out of the rows, checks
 * required fields and uploads the selected images. The upload response then triggers submitBase,
 * which assembles the JSON and posts it under tag 20872.
 */
package com.mobile.cloudcubic.home.customer.bid.project;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CalendrCustomChildBean;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.customer.addcustom.utils.BidProjectOperation;
import com.mobile.cloudcubic.home.customer.bid.adapter.BidFileAttachmentAdapter;
import com.mobile.cloudcubic.home.customer.bid.adapter.BidProjectDefinedAddAdapter;
import com.mobile.cloudcubic.home.customer.bid.customer.CheckLiaisonActivity;
import com.mobile.cloudcubic.home.customer.bid.entity.BidCustomAttrs;
import com.mobile.cloudcubic.home.customer.bid.entity.ParticipatingUnits;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.Validator;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 投标项目信息定义字段
 */
public class BidProjectApprovalDefinedAddActivity extends BaseActivity implements View.OnClickListener, BidProjectDefinedAddAdapter.AddCustomerItemClickListener, BidFileAttachmentAdapter.AddCustomerItemClickListener {
    /**
     * Recycler for the base section; its adapter and list are created in initSwap, and onItemClick
     * and onInputContent tell the sections apart by comparing view ids such as this one.
     */
    private RecyclerViewRelease mCustomerInfo;
    /**
     * mSaveAddProjectTx triggers save-and-continue, mEditSortTx opens the unit ordering screen,
     * and the two unit text views both open the participating-units picker, with mCheckUnitCountTx
     * also showing the unit count as a number followed by 个.
     */
    private TextView mSaveAddProjectTx,mEditSortTx,mCheckUnitCountTx,mCheckUnitMoreTx;
    private Button mCustomerAddBtn;
    private BidProjectDefinedAddAdapter mInfoAdapter;//基础信息
    private List<BidCustomAttrs> mInfoList = new ArrayList<>();
    private RecyclerViewRelease mProjectDetails;
    private BidProjectDefinedAddAdapter mDetailsAdapter;//项目信息
    private List<BidCustomAttrs> mDetailsList = new ArrayList<>();
    private RecyclerViewRelease mBiddingRecycler;
    private BidProjectDefinedAddAdapter mBiddingAdapter;//招标信息
    private List<BidCustomAttrs> mBiddingList = new ArrayList<>();
    private RecyclerViewRelease mOutreachRecyclers;
    private BidProjectDefinedAddAdapter mOutreachAdapter;//外联信息
    private List<BidCustomAttrs> mOutreachList = new ArrayList<>();
    private RecyclerViewRelease mBidRecyclers;
    private BidProjectDefinedAddAdapter mBidAdapter;//投标信息
    private List<BidCustomAttrs> mBidList = new ArrayList<>();
    private RecyclerViewRelease mResultRecyclers;
    private BidProjectDefinedAddAdapter mResultAdapter;//开标信息
    private List<BidCustomAttrs> mResultList = new ArrayList<>();
    private RecyclerViewRelease mOtherRecycler;
    private BidProjectDefinedAddAdapter mOtherAdapter;//其他信息
    private List<BidCustomAttrs> mOtherList = new ArrayList<>();
    private RecyclerViewRelease mAttachmentRecy;
    private BidFileAttachmentAdapter mAdapter;//附件
    /**
     * Attachment rows; each keeps the result string of its file screen in choiseIdStr, the chosen
     * images in imageRows and a count label in inputStr, and getFileObject posts the choiseIdStr
     * under the row's keyName.
     */
    private List<BidCustomAttrs> imageRows = new ArrayList<>();
    private EditText mRemarkInputEdit;
    /**
     * Image grid whose paths are uploaded before the form data in _submit; it is hidden for
     * project types 4 and 5, so only the attachment rows carry files for those types.
     */
    private ImageSelectView mSelectView;
    /**
     * Both come from intent extras with a default of 0 and go into the form-loading URL; Bind also
     * copies clientId into every base-section row as its initial choice.
     */
    private int clientId,projectId;
    /**
     * Guards against double submission: _submit clears it just before the upload starts, and both
     * onSuccess and onFailure set it back to true for every response, whatever its request code.
     */
    private Boolean sumbittype=true;
    /**
     * Section containers that onCreate makes visible depending on the project type in number, so
     * the same layout serves every entry kind.
     */
    private LinearLayout bidLinear,biddingLinear,unitsLinear,fileLinear;

    /**
     * position is the index of the last clicked row and is shared by all asynchronous results;
     * choiseMould tells getDesignType and getUnitType which list an option response fills;
     * checkPeopleIndex tells the CopyPeople handler which section to write; isAddType chooses
     * between closing (0) and reloading (1) after a save.
     */
    private int position,choiseMould,checkPeopleIndex,isAddType;
    /**
     * mCompanyCode is not reassigned anywhere in this class and is posted as companycode; number
     * is the project type string sent as projecttype on both the load and the save requests.
     */
    private String mCompanyCode="",number="1";
    /**
     * Participating units picked on other screens; it is replaced as a whole by the 291 and 293
     * results and serialized by getUnitsArray, where its order becomes each unit's sort value.
     */
    private List<ParticipatingUnits> mProjectMore=new ArrayList<>();
    /**
     * Any message runs _submit on the main thread; the what value 294 sent by onClick is not
     * checked, so the message only serves to defer the submit to the next pass of the looper.
     */
    private Handler mHander = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            _submit();
        };
    };
    /**
     * Reads the extras, wires the views and adapters, applies the per-type visibility and then
     * loads the form; getData must come last because Bind notifies the adapters that initSwap
     * creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Balanced by unregister in onDestroy; registration lets this activity receive the
        // CopyPeople person-picker results and the String refresh events handled by the
        // onEventMainThread overloads.
        EventBus.getDefault().register(this);
        clientId=getIntent().getIntExtra("clientId",0);
        projectId=getIntent().getIntExtra("projectId",0);
        // The string read here replaces the field's default of "1"; every later branch, URL and
        // units check compares against this value.
        number=getIntent().getStringExtra("number");
        bidLinear=findViewById(R.id.bid_linear);
        biddingLinear=findViewById(R.id.bidding_linear);
        unitsLinear=findViewById(R.id.units_linear);
        fileLinear=findViewById(R.id.file_linear);

        // An intent title is applied first, but the number branches below set their own titles
        // afterwards, so for types 1 to 5 the intent title is replaced.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("title")))
            setTitleContent(getIntent().getStringExtra("title"));
        mSaveAddProjectTx= findViewById(R.id.save_add_project_tx);
        // The save-and-continue text is shown explicitly because its click sets isAddType to 1,
        // which reloads a fresh form after a successful save instead of closing the screen.
        mSaveAddProjectTx.setVisibility(View.VISIBLE);
        mSaveAddProjectTx.setOnClickListener(this);

        mCustomerAddBtn= findViewById(R.id.customer_add_btn);
        mCustomerAddBtn.setOnClickListener(this);

        mRemarkInputEdit = this.findViewById(R.id.remark_input_edit);
        mEditSortTx= this.findViewById(R.id.edit_sort_tx);
        mCheckUnitCountTx= this.findViewById(R.id.check_unit_count_tx);
        mCheckUnitMoreTx= this.findViewById(R.id.check_unit_more_tx);
        mEditSortTx.setOnClickListener(this);
        mCheckUnitCountTx.setOnClickListener(this);
        mCheckUnitMoreTx.setOnClickListener(this);

        mCustomerInfo = this.findViewById(R.id.customer_info_recycler);//基础信息
        mCustomerInfo.setLinearLayoutManager(this,  RecyclerViewRelease.VERTICAL);
        mCustomerInfo.setNestedScrollingEnabled(false);

        mProjectDetails = this.findViewById(R.id.project_details_recycler);//项目信息
        mProjectDetails.setLinearLayoutManager(this,  RecyclerViewRelease.VERTICAL);
        mProjectDetails.setNestedScrollingEnabled(false);

        mBiddingRecycler = this.findViewById(R.id.project_bidding_recycler);//招标信息
        mBiddingRecycler.setLinearLayoutManager(this,  RecyclerViewRelease.VERTICAL);
        mBiddingRecycler.setNestedScrollingEnabled(false);

        mOutreachRecyclers= this.findViewById(R.id.outreach_details_recycler);//外联信息
        mOutreachRecyclers.setLinearLayoutManager(this,  RecyclerViewRelease.VERTICAL);
        mOutreachRecyclers.setNestedScrollingEnabled(false);

        mBidRecyclers= this.findViewById(R.id.bid_details_recycler);//投标信息
        mBidRecyclers.setLinearLayoutManager(this, RecyclerViewRelease.VERTICAL);
        mBidRecyclers.setNestedScrollingEnabled(false);

        mResultRecyclers = this.findViewById(R.id.bidding_details_recycler);//开标信息
        mResultRecyclers.setLinearLayoutManager(this,  RecyclerViewRelease.VERTICAL);
        mResultRecyclers.setNestedScrollingEnabled(false);

        mOtherRecycler= this.findViewById(R.id.other_details_recycler);//其他信息
        mOtherRecycler.setLinearLayoutManager(this, RecyclerViewRelease.VERTICAL);
        mOtherRecycler.setNestedScrollingEnabled(false);

        mAttachmentRecy= this.findViewById(R.id.attachment_recy);//附件
        mAttachmentRecy.setLinearLayoutManager(this,  RecyclerViewRelease.VERTICAL);
        mAttachmentRecy.setNestedScrollingEnabled(false);
        // Adapters are created here, before getData is called, because Bind only clears and
        // refills the lists and then calls notifyDataSetChanged on these adapter instances.
        initSwap();

        mSelectView= this.findViewById(R.id.imgage_select_view);
        // The grid holds nine images, matching the nine-image limit passed to the selector below,
        // so a full selection fits the grid exactly.
        mSelectView.setGridNum(9);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                // Opens the image selector with the current selection preselected, so reopening
                // keeps earlier choices; the result comes back as request 732 and replaces the
                // grid contents in onActivityResult.
                Intent intent = new Intent(BidProjectApprovalDefinedAddActivity.this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_min_image_size", 100000);// 100k
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                startActivityForResult(intent, 732);
            }
        });
        mSelectView.clearStyle(R.color.white);
        // Types 4 and 5 show all four optional sections and hide the image grid; type 3 shows the
        // bid and units sections; type 2 only sets the title; type 1 gets the same title and is
        // rewritten to "2", so both the load and the later post send projecttype=2.
        if(number.equals("4")){
            setTitleContent("未中标项目录入");
            bidLinear.setVisibility(View.VISIBLE);
            biddingLinear.setVisibility(View.VISIBLE);
            unitsLinear.setVisibility(View.VISIBLE);
            fileLinear.setVisibility(View.VISIBLE);
            mSelectView.setVisibility(View.GONE);
        }else if(number.equals("5")){
            setTitleContent("中标项目录入");
            bidLinear.setVisibility(View.VISIBLE);
            biddingLinear.setVisibility(View.VISIBLE);
            unitsLinear.setVisibility(View.VISIBLE);
            fileLinear.setVisibility(View.VISIBLE);
            mSelectView.setVisibility(View.GONE);
        }else if(number.equals("3")){
            setTitleContent("投标项目录入");
            bidLinear.setVisibility(View.VISIBLE);
            unitsLinear.setVisibility(View.VISIBLE);
        }else if(number.equals("2")){
            setTitleContent("立项项目录入");
        }else if(number.equals("1")){
            setTitleContent("立项项目录入");
            number="2";
        }
        getData();
    }
    /**
     * Shows the loading dialog and requests the form layout for this project type, client and
     * project; the 355 response goes to Bind on success or closes the screen on failure. It also
     * runs again after save-and-continue and on a "Refresh" event.
     */
    private void getData(){
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=getdetailform&version=1&type=0&projecttype="+number+"&clientId="+clientId+"&projectId="+projectId,355,this);
    }
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_bid_bidprojectapprovaldefinedadd_activity);
    }
    @Override
    protected String setTitleString() {
        return "立项项目录入";
    }
    @Override
    protected void onIntentClick(View v) {

    }
    @Override
    protected void onBackClick(View v) {
        finish();
    }

    /**
     * Both save controls only set isAddType and post a message, so validation and upload happen in
     * _submit once the Handler delivers it; the two picker entries open other screens whose
     * results replace mProjectMore.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.customer_add_btn:
                // Plain save: isAddType is set to 0, so after a successful save the dialog from
                // alertFins is shown.
                isAddType=0;
                mHander.sendEmptyMessage(294);
                break;
            case R.id.save_add_project_tx:
                // With isAddType 1, a successful save reloads an empty form through getData and
                // shows a toast instead of the closing dialog.
                isAddType=1;
                mHander.sendEmptyMessage(294);
                break;
            case R.id.edit_sort_tx:
                // Passes the current unit list for reordering; the 293 result replaces
                // mProjectMore, and getUnitsArray later numbers the units in the returned order.
                startActivityForResult(new Intent(this,BidCheckCompanyActivity.class).putExtra("projectMore",(Serializable) mProjectMore),293);
                break;
            case R.id.check_unit_count_tx:
            case R.id.check_unit_more_tx:
                // Type 3 adds a floatingRate extra of 1; both branches ask for moretype 1, which
                // the 291 handler in onActivityResult checks before accepting the returned list.
                if(number.equals("3")){
                    startActivityForResult(new Intent(this,BidCheckParticipatingUnitsActivity.class).putExtra("projectMore",(Serializable) mProjectMore).putExtra("moretype", 1).putExtra("floatingRate", 1),291);
                }else{
                    startActivityForResult(new Intent(this,BidCheckParticipatingUnitsActivity.class).putExtra("projectMore",(Serializable) mProjectMore).putExtra("moretype", 1),291);
                }
                break;
        }
    }
    @Override
    public void onSuccess(String t, int requestCode) {
        sumbittype=true;
        setLoadingDiaLog(false);
        if(requestCode==355){
            JSONObject jsonObject= Utils.jsonIsTrue(t);
            if (jsonObject.getIntValue("status")==200) {
                Bind(t);
            }else {
                DialogBox.alertFins(this,jsonObject.getString("msg"));
            }
        }else if(requestCode==20872){
            JSONObject jsonObject= Utils.jsonIsTrue(t);
            if (jsonObject.getIntValue("status")==200) {
                // After a successful save, the event string and the broadcast to four named
                // receivers let other screens refresh their project data.
                EventBus.getDefault().post("BidAllProjectList");
                BRConstants.sendBroadcastActivity(this, new String[]{"BidProjectInfo", "BidProjectLiaison", "BidProjectBidInfo", "BidProjectOpeningInfo"});
                if(isAddType==1){
                    getData();
                    ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
                }else{
                    DialogBox.alertFins(this,jsonObject.getString("msg"));
                }
            }else{
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            }
        }else if(requestCode==20840){
            // The upload response string is passed through untouched; submitBase stores it as
            // otherfiles when it is not empty and then posts the form.
            submitBase(t);
        }else if(requestCode==357){
            JSONObject jsonObject= Utils.jsonIsTrue(t);
            if (jsonObject.getIntValue("status")!=200) {
                ToastUtils.showShortToast(this, jsonObject.getString("msg"));
            }
        }else if(requestCode==390){
            getDesignType(t);
        }else if(requestCode==391){
            getUnitType(t);
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        sumbittype=true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this,error);
        if(requestCode==355){
            finish();
        }

    }

    /**
     * 获取类型
     * @param t
     */
    private void getDesignType(String t){
        JSONObject object= Utils.jsonIsTrue(t);
        if (object.getIntValue("status") == 200) {
            JSONArray jsonArray=object.getJSONObject("data").getJSONArray("rows");
            if(jsonArray!=null){
                String[] sType = new String[jsonArray.size()];
                Integer[] types = new Integer[jsonArray.size()];
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject info = jsonArray.getJSONObject(i);
                    types[i]=info.getIntValue("id");
                    sType[i]=info.getString("name");
                }
                // The array is never null here; an empty rows array reaches this check with length
                // 0 and shows a nothing-to-choose toast instead of an empty dialog.
                if(sType==null||sType.length==0){
                    ToastUtils.showShortCenterToast(this,"暂无内容可选");
                    return;
                }
                if(choiseMould==0){
                    BidProjectOperation.choiseSingleData(mInfoList,mInfoAdapter,sType,types,"请选择项目类别",position,this);
                }else if(choiseMould==1){
                    BidProjectOperation.choiseSingleData(mInfoList,mInfoAdapter,sType,types,"请选择项目来源",position,this);
                }else if(choiseMould==2){
                    BidProjectOperation.choiseSingleData(mDetailsList,mDetailsAdapter,sType,types,"请选择招标方式",position,this);
                }else if(choiseMould==3){
                    BidProjectOperation.choiseSingleData(mDetailsList,mDetailsAdapter,sType,types,"请选择报名方式",position,this);
                }else if(choiseMould==4){
                    BidProjectOperation.choiseSingleData(mDetailsList,mDetailsAdapter,sType,types,"请选择投标单位",position,this);
                }else if(choiseMould==5){
                    BidProjectOperation.choiseSingleData(mDetailsList,mDetailsAdapter,sType,types,"请选择合作方式",position,this);
                }else if(choiseMould==6){
                    BidProjectOperation.choiseSingleData(mBiddingList,mBiddingAdapter,sType,types,"请选择招标内容",position,this);
                }else if(choiseMould==7){
                    BidProjectOperation.choiseSingleData(mBiddingList,mBiddingAdapter,sType,types,"请选择招标范围",position,this);
                }else if(choiseMould==8){
                    BidProjectOperation.choiseSingleData(mBiddingList,mBiddingAdapter,sType,types,"请选择中标法则",position,this);
                }else if(choiseMould==9){
                    BidProjectOperation.choiseSingleData(mBidList,mBidAdapter,sType,types,"请选择保证金方式",position,this);
                }else if(choiseMould==10){
                    BidProjectOperation.choiseSingleData(mBidList,mBidAdapter,sType,types,"请选择开户银行",position,this);
                }else if(choiseMould==11){
                    BidProjectOperation.choiseSingleData(mResultList,mResultAdapter,sType,types,"请选择公告中标单位",position,this);
                }else if(choiseMould==12){
                    BidProjectOperation.choiseSingleData(mResultList,mResultAdapter,sType,types,"请选择中标状态",position,this);
                }
            }
        }
    }
    /**
     * Same flow as getDesignType, but ids are read as strings from the "ID" key and only
     * choiseMould 4 and 11 are handled, filling the details and opening-result lists.
     */
    private void getUnitType(String t){
        JSONObject object= Utils.jsonIsTrue(t);
        if (object.getIntValue("status") == 200) {
            JSONArray jsonArray=object.getJSONObject("data").getJSONArray("rows");
            if(jsonArray!=null){
                String[] sType = new String[jsonArray.size()];
                String[] types = new String[jsonArray.size()];
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject info = jsonArray.getJSONObject(i);
                    types[i]=info.getString("ID");
                    sType[i]=info.getString("name");
                }
                if(sType==null||sType.length==0){
                    ToastUtils.showShortCenterToast(this,"暂无内容可选");
                    return;
                }
                if(choiseMould==4){
                    BidProjectOperation.choiseSingleData(mDetailsList,mDetailsAdapter,sType,types,"请选择投标单位",position,this);
                }else if(choiseMould==11){
                    BidProjectOperation.choiseSingleData(mResultList,mResultAdapter,sType,types,"请选择公告中标单位",position,this);
                }
            }
        }
    }
    /**
     * Re-parses the data object from the raw response, empties every list including the
     * participating units, then maps each rows array into BidCustomAttrs for its section and
     * notifies that section's adapter. Rows that parse to null are skipped, and a missing array
     * leaves its section empty.
     */
    public void Bind(String t) {
        JSONObject jsonObject=JSON.parseObject(JSON.parseObject(t).getString("data"));
        mInfoList.clear();
        mDetailsList.clear();
        mBiddingList.clear();
        mOutreachList.clear();
        mBidList.clear();
        mResultList.clear();
        mOtherList.clear();
        imageRows.clear();
        mProjectMore.clear();
        // mProjectMore was just cleared, so the counter always shows 0 at this point; the units
        // chosen before a reload are dropped.
        mCheckUnitCountTx.setText(mProjectMore.size()+"个");
        JSONArray baseRows=JSON.parseArray(jsonObject.getString("baseRows"));
        if(baseRows!=null){
            for(int i=0;i<baseRows.size();i++){
                // Each element is turned back into text and parsed again, so every row becomes a
                // fastjson JSONObject whatever type the array returned for it.
                JSONObject object=JSON.parseObject(baseRows.get(i).toString());
                if(object!=null){
                    BidCustomAttrs attrs=new BidCustomAttrs();
                    attrs.id=object.getIntValue("ID");
                    attrs.keyId=object.getIntValue("keyId");
                    // Base rows are marked as editable sources and start with clientId as their
                    // choice, so a choice field with no later pick posts clientId through
                    // getDefineCustomerObject, which prefers a non-zero choiseId.
                    attrs.isEditSource=1;
                    attrs.name=object.getString("title");
                    attrs.keyName=object.getString("keyName");
                    attrs.inputHint=object.getString("placeholder");
                    attrs.custType=object.getIntValue("type");
                    attrs.type=object.getIntValue("type");
                    // getType maps the text types 1, 2 and 9 to 1 and leaves other types
                    // unchanged, so isinput equals 1 exactly for rows whose EditText is copied
                    // back in _submit and onInputContent.
                    attrs.isinput=getType(object.getIntValue("type"));
                    attrs.auIcon=getDefineTypeIcon(attrs.type,attrs.keyId);
                    attrs.auStr="";
                    attrs.inputStr="";
                    attrs.choiseId=clientId;
                    attrs.choiseIdStr=""+clientId;
                    // checkNull becomes isRequired; _submit treats both 1 and 2 as required and
                    // blocks the save when such a row has an empty inputStr.
                    attrs.isRequired=object.getIntValue("checkNull");
                    attrs.ishide=object.getIntValue("status");
                    attrs.number=object.getIntValue("number");
                    attrs.category=object.getIntValue("category");
                    mInfoList.add(attrs);
                }
            }
        }
        mInfoAdapter.notifyDataSetChanged();
        JSONArray reportRows=JSON.parseArray(jsonObject.getString("reportRows"));
        if(reportRows!=null){
            for(int i=0;i<reportRows.size();i++){
                JSONObject object=JSON.parseObject(reportRows.get(i).toString());
                if(object!=null){
                    BidCustomAttrs attrs=new BidCustomAttrs();
                    attrs.id=object.getIntValue("ID");
                    attrs.keyId=object.getIntValue("keyId");
                    attrs.name=object.getString("title");
                    attrs.keyName=object.getString("keyName");
                    attrs.inputHint=object.getString("placeholder");
                    attrs.type=object.getIntValue("type");
                    attrs.isinput=getType(object.getIntValue("type"));
                    attrs.auIcon=getDefineTypeIcon(attrs.type,attrs.keyId);
                    attrs.auStr="";
                    attrs.inputStr="";
                    attrs.isRequired=object.getIntValue("checkNull");
                    attrs.ishide=object.getIntValue("status");
                    attrs.number=object.getIntValue("number");
                    attrs.category=object.getIntValue("category");
                    mDetailsList.add(attrs);
                }
            }
        }
        mDetailsAdapter.notifyDataSetChanged();
        JSONArray zbRows=JSON.parseArray(jsonObject.getString("zbRows"));
        if(zbRows!=null){
            for(int i=0;i<zbRows.size();i++){
                JSONObject object=JSON.parseObject(zbRows.get(i).toString());
                if(object!=null){
                    BidCustomAttrs attrs=new BidCustomAttrs();
                    attrs.id=object.getIntValue("ID");
                    attrs.keyId=object.getIntValue("keyId");
                    attrs.name=object.getString("title");
                    attrs.keyName=object.getString("keyName");
                    attrs.inputHint=object.getString("placeholder");
                    attrs.type=object.getIntValue("type");
                    attrs.isinput=getType(object.getIntValue("type"));
                    attrs.auIcon=getDefineTypeIcon(attrs.type,attrs.keyId);
                    attrs.auStr="";
                    attrs.inputStr="";
                    attrs.isRequired=object.getIntValue("checkNull");
                    attrs.ishide=object.getIntValue("status");
                    attrs.number=object.getIntValue("number");
                    attrs.category=object.getIntValue("category");
                    mBiddingList.add(attrs);
                }
            }
        }
        mBiddingAdapter.notifyDataSetChanged();
        JSONArray tbRows=JSON.parseArray(jsonObject.getString("tbRows"));
        if(tbRows!=null){
            for(int i=0;i<tbRows.size();i++){
                JSONObject object=JSON.parseObject(tbRows.get(i).toString());
                if(object!=null){
                    BidCustomAttrs attrs=new BidCustomAttrs();
                    attrs.id=object.getIntValue("ID");
                    attrs.keyId=object.getIntValue("keyId");
                    attrs.name=object.getString("title");
                    attrs.keyName=object.getString("keyName");
                    attrs.inputHint=object.getString("placeholder");
                    attrs.type=object.getIntValue("type");
                    attrs.isinput=getType(object.getIntValue("type"));
                    attrs.auIcon=getDefineTypeIcon(attrs.type,attrs.keyId);
                    attrs.auStr="";
                    attrs.inputStr="";
                    attrs.isRequired=object.getIntValue("checkNull");
                    attrs.ishide=object.getIntValue("status");
                    attrs.number=object.getIntValue("number");
                    attrs.category=object.getIntValue("category");
                    // Bid rows carry their own child options from "chilrows", taking each option's
                    // text from "name" and leaving code and labelData empty, unlike the label rows
                    // further down.
                    attrs.childList=new ArrayList<>();
                    JSONArray chilrows = object.getJSONArray("chilrows");
                    if (chilrows != null && chilrows.size() > 0) {
                        for (int j = 0; j < chilrows.size(); j++) {
                            JSONObject childRows = chilrows.getJSONObject(j);
                            CalendrCustomChildBean childBean = new CalendrCustomChildBean();
                            childBean.id = childRows.getIntValue("id");
                            childBean.checkStatus = childRows.getIntValue("isCheck");
                            childBean.remark=childRows.getString("name");
                            childBean.code="";
                            childBean.labelData="";
                            attrs.childList.add(childBean);
                        }
                    }
                    mBidList.add(attrs);
                }
            }
        }
        mBidAdapter.notifyDataSetChanged();
        JSONArray resultRows=JSON.parseArray(jsonObject.getString("resultRows"));
        if(resultRows!=null){
            for(int i=0;i<resultRows.size();i++){
                JSONObject object=JSON.parseObject(resultRows.get(i).toString());
                if(object!=null){
                    BidCustomAttrs attrs=new BidCustomAttrs();
                    attrs.id=object.getIntValue("ID");
                    attrs.keyId=object.getIntValue("keyId");
                    attrs.name=object.getString("title");
                    attrs.keyName=object.getString("keyName");
                    attrs.inputHint=object.getString("placeholder");
                    attrs.type=object.getIntValue("type");
                    attrs.isinput=getType(object.getIntValue("type"));
                    attrs.auIcon=getDefineTypeIcon(attrs.type,attrs.keyId);
                    attrs.auStr="";
                    attrs.inputStr="";
                    attrs.isRequired=object.getIntValue("checkNull");
                    attrs.ishide=object.getIntValue("status");
                    attrs.number=object.getIntValue("number");
                    attrs.category=object.getIntValue("category");
                    mResultList.add(attrs);
                }
            }
        }
        mResultAdapter.notifyDataSetChanged();
        JSONArray wluserRows=JSON.parseArray(jsonObject.getString("wluserRows"));
        if(wluserRows!=null){
            for(int i=0;i<wluserRows.size();i++){
                JSONObject object=JSON.parseObject(wluserRows.get(i).toString());
                if(object!=null){
                    BidCustomAttrs attrs=new BidCustomAttrs();
                    attrs.id=object.getIntValue("ID");
                    attrs.keyId=object.getIntValue("keyId");
                    attrs.name=object.getString("title");
                    attrs.keyName=object.getString("keyName");
                    attrs.inputHint=object.getString("placeholder");
                    attrs.type=object.getIntValue("type");
                    attrs.isinput=getType(object.getIntValue("type"));
                    attrs.auIcon=getDefineTypeIcon(attrs.type,attrs.keyId);
                    attrs.auStr="";
                    attrs.inputStr="";
                    attrs.isRequired=object.getIntValue("checkNull");
                    attrs.ishide=object.getIntValue("status");
                    attrs.number=object.getIntValue("number");
                    attrs.category=object.getIntValue("category");
                    mOutreachList.add(attrs);
                }
            }
        }
        mOutreachAdapter.notifyDataSetChanged();
        // Custom label rows use different keys: a lowercase "id", "defaultContent" as the hint,
        // the saved item id as choiseId and the item id string as choiseIdStr. keyId is not read
        // from the row, so getDefineCustomerArray's keyId ≤ 0 test is what selects these rows for
        // customEntityStr.
        JSONArray labels=JSON.parseArray(jsonObject.getString("labels"));
        if(labels!=null){
            for(int i=0;i<labels.size();i++){
                JSONObject object=JSON.parseObject(labels.get(i).toString());
                if(object!=null){
                    BidCustomAttrs attrs=new BidCustomAttrs();
                    attrs.id=object.getIntValue("id");
                    attrs.name=object.getString("title");
                    attrs.isEditSource=1;
                    attrs.inputHint=object.getString("defaultContent");
                    attrs.type=object.getIntValue("type");
                    attrs.isinput=getType(object.getIntValue("type"));
                    attrs.auIcon=getDefineTypeIcon(attrs.type,attrs.keyId);
                    attrs.auStr="";
                    attrs.inputStr="";
                    attrs.isRequired=object.getIntValue("checkNull");
                    attrs.ishide=object.getIntValue("status");
                    attrs.number=object.getIntValue("number");
                    attrs.customLabelDataID=object.getIntValue("customLabelDataID");
                    attrs.choiseId=object.getIntValue("customLableItemInfo");
                    attrs.choiseIdStr=object.getString("muliteItemID");
                    attrs.code=object.getString("code");
                    // The saved remark replaces the empty inputStr set a few lines above, so an
                    // existing label value is shown and resubmitted.
                    attrs.inputStr=object.getString("remark");

                    attrs.childList=new ArrayList<>();
                    JSONArray chilrows = object.getJSONArray("childRows");
                    if (chilrows != null && chilrows.size() > 0) {
                        for (int j = 0; j < chilrows.size(); j++) {
                            JSONObject childRows = chilrows.getJSONObject(j);
                            CalendrCustomChildBean childBean = new CalendrCustomChildBean();
                            childBean.id = childRows.getIntValue("id");
                            childBean.checkStatus = childRows.getIntValue("isCheck");
                            childBean.remark=childRows.getString("remark");
                            childBean.code=childRows.getString("code");
                            childBean.labelData=childRows.getString("selectCustomLabelData");
                            attrs.childList.add(childBean);
                        }
                    }
                    mOtherList.add(attrs);
                }
            }
        }
        mOtherAdapter.notifyDataSetChanged();
        // Attachment rows go into imageRows for BidFileAttachmentAdapter; their uploaded result is
        // filled in later by the 4097 result.
        JSONArray filesRows=JSON.parseArray(jsonObject.getString("filesRows"));
        if(filesRows!=null){
            for(int i=0;i<filesRows.size();i++){
                JSONObject object=JSON.parseObject(filesRows.get(i).toString());
                if(object!=null){
                    BidCustomAttrs attrs=new BidCustomAttrs();
                    attrs.id=object.getIntValue("ID");
                    attrs.keyId=object.getIntValue("keyId");
                    attrs.name=object.getString("title");
                    attrs.keyName=object.getString("keyName");
                    attrs.inputHint=object.getString("placeholder");
                    attrs.type=object.getIntValue("type");
                    attrs.isinput=getType(object.getIntValue("type"));
                    attrs.auIcon=getDefineTypeIcon(attrs.type,attrs.keyId);
                    attrs.auStr="";
                    attrs.inputStr="";
                    attrs.isRequired=object.getIntValue("checkNull");
                    attrs.ishide=object.getIntValue("status");
                    attrs.number=object.getIntValue("number");
                    attrs.category=object.getIntValue("category");
                    imageRows.add(attrs);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化
     */
    private void initSwap(){
        mInfoAdapter = new BidProjectDefinedAddAdapter(this,mInfoList,mCustomerInfo);
        mInfoAdapter.setOnItemClickListener(this);
        mDetailsAdapter=new BidProjectDefinedAddAdapter(this,mDetailsList,mProjectDetails);
        mDetailsAdapter.setOnItemClickListener(this);
        mCustomerInfo.setAdapter(mInfoAdapter);
        mProjectDetails.setAdapter(mDetailsAdapter);

        mBiddingAdapter=new BidProjectDefinedAddAdapter(this,mBiddingList,mBiddingRecycler);
        mBiddingAdapter.setOnItemClickListener(this);
        mBiddingRecycler.setAdapter(mBiddingAdapter);

        mBidAdapter=new BidProjectDefinedAddAdapter(this,mBidList,mBidRecyclers);
        mBidAdapter.setOnItemClickListener(this);
        mResultAdapter=new BidProjectDefinedAddAdapter(this,mResultList,mResultRecyclers);
        mResultAdapter.setOnItemClickListener(this);
        mBidRecyclers.setAdapter(mBidAdapter);
        mResultRecyclers.setAdapter(mResultAdapter);

        mOutreachAdapter=new BidProjectDefinedAddAdapter(this,mOutreachList,mOutreachRecyclers);
        mOutreachAdapter.setOnItemClickListener(this);
        mOtherAdapter=new BidProjectDefinedAddAdapter(this,mOtherList,mOtherRecycler);
        mOtherAdapter.setOnItemClickListener(this);
        mOutreachRecyclers.setAdapter(mOutreachAdapter);
        mOtherRecycler.setAdapter(mOtherAdapter);

        mAdapter=new BidFileAttachmentAdapter(this,imageRows,mAttachmentRecy);
        mAdapter.setOnItemClickListener(this);
        mAttachmentRecy.setAdapter(mAdapter);
    }
    /**
     * requestCode返回值处理
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Replaces the image grid contents with the selector's final list; a cancelled selection
        // leaves the grid as it was.
        if(requestCode==732){
            if (resultCode == RESULT_OK) {
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                mSelectView.setResults(mResults);
            }
        }else if(requestCode==296&&resultCode==294){
            for (int i=0;i<mInfoList.size();i++){
                if(mInfoList.get(i).keyId==4){
                    BidCustomAttrs attrs=mInfoList.get(i);
                    attrs.inputStr=data.getStringExtra("mobile").replace(" ","");
                    mInfoList.set(i,attrs);
                    break;
                }
            }
            BidCustomAttrs bean=mInfoList.get(position);
            bean.inputStr =data.getStringExtra("name");
            mInfoList.set(position,bean);
            try {
                mInfoAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(requestCode==297&&resultCode==294){
            for (int i=0;i<mDetailsList.size();i++){
                if(mDetailsList.get(i).keyId==11){
                    BidCustomAttrs attrs=mDetailsList.get(i);
                    attrs.inputStr=data.getStringExtra("mobile").replace(" ","");
                    mDetailsList.set(i,attrs);
                    break;
                }
            }
            BidCustomAttrs bean=mDetailsList.get(position);
            bean.inputStr =data.getStringExtra("name");
            mDetailsList.set(position,bean);
            try {
                mDetailsAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }else if(requestCode==4901&&resultCode==293){//选择客户
            BidCustomAttrs bean=mInfoList.get(position);
            bean.choiseIdStr=""+data.getIntExtra("choseId",0);
            bean.inputStr =data.getStringExtra("choseName");
            mInfoList.set(position,bean);
            mInfoAdapter.notifyItemChanged(position);
        }else if(requestCode==256&&resultCode==256){//选择责任人
            BidCustomAttrs bean=mDetailsList.get(position);
            bean.choiseIdStr=data.getStringExtra("addId");
            bean.inputStr =data.getStringExtra("addName");
            mDetailsList.set(position,bean);
            mDetailsAdapter.notifyItemChanged(position);
        }else if(requestCode==305&&resultCode==5414){//选择项目信息
            BidCustomAttrs bean=mInfoList.get(position);
            bean.choiseId=data.getIntExtra("projectId",0);
            bean.choiseIdStr=""+data.getIntExtra("projectId",0);
            bean.inputStr =data.getStringExtra("projectName");
            mInfoList.set(position,bean);
            mInfoAdapter.notifyItemChanged(position);
        }else if(requestCode==257&&resultCode==5414){
            BidCustomAttrs bean=mOutreachList.get(position);
            bean.choiseIdStr=data.getStringExtra("liaisonId");
            bean.inputStr =data.getStringExtra("liaisonName");
            bean.mLiaisonList.clear();
            bean.mLiaisonList.addAll((List) data.getSerializableExtra("checklist"));
            mOutreachList.set(position,bean);
            mOutreachAdapter.notifyItemChanged(position);
        }else if(requestCode==4097&&resultCode==5426){
            BidCustomAttrs bean=imageRows.get(position);
            bean.choiseIdStr=data.getStringExtra("result");
            bean.imageRows=(ArrayList)data.getSerializableExtra("imageRows");
            bean.inputStr =data.getIntExtra("size",0)+"个";
            imageRows.set(position,bean);
            mAdapter.notifyItemChanged(position);
        }else if(requestCode==291&&resultCode==4691){
            if(data.getIntExtra("moretype", 1)==1){
                mProjectMore=(List<ParticipatingUnits>)data.getSerializableExtra("projectMore");
                mCheckUnitCountTx.setText(mProjectMore.size()+"个");
            }
        }else if(requestCode==293&&resultCode==4691){
            mProjectMore=(List<ParticipatingUnits>)data.getSerializableExtra("projectMore");
        }else if(requestCode==294&&resultCode==5414){
            BidCustomAttrs bean=mDetailsList.get(position);
            bean.choiseId=data.getIntExtra("projectId",0);
            bean.choiseIdStr=""+data.getIntExtra("projectId",0);
            bean.inputStr =data.getStringExtra("projectName");
            mDetailsList.set(position,bean);
            mDetailsAdapter.notifyDataSetChanged();
        }else if(requestCode==295&&resultCode==5414){
            BidCustomAttrs bean=mResultList.get(position);
            bean.choiseId=data.getIntExtra("projectId",0);
            bean.choiseIdStr=""+data.getIntExtra("projectId",0);
            bean.inputStr =data.getStringExtra("projectName");
            mResultList.set(position,bean);
            mResultAdapter.notifyDataSetChanged();
        }
    }

    /**
     * item点击
     *
     * @param customerInfo
     * @param pos
     */
    @Override
    public void onItemClick(RecyclerViewRelease customerInfo, int pos) {
        position = pos;
        try {
            if (customerInfo.getId() == R.id.customer_info_recycler) {
                checkPeopleIndex=0;
                getDefineTypeIntent(mInfoList.get(position).type,mInfoList.get(position).keyId,mInfoList,mInfoAdapter);
            } else if (customerInfo.getId() == R.id.project_details_recycler) {
                checkPeopleIndex=1;
                getDefineTypeIntent(mDetailsList.get(position).type,mDetailsList.get(position).keyId,mDetailsList,mDetailsAdapter);
            }else if (customerInfo.getId() == R.id.project_bidding_recycler) {
                checkPeopleIndex=2;
                getDefineTypeIntent(mBiddingList.get(position).type,mBiddingList.get(position).keyId,mBiddingList,mBiddingAdapter);
            }else if (customerInfo.getId() == R.id.outreach_details_recycler) {
                checkPeopleIndex=3;
                getDefineTypeIntent(mOutreachList.get(position).type,mOutreachList.get(position).keyId,mOutreachList,mOutreachAdapter);
            }else if (customerInfo.getId() == R.id.bid_details_recycler) {
                checkPeopleIndex=4;
                getDefineTypeIntent(mBidList.get(position).type,mBidList.get(position).keyId,mBidList,mBidAdapter);
            }else if (customerInfo.getId() == R.id.bidding_details_recycler) {
                checkPeopleIndex=5;
                getDefineTypeIntent(mResultList.get(position).type,mResultList.get(position).keyId,mResultList,mResultAdapter);
            }else if (customerInfo.getId() == R.id.other_details_recycler) {
                checkPeopleIndex=6;
                getDefineTypeIntent(mOtherList.get(position).type,mOtherList.get(position).keyId,mOtherList,mOtherAdapter);
            }else if(customerInfo.getId()==R.id.attachment_recy){
                startActivityForResult(new Intent(this, BidMakeImageFileActivity.class).putExtra("title",imageRows.get(position).name).putExtra("imageRows",imageRows.get(position).imageRows),4097);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * auxiliary 辅助点击
     *
     * @param customerInfo
     * @param pos
     */
    @Override
    public void onAuxiliaryClick(RecyclerViewRelease customerInfo, int pos) {
        position = pos;
        try {
            if (customerInfo.getId() == R.id.customer_info_recycler) {
                int id = mInfoList.get(position).keyId;
            } else if (customerInfo.getId() == R.id.project_details_recycler) {
                int id = mDetailsList.get(position).keyId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 手机号请求回调，仅记录点击位置
     *
     * @param customerInfo
     * @param pos
     * @param str
     */
    @Override
    public void onMobileRequest(RecyclerViewRelease customerInfo, int pos, String str) {
        position = pos;

    }
    /**
     * 获取输入内容
     *
     * @param customerInfo
     * @param pos       位置
     * @param inputContent
     */
    @Override
    public void onInputContent(RecyclerViewRelease customerInfo, int pos, String inputContent) {

        try {
            if (customerInfo.getId() == R.id.customer_info_recycler) {
                for (int i = 0; i < mCustomerInfo.getChildCount(); i++) {
                    if(mInfoList.size() != mCustomerInfo.getChildCount()){
                        break;
                    }
                    if(mInfoList.get(i).isinput==1){
                        LinearLayout linearLayout = (LinearLayout) mCustomerInfo.getChildAt(i);
                        LinearLayout layout=(LinearLayout)linearLayout.getChildAt(0);
                        EditText editText = (EditText) layout.findViewById(R.id.input_edit);
                        BidCustomAttrs bean = mInfoList.get(i);
                        bean.inputStr = editText.getText().toString();
                        mInfoList.set(i, bean);
                    }
                }
            } else if (customerInfo.getId() == R.id.project_details_recycler) {
                for (int i = 0; i < mProjectDetails.getChildCount(); i++) {
                    if(mDetailsList.size() != mProjectDetails.getChildCount()){
                        break;
                    }
                    if(mDetailsList.get(i).isinput==1){
                        LinearLayout linearLayout = (LinearLayout) mProjectDetails.getChildAt(i);
                        LinearLayout layout=(LinearLayout)linearLayout.getChildAt(0);
                        EditText editText = (EditText) layout.findViewById(R.id.input_edit);
                        BidCustomAttrs bean = mDetailsList.get(i);
                        bean.inputStr = editText.getText().toString();
                        mDetailsList.set(i, bean);
                    }
                }
            }else if(customerInfo.getId() == R.id.project_bidding_recycler){
                for (int i = 0; i < mBiddingRecycler.getChildCount(); i++) {
                    if(mBiddingList.size() != mBiddingRecycler.getChildCount()){
                        break;
                    }
                    if(mBiddingList.get(i).isinput==1){
                        LinearLayout linearLayout = (LinearLayout) mBiddingRecycler.getChildAt(i);
                        LinearLayout layout=(LinearLayout)linearLayout.getChildAt(0);
                        EditText editText = (EditText) layout.findViewById(R.id.input_edit);
                        BidCustomAttrs bean = mBiddingList.get(i);
                        bean.inputStr = editText.getText().toString();
                        mBiddingList.set(i, bean);
                    }
                }
            }else if(customerInfo.getId() == R.id.outreach_details_recycler){
                for (int i = 0; i < mOutreachRecyclers.getChildCount(); i++) {
                    if(mOutreachList.size() != mOutreachRecyclers.getChildCount()){
                        break;
                    }
                    if(mOutreachList.get(i).isinput==1){
                        LinearLayout linearLayout = (LinearLayout) mOutreachRecyclers.getChildAt(i);
                        LinearLayout layout=(LinearLayout)linearLayout.getChildAt(0);
                        EditText editText = (EditText) layout.findViewById(R.id.input_edit);
                        BidCustomAttrs bean = mOutreachList.get(i);
                        bean.inputStr = editText.getText().toString();
                        mOutreachList.set(i, bean);
                    }
                }
            }else if(customerInfo.getId() == R.id.bid_details_recycler){
                for(int i=0;i<mBidRecyclers.getChildCount();i++){
                    if(mBidList.size() != mBidRecyclers.getChildCount()){
                        break;
                    }
                    if(mBidList.get(i).isinput==1){
                        LinearLayout linearLayout=(LinearLayout) mBidRecyclers.getChildAt(i);
                        LinearLayout layout=(LinearLayout)linearLayout.getChildAt(0);
                        EditText editText = (EditText) layout.findViewById(R.id.input_edit);
                        BidCustomAttrs bean = mBidList.get(i);
                        bean.inputStr = editText.getText().toString();
                        mBidList.set(i, bean);
                    }
                }
            }else if(customerInfo.getId() == R.id.bidding_details_recycler){
                for(int i=0;i<mResultRecyclers.getChildCount();i++){
                    if(mResultList.size() != mResultRecyclers.getChildCount()){
                        break;
                    }
                    if(mResultList.get(i).isinput==1){
                        LinearLayout linearLayout=(LinearLayout) mResultRecyclers.getChildAt(i);
                        LinearLayout layout=(LinearLayout)linearLayout.getChildAt(0);
                        EditText editText = (EditText) layout.findViewById(R.id.input_edit);
                        BidCustomAttrs bean = mResultList.get(i);
                        bean.inputStr = editText.getText().toString();
                        mResultList.set(i, bean);
                    }
                }
            }else if(customerInfo.getId() == R.id.other_details_recycler){
                for(int i=0;i<mOtherRecycler.getChildCount();i++){
                    if(mOtherList.size() != mOtherRecycler.getChildCount()){
                        break;
                    }
                    if(mOtherList.get(i).isinput==1){
                        LinearLayout linearLayout=(LinearLayout) mOtherRecycler.getChildAt(i);
                        LinearLayout layout=(LinearLayout)linearLayout.getChildAt(0);
                        EditText editText = (EditText) layout.findViewById(R.id.input_edit);
                        BidCustomAttrs bean = mOtherList.get(i);
                        bean.inputStr = editText.getText().toString();
                        mOtherList.set(i, bean);
                    }
                }
            }else if(customerInfo.getId()==R.id.attachment_recy){
                for(int i=0;i<mAttachmentRecy.getChildCount();i++){
                    if(imageRows.size() != mAttachmentRecy.getChildCount()){
                        break;
                    }
                    if(imageRows.get(i).isinput==1){
                        LinearLayout linearLayout=(LinearLayout) mAttachmentRecy.getChildAt(i);
                        LinearLayout layout=(LinearLayout)linearLayout.getChildAt(0);
                        EditText editText = (EditText) layout.findViewById(R.id.input_edit);
                        BidCustomAttrs bean = imageRows.get(i);
                        bean.inputStr = editText.getText().toString();
                        imageRows.set(i, bean);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(this,"填写信息获取失败，请检查数据格式！");
        }

    }

    /**
     * 获取跳转的Intent
     *
     * @param type
     * @param keyId
     */
    private void getDefineTypeIntent(int type, int keyId, final List<BidCustomAttrs> mList, final BidProjectDefinedAddAdapter mAdapter) {
        if(keyId>0){
            switch (keyId) {
                case 1://所属客户
                    startActivityForResult(new Intent(this, CheckCustomerActivity.class), 305);
                    break;
                case 3://项目类别
                    // choiseMould must be set before the request, because the 390 response only
                    // reads this field to decide which list and prompt to use.
                    choiseMould = 0;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=1",390,this);
                    break;
                case 5://项目来源
                    choiseMould=1;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=sourcelist",390,this);
                    break;
                // All these keyIds share the date picker, which starts on today's date and writes
                // into the list and adapter of the section that was clicked.
                case 12:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                case 36:
                case 44://日期选择
                    Calendar calendar = Calendar.getInstance();
                    DatePickerDialog dialog = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            BidCustomAttrs attrs = mList.get(position);
                            // DatePicker months are zero-based, hence the +1, and there is no zero
                            // padding: month index 2 with day 5 ends the string with "-3-5".
                            attrs.inputStr = year + "-" + (month + 1) + "-" + dayOfMonth;
                            mList.set(position, attrs);
                            mAdapter.notifyItemChanged(position);
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    // Blocking descendant focus stops the picker's text fields from taking focus,
                    // so the soft keyboard does not open and the date is changed through the
                    // picker controls.
                    dialog.getDatePicker().setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    dialog.show();
                    break;
                case 13://招标方式
                    choiseMould=2;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=2",390,this);
                    break;
                case 14://报名方式
                    choiseMould=3;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=3",390,this);
                    break;
                case 15://投标单位
                    // The pick returns as request 294 with result 5414 and is written into
                    // mDetailsList at position.
                    choiseMould=4;
                    startActivityForResult(new Intent(this,ParticipatingUnitsActivity.class).putExtra("title","投标单位"),294);
                    break;
                case 16://合作方式
                    choiseMould=5;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=4",390,this);
                    break;
                // Person picker limited by num=1; the result comes back as request 256 and is
                // written into mDetailsList.
                case 17: {//选择人员
                    Intent intent = new Intent(this, XZPersonnelActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("num", 1);
                    intent.putExtra("data", bundle);
                    startActivityForResult(intent, 256);
                    break;
                }
                case 27://招标内容
                    choiseMould=6;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=5",390,this);
                    break;
                case 28://招标范围
                    choiseMould=7;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=6",390,this);
                    break;
                case 29://中标法则
                    choiseMould=8;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=7",390,this);
                    break;
                // choiseMould is set to 9 here, but the row is handled by the shared type-based
                // handler, not by a 390 request.
                case 32://保证金方式
                    choiseMould=9;
                    BidProjectOperation.getDefineTypeIntent(type,mList,mAdapter,this,position);
                    break;
                case 35://开户银行
                    choiseMould=10;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=banklist",390,this);
                    break;
                // Passes the row's current contacts so the picker opens with them selected; the
                // result returns as request 257.
                case 47://外联人员
                    startActivityForResult(new Intent(this, CheckLiaisonActivity.class).putExtra("checklist",(Serializable)mList.get(position).mLiaisonList), 257);
                    break;
                case 41://公告中标单位
                    choiseMould=11;
                    startActivityForResult(new Intent(this,ParticipatingUnitsActivity.class).putExtra("title","公告中标单位"),295);
                    break;
                // The winning-state options depend on the project type: type 5 offers only id 1
                // and type 4 only id 2, so those forms always get a fixed state; other types offer
                // both ids.
                case 43://中标状态
                    choiseMould=12;
                    switch (number){
                        case "5":
                            String[] sType = {"已中标"};
                            Integer[] types = {1};
                            BidProjectOperation.choiseSingleData(mResultList,mResultAdapter,sType,types,"请选择中标状态",position,this, 1);
                            break;
                        case "4":
                            String[] sType2 = {"未中标"};
                            Integer[] types2 = {2};
                            BidProjectOperation.choiseSingleData(mResultList,mResultAdapter,sType2,types2,"请选择中标状态",position,this, 0);
                            break;
                        default:
                            String[] sType1 = {"已中标", "未中标"};
                            Integer[] types1 = {1, 2};
                            BidProjectOperation.choiseSingleData(mResultList,mResultAdapter,sType1,types1,"请选择中标状态",position,this, 1);
                            break;
                    }
                    break;
            }
        }else{
            // Custom fields use the shared handler, which receives this list, adapter and position
            // and updates the row by field type.
            BidProjectOperation.getDefineTypeIntent(type,mList,mAdapter,this,position);
        }
    }

    /**
     * Result of a person picker sent over EventBus. It is ignored unless both name and stringId
     * are present. Indexes 2, 3 and 6 write to the bidding, outreach and other lists, matching the
     * click indexes set in onItemClick.
     */
    public void onEventMainThread(CopyPeople bean) {
        try {
            if(bean != null && !TextUtils.isEmpty(bean.name) && !TextUtils.isEmpty(bean.stringId)){
                if(checkPeopleIndex==0){
                    BidCustomAttrs attrs=mInfoList.get(position);
                    attrs.choiseIdStr=bean.stringId;
                    attrs.inputStr=bean.name;
                    mInfoList.set(position,attrs);
                    mInfoAdapter.notifyItemChanged(position);
                }else if(checkPeopleIndex==1){
                    BidCustomAttrs attrs=mDetailsList.get(position);
                    attrs.choiseIdStr=bean.stringId;
                    attrs.inputStr=bean.name;
                    mDetailsList.set(position,attrs);
                    mDetailsAdapter.notifyItemChanged(position);
                }else if(checkPeopleIndex==2){
                    BidCustomAttrs attrs=mBiddingList.get(position);
                    attrs.choiseIdStr=bean.stringId;
                    attrs.inputStr=bean.name;
                    mBiddingList.set(position,attrs);
                    mBiddingAdapter.notifyItemChanged(position);
                }else if(checkPeopleIndex==3){
                    BidCustomAttrs attrs=mOutreachList.get(position);
                    attrs.choiseIdStr=bean.stringId;
                    attrs.inputStr=bean.name;
                    mOutreachList.set(position,attrs);
                    mOutreachAdapter.notifyItemChanged(position);
                }else if(checkPeopleIndex==6){
                    BidCustomAttrs attrs=mOtherList.get(position);
                    attrs.choiseIdStr=bean.stringId;
                    attrs.inputStr=bean.name;
                    mOtherList.set(position,attrs);
                    mOtherAdapter.notifyItemChanged(position);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortCenterToast(this, "选取人员失败");
        }
    }
    /**
     * Only the exact string "Refresh" reloads the form; the "BidAllProjectList" event this screen
     * posts after saving does not match, so its own post does not trigger a reload here.
     */
    public void onEventMainThread(String jpushData) {
        if(!TextUtils.isEmpty(jpushData)&&jpushData.equals("Refresh")){
            getData();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mInfoList.clear();
        mDetailsList.clear();
        mHander.removeCallbacks(null);
        System.gc();
    }
    /**
     * Runs in three phases: copy every text row's EditText into its list, check required fields
     * (plus mobile format in the base section), then start the image upload. A copy failure or a
     * failed check hides the loading dialog and returns without sending anything.
     */
    private void _submit(){
        // Set to true as soon as any check fails, and string holds the message shown in the toast.
        boolean isSubmitTrue = false;
        String string = "";
        setLoadingDiaLog(true);
        try {
            // Same copy as onInputContent, done for all eight sections so text typed since the
            // last input callback is saved; a size and child count mismatch skips that section
            // only.
            for (int i = 0; i < mCustomerInfo.getChildCount(); i++) {
                if(mInfoList.size() != mCustomerInfo.getChildCount()){
                    break;
                }
                if(mInfoList.get(i).isinput==1){
                    LinearLayout linearLayout = (LinearLayout) mCustomerInfo.getChildAt(i);
                    LinearLayout layout=(LinearLayout)linearLayout.getChildAt(0);
                    EditText editText = (EditText) layout.findViewById(R.id.input_edit);
                    BidCustomAttrs bean = mInfoList.get(i);
                    bean.inputStr = editText.getText().toString();
                    mInfoList.set(i, bean);
                }
            }
            for (int i = 0; i < mProjectDetails.getChildCount(); i++) {
                if(mDetailsList.size() != mProjectDetails.getChildCount()){
                    break;
                }
                if(mDetailsList.get(i).isinput==1){
                    LinearLayout linearLayout = (LinearLayout) mProjectDetails.getChildAt(i);
                    LinearLayout layout=(LinearLayout)linearLayout.getChildAt(0);
                    EditText editText = (EditText) layout.findViewById(R.id.input_edit);
                    BidCustomAttrs bean = mDetailsList.get(i);
                    bean.inputStr = editText.getText().toString();
                    mDetailsList.set(i, bean);
                }
            }
            for (int i = 0; i < mBiddingRecycler.getChildCount(); i++) {
                if(mBiddingList.size() != mBiddingRecycler.getChildCount()){
                    break;
                }
                if(mBiddingList.get(i).isinput==1){
                    LinearLayout linearLayout = (LinearLayout) mBiddingRecycler.getChildAt(i);
                    LinearLayout layout=(LinearLayout)linearLayout.getChildAt(0);
                    EditText editText = (EditText) layout.findViewById(R.id.input_edit);
                    BidCustomAttrs bean = mBiddingList.get(i);
                    bean.inputStr = editText.getText().toString();
                    mBiddingList.set(i, bean);
                }
            }
            for (int i = 0; i < mOutreachRecyclers.getChildCount(); i++) {
                if(mOutreachList.size() != mOutreachRecyclers.getChildCount()){
                    break;
                }
                if(mOutreachList.get(i).isinput==1){
                    LinearLayout linearLayout = (LinearLayout) mOutreachRecyclers.getChildAt(i);
                    LinearLayout layout=(LinearLayout)linearLayout.getChildAt(0);
                    EditText editText = (EditText) layout.findViewById(R.id.input_edit);
                    BidCustomAttrs bean = mOutreachList.get(i);
                    bean.inputStr = editText.getText().toString();
                    mOutreachList.set(i, bean);
                }
            }
            for(int i=0;i<mBidRecyclers.getChildCount();i++){
                if(mBidList.size() != mBidRecyclers.getChildCount()){
                    break;
                }
                if(mBidList.get(i).isinput==1){
                    LinearLayout linearLayout=(LinearLayout) mBidRecyclers.getChildAt(i);
                    LinearLayout layout=(LinearLayout)linearLayout.getChildAt(0);
                    EditText editText = (EditText) layout.findViewById(R.id.input_edit);
                    BidCustomAttrs bean = mBidList.get(i);
                    bean.inputStr = editText.getText().toString();
                    mBidList.set(i, bean);
                }
            }
            for(int i=0;i<mResultRecyclers.getChildCount();i++){
                if(mResultList.size() != mResultRecyclers.getChildCount()){
                    break;
                }
                if(mResultList.get(i).isinput==1){
                    LinearLayout linearLayout=(LinearLayout) mResultRecyclers.getChildAt(i);
                    LinearLayout layout=(LinearLayout)linearLayout.getChildAt(0);
                    EditText editText = (EditText) layout.findViewById(R.id.input_edit);
                    BidCustomAttrs bean = mResultList.get(i);
                    bean.inputStr = editText.getText().toString();
                    mResultList.set(i, bean);
                }
            }
            for(int i=0;i<mOtherRecycler.getChildCount();i++){
                if(mOtherList.size() != mOtherRecycler.getChildCount()){
                    break;
                }
                if(mOtherList.get(i).isinput==1){
                    LinearLayout linearLayout=(LinearLayout) mOtherRecycler.getChildAt(i);
                    LinearLayout layout=(LinearLayout)linearLayout.getChildAt(0);
                    EditText editText = (EditText) layout.findViewById(R.id.input_edit);
                    BidCustomAttrs bean = mOtherList.get(i);
                    bean.inputStr = editText.getText().toString();
                    mOtherList.set(i, bean);
                }
            }
            for(int i=0;i<mAttachmentRecy.getChildCount();i++){
                if(imageRows.size() != mAttachmentRecy.getChildCount()){
                    break;
                }
                if(imageRows.get(i).isinput==1){
                    LinearLayout linearLayout=(LinearLayout) mAttachmentRecy.getChildAt(i);
                    LinearLayout layout=(LinearLayout)linearLayout.getChildAt(0);
                    EditText editText = (EditText) layout.findViewById(R.id.input_edit);
                    BidCustomAttrs bean = imageRows.get(i);
                    bean.inputStr = editText.getText().toString();
                    imageRows.set(i, bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(this,"填写信息获取失败，请检查数据格式！");
            setLoadingDiaLog(false);
            return;
        }
        // Each loop stops at the first empty required row of its own section; the attachment rows
        // are not checked here.
        for (int i = 0; i < mInfoList.size(); i++) {
            BidCustomAttrs bean = mInfoList.get(i);
            if (bean.isRequired == 1 || bean.isRequired == 2) {
                if (TextUtils.isEmpty(bean.inputStr)) {
                    isSubmitTrue = true;
                    string = "必填项不能为空！";
                    break;
                }
            }
            // keyIds 7 and 10 must pass Validator.isMobile, but only when something was entered,
            // so an optional phone field may stay blank.
            if(bean.keyId>0){
                if(bean.keyId==7||bean.keyId==10){
                    if(!TextUtils.isEmpty(bean.inputStr)){
                        if (!Validator.isMobile(bean.inputStr)) {
                            isSubmitTrue = true;
                            string = "手机号码格式不正确，请检查！";
                            break;
                        }
                    }
                }
            }
        }
        for (int i = 0; i < mDetailsList.size(); i++) {
            if (mDetailsList.get(i).isRequired == 1 || mDetailsList.get(i).isRequired == 2) {
                if (TextUtils.isEmpty(mDetailsList.get(i).inputStr)) {
                    isSubmitTrue = true;
                    string = "必填项不能为空！";
                    break;
                }
            }
        }
        for (int i = 0; i < mBiddingList.size(); i++) {
            if (mBiddingList.get(i).isRequired == 1 || mBiddingList.get(i).isRequired == 2) {
                if (TextUtils.isEmpty(mBiddingList.get(i).inputStr)) {
                    isSubmitTrue = true;
                    string = "必填项不能为空！";
                    break;
                }
            }
        }
        for (int i = 0; i < mOutreachList.size(); i++) {
            if (mOutreachList.get(i).isRequired == 1 || mOutreachList.get(i).isRequired == 2) {
                if (TextUtils.isEmpty(mOutreachList.get(i).inputStr)) {
                    isSubmitTrue = true;
                    string = "必填项不能为空！";
                    break;
                }
            }
        }
        for (int i = 0; i < mBidList.size(); i++) {
            if (mBidList.get(i).isRequired == 1 || mBidList.get(i).isRequired == 2) {
                if (TextUtils.isEmpty(mBidList.get(i).inputStr)) {
                    isSubmitTrue = true;
                    string = "必填项不能为空！";
                    break;
                }
            }
        }
        for (int i = 0; i < mResultList.size(); i++) {
            if (mResultList.get(i).isRequired == 1 || mResultList.get(i).isRequired == 2) {
                if (TextUtils.isEmpty(mResultList.get(i).inputStr)) {
                    isSubmitTrue = true;
                    string = "必填项不能为空！";
                    break;
                }
            }
        }
        for (int i = 0; i < mOtherList.size(); i++) {
            if (mOtherList.get(i).isRequired == 1 || mOtherList.get(i).isRequired == 2) {
                if (TextUtils.isEmpty(mOtherList.get(i).inputStr)) {
                    isSubmitTrue = true;
                    string = "必填项不能为空！";
                    break;
                }
            }
        }
        if(isSubmitTrue){
            ToastUtils.showShortCenterToast(this,string);
            setLoadingDiaLog(false);
            return;
        }
        // The upload runs even with no images, because its 20840 response is what triggers
        // submitBase; the loading text changes only when there is something to upload.
        if (sumbittype) {
            sumbittype = false;
            if (mSelectView.getResults().size() > 0) {
                setLoadingContent("上传图片中");
            }
            _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
        }
    }
    /**
     * t is the upload response. Six sections are merged into one object keyed by keyName, then
     * attachments, the description, otherfiles and the units array are added. The other section
     * goes separately as customEntityStr, and everything is posted under tag 20872.
     */
    private void submitBase(String t){
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        Map<String, String> map = new HashMap<>();
        String json = "";
        JSONObject object = new JSONObject();
        // All sections write into one object, so a keyName that appears twice takes the value of
        // the later section, for example a key in both the base and the result lists is posted
        // with the result value.
        getDefineCustomerObject(mInfoList, object);
        getDefineCustomerObject(mDetailsList, object);
        getDefineCustomerObject(mBiddingList, object);
        getDefineCustomerObject(mOutreachList,object);
        getDefineCustomerObject(mBidList,object);
        getDefineCustomerObject(mResultList,object);
        getFileObject(imageRows,object);
        object.put("clientDescription",mRemarkInputEdit.getText().toString());
        if(!TextUtils.isEmpty(t)){
            object.put("otherfiles",t);
        }
        // A failure while building the units or the strings shows a toast, and the POST below is
        // still sent with whatever the map holds at that point.
        try {
            object.put("units",getUnitsArray(mProjectMore));
            String customerEntityStr = "";
            json = object.toString();
            customerEntityStr =getDefineCustomerArray(mOtherList).toString();
            map.put("json", TextUtils.isEmpty(json) ? "" : json);
            map.put("customEntityStr", TextUtils.isEmpty(customerEntityStr) ? "" : customerEntityStr);
        } catch (Exception e) {
            ToastUtils.showShortCenterToast(this, "数据获取失败");
            e.printStackTrace();
        }
        map.put("companycode", mCompanyCode);
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_POST("/mobilehandle/tender/tenderProject.ashx?action=add&v=2&projecttype="+number, 20872, map, this);
    }
    /**
     * Text types 1, 2, 8 and 9 and the accountBank field send inputStr; other types send choiseId
     * when it is non-zero, otherwise choiseIdStr. For example choiseId 0 with choiseIdStr "3,5"
     * posts "3,5", while choiseId 7 posts the number 7.
     */
    private void getDefineCustomerObject(List<BidCustomAttrs> mList,JSONObject object) {
        for (int i = 0; i < mList.size(); i++) {
            BidCustomAttrs bean = mList.get(i);
            if (bean.type == 1 || bean.type == 2||bean.type==8||bean.type==9) {
                object.put(bean.keyName, bean.inputStr);
            } else {
                if(bean.keyName.equals("accountBank")){
                    object.put(bean.keyName, bean.inputStr);
                }else{
                    object.put(bean.keyName, bean.choiseId == 0 ? bean.choiseIdStr : bean.choiseId);
                }
            }
        }
    }
    /**
     * Each attachment row contributes its file screen result under its keyName, in list order.
     */
    private void getFileObject(List<BidCustomAttrs> mList,JSONObject object){
        for (int i = 0; i < mList.size(); i++) {
            BidCustomAttrs bean = mList.get(i);
            object.put(bean.keyName,bean.choiseIdStr);
        }
    }
    /**
     * Only custom fields (keyId ≤ 0) are sent. For text types, remark is choiseIdStr followed by
     * inputStr. A null choiseIdStr counts as empty.
     */
    private JSONArray getDefineCustomerArray(List<BidCustomAttrs> mList) {
        JSONArray customerArray = new JSONArray();
        for (int i = 0; i < mList.size(); i++) {
            BidCustomAttrs bean = mList.get(i);
            if (bean.keyId <= 0) {
                JSONObject object = new JSONObject();
                // ID is the stored record id of the label value and customLableInfo the label's
                // own id, as both were read by Bind.
                object.put("ID",bean.customLabelDataID);
                object.put("number",bean.number);
                object.put("type",bean.type);
                object.put("title",bean.name);
                object.put("customLableInfo",bean.id);
                object.put("customLableItemInfo",bean.choiseId);
                if(bean.type==1||bean.type==2||bean.type==8||bean.type==9){
                    object.put("remark",(bean.choiseIdStr == null ? "" : bean.choiseIdStr) + (bean.inputStr == null ? "" : bean.inputStr));
                }else{
                    object.put("remark",bean.choiseIdStr);
                }
                customerArray.add(object);
            }
        }
        return customerArray;
    }
    /**
     * sort is the 1-based index in mProjectMore, so the order returned by the ordering screen
     * defines it: the third unit gets sort 3. lowerRate is omitted for type 3 and sent as "" when
     * null for the other types.
     */
    private JSONArray getUnitsArray(List<ParticipatingUnits> list){
        JSONArray unitsArray=new JSONArray();
        for(int i=0;i<list.size();i++){
            ParticipatingUnits bean=list.get(i);
            JSONObject object=new JSONObject();
            object.put("ID",bean.id);
            object.put("name",bean.name);
            object.put("bidder",bean.bidder);
            object.put("sort",i+1);
            if(!number.equals("3")){
                object.put("lowerRate",bean.lowerRate==null?"":bean.lowerRate);
            }
            object.put("tenderPrice",bean.tenderPrice);
            object.put("tenderDuration",bean.tenderDuration);
            object.put("businessScore",bean.businessScore);
            object.put("creditScore",bean.creditScore);
            object.put("skillScore",bean.skillScore);
            object.put("totalScore",bean.totalScore);
            object.put("remark",bean.remark);
            unitsArray.add(object);
        }
        return unitsArray;
    }
    /**
     * 根据字段类型获取右侧图标
     *
     * @param type
     */
    private int getDefineTypeIcon(int type,int keyId) {
        switch (type) {
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                return R.drawable.arrow;
            case 1:
            case 2:
            case 9:
                return R.drawable.transparent;
            case 8:
                return R.mipmap.time2;
            default:
                return R.drawable.transparent;
        }
    }
    /**
     * Collapses the text types 1, 2 and 9 into 1 for isinput; every other type passes through
     * unchanged, for example 8 stays 8 and 3 stays 3.
     */
    private int getType(int type) {
        switch (type) {
            case 1:
            case 2:
            case 9:
                return 1;
            default:
                return type;
        }
    }
}
