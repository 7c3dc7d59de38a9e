/*
 * Loads a server-defined form for registering a project for a tender, shows it in five lists
 * (basic info, tender data, bid data, custom labels, attachments), lets the user fill each row,
 * then validates and posts it. The flow starts in onCreate: initSwap binds adapters and getData
 * requests the form (0x0163), which Bind turns into BidCustomAttrs rows. A row tap stores its
 * index in position and routes through getDefineTypeIntent. Each tap's answer comes back later,
 * through getDesignType or getUnitType, onActivityResult, a date dialog or an EventBus event, and
 * is written to the row at that stored position. Save and submit both run _submit through the
 * handler. _submit uploads the images (0x5168), then submitBase posts the form (0x5188). After a
 * submit, a successful post starts the approval flow (0x2dc).
 */
package com.mobile.cloudcubic.home.customer.bid.project;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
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
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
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
 * 自定义转投标转投标登记信息详情（添加）
 */

public class BidProjectTenderDefinedAddActivity extends BaseActivity implements View.OnClickListener, BidProjectDefinedAddAdapter.AddCustomerItemClickListener,
        BidFileAttachmentAdapter.AddCustomerItemClickListener {
    private TextView mSaveAddProjectTx;//保存
    private Button mCustomerAddBtn;//提交按钮
    private EditText mRemarkInputEdit;//备注
    /**
     * mEditSortTx opens the company editor (0x125), while mCheckUnitCountTx and mCheckUnitMoreTx
     * both open the participating-unit viewer (0x123); mCheckUnitCountTx also shows the size of
     * mProjectMore followed by "个".
     */
    private TextView mEditSortTx, mCheckUnitCountTx, mCheckUnitMoreTx;
    private TextView mCheckProcessTx;//审批流程

    /**
     * Each recycler is paired with one list and one adapter in initSwap; their view ids are how
     * onItemClick and onInputContent tell which section a callback came from.
     */
    private RecyclerViewRelease mProjectDetails, mBiddingRecycler, mBidRecyclers, mOtherRecycler, mAttachmentRecy;
    /**
     * Bind fills these lists from different arrays of the form response: reportRows, zbRows,
     * tbRows, labels and filesRows, in that order of fields.
     */
    private List<BidCustomAttrs> mDetailsList = new ArrayList<>();//基本信息
    private List<BidCustomAttrs> mBiddingList = new ArrayList<>();//招标资料
    private List<BidCustomAttrs> mBidList = new ArrayList<>();//投标资料
    private List<BidCustomAttrs> mOtherList = new ArrayList<>();//其他信息
    /**
     * Attachment rows get choiseIdStr, imageRows and a count text from the
     * BidMakeImageFileActivity result (0x1001), and getFileObject later sends choiseIdStr under
     * each row's keyName.
     */
    private List<BidCustomAttrs> imageRows = new ArrayList<>();//附件信息

    /**
     * All four adapters are the same type and differ only in the list and recycler they were built
     * with.
     */
    private BidProjectDefinedAddAdapter mDetailsAdapter, mBiddingAdapter, mBidAdapter, mOtherAdapter;
    private BidFileAttachmentAdapter mAdapter;
    private ImageSelectView mSelectView;

    /**
     * Set in getDefineTypeIntent just before an option request is sent, and read in getDesignType
     * or getUnitType when the reply arrives, to pick the target list and prompt; getDesignType
     * reacts to 2 through 10 and getUnitType to 4, so other values leave the lists unchanged.
     */
    private int choiseMould;//选择类型 编辑 状态--- 2：招标方式；3：报名方式；4：投标单位；5：合作方式；6：招标内容；7：招标范围；8：中标法则；9：保证金方式；10：开户银行

    /**
     * Index of the last tapped row, set by onItemClick, onAuxiliaryClick and onMobileRequest; most
     * later results (activity results, date dialog, people events, option choices) write into the
     * row at this index, so it must not change between the tap and the answer.
     */
    private int position;
    /**
     * Read from the launching intent with 0 as default and appended to the load, save and flow
     * URLs.
     */
    private int projectId;
    /**
     * Only the values 1 and 6 change anything, in onEventMainThread(CopyPeople); 2 and 4 are
     * stored but not read elsewhere here.
     */
    private int checkPeopleIndex;//当前操作的列表 1 基本信息 2 招标资料 4 投标信息 6 其他信息
    //-----------
    private int isAddType;
    /**
     * Set from CheckProcessActivity's processId (0x128 result), 0 until the user picks a process,
     * and embedded in both the turntender and zrtbsubmitflow URLs.
     */
    private int flowId;
    /**
     * Lets _submit start only one upload at a time: it is set false right before the upload and
     * set true again in onSuccess and onFailure for any request code, and before the reviewer
     * selection is opened.
     */
    private Boolean sumbittype = true;
    /**
     * Sent as the companycode parameter in submitBase; it starts as an empty string.
     */
    private String mCompanyCode = "";//外联单位code
    /**
     * Replaced wholesale by the lists returned from the unit activities, passed to them as a
     * Serializable extra, and serialized by getUnitsArray into the "units" field of the posted
     * json.
     */
    private List<ParticipatingUnits> mProjectMore = new ArrayList<>();//参与单位集合
    //----------
    private int isRangePerson;//是否可执行范围人员 0：否 1：是 ，提交时，如果为1 执行范围人员选择
    /**
     * The handler is created without a Looper, so it uses the looper of the thread that builds the
     * activity, which is the main thread; any message simply runs _submit, and the 0x126 value
     * sent by the buttons is not read.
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
        // Registering lets the two onEventMainThread methods receive CopyPeople and String events;
        // onDestroy unregisters again.
        EventBus.getDefault().register(this);
        projectId = getIntent().getIntExtra("projectId", 0);

        mSaveAddProjectTx = (TextView) findViewById(R.id.save_add_project_tx);
        // The save text is hidden by default in the layout and shown only here; pressing it sends
        // isAddType 0 through the handler.
        mSaveAddProjectTx.setVisibility(View.VISIBLE);
        mSaveAddProjectTx.setOnClickListener(this);
        mCustomerAddBtn = (Button) findViewById(R.id.customer_add_btn);
        mCustomerAddBtn.setOnClickListener(this);
        mRemarkInputEdit = (EditText) findViewById(R.id.remark_input_edit);
        mEditSortTx = (TextView) findViewById(R.id.edit_sort_tx);
        mCheckUnitCountTx = (TextView) findViewById(R.id.check_unit_count_tx);
        mCheckUnitMoreTx = (TextView) findViewById(R.id.check_unit_more_tx);
        mEditSortTx.setOnClickListener(this);
        mCheckUnitCountTx.setOnClickListener(this);
        mCheckUnitMoreTx.setOnClickListener(this);
        mCheckProcessTx = (TextView) findViewById(R.id.check_process_tx);
        mCheckProcessTx.setOnClickListener(this);

        mProjectDetails = (RecyclerViewRelease) findViewById(R.id.project_details_recycler);
        mProjectDetails.setLinearLayoutManager(this, 1);
        // Nested scrolling is turned off on all five lists, so none of them dispatches nested
        // scroll events to a scrolling parent.
        mProjectDetails.setNestedScrollingEnabled(false);
        mBiddingRecycler = (RecyclerViewRelease) findViewById(R.id.project_bidding_recycler);
        mBiddingRecycler.setLinearLayoutManager(this, 1);
        mBiddingRecycler.setNestedScrollingEnabled(false);
        mBidRecyclers = (RecyclerViewRelease) findViewById(R.id.bid_details_recycler);
        mBidRecyclers.setLinearLayoutManager(this, 1);
        mBidRecyclers.setNestedScrollingEnabled(false);
        mOtherRecycler = (RecyclerViewRelease) findViewById(R.id.other_details_recycler);
        mOtherRecycler.setLinearLayoutManager(this, 1);
        mOtherRecycler.setNestedScrollingEnabled(false);
        mAttachmentRecy = (RecyclerViewRelease) findViewById(R.id.attachment_recy);
        mAttachmentRecy.setLinearLayoutManager(this, 1);
        mAttachmentRecy.setNestedScrollingEnabled(false);
        //默认初始化
        initSwap();
        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        // Nine grid cells match the nine-image limit passed to the selector below.
        mSelectView.setGridNum(9);
        // Opens the image selector with the current selection; its result returns under 0x2dc in
        // onActivityResult, which is separate from the 0x2dc network reply that arrives in
        // onSuccess.
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(BidProjectTenderDefinedAddActivity.this, ImagesSelectorActivity.class);
                // max number of images to be selected
                intent.putExtra("selector_max_image_number", 9);
                // min size of image which will be shown; to filter tiny images (mainly icons)
                intent.putExtra("selector_min_image_size", 100000);
                // show camera or not
                intent.putExtra("selector_show_camera", true);
                // pass current selected images as the initial value
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                // start the selector
                startActivityForResult(intent, 0x2dc);
            }
        });
        // The white style is applied after the click handler is set, before the form request is
        // sent.
        mSelectView.clearStyle(R.color.white);
        getData();
    }

    /**
     * Asks the server for the form definition with type=0 and this projectId; onSuccess passes a
     * 200 reply to Bind, and onFailure closes the screen. It is also called again on a "Refresh"
     * event.
     */
    private void getData() {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=getturndetailform&type=0&projectId=" + projectId, 0x0163, this);
    }


    /**
     * Supplies the layout that the findViewById calls in onCreate read from.
     */
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_bid_bidprojecttenderdefinedadd_activity);
    }

    @Override
    protected void onBackClick(View mBackRela) {
        finish();
    }

    @Override
    protected void onIntentClick(View mIntentRela) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.check_unit_count_tx://查看参与单位，编辑参与单位
            case R.id.check_unit_more_tx:
                // moretype 1 is passed out; the 0x123 result branch only takes the returned list
                // when moretype comes back as 1.
                startActivityForResult(new Intent(BidProjectTenderDefinedAddActivity.this, BidCheckParticipatingUnitsActivity.class)
                        .putExtra("projectMore", (Serializable) mProjectMore).putExtra("moretype", 1), 0x123);
                break;
            case R.id.edit_sort_tx://编辑参与单位
                startActivityForResult(new Intent(BidProjectTenderDefinedAddActivity.this, BidCheckCompanyActivity.class).putExtra("projectMore", (Serializable) mProjectMore), 0x125);
                break;
            case R.id.save_add_project_tx:
                //保存
                isAddType = 0;
                // Save and submit differ only in isAddType; both post to the handler, so _submit
                // runs on a later pass of the main loop rather than inside the click.
                mHander.sendEmptyMessage(0x126);
                break;
            case R.id.customer_add_btn:
                isAddType = 1;
                mHander.sendEmptyMessage(0x126);
                break;
            case R.id.check_process_tx://选择审批流程
                Intent intent = new Intent(BidProjectTenderDefinedAddActivity.this, CheckProcessActivity.class);
                intent.putExtra("projectId", projectId);
                // The process list is asked for with type 25; the result gives processId and name
                // back with result code 0x125.
                intent.putExtra("type", 25);
                startActivityForResult(intent, 0x128);
                break;

        }
    }


    @Override
    public void onSuccess(String result, int requestCode) {
        sumbittype = true;
        setLoadingDiaLog(false);
        if (requestCode == 0x0163) {
            JSONObject object = Utils.jsonIsTrue(result);
            // Bind receives the raw result string, not this parsed object, and parses it again
            // itself.
            if (object.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alertFins(this, object.getString("msg"));
            }
        } else if (requestCode == 0x5188) {//提交
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                // Other screens are told to refresh through the "BidAllProjectList" event and a
                // broadcast of four tags before the flow decision is made.
                EventBus.getDefault().post("BidAllProjectList");
                BRConstants.sendBroadcastActivity(BidProjectTenderDefinedAddActivity.this, new String[]{
                        "BidProjectInfo", "BidProjectLiaison", "BidProjectBidInfo", "BidProjectOpeningInfo"
                });
                // The approval flow is started only for a submit; a plain save shows the server
                // message in a dialog instead.
                if (isAddType == 1) {//校验是否包含可执行范围人员
                    if (isRangePerson == 1) {
                        setLoadingDiaLog(false);
                        sumbittype = true;
                        // The reviewer path uses the fixed flow type 26 and the same
                        // zrtbsubmitflow URL as the plain request, with an empty parameter map;
                        // both paths reply under 0x2dc.
                        SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(BidProjectTenderDefinedAddActivity.this, getLoadingDialog(), projectId, flowId,
                                        26)//bos流程ID
                                .getView("/mobilehandle/tender/tenderProject.ashx?action=zrtbsubmitflow&projectId=" + projectId + "&flowId=" + flowId, new HashMap<String, String>(), 0x2dc);
                    }else{
                        _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=zrtbsubmitflow&projectId=" + projectId + "&flowId=" + flowId, 0x2dc, this);
                    }
                    // This toast shows the post's message at once, before the flow request has
                    // replied.
                    ToastUtils.showShortCenterToast(BidProjectTenderDefinedAddActivity.this, object.getString("msg"));
                } else {
                    DialogBox.alertFins(this, object.getString("msg"));
                }
            } else {
                ToastUtils.showShortCenterToast(BidProjectTenderDefinedAddActivity.this, object.getString("msg"));
            }
        } else if (requestCode == 0x2dc) {
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                DialogBox.alertFins(this, object.getString("msg"));
            } else if (object.getIntValue("status") == 801) {//(操作失败!当前步骤没有配置可执行人员)
                isRangePerson = object.getIntValue("isRangePerson");
                // The rangePersonnodeId from the 801 reply is stored in shared preferences before
                // SelectNodeReviewerManager is called, overwriting the value Bind stored.
                SharePreferencesUtils.setBasePreferencesInteger(BidProjectTenderDefinedAddActivity.this,
                        "rangePersonnodeId", object.getIntValue("rangePersonnodeId"));
                SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(BidProjectTenderDefinedAddActivity.this, getLoadingDialog(), projectId, flowId,
                                26)//bos流程ID
                        .getView("/mobilehandle/tender/tenderProject.ashx?action=zrtbsubmitflow&projectId=" + projectId + "&flowId=" + flowId, new HashMap<String, String>(), 0x2dc);
                // Reset right after the selection is opened, so a later save posts normally unless
                // a new 801 reply sets it again.
                isRangePerson = 0;
            } else {
                ToastUtils.showShortCenterToast(BidProjectTenderDefinedAddActivity.this, object.getString("msg"));
            }
        } else if (requestCode == 0x5168) {
            // Upload finished; the upload reply string is passed on and becomes the otherfiles
            // field of the posted json when it is not empty.
            submitBase(result);
        } else if (requestCode == 0x0165) {
            JSONObject object = Utils.jsonIsTrue(result);
            // Only a non-200 status is reported; success here changes nothing.
            if (object.getIntValue("status") != 200) {
                ToastUtils.showShortToast(this, object.getString("msg"));
            }
        } else if (requestCode == 0x0186) {
            getDesignType(result);
        } else if (requestCode == 0x0187) {
            getUnitType(result);
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        sumbittype = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
        if (requestCode == 0x0163) {
            finish();
        }
    }

    /**
     * Turns the option rows into two parallel arrays where index i holds the same row's name and
     * id, e.g. rows {id 5, "A"} and {id 7, "B"} give grop ["A","B"] and ids [5,7]. A null rows
     * array does nothing, and an empty one shows a toast. choiseMould 2–5 edit the basic list, 6–8
     * the tender list and 9–10 the bid list, each at the stored position.
     */
    private void getDesignType(String result) {
        JSONObject object = Utils.jsonIsTrue(result);
        if (object.getIntValue("status") == 200) {
            JSONObject object1 = object.getJSONObject("data");
            JSONArray array = object1.getJSONArray("rows");
            if (array != null) {
                String[] grop = new String[array.size()];
                Integer[] ids = new Integer[array.size()];
                for (int i = 0; i < array.size(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    ids[i] = jsonObject.getIntValue("id");
                    grop[i] = jsonObject.getString("name");
                }
                // An empty but present rows array gives zero-length arrays; this stops before any
                // choice is offered.
                if (grop.length == 0) {
                    ToastUtils.showShortCenterToast(BidProjectTenderDefinedAddActivity.this, "暂无内容可选");
                    return;
                }
                if (choiseMould == 2) {//编辑 招标方式
                    BidProjectOperation.choiseSingleData(mDetailsList, mDetailsAdapter, grop, ids, "请选择招标方式", position, BidProjectTenderDefinedAddActivity.this);
                } else if (choiseMould == 3) {//报名方式
                    BidProjectOperation.choiseSingleData(mDetailsList, mDetailsAdapter, grop, ids, "请选择报名方式", position, BidProjectTenderDefinedAddActivity.this);
                } else if (choiseMould == 4) {//投标单位
                    BidProjectOperation.choiseSingleData(mDetailsList, mDetailsAdapter, grop, ids, "请选择投标单位", position, BidProjectTenderDefinedAddActivity.this);
                } else if (choiseMould == 5) {//合作方式
                    BidProjectOperation.choiseSingleData(mDetailsList, mDetailsAdapter, grop, ids, "请选择合作方式", position, BidProjectTenderDefinedAddActivity.this);
                } else if (choiseMould == 6) {//招标内容
                    BidProjectOperation.choiseSingleData(mBiddingList, mBiddingAdapter, grop, ids, "请选择招标内容", position, BidProjectTenderDefinedAddActivity.this);
                } else if (choiseMould == 7) {//招标范围
                    BidProjectOperation.choiseSingleData(mBiddingList, mBiddingAdapter, grop, ids, "请选择招标范围", position, BidProjectTenderDefinedAddActivity.this);
                } else if (choiseMould == 8) {//中标法则
                    BidProjectOperation.choiseSingleData(mBiddingList, mBiddingAdapter, grop, ids, "请选择中标法则", position, BidProjectTenderDefinedAddActivity.this);
                } else if (choiseMould == 9) {//保证金方式
                    BidProjectOperation.choiseSingleData(mBidList, mBidAdapter, grop, ids, "请选择保证金方式", position, BidProjectTenderDefinedAddActivity.this);
                } else if (choiseMould == 10) {//保证金开户银行
                    BidProjectOperation.choiseSingleData(mBidList, mBidAdapter, grop, ids, "请选择开户银行", position, BidProjectTenderDefinedAddActivity.this);
                }
            }
        }
    }

    /**
     * Same parsing as getDesignType, but ids are Strings read from the upper-case "ID" key, and
     * the choice is applied only when choiseMould is 4, to the basic list.
     */
    private void getUnitType(String result) {//单位
        JSONObject object = Utils.jsonIsTrue(result);
        if (object.getIntValue("status") == 200) {
            JSONObject object1 = object.getJSONObject("data");
            JSONArray array = object1.getJSONArray("rows");
            if (array != null) {
                String[] grop = new String[array.size()];
                String[] ids = new String[array.size()];
                for (int i = 0; i < array.size(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    ids[i] = jsonObject.getString("ID");
                    grop[i] = jsonObject.getString("name");
                }
                if (grop.length == 0) {
                    ToastUtils.showShortCenterToast(BidProjectTenderDefinedAddActivity.this, "暂无内容可选");
                    return;
                }
                if (choiseMould == 4) {//投标单位
                    BidProjectOperation.choiseSingleData(mDetailsList, mDetailsAdapter, grop, ids, "请选择投标单位", position, BidProjectTenderDefinedAddActivity.this);
                }
            }
        }
    }

    /**
     * Rebuilds every section from the form reply. The data field is read as a string and parsed
     * again. rangePersonnodeId is saved to preferences, and all lists and units are cleared first
     * so a reload replaces rather than appends. Each array that is absent or fails to give
     * elements leaves its section empty, and null elements are skipped.
     */
    public void Bind(String json) {
        JSONObject object = JSONObject.parseObject(json);
        JSONObject object1 = JSON.parseObject(object.getString("data"));
        SharePreferencesUtils.setBasePreferencesInteger(BidProjectTenderDefinedAddActivity.this,
                "rangePersonnodeId", object1.getIntValue("rangePersonnodeId"));
        mDetailsList.clear();//基本信息
        mBiddingList.clear();//招标资料
        mBidList.clear();//投标资料
        mOtherList.clear();//其他信息
        imageRows.clear();//附件信息
        mProjectMore.clear();
        // mProjectMore was just cleared, so the count label always shows "0个" after a load.
        mCheckUnitCountTx.setText(mProjectMore.size() + "个");
        //基本信息
        JSONArray reportArray = JSON.parseArray(object1.getString("reportRows"));
        if (reportArray != null) {
            for (int i = 0; i < reportArray.size(); i++) {
                // Each element is serialized and parsed again into a JSONObject before its fields
                // are read.
                JSONObject customObject = JSON.parseObject(reportArray.get(i).toString());
                if (customObject != null) {
                    BidCustomAttrs customAttrs = new BidCustomAttrs();
                    customAttrs.id = customObject.getIntValue("ID");
                    customAttrs.keyId = customObject.getIntValue("keyId");
                    customAttrs.name = customObject.getString("title");
                    customAttrs.keyName = customObject.getString("keyName");
                    customAttrs.inputHint = customObject.getString("placeholder");
                    customAttrs.type = customObject.getIntValue("type");
                    // getType maps types 1, 2 and 9 to 1, which marks the row as typed text; e.g.
                    // type 9 gives 1 and type 3 stays 3.
                    customAttrs.isinput = getType(customObject.getIntValue("type"));
                    customAttrs.auIcon = getDefineTypeIcon(customAttrs.type, customAttrs.keyId);//图标选择
                    // The display and entered text start empty in every section except labels,
                    // which refills inputStr from remark.
                    customAttrs.auStr = "";
                    customAttrs.inputStr = "";
                    // _submit treats checkNull values 1 and 2 as required.
                    customAttrs.isRequired = customObject.getIntValue("checkNull");
                    customAttrs.ishide = customObject.getIntValue("status");//0：显示 1：隐藏
                    customAttrs.number = customObject.getIntValue("number");
                    customAttrs.category = customObject.getIntValue("category");//0：其他 1：基本信息 2：招标信息 3：投标资料
                    mDetailsList.add(customAttrs);
                }
            }
        }
        // Each section's adapter is refreshed right after its list is rebuilt.
        mDetailsAdapter.notifyDataSetChanged();
        //招标资料
        JSONArray zbArray = JSON.parseArray(object1.getString("zbRows"));
        if (zbArray != null) {
            for (int i = 0; i < zbArray.size(); i++) {
                JSONObject customObject = JSON.parseObject(zbArray.get(i).toString());
                if (customObject != null) {
                    BidCustomAttrs customAttrs = new BidCustomAttrs();
                    customAttrs.id = customObject.getIntValue("ID");
                    customAttrs.keyId = customObject.getIntValue("keyId");
                    customAttrs.name = customObject.getString("title");
                    customAttrs.keyName = customObject.getString("keyName");
                    customAttrs.inputHint = customObject.getString("placeholder");
                    customAttrs.type = customObject.getIntValue("type");
                    customAttrs.isinput = getType(customObject.getIntValue("type"));
                    customAttrs.auIcon = getDefineTypeIcon(customAttrs.type, customAttrs.keyId);//图标选择
                    customAttrs.auStr = "";
                    customAttrs.inputStr = "";
                    customAttrs.isRequired = customObject.getIntValue("checkNull");
                    customAttrs.ishide = customObject.getIntValue("status");//0：显示 1：隐藏
                    customAttrs.number = customObject.getIntValue("number");
                    customAttrs.category = customObject.getIntValue("category");//0：其他 1：基本信息 2：招标信息 3：投标资料
                    mBiddingList.add(customAttrs);
                }
            }
        }
        mBiddingAdapter.notifyDataSetChanged();
        //投标信息
        JSONArray tbArray = JSON.parseArray(object1.getString("tbRows"));
        if (tbArray != null) {
            for (int i = 0; i < tbArray.size(); i++) {
                JSONObject customObject = JSON.parseObject(tbArray.get(i).toString());
                if (customObject != null) {
                    BidCustomAttrs customAttrs = new BidCustomAttrs();
                    customAttrs.id = customObject.getIntValue("ID");
                    customAttrs.keyId = customObject.getIntValue("keyId");
                    customAttrs.name = customObject.getString("title");
                    customAttrs.keyName = customObject.getString("keyName");
                    customAttrs.inputHint = customObject.getString("placeholder");
                    customAttrs.type = customObject.getIntValue("type");
                    customAttrs.isinput = getType(customObject.getIntValue("type"));
                    customAttrs.auIcon = getDefineTypeIcon(customAttrs.type, customAttrs.keyId);//图标选择
                    customAttrs.auStr = "";
                    customAttrs.inputStr = "";
                    customAttrs.isRequired = customObject.getIntValue("checkNull");
                    customAttrs.ishide = customObject.getIntValue("status");//0：显示 1：隐藏
                    customAttrs.number = customObject.getIntValue("number");
                    customAttrs.category = customObject.getIntValue("category");//0：其他 1：基本信息 2：招标信息 3：投标资料
                    // Bid rows also carry child options under "chilrows": id, isCheck as
                    // checkStatus, and name stored in remark, with code and labelData blank.
                    customAttrs.childList = new ArrayList<>();
                    JSONArray chilrow = customObject.getJSONArray("chilrows");
                    if (chilrow != null && chilrow.size() > 0) {
                        for (int j = 0; j < chilrow.size(); j++) {
                            JSONObject jsonObject = chilrow.getJSONObject(j);
                            CalendrCustomChildBean childBean = new CalendrCustomChildBean();
                            childBean.id = jsonObject.getIntValue("id");
                            childBean.checkStatus = jsonObject.getIntValue("isCheck");
                            childBean.remark = jsonObject.getString("name");//备注
                            childBean.code = "";
                            childBean.labelData = "";
                            customAttrs.childList.add(childBean);
                        }
                    }
                    mBidList.add(customAttrs);
                }
            }
        }
        mBidAdapter.notifyDataSetChanged();
        //其他信息
        JSONArray labelArray = JSON.parseArray(object1.getString("labels"));
        if (labelArray != null) {
            for (int i = 0; i < labelArray.size(); i++) {
                JSONObject customObject = JSON.parseObject(labelArray.get(i).toString());
                if (customObject != null) {
                    BidCustomAttrs customAttrs = new BidCustomAttrs();
                    customAttrs.id = customObject.getIntValue("id");
                    customAttrs.name = customObject.getString("title");
                    customAttrs.isEditSource = 1;//0：原始 1：编辑过
                    customAttrs.inputHint = customObject.getString("defaultContent");
                    customAttrs.type = customObject.getIntValue("type");
                    customAttrs.isinput = getType(customObject.getIntValue("type"));
                    // getDefineTypeIcon depends only on type, so the unread keyId does not affect
                    // the icon.
                    customAttrs.auIcon = getDefineTypeIcon(customAttrs.type, customAttrs.keyId);//图标选择
                    customAttrs.auStr = "";
                    customAttrs.inputStr = "";
                    customAttrs.isRequired = customObject.getIntValue("checkNull");
                    customAttrs.ishide = customObject.getIntValue("status");//0：显示 1：隐藏
                    customAttrs.number = customObject.getIntValue("number");//排序用
                    customAttrs.customLabelDataID = customObject.getIntValue("customLabelDataID");//当前记录ID
                    // Labels are the only section prefilled with saved values: choiseId from
                    // customLableItemInfo, choiseIdStr from muliteItemID, code, and inputStr from
                    // remark.
                    customAttrs.choiseId = customObject.getIntValue("customLableItemInfo");
                    customAttrs.choiseIdStr = customObject.getString("muliteItemID");//多选ID
                    customAttrs.code = customObject.getString("code");//本次选中code
                    customAttrs.inputStr = customObject.getString("remark");//编辑过已填内容
                    customAttrs.childList = new ArrayList<>();
                    // Children here come from "childRows" (not "chilrows" as in bid rows) and keep
                    // code and the selected label data.
                    JSONArray chilrow = customObject.getJSONArray("childRows");
                    if (chilrow != null && chilrow.size() > 0) {
                        for (int j = 0; j < chilrow.size(); j++) {
                            JSONObject jsonObject = chilrow.getJSONObject(j);
                            CalendrCustomChildBean childBean = new CalendrCustomChildBean();
                            childBean.id = jsonObject.getIntValue("id");
                            childBean.checkStatus = jsonObject.getIntValue("isCheck");
                            childBean.remark = jsonObject.getString("remark");//备注
                            childBean.code = jsonObject.getString("code");
                            childBean.labelData = jsonObject.getString("selectCustomLabelData");//当前选中
                            customAttrs.childList.add(childBean);
                        }
                    }
                    mOtherList.add(customAttrs);
                }
            }
        }
        mOtherAdapter.notifyDataSetChanged();
        //附件
        JSONArray fileArray = JSON.parseArray(object1.getString("filesRows"));
        if (fileArray != null) {
            for (int i = 0; i < fileArray.size(); i++) {
                JSONObject customObject = JSON.parseObject(fileArray.get(i).toString());
                if (customObject != null) {
                    BidCustomAttrs customAttrs = new BidCustomAttrs();
                    customAttrs.id = customObject.getIntValue("ID");
                    customAttrs.keyId = customObject.getIntValue("keyId");
                    customAttrs.name = customObject.getString("title");
                    customAttrs.keyName = customObject.getString("keyName");
                    customAttrs.inputHint = customObject.getString("placeholder");
                    customAttrs.type = customObject.getIntValue("type");
                    customAttrs.isinput = getType(customObject.getIntValue("type"));
                    customAttrs.auIcon = getDefineTypeIcon(customAttrs.type, customAttrs.keyId);//图标选择
                    customAttrs.auStr = "";
                    customAttrs.inputStr = "";
                    customAttrs.isRequired = customObject.getIntValue("checkNull");
                    customAttrs.ishide = customObject.getIntValue("status");//0：显示 1：隐藏
                    customAttrs.number = customObject.getIntValue("number");
                    customAttrs.category = customObject.getIntValue("category");//0：其他 1：基本信息 2：招标信息 3：投标资料
                    imageRows.add(customAttrs);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Each adapter holds its list object and recycler, and the activity is the click listener for
     * all five. Bind changes these same list objects in place with clear and add, so the adapters
     * see new data without being rebuilt.
     */
    private void initSwap() {
        mDetailsAdapter = new BidProjectDefinedAddAdapter(BidProjectTenderDefinedAddActivity.this, mDetailsList, mProjectDetails);
        mDetailsAdapter.setOnItemClickListener(this);
        mProjectDetails.setAdapter(mDetailsAdapter);
        mBiddingAdapter = new BidProjectDefinedAddAdapter(BidProjectTenderDefinedAddActivity.this, mBiddingList, mBiddingRecycler);
        mBiddingAdapter.setOnItemClickListener(this);
        mBiddingRecycler.setAdapter(mBiddingAdapter);
        mBidAdapter = new BidProjectDefinedAddAdapter(BidProjectTenderDefinedAddActivity.this, mBidList, mBidRecyclers);
        mBidAdapter.setOnItemClickListener(this);
        mBidRecyclers.setAdapter(mBidAdapter);
        mOtherAdapter = new BidProjectDefinedAddAdapter(BidProjectTenderDefinedAddActivity.this, mOtherList, mOtherRecycler);
        mOtherAdapter.setOnItemClickListener(this);
        mOtherRecycler.setAdapter(mOtherAdapter);
        mAdapter = new BidFileAttachmentAdapter(BidProjectTenderDefinedAddActivity.this, imageRows, mAttachmentRecy);
        mAdapter.setOnItemClickListener(this);
        mAttachmentRecy.setAdapter(mAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replaces the image selection; cancelling keeps the previous one.
        if (requestCode == 0x2dc) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> stringArrayListExtra = data.getStringArrayListExtra("selector_results");
                mSelectView.setResults(stringArrayListExtra);
            }
        } else if (requestCode == 0x129 && resultCode == 0x0126) {//联系人
            for (int i = 0; i < mDetailsList.size(); i++) {
                if (mDetailsList.get(i).keyId == 11) {
                    //手机
                    BidCustomAttrs customAttrs = mDetailsList.get(i);
                    customAttrs.inputStr = data.getStringExtra("mobile").replace(" ", "");
                    mDetailsList.set(i, customAttrs);
                    break;
                }
            }
            BidCustomAttrs customAttrs = mDetailsList.get(position);
            customAttrs.inputStr = data.getStringExtra("name");
            mDetailsList.set(position, customAttrs);
            try {
                // The refresh is wrapped so an exception from the adapter is only printed.
                mDetailsAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 0x100 && resultCode == 0x100) {//负责人
            BidCustomAttrs customAttrs = mDetailsList.get(position);
            customAttrs.choiseIdStr = data.getStringExtra("addId");
            customAttrs.inputStr = data.getStringExtra("addName");
            mDetailsList.set(position, customAttrs);
            mDetailsAdapter.notifyItemChanged(position);
        } else if (requestCode == 0x1001 && resultCode == 0x1532) {//生成文件
            BidCustomAttrs customAttrs = imageRows.get(position);
            customAttrs.choiseIdStr = data.getStringExtra("result");
            customAttrs.imageRows = (ArrayList) data.getSerializableExtra("imageRows");
            customAttrs.inputStr = data.getIntExtra("size", 0) + "个";
            imageRows.set(position, customAttrs);
            mAdapter.notifyItemChanged(position);
        } else if (requestCode == 0x123 && resultCode == 0x1253) {//查询参与单位
            // moretype defaults to 1 when absent, so the list is replaced unless the viewer
            // returns another value.
            if (data.getIntExtra("moretype", 1) == 1) {
                mProjectMore = (List<ParticipatingUnits>) data.getSerializableExtra("projectMore");
                mCheckUnitCountTx.setText(mProjectMore.size() + "个");
            }
        } else if (requestCode == 0x125 && resultCode == 0x1253) {//添加，编辑参与单位
            // The edit result replaces the list and refreshes the count label.
            mProjectMore = (List<ParticipatingUnits>) data.getSerializableExtra("projectMore");
            mCheckUnitCountTx.setText(mProjectMore.size() + "个");
        } else if (requestCode == 0x128 && resultCode == 0x125) {
            flowId = data.getIntExtra("processId", 0);
            mCheckProcessTx.setText(data.getStringExtra("name"));
        } else if (requestCode == 0x0126 && resultCode == 0x1526) {
            //选择投标单位
            BidCustomAttrs customAttrs = mDetailsList.get(position);
            customAttrs.choiseId = data.getIntExtra("projectId",0);
            customAttrs.choiseIdStr = data.getIntExtra("projectId",0)+"";
            customAttrs.inputStr = data.getStringExtra("projectName");
            mDetailsList.set(position, customAttrs);
            mDetailsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(RecyclerViewRelease parent, int position) {
        this.position = position;
        try {
            if (parent.getId() == R.id.project_details_recycler) {//基本信息
                checkPeopleIndex = 1;//基本信息
                getDefineTypeIntent(mDetailsList.get(position).type, mDetailsList.get(position).keyId, mDetailsList, mDetailsAdapter);//点击事件
            } else if (parent.getId() == R.id.project_bidding_recycler) {//招标资料
                checkPeopleIndex = 2;//招标资料
                getDefineTypeIntent(mBiddingList.get(position).type, mBiddingList.get(position).keyId, mBiddingList, mBiddingAdapter);//点击事件
            } else if (parent.getId() == R.id.bid_details_recycler) {//投标信息
                checkPeopleIndex = 4;//投标信息
                getDefineTypeIntent(mBidList.get(position).type, mBidList.get(position).keyId, mBidList, mBidAdapter);//点击事件
            } else if (parent.getId() == R.id.other_details_recycler) {
                checkPeopleIndex = 6;//其他信息
                getDefineTypeIntent(mOtherList.get(position).type, mOtherList.get(position).keyId, mOtherList, mOtherAdapter);//点击事件
            } else if (parent.getId() == R.id.attachment_recy) {
                startActivityForResult(new Intent(BidProjectTenderDefinedAddActivity.this, BidMakeImageFileActivity.class)
                        .putExtra("title", imageRows.get(position).name).putExtra("imageRows", imageRows.get(position).imageRows), 0x1001);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAuxiliaryClick(RecyclerViewRelease parent, int position) {
        this.position = position;
        try {
            if (parent.getId() == R.id.project_details_recycler) {//基本信息
                int keyId = mDetailsList.get(position).keyId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMobileRequest(RecyclerViewRelease parent, int position, String value) {//手机号
        this.position = position;
    }

    @Override
    public void onInputContent(RecyclerViewRelease parent, int position, String value) {
        try {
            if (parent.getId() == R.id.project_details_recycler) {//基本信息
                for (int i = 0; i < mProjectDetails.getChildCount(); i++) {
                    // The size comparison is made inside the loop, so it is checked again for
                    // every child.
                    if (mDetailsList.size() == mProjectDetails.getChildCount()) {
                        if (mDetailsList.get(i).isinput == 1) {
                            LinearLayout dataLay = (LinearLayout) mProjectDetails.getChildAt(i);
                            LinearLayout inputLay = (LinearLayout) dataLay.getChildAt(0);
                            EditText inputEdit = (EditText) inputLay.findViewById(R.id.input_edit);
                            BidCustomAttrs customAttrs = mDetailsList.get(i);
                            customAttrs.inputStr = inputEdit.getText().toString();
                            mDetailsList.set(i, customAttrs);
                        }
                    }
                }
            } else if (parent.getId() == R.id.project_bidding_recycler) {//招标资料
                for (int i = 0; i < mBiddingRecycler.getChildCount(); i++) {
                    if (mBiddingList.size() == mBiddingRecycler.getChildCount()) {
                        if (mBiddingList.get(i).isinput == 1) {
                            LinearLayout dataLay = (LinearLayout) mBiddingRecycler.getChildAt(i);
                            LinearLayout inputLay = (LinearLayout) dataLay.getChildAt(0);
                            EditText inputEdit = (EditText) inputLay.findViewById(R.id.input_edit);
                            BidCustomAttrs customAttrs = mBiddingList.get(i);
                            customAttrs.inputStr = inputEdit.getText().toString();
                            mBiddingList.set(i, customAttrs);
                        }
                    }
                }
            } else if (parent.getId() == R.id.bid_details_recycler) {//投标信息
                for (int i = 0; i < mBidRecyclers.getChildCount(); i++) {
                    if (mBidList.size() == mBidRecyclers.getChildCount()) {
                        if (mBidList.get(i).isinput == 1) {
                            LinearLayout dataLay = (LinearLayout) mBidRecyclers.getChildAt(i);
                            LinearLayout inputLay = (LinearLayout) dataLay.getChildAt(0);
                            EditText inputEdit = (EditText) inputLay.findViewById(R.id.input_edit);
                            BidCustomAttrs customAttrs = mBidList.get(i);
                            customAttrs.inputStr = inputEdit.getText().toString();
                            mBidList.set(i, customAttrs);
                        }
                    }
                }
            } else if (parent.getId() == R.id.other_details_recycler) {//其他信息
                for (int i = 0; i < mOtherRecycler.getChildCount(); i++) {
                    if (mOtherList.size() == mOtherRecycler.getChildCount()) {
                        if (mOtherList.get(i).isinput == 1) {
                            LinearLayout dataLay = (LinearLayout) mOtherRecycler.getChildAt(i);
                            LinearLayout inputLay = (LinearLayout) dataLay.getChildAt(0);
                            EditText inputEdit = (EditText) inputLay.findViewById(R.id.input_edit);
                            BidCustomAttrs customAttrs = mOtherList.get(i);
                            customAttrs.inputStr = inputEdit.getText().toString();
                            mOtherList.set(i, customAttrs);
                        }
                    }
                }
            } else if (parent.getId() == R.id.attachment_recy) {//附件数据
                for (int i = 0; i < mAttachmentRecy.getChildCount(); i++) {
                    if (imageRows.size() == mAttachmentRecy.getChildCount()) {
                        if (imageRows.get(i).isinput == 1) {
                            LinearLayout dataLay = (LinearLayout) mAttachmentRecy.getChildAt(i);
                            LinearLayout inputLay = (LinearLayout) dataLay.getChildAt(0);
                            EditText inputEdit = (EditText) inputLay.findViewById(R.id.input_edit);
                            BidCustomAttrs customAttrs = imageRows.get(i);
                            customAttrs.inputStr = inputEdit.getText().toString();
                            imageRows.set(i, customAttrs);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while reading the inputs shows this alert; text already copied before
            // the failure stays in the list.
            DialogBox.alert(BidProjectTenderDefinedAddActivity.this,
                    "填写信息获取失败，请检查数据格式！");
        }
    }

    /**
     * 按组件标识打开对应的选择操作
     *
     * @param type    组件类型
     * @param keyId   组件标识
     * @param list    所在列表数据
     * @param adapter 所在列表适配器
     */
    private void getDefineTypeIntent(int type, int keyId, List<BidCustomAttrs> list, BidProjectDefinedAddAdapter adapter) {
        // Positive keyIds are built-in fields handled by number; a keyId with no case, or with an
        // empty case, does nothing. Zero or negative keyIds are custom labels passed to
        // BidProjectOperation with their type.
        if (keyId > 0) {
            switch (keyId) {
                case 1:
                    startActivityForResult(new Intent(BidProjectTenderDefinedAddActivity.this, CheckCustomerActivity.class), 0x131);
                    break;
                case 2:
                    break;
                case 3:
                    choiseMould = 0;
                    setLoadingDiaLog(true);
                    // Option requests all reply under 0x0186 and are read by getDesignType using
                    // the choiseMould set just before.
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=1", 0x0186, this);
                    break;
                case 4:
                    break;
                case 5:
                    choiseMould = 1;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=sourcelist", 0x0186, this);
                    break;
                case 6:
                case 7:
                    break;
                case 8:
                    break;
                case 9:
                case 10:
                    break;
                case 11:
                    break;
                case 13:
                    //招标方式
                    choiseMould = 2;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=2", 0x0186, this);
                    break;
                case 14:
                    //报名方式
                    choiseMould = 3;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=3", 0x0186, this);
                    break;
                case 15:
                    //投标单位
                    choiseMould = 4;
                    // choiseMould is set, but the answer comes back as an activity result (0x0126
                    // with 0x1526), not as an option reply.
                    startActivityForResult(new Intent(BidProjectTenderDefinedAddActivity.this, ParticipatingUnitsActivity.class).putExtra("title", "投标单位"), 0x126);
                    break;
                case 16:
                    //合作方式
                    choiseMould = 5;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=4", 0x0186, this);
                    break;
                case 17:
                    //负责人
                    Intent intent = new Intent(BidProjectTenderDefinedAddActivity.this, XZPersonnelActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("num", 1);
                    intent.putExtra("data", bundle);
                    startActivityForResult(intent, 0x100);
                    break;
                case 27:
                    //招标内容
                    choiseMould = 6;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=5", 0x0186, this);
                    break;
                case 28:
                    //招标范围
                    choiseMould = 7;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=6", 0x0186, this);
                    break;
                case 29:
                    //中标法则
                    choiseMould = 8;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=7", 0x0186, this);
                    break;
                case 32:
                    //投标保证金方式
                    choiseMould = 9;
                    // keyId 32 is handed to the same helper that custom labels use, with its type
                    // and the stored position.
                    BidProjectOperation.getDefineTypeIntent(type, list, adapter, BidProjectTenderDefinedAddActivity.this, position);
                    break;
                case 35:
                    //保证金开户银行
                    choiseMould = 10;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=banklist", 0x0186, this);
                    break;
                case 41:
                    //竞争对手信息
                    choiseMould = 11;
                    setLoadingDiaLog(true);
                    // This option reply uses 0x0187 and is read by getUnitType rather than
                    // getDesignType.
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=competitorlist", 0x0187, this);
                    break;
                case 12:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                case 36:
                case 44:
                    //时间选择器
                    Calendar calendar = Calendar.getInstance();
                    DatePickerDialog dialog = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog
                            .OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            // position here is the activity field, read when the date is confirmed
                            // rather than when the dialog opened.
                            BidCustomAttrs customAttrs = list.get(position);
                            customAttrs.inputStr = year + "-" + (month + 1) + "-" + dayOfMonth;
                            list.set(position, customAttrs);
                            adapter.notifyItemChanged(position);
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    DatePicker datePicker = dialog.getDatePicker();
                    // Blocking descendant focus keeps the picker's inner fields from taking focus,
                    // so dates are chosen by scrolling rather than typed.
                    datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                    dialog.show();
                    break;
                case 47:
                    startActivityForResult(new Intent(BidProjectTenderDefinedAddActivity.this, CheckLiaisonActivity.class), 0x101);
                    break;
            }
        } else {
            // Custom label rows carry no keyId of their own, so they are handled by type alone.
            BidProjectOperation.getDefineTypeIntent(type, list, adapter, BidProjectTenderDefinedAddActivity.this, position);
        }
    }

    /**
     * EventBus delivers this on the main thread. A person is accepted only with a non-empty name
     * and stringId, and is written to the stored position in the basic list (marker 1) or the
     * labels list (marker 6); other markers ignore it.
     */
    public void onEventMainThread(CopyPeople people) {
        try {
            if (people != null && !TextUtils.isEmpty(people.name) && !TextUtils.isEmpty(people.stringId)) {
                if (checkPeopleIndex == 1) {//基础
                    BidCustomAttrs customAttrs = mDetailsList.get(position);
                    customAttrs.choiseIdStr = people.stringId;
                    customAttrs.inputStr = people.name;
                    mDetailsList.set(position, customAttrs);
                    mDetailsAdapter.notifyItemChanged(position);
                } else if (checkPeopleIndex == 6) {//其他信息
                    BidCustomAttrs customAttrs = mOtherList.get(position);
                    customAttrs.choiseIdStr = people.stringId;
                    customAttrs.inputStr = people.name;
                    mOtherList.set(position, customAttrs);
                    mOtherAdapter.notifyItemChanged(position);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortCenterToast(BidProjectTenderDefinedAddActivity.this, "选取人员失败");
        }
    }

    public void onEventMainThread(String tag) {
        // A "Refresh" event reloads the form, and Bind then clears every list, so text not yet
        // saved is lost.
        if (!TextUtils.isEmpty(tag)) {
            if (tag.equals("Refresh")) {
                getData();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SharePreferencesUtils.setBasePreferencesInteger(BidProjectTenderDefinedAddActivity.this,
                "rangePersonnodeId", 0);
        EventBus.getDefault().unregister(this);
        mDetailsList.clear();
        mHander.removeCallbacks(null);
        System.gc();
    }

    /*****
     * 保存修改的信息
     *****/
    private void _submit() {
        // Copies the visible inputs into all five lists, checks required fields in four of them,
        // then starts the image upload (0x5168), whose reply leads to submitBase. The upload is
        // started even with no images, so the form is always posted through the upload reply. The
        // loading dialog is shown first and hidden on each early return.
        String alertStr = "";
        boolean isAlert = false;
        setLoadingDiaLog(true);
        //基本信息数据
        try {
            // Same copy rule as onInputContent: only when every row of a section is laid out, and
            // only for isinput 1 rows.
            for (int i = 0; i < mProjectDetails.getChildCount(); i++) {
                if (mDetailsList.size() == mProjectDetails.getChildCount()) {
                    if (mDetailsList.get(i).isinput == 1) {
                        LinearLayout dataLay = (LinearLayout) mProjectDetails.getChildAt(i);
                        LinearLayout inputLay = (LinearLayout) dataLay.getChildAt(0);
                        EditText inputEdit = (EditText) inputLay.findViewById(R.id.input_edit);
                        BidCustomAttrs customAttrs = mDetailsList.get(i);
                        customAttrs.inputStr = inputEdit.getText().toString();
                        mDetailsList.set(i, customAttrs);
                    }
                }
            }
            //招标资料
            for (int i = 0; i < mBiddingRecycler.getChildCount(); i++) {
                if (mBiddingList.size() == mBiddingRecycler.getChildCount()) {
                    if (mBiddingList.get(i).isinput == 1) {
                        LinearLayout dataLay = (LinearLayout) mBiddingRecycler.getChildAt(i);
                        LinearLayout inputLay = (LinearLayout) dataLay.getChildAt(0);
                        EditText inputEdit = (EditText) inputLay.findViewById(R.id.input_edit);
                        BidCustomAttrs customAttrs = mBiddingList.get(i);
                        customAttrs.inputStr = inputEdit.getText().toString();
                        mBiddingList.set(i, customAttrs);
                    }
                }
            }
            //投标信息
            for (int i = 0; i < mBidRecyclers.getChildCount(); i++) {
                if (mBidList.size() == mBidRecyclers.getChildCount()) {
                    if (mBidList.get(i).isinput == 1) {
                        LinearLayout dataLay = (LinearLayout) mBidRecyclers.getChildAt(i);
                        LinearLayout inputLay = (LinearLayout) dataLay.getChildAt(0);
                        EditText inputEdit = (EditText) inputLay.findViewById(R.id.input_edit);
                        BidCustomAttrs customAttrs = mBidList.get(i);
                        customAttrs.inputStr = inputEdit.getText().toString();
                        mBidList.set(i, customAttrs);
                    }
                }
            }
            //其他信息
            for (int i = 0; i < mOtherRecycler.getChildCount(); i++) {
                if (mOtherList.size() == mOtherRecycler.getChildCount()) {
                    if (mOtherList.get(i).isinput == 1) {
                        LinearLayout dataLay = (LinearLayout) mOtherRecycler.getChildAt(i);
                        LinearLayout inputLay = (LinearLayout) dataLay.getChildAt(0);
                        EditText inputEdit = (EditText) inputLay.findViewById(R.id.input_edit);
                        BidCustomAttrs customAttrs = mOtherList.get(i);
                        customAttrs.inputStr = inputEdit.getText().toString();
                        mOtherList.set(i, customAttrs);
                    }

                }
            }
            //附件数据
            for (int i = 0; i < mAttachmentRecy.getChildCount(); i++) {
                if (imageRows.size() == mAttachmentRecy.getChildCount()) {
                    if (imageRows.get(i).isinput == 1) {
                        LinearLayout dataLay = (LinearLayout) mAttachmentRecy.getChildAt(i);
                        LinearLayout inputLay = (LinearLayout) dataLay.getChildAt(0);
                        EditText inputEdit = (EditText) inputLay.findViewById(R.id.input_edit);
                        BidCustomAttrs customAttrs = imageRows.get(i);
                        customAttrs.inputStr = inputEdit.getText().toString();
                        imageRows.set(i, customAttrs);
                    }
                }
            }
        } catch (Exception e) {
            // One failure in any section stops the whole save before validation.
            e.printStackTrace();
            DialogBox.alert(BidProjectTenderDefinedAddActivity.this, "填写信息获取失败，请检查数据格式！");
            setLoadingDiaLog(false);
            return;
        }
        //必填项校验
        for (int i = 0; i < mDetailsList.size(); i++) {
            if (mDetailsList.get(i).isRequired == 1 || mDetailsList.get(i).isRequired == 2) {
                if (TextUtils.isEmpty(mDetailsList.get(i).inputStr)) {
                    isAlert = true;
                    alertStr = "必填项不能为空！";
                    break;
                }
            }
        }
        for (int i = 0; i < mBiddingList.size(); i++) {
            if (mBiddingList.get(i).isRequired == 1 || mBiddingList.get(i).isRequired == 2) {
                if (TextUtils.isEmpty(mBiddingList.get(i).inputStr)) {
                    isAlert = true;
                    alertStr = "必填项不能为空！";
                    break;
                }
            }
        }
        for (int i = 0; i < mBidList.size(); i++) {
            if (mBidList.get(i).isRequired == 1 || mBidList.get(i).isRequired == 2) {
                if (TextUtils.isEmpty(mBidList.get(i).inputStr)) {
                    isAlert = true;
                    alertStr = "必填项不能为空！";
                    break;
                }
            }
        }
        for (int i = 0; i < mOtherList.size(); i++) {
            if (mOtherList.get(i).isRequired == 1 || mOtherList.get(i).isRequired == 2) {
                if (TextUtils.isEmpty(mOtherList.get(i).inputStr)) {
                    isAlert = true;
                    alertStr = "必填项不能为空！";
                    break;
                }
            }
        }
        // Validation failure shows the toast and hides the dialog; nothing is uploaded or posted.
        if (isAlert) {
            ToastUtils.showShortCenterToast(BidProjectTenderDefinedAddActivity.this, alertStr);
            setLoadingDiaLog(false);
            return;
        }
        //图片提交
        if (sumbittype) {
            sumbittype = false;
            // The upload text is shown only when images are selected; the upload itself runs
            // either way.
            if (mSelectView.getResults().size() > 0) {
                setLoadingContent("上传图片中");
            }
            _Volley().volleyUpload(mSelectView.getResults(), 0x5168, this);
        }
    }

    /**
     * Builds the post parameters. "json" holds the basic, tender and bid fields keyed by keyName,
     * the attachment ids, memo, otherfiles and units. "customEntityStr" holds the label array, and
     * companycode is added. The form then goes either through reviewer selection or a plain POST;
     * both reply under 0x5188.
     */
    private void submitBase(String result) {
        // The text is changed only when images were selected, matching the upload text set in
        // _submit.
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        Map<String, String> param = new HashMap<>();
        JSONObject json = new JSONObject();
        // All four calls write into one JSONObject, so a later list's row overwrites an earlier
        // one with the same keyName.
        getDefineCustomerObject(mDetailsList, json);
        getDefineCustomerObject(mBiddingList, json);
        getDefineCustomerObject(mBidList, json);
        getFileObject(imageRows, json);
        json.put("memo", mRemarkInputEdit.getText().toString());
        if (!TextUtils.isEmpty(result)) {
            json.put("otherfiles", result);
        }
        // If building units or strings throws, a toast is shown but the request still goes out,
        // with whichever of json and customEntityStr were already put.
        try {
            json.put("units", getUnitsArray(mProjectMore));
            String defineStr = json.toString();
            String customStr = getDefineCustomerArray(mOtherList).toString();
            param.put("json", TextUtils.isEmpty(defineStr) ? "" : defineStr);
            param.put("customEntityStr", TextUtils.isEmpty(customStr) ? "" : customStr);
        } catch (Exception e) {
            ToastUtils.showShortCenterToast(BidProjectTenderDefinedAddActivity.this, "数据获取失败");
            e.printStackTrace();
        }
        param.put("companycode", mCompanyCode);
        //提交时判断是否需要范围人员
        if (isRangePerson == 1) {
            // The dialog is hidden and the guard cleared before the reviewer selection takes over
            // the post.
            setLoadingDiaLog(false);
            sumbittype = true;
            SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(BidProjectTenderDefinedAddActivity.this, getLoadingDialog(), projectId, flowId,
                            26)//bos流程ID
                    .getView("/mobilehandle/tender/tenderProject.ashx?action=turntender&type=0&flowId=" + flowId + "&projectId=" + projectId, param, 0x5188);
        } else {
            setLoadingDiaLog(true);
            _Volley().volleyStringRequest_POST("/mobilehandle/tender/tenderProject.ashx?action=turntender&type=0&flowId=" + flowId + "&projectId=" + projectId, 0x5188, param, this);
        }
    }

    /**
     * Text-like types 1, 2, 8 and 9 send inputStr. Other types send choiseId, or choiseIdStr when
     * choiseId is 0. E.g. a type-3 row with choiseId 5 sends 5, and one with choiseId 0 and
     * choiseIdStr "12,15" sends "12,15".
     */
    private void getDefineCustomerObject(List<BidCustomAttrs> mCalendrCustomeList, JSONObject json) {
        for (int i = 0; i < mCalendrCustomeList.size(); i++) {
            BidCustomAttrs customAttrs = mCalendrCustomeList.get(i);
            if (customAttrs.type == 1 || customAttrs.type == 2 || customAttrs.type == 8 || customAttrs.type == 9) {
                json.put(customAttrs.keyName, customAttrs.inputStr);
            } else {
                json.put(customAttrs.keyName, customAttrs.choiseId == 0 ? customAttrs.choiseIdStr : customAttrs.choiseId);
            }
        }
    }

    /**
     * Every attachment row sends its choiseIdStr under its keyName, whatever its type.
     */
    private void getFileObject(List<BidCustomAttrs> mCalendrCustomeList, JSONObject json) {
        for (int i = 0; i < mCalendrCustomeList.size(); i++) {
            BidCustomAttrs customAttrs = mCalendrCustomeList.get(i);
            json.put(customAttrs.keyName, customAttrs.choiseIdStr);
        }
    }

    /**
     * Serializes only rows with keyId 0 or less. For text types the remark is choiseIdStr followed
     * by inputStr, each null taken as "", e.g. null and "abc" give "abc" while "T" and "x" give
     * "Tx". Other types send choiseIdStr alone.
     */
    private JSONArray getDefineCustomerArray(List<BidCustomAttrs> mTurningCustomeList) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < mTurningCustomeList.size(); i++) {
            BidCustomAttrs customAttrs = mTurningCustomeList.get(i);
            if (customAttrs.keyId <= 0) {
                JSONObject json = new JSONObject();
                json.put("ID", customAttrs.customLabelDataID);//当前记录ID(原数据为0)
                json.put("number", customAttrs.number);//标签顺序号  排序重要属性
                json.put("type", customAttrs.type);//标签类型
                json.put("title", customAttrs.name);//标签类型名称
                json.put("customLableInfo", customAttrs.id);//标签字段ID
                json.put("customLableItemInfo", customAttrs.choiseId);//单选或下拉选择框时，选中值ID
                if (customAttrs.type == 1 || customAttrs.type == 2 || customAttrs.type == 8 || customAttrs.type == 9) {
                    json.put("remark", (customAttrs.choiseIdStr == null ? "" : customAttrs.choiseIdStr) + (customAttrs.inputStr == null ? "" : customAttrs.inputStr));//编辑信息title + 编辑备注
                } else {
                    json.put("remark", customAttrs.choiseIdStr);//多选11,22,333
                }
                array.add(json);
            }
        }
        return array;
    }

    /**
     * sort is the 1-based place in the list, so the first unit gets 1 and the third gets 3;
     * reordering mProjectMore changes the sort sent.
     */
    private JSONArray getUnitsArray(List<ParticipatingUnits> units) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < units.size(); i++) {
            ParticipatingUnits bean = units.get(i);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ID", bean.id);//数据ID
            jsonObject.put("name", bean.name);//供应商名称
            jsonObject.put("sort", (i + 1));//顺序号
            jsonObject.put("tenderPrice", bean.tenderPrice);//投标报价
            jsonObject.put("tenderDuration", bean.tenderDuration);//投标工期
            jsonObject.put("businessScore", bean.businessScore);//商务标得分
            jsonObject.put("creditScore", bean.creditScore);//信用得分
            jsonObject.put("skillScore", bean.skillScore);//技术标得分
            jsonObject.put("totalScore", bean.totalScore);//总分得分
            jsonObject.put("remark", bean.remark);//说明
            array.add(jsonObject);
        }
        return array;
    }


    /*****
     * 获取组件右侧auxiliary图标
     *
     * @param type  类型
     * @param keyId 组件标识
     *****/
    private int getDefineTypeIcon(int type, int keyId) {
        // Types 1, 2 and 9 get no icon, 3 to 7 an arrow, 8 the time icon, and any other type none;
        // keyId is not used.
        if (type == 1 || type == 2 || type == 9) {
            return R.drawable.transparent;
        }
        return type == 3 || type == 4 || type == 5 || type == 6 || type == 7 ? R.drawable.arrow : type == 8 ? R.mipmap.time2 : R.drawable.transparent;
    }

    /*****
     * 手机，EditText输入
     *****/
    private int getType(int type) {
        // Types 1, 2 and 9 all become 1 and every other type is returned unchanged, e.g. 8 stays
        // 8; the copy loops treat only 1 as an editable text row.
        return type == 1 || type == 2 || type == 9 ? 1 : type;
    }

    @Override
    protected String setTitleString() {
        // Title shown for this screen.
        return "转投标登记信息";
    }

}
