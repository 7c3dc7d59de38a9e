/*
 * Loads, edits and saves the tender registration form of one project, and can then push it into an
 * approval workflow. getData asks the server for the form, and Bind turns the reply into four
 * field lists, an attachment list, participating units, a remark and images, which initSwap's
 * adapters show in five recyclers. Row taps go through onItemClick and getDefineTypeIntent to
 * picker screens, server option lists or a date dialog, and each answer is written into the row at
 * the shared position field. Saving runs _submit, which copies typed text, checks required rows
 * and uploads images; submitBase then posts the form, and when isAddType is 1 onSuccess goes on to
 * start the workflow.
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
 * Acts as the click listener for the header buttons and as the row callback for both adapter
 * types, so a single onItemClick, onInputContent and their siblings serve all five recyclers by
 * checking the id of the recycler passed back.
 */
public class BidProjectTenderDefinedEditActivity extends BaseActivity implements View.OnClickListener, BidProjectDefinedAddAdapter.AddCustomerItemClickListener
        , BidFileAttachmentAdapter.AddCustomerItemClickListener {
    private TextView mSaveAddProjectTx;
    private Button mCustomerAddBtn;
    private EditText mRemarkInputEdit;
    private ImageSelectView mSelectView;//选择图片控件
    private RecyclerViewRelease mProjectDetails;
    private RecyclerViewRelease mBiddingRecycler;
    private RecyclerViewRelease mBidRecyclers;
    private RecyclerViewRelease mOtherRecycler;
    private RecyclerViewRelease mAttachmentRecy;
    private BidProjectDefinedAddAdapter mDetailsAdapter;
    private BidProjectDefinedAddAdapter mBiddingAdapter;
    private BidProjectDefinedAddAdapter mBidAdapter;
    private BidProjectDefinedAddAdapter mOtherAdapter;
    private BidFileAttachmentAdapter mAdapter;
    /**
     * Field rows for the four form sections. Bind fills them from reportRows, zbRows, tbRows and
     * labels, the adapters show them, and pickers edit the row at position in place.
     */
    private List<BidCustomAttrs> mDetailsList = new ArrayList<>();
    private List<BidCustomAttrs> mBiddingList = new ArrayList<>();
    private List<BidCustomAttrs> mBidList = new ArrayList<>();
    private List<BidCustomAttrs> mOtherList = new ArrayList<>();
    /**
     * Attachment rows built from filesRows. A row's choiseIdStr holds the upload result returned
     * with request 4097, and getFileObject sends it under the row's keyName.
     */
    private List<BidCustomAttrs> imageRows = new ArrayList<>();
    private TextView mEditSortTx;
    private TextView mCheckUnitCountTx;
    private TextView mCheckUnitMoreTx;
    private TextView mCheckProcessTx;
    /**
     * Guards against a second submit. _submit starts an upload only while this is true and then
     * sets it to false; every onSuccess and onFailure sets it back to true.
     */
    private Boolean sumbittype = true;//用于判断提交数据是否执行
    /**
     * Set to 1 by the save-and-submit button and to 0 by plain save. onSuccess reads it after
     * request 20872 to decide whether to go on to the workflow request.
     */
    private int isAddType;
    /**
     * Records which section the last tapped row came from (1 details, 2 bidding, 4 bid, 6 other).
     * The CopyPeople event handler writes only into sections 1 and 6.
     */
    private int checkPeopleIndex;
    private int choiseMould;// 0.来源分类 1.来源 2.招标方式 3.报名方式 4.投标单位 5.合作方式 6.招标内容 7.招标范围 8.中标法则 9.保证金方式 10.开户银行 11.竞争对手
    /**
     * Sent as companycode in the map of every save built by submitBase.
     */
    private String mCompanyCode = ""; //选中的公司编号
    /**
     * Participating units. Bind loads them from unitRows, requests 291 and 293 replace the whole
     * list, and getUnitsArray sends them with sort numbers taken from list order.
     */
    private List<ParticipatingUnits> mProjectMore = new ArrayList<>(); //选中的参与单位
    /**
     * Any message, whatever its what value, runs _submit on the main thread after the current
     * click handling has returned.
     */
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //发送保存提交数据
            _submit();
        }
    };
    /**
     * Index of the row last tapped, in whichever list was tapped. Picker results, date choices and
     * person events all write back into this index, so it has to stay the same between opening a
     * picker and receiving its result.
     */
    private int position;
    /**
     * Project whose form is loaded; it is 0 when the intent carries no projectId extra. It is part
     * of every request URL in this class.
     */
    private int projectId;
    /**
     * Remote image URLs that are already on the server. Bind fills it for display, the camera
     * click refills it before opening the selector, and the selector result puts these entries
     * first.
     */
    private ArrayList<String> gallPics = new ArrayList<>(); //存储已经选中的网络分享图片
    /**
     * flowId is the workflow that will be used and changes when request 296 returns. processOldId
     * keeps the one loaded by Bind, so flowId == processOldId means the loaded workflow was kept.
     */
    private int flowId, processOldId; //当前所选流程ID
    /**
     * Set only from a status 801 reply to request 732. When the flag that matches the chosen
     * workflow is 1, submitBase and onSuccess send their request through SelectNodeReviewerManager
     * instead of issuing it directly.
     */
    private int isRangePerson, isOldRangePerson;//是否不需要选择人员
    /**
     * The myWorkFlow value read in Bind, passed to SelectNodeReviewerManager together with flowId.
     */
    private int myWorkFlowId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registered here and unregistered in onDestroy. The two onEventMainThread methods receive
        // CopyPeople and String events through this registration.
        EventBus.getDefault().register(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        mSaveAddProjectTx = findViewById(R.id.save_add_project_tx);
        mSaveAddProjectTx.setVisibility(View.VISIBLE);
        mSaveAddProjectTx.setOnClickListener(this);
        mCustomerAddBtn = findViewById(R.id.customer_add_btn);
        mCustomerAddBtn.setOnClickListener(this);
        mRemarkInputEdit = findViewById(R.id.remark_input_edit);
        mEditSortTx = findViewById(R.id.edit_sort_tx);
        mCheckUnitCountTx = findViewById(R.id.check_unit_count_tx);
        mCheckUnitMoreTx = findViewById(R.id.check_unit_more_tx);
        mEditSortTx.setOnClickListener(this);
        mCheckUnitCountTx.setOnClickListener(this);
        mCheckUnitMoreTx.setOnClickListener(this);
        mCheckProcessTx = findViewById(R.id.check_process_tx);
        mCheckProcessTx.setOnClickListener(this);
        mProjectDetails = findViewById(R.id.project_details_recycler);
        mProjectDetails.setLinearLayoutManager(this, 1);
        // Nested scrolling is turned off on every list. _submit and onInputContent read typed text
        // from child views by index, and they do so only when a recycler has exactly one child
        // view per list row.
        mProjectDetails.setNestedScrollingEnabled(false);
        mBiddingRecycler = findViewById(R.id.project_bidding_recycler);
        mBiddingRecycler.setLinearLayoutManager(this, 1);
        mBiddingRecycler.setNestedScrollingEnabled(false);
        mBidRecyclers = findViewById(R.id.bid_details_recycler);
        mBidRecyclers.setLinearLayoutManager(this, 1);
        mBidRecyclers.setNestedScrollingEnabled(false);
        mOtherRecycler = findViewById(R.id.other_details_recycler);
        mOtherRecycler.setLinearLayoutManager(this, 1);
        mOtherRecycler.setNestedScrollingEnabled(false);
        mAttachmentRecy = findViewById(R.id.attachment_recy);
        mAttachmentRecy.setLinearLayoutManager(this, 1);
        mAttachmentRecy.setNestedScrollingEnabled(false);
        // The adapters have to exist before getData runs, because Bind calls notifyDataSetChanged
        // on each of them.
        initSwap();
        //图片选择控件
        mSelectView = findViewById(R.id.imgage_select_view);
        // The grid has nine cells, which matches the limit of nine images worked out in the camera
        // click below.
        mSelectView.setGridNum(9);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                //调用多图选择
                gallPics.clear();
                // Local paths are handed to the selector as its current choice. Remote URLs are
                // kept aside in gallPics and put back in front of the selector's result in
                // onActivityResult.
                ArrayList<String> currPic = new ArrayList<String>();
                int remoteSize = 0;
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    //创建已经存在的文件
                    if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                        currPic.add(mSelectView.getResults().get(i));
                    } else {
                        remoteSize += 1;
                        //存储已经上传的网络图片
                        gallPics.add(mSelectView.getResults().get(i));
                    }
                }
                //判断标示和类型
                Intent imagecase = new Intent(BidProjectTenderDefinedEditActivity.this, ImagesSelectorActivity.class);
                // Remote images use up part of the nine slots. For example, with 3 remote images
                // the selector may return at most 6 more.
                imagecase.putExtra("selector_max_image_number", 9 - remoteSize);
                // min image size is 100K
                imagecase.putExtra("selector_min_image_size", 100000);
                // show camera or not
                imagecase.putExtra("selector_show_camera", true);
                // pass current selected images as the initial value
                imagecase.putStringArrayListExtra("selector_initial_selected_list", currPic);
                // start the selector
                startActivityForResult(imagecase, 732);
            }
        });
        mSelectView.clearStyle(R.color.white);
        getData();
    }

    /**
     * 获取数据
     **/
    private void getData() {
        // Shows the loading dialog, which onSuccess or onFailure closes. The form is requested
        // with type 0 and answered as request 355; a failure of 355 finishes the activity.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=getturndetailform&type=" + 0 + "&projectId=" + projectId, 355, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_bid_bidprojecttenderdefinedadd_activity);
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected String setTitleString() {
        return "转投标登记信息";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_add_project_tx://保存
                // Both buttons post the same message, and the handler runs _submit on the next
                // loop pass. The plain save button sets isAddType back to 0, so a later save does
                // not start the flow.
                isAddType = 0;
                mHander.sendEmptyMessage(294);
                break;
            //保存并提交流程
            case R.id.customer_add_btn:
                // Marks save-and-submit. After the save reply, onSuccess continues to the workflow
                // request using flowId.
                isAddType = 1;
                mHander.sendEmptyMessage(294);
                break;
            case R.id.edit_sort_tx: //点击参与单位排序
                // The sort screen receives the current unit list and answers as request 293. The
                // reordered list it returns sets the sort numbers that getUnitsArray sends,
                // because those numbers come from list position.
                startActivityForResult(new Intent(this, BidCheckCompanyActivity.class)
                        .putExtra("projectMore", (Serializable) mProjectMore), 293);
                break;
            case R.id.check_unit_count_tx://选中参与单位
            case R.id.check_unit_more_tx:
                // Both the count and the more view open the unit picker with moretype 1. Its
                // answer, as request 291 with result 4691, replaces mProjectMore and the count
                // text.
                startActivityForResult(new Intent(this, BidCheckParticipatingUnitsActivity.class)
                                .putExtra("projectMore", (Serializable) mProjectMore)
                                .putExtra("moretype", 1),
                        291);
                break;
            case R.id.check_process_tx://选择流程
                // Opens the workflow picker with type 25. The answer comes back as request 296
                // with result 293 and sets flowId and the shown workflow name.
                Intent intent = new Intent(this, CheckProcessActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("type",25);
                startActivityForResult(intent, 296);
                break;
        }
    }

    @Override
    public void onSuccess(final String result, int requestCode) {
        // Every reply clears the submit guard and the loading dialog before its own handling, so a
        // new save is allowed after any answer.
        sumbittype = true;
        setLoadingDiaLog(false);
        if (requestCode == 355) {
            //返回详情数据
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // Bind parses the raw result again itself and does not use this already parsed
                // object.
                Bind(result);
            } else {
                // A failed load shows the server message through DialogBox.alertFins instead of
                // binding.
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 20872) {
            //提交转项目登记信息数据
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                //刷新首页列表
                EventBus.getDefault().post("BidAllProjectList");
                // Posts the BidAllProjectList string and broadcasts to the four named screens so
                // they can refresh. This activity also receives String events, but it acts only on
                // "Refresh".
                BRConstants.sendBroadcastActivity(this, new String[]{
                        "BidProjectInfo",//基本信息
                        "BidProjectLiaison",//项目联系人
                        "BidProjectBidInfo",//投标信息
                        "BidProjectOpeningInfo",//开标信息
                });
                if (isAddType == 1) {
                    // Picks the flag that belongs to the chosen workflow: isOldRangePerson when
                    // flowId still equals the loaded processOldId, isRangePerson otherwise. When
                    // that flag is 1, the reviewer selector is opened for zrtbsubmitflow, and its
                    // answer comes back again as request 732.
                    if (flowId == processOldId ? isOldRangePerson == 1 : isRangePerson == 1) {
                        //不需要选择交接人员
                        setLoadingDiaLog(false);
                        sumbittype = true;
                        SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(),
                                projectId, flowId, myWorkFlowId, 26).getView("/mobilehandle/tender/tenderProject.ashx?action=zrtbsubmitflow&projectId=" + projectId + "&flowId=" + flowId, new HashMap(), 732);
                    } else {
                        // Otherwise the workflow is submitted directly. Its answer is handled in
                        // the 732 branch below, which may ask for reviewers through status 801.
                        _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=zrtbsubmitflow" +
                                "&projectId=" + projectId
                                + "&flowId=" + flowId, 732, this);
                    }
                    ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
                } else {
                    // A plain save ends with a dialog that shows the server message.
                    DialogBox.alertFins(this, jsonObject.getString("msg"));
                }
            } else {
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 732) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            } else if (jsonObject.getIntValue("status") == 801) {//批量审核
                // For status 801 the flags and rangePersonnodeId are stored, and the reviewer
                // selector is opened for the same zrtbsubmitflow URL and code 732. The flags are
                // then reset to 0, and onDestroy sets rangePersonnodeId back to 0.
                setLoadingDiaLog(false);
                isRangePerson = jsonObject.getIntValue("isRangePerson");//该流程是否免选
                isOldRangePerson = jsonObject.getIntValue("isRangePerson");//第一个流程
                SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", jsonObject.getIntValue("rangePersonnodeId"));
                SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId, flowId, myWorkFlowId, 26)
                        .getView("/mobilehandle/tender/tenderProject.ashx?action=zrtbsubmitflow&projectId=" + projectId + "&flowId=" + flowId, new HashMap(), 732);
                isRangePerson = 0;//重置
                isOldRangePerson = 0;
            } else {
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 20840) {//图片上传成功，执行提交数据
            // The upload reply is passed on unparsed. submitBase uses it as the text of the new
            // file ids in otherfiles.
            submitBase(result);
        } else if (requestCode == 357) {
            //获取下拉数据
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            // Only a failed status is shown here; a successful reply is not used further.
            if (jsonObject.getIntValue("status") != 200) {
                ToastUtils.showShortToast(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 390) {
            // Replies to request 390 come from the option-list requests and are shown by
            // getDesignType. Replies to request 391 come from the competitor list and are handled
            // by getUnitType.
            getDesignType(result);
        } else if (requestCode == 391) {
            getUnitType(result);
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        // Failures also clear the guard and the dialog. Only a failed form load (355) closes the
        // screen, because without the form there is nothing to edit.
        sumbittype = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
        if (requestCode == 355) {
            finish();
        }
    }

    /**
     * 获取数据
     **/
    private void getDesignType(String result) {
        // Builds two parallel arrays from data.rows: name for display and id for the value, so
        // index i in both refers to the same option. choiseMould, set when the row was tapped,
        // chooses the target list, adapter and title, and position names the row to fill.
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") == 200) {
            JSONArray array = jsonObject.getJSONObject("data").getJSONArray("rows");
            // When rows is missing nothing is shown; the loading dialog was already closed in
            // onSuccess.
            if (array != null) {
                String[] strings = new String[array.size()];
                Integer[] integers = new Integer[array.size()];
                for (int i = 0; i < array.size(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    integers[i] = object.getIntValue("id");
                    strings[i] = object.getString("name");
                }
                // An empty rows array shows a notice instead of an empty picker. choiseMould 0 and
                // 1 share code 390 and fill the detail rows.
                if (strings.length == 0) {
                    ToastUtils.showShortCenterToast(this, "暂无内容可选");
                    return;
                }
                // Modes 0 to 5 write into mDetailsList, modes 6 to 8 into mBiddingList, and modes
                // 9 and 10 into mBidList.
                if (choiseMould == 0) {
                    //来源分类
                    BidProjectOperation.choiseSingleData(mDetailsList, mDetailsAdapter, strings, integers, "请选择来源分类", position, this);
                } else if (choiseMould == 1) {
                    //来源
                    BidProjectOperation.choiseSingleData(mDetailsList, mDetailsAdapter, strings, integers, "请选择来源", position, this);
                } else if (choiseMould == 2) {
                    //招标方式
                    BidProjectOperation.choiseSingleData(mDetailsList, mDetailsAdapter, strings, integers, "请选择招标方式", position, this);
                } else if (choiseMould == 3) {
                    //报名方式
                    BidProjectOperation.choiseSingleData(mDetailsList, mDetailsAdapter, strings, integers, "请选择报名方式", position, this);
                } else if (choiseMould == 4) {
                    //投标单位
                    BidProjectOperation.choiseSingleData(mDetailsList, mDetailsAdapter, strings, integers, "请选择投标单位", position, this);
                } else if (choiseMould == 5) {//合作方式
                    BidProjectOperation.choiseSingleData(mDetailsList, mDetailsAdapter, strings, integers, "请选择合作方式", position, this);
                } else if (choiseMould == 6) {//招标内容
                    BidProjectOperation.choiseSingleData(mBiddingList, mBiddingAdapter, strings, integers, "请选择招标内容", position, this);
                } else if (choiseMould == 7) {//招标范围
                    BidProjectOperation.choiseSingleData(mBiddingList, mBiddingAdapter, strings, integers, "请选择招标范围", position, this);
                } else if (choiseMould == 8) {//中标法则
                    BidProjectOperation.choiseSingleData(mBiddingList, mBiddingAdapter, strings, integers, "请选择中标法则", position, this);
                } else if (choiseMould == 9) {//保证金方式
                    BidProjectOperation.choiseSingleData(mBidList, mBidAdapter, strings, integers, "请选择保证金方式", position, this);
                } else if (choiseMould == 10) {//开户银行
                    BidProjectOperation.choiseSingleData(mBidList, mBidAdapter, strings, integers, "请选择开户银行", position, this);
                }
            }
        }
    }

    private void getUnitType(String result) {
        // Works like getDesignType, except that ids are read as strings from the upper-case key ID
        // and passed on as a String array.
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") == 200) {
            JSONArray array = jsonObject.getJSONObject("data").getJSONArray("rows");
            if (array != null) {
                String[] strings = new String[array.size()];
                String[] integers = new String[array.size()];
                for (int i = 0; i < array.size(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    integers[i] = object.getString("ID");
                    strings[i] = object.getString("name");
                }
                if (strings.length == 0) {
                    ToastUtils.showShortCenterToast(this, "暂无内容可选");
                    return;
                }
                // choiseMould 4 and 11 are handled; the competitor request sets choiseMould to 11.
                if (choiseMould == 4) {
                    //投标单位
                    BidProjectOperation.choiseSingleData(mDetailsList, mDetailsAdapter, strings, integers, "请选择投标单位", position, this);
                } else if (choiseMould == 11) {
                    //竞争对手
                    BidProjectOperation.choiseSingleData(mDetailsList, mDetailsAdapter, strings, integers, "请选择竞争对手", position, this);
                }
            }
        }
    }

    /**
     * 绑定信息
     **/
    public void Bind(String result) {
        // The data field is read as a string and parsed again into its own object.
        JSONObject obj = JSON.parseObject(JSON.parseObject(result).getString("data"));
        // flowId and processOldId start out equal, so until a workflow is picked through request
        // 296, isOldRangePerson is the flag that gets checked.
        flowId = obj.getIntValue("workFlow");
        processOldId = obj.getIntValue("workFlow");
        myWorkFlowId = obj.getIntValue("myWorkFlow");
        mCheckProcessTx.setText(obj.getString("workFlowName"));
        //项目明细
        mDetailsList.clear();
        //招标信息
        mBiddingList.clear();
        //投标信息
        mBidList.clear();
        //跟踪纪要
        mOtherList.clear();
        // Along with the section lists cleared above, the attachments and units are emptied, so a
        // reload from the Refresh event replaces rows instead of adding to them.
        imageRows.clear();
        mProjectMore.clear();
        // Shows "0个" until a unitRows entry further down replaces the text.
        mCheckUnitCountTx.setText(mProjectMore.size() + "个");
        JSONArray reportrows = JSON.parseArray(obj.getString("reportRows"));
        if (reportrows != null) {
            for (int i = 0; i < reportrows.size(); i++) {
                JSONObject json = JSON.parseObject(reportrows.get(i).toString());
                if (json != null) {
                    BidCustomAttrs attr = new BidCustomAttrs();
                    attr.id = json.getIntValue("ID");
                    attr.keyId = json.getIntValue("keyId");
                    attr.name = json.getString("title");//标题
                    attr.keyName = json.getString("keyName");//对应字段
                    attr.inputHint = json.getString("placeholder");//提示语
                    attr.type = json.getIntValue("type");//类型
                    // getType turns types 1, 2 and 9 into 1. Only rows with isinput 1 are read
                    // back from their EditText in _submit and onInputContent.
                    attr.isinput = getType(json.getIntValue("type"));
                    attr.auIcon = getDefineTypeIcon(attr.type, attr.keyId);//图标
                    attr.auStr = "";
                    attr.inputStr = json.getString("value");//选中的值
                    // A missing valueid becomes an empty string rather than null.
                    attr.choiseIdStr = json.getString("valueid") == null ? "" : json.getString("valueid");//选中值的ID
                    attr.isRequired = json.getIntValue("checkNull");//是否必填，1.必填 0.非必填 2.可填可不填可枚举 3.可填可不填不可枚举
                    attr.ishide = json.getIntValue("status");//是否可用，1.可用 2.隐藏 3.禁用',
                    attr.number = json.getIntValue("number");
                    attr.category = json.getIntValue("category");
                    mDetailsList.add(attr);
                }
            }
        }
        mDetailsAdapter.notifyDataSetChanged();

        // Bidding section rows are read with the same keys as reportRows.
        JSONArray zbrows = JSON.parseArray(obj.getString("zbRows"));
        if (zbrows != null) {
            for (int i = 0; i < zbrows.size(); i++) {
                JSONObject json = JSON.parseObject(zbrows.get(i).toString());
                if (json != null) {
                    BidCustomAttrs attr = new BidCustomAttrs();
                    attr.id = json.getIntValue("ID");
                    attr.keyId = json.getIntValue("keyId");
                    attr.name = json.getString("title");//标题
                    attr.keyName = json.getString("keyName");//对应字段
                    attr.inputHint = json.getString("placeholder");//提示语
                    attr.type = json.getIntValue("type");//类型
                    attr.isinput = getType(json.getIntValue("type"));
                    attr.auIcon = getDefineTypeIcon(attr.type, attr.keyId);//图标
                    attr.auStr = "";
                    attr.inputStr = json.getString("value");//选中的值
                    attr.choiseIdStr = json.getString("valueid") == null ? "" : json.getString("valueid");//选中值的ID
                    attr.isRequired = json.getIntValue("checkNull");//是否必填，1.必填 0.非必填 2.可填可不填可枚举 3.可填可不填不可枚举
                    attr.ishide = json.getIntValue("status");//是否可用
                    attr.number = json.getIntValue("number");
                    attr.category = json.getIntValue("category");
                    mBiddingList.add(attr);
                }
            }
        }
        mBiddingAdapter.notifyDataSetChanged();
        // Bid section rows also carry chilrows, which are turned into CalendrCustomChildBean
        // options holding id, isCheck and name, with empty code and labelData.
        JSONArray tbrows = JSON.parseArray(obj.getString("tbRows"));
        if (tbrows != null) {
            for (int i = 0; i < tbrows.size(); i++) {
                JSONObject json = JSON.parseObject(tbrows.get(i).toString());
                if (json != null) {
                    BidCustomAttrs attr = new BidCustomAttrs();
                    attr.id = json.getIntValue("ID");
                    attr.keyId = json.getIntValue("keyId");
                    attr.name = json.getString("title");//标题
                    attr.keyName = json.getString("keyName");//对应字段
                    attr.inputHint = json.getString("placeholder");//提示语
                    attr.type = json.getIntValue("type");//类型
                    attr.isinput = getType(json.getIntValue("type"));
                    attr.auIcon = getDefineTypeIcon(attr.type, attr.keyId);//图标
                    attr.auStr = "";
                    attr.inputStr = json.getString("value");//选中的值
                    attr.choiseIdStr = json.getString("valueid") == null ? "" : json.getString("valueid");//选中值的ID
                    attr.isRequired = json.getIntValue("checkNull");//是否必填，1.必填 0.非必填 2.可填可不填可枚举 3.可填可不填不可枚举
                    attr.ishide = json.getIntValue("status");//是否可用，1.可用 2.隐藏 3.禁用',
                    attr.number = json.getIntValue("number");
                    attr.category = json.getIntValue("category");
                    // childList is created for every bid row, so it is empty rather than null when
                    // chilrows is missing.
                    attr.childList = new ArrayList<>();
                    JSONArray childrows = json.getJSONArray("chilrows");
                    if (childrows != null && childrows.size() > 0) {
                        for (int j = 0; j < childrows.size(); j++) {
                            JSONObject object = childrows.getJSONObject(j);
                            CalendrCustomChildBean childBean = new CalendrCustomChildBean();
                            childBean.id = object.getIntValue("id");
                            childBean.checkStatus = object.getIntValue("isCheck");
                            childBean.remark = object.getString("name");
                            childBean.code = "";
                            childBean.labelData = "";
                            attr.childList.add(childBean);
                        }
                    }
                    mBidList.add(attr);

                }
            }
        }
        mBidAdapter.notifyDataSetChanged();
        // Custom label rows for the other section use different keys (id, defaultContent,
        // childRows), and keyId is not read from the reply here.
        JSONArray labelrows = JSON.parseArray(obj.getString("labels"));
        if (labelrows != null) {
            for (int i = 0; i < labelrows.size(); i++) {
                JSONObject json = JSON.parseObject(labelrows.get(i).toString());
                if (json != null) {
                    BidCustomAttrs attr = new BidCustomAttrs();
                    attr.id = json.getIntValue("id");
                    attr.name = json.getString("title");//标题
                    attr.isEditSource = 1;//是否编辑项目来源
                    attr.inputHint = json.getString("defaultContent");//提示语
                    attr.type = json.getIntValue("type");//类型
                    attr.isinput = getType(json.getIntValue("type"));
                    attr.auIcon = getDefineTypeIcon(attr.type, attr.keyId);//图标
                    attr.auStr = "";
                    attr.inputStr = json.getString("value");//选中的值
                    attr.choiseIdStr = json.getString("valueid") == null ? "" : json.getString("valueid");//选中值的ID
                    attr.isRequired = json.getIntValue("checkNull");//是否必填，1.必填 0.非必填 2.可填可不填可枚举 3.可填可不填不可枚举
                    attr.ishide = json.getIntValue("status");//是否可用
                    attr.number = json.getIntValue("number");
                    attr.customLabelDataID = json.getIntValue("customLabelDataID");//自定义标签项（建议标题）id
                    attr.choiseId = json.getIntValue("customLableItemInfo");//自定义标签item值id（建议标题下拉选项）
                    // muliteItemID here and remark below replace the valueid and value read above,
                    // so these later values are the ones the row shows and submits.
                    attr.choiseIdStr = json.getString("muliteItemID");//自定义标签item值id（建议标题下拉选项-多选提交 格式：丨12丨89丨 ）
                    attr.code = json.getString("code");//自定义标签item值code（建议标题下拉选项-多选提交 格式：100189,100187 ）
                    attr.inputStr = json.getString("remark");//自定义标签设置输入提交值（输入框内容）
                    attr.childList = new ArrayList<>();
                    JSONArray childRows = json.getJSONArray("childRows");
                    if (childRows != null && childRows.size() > 0) {
                        for (int j = 0; j < childRows.size(); j++) {
                            JSONObject object = childRows.getJSONObject(j);
                            CalendrCustomChildBean childBean = new CalendrCustomChildBean();
                            childBean.id = object.getIntValue("id");
                            childBean.checkStatus = object.getIntValue("isCheck");
                            childBean.remark = object.getString("remark");
                            childBean.code = object.getString("code");
                            childBean.labelData = object.getString("selectCustomLabelData");
                            attr.childList.add(childBean);
                        }
                    }
                    mOtherList.add(attr);

                }
            }
        }
        mOtherAdapter.notifyDataSetChanged();
        // Each unitRows entry sets the count text from its value and appends its chilrows to
        // mProjectMore. With several entries, the last value stays on screen and all units are
        // kept.
        JSONArray unitrows = JSON.parseArray(obj.getString("unitRows"));
        if (unitrows != null) {
            for (int i = 0; i < unitrows.size(); i++) {
                JSONObject json = JSON.parseObject(unitrows.get(i).toString());
                if (json != null) {
                    mCheckUnitCountTx.setText(json.getString("value"));
                    JSONArray chilrows = JSON.parseArray(json.getString("chilrows"));
                    if (chilrows != null) {
                        for (int j = 0; j < chilrows.size(); j++) {
                            JSONObject object = chilrows.getJSONObject(j);
                            if (object != null) {
                                ParticipatingUnits data = new ParticipatingUnits();
                                data.id = object.getString("ID");//id
                                data.name = object.getString("name");//名称
                                data.bidder = object.getString("bidder");//投标人
                                data.sort = object.getIntValue("sort");//排序号
                                data.tenderPrice = object.getString("tenderPrice");//投标报价
                                data.tenderDuration = object.getString("tenderDuration");//投标工期
                                data.businessScore = object.getString("businessScore");//业务评分
                                data.creditScore = object.getString("creditScore");//信誉评分
                                data.skillScore = object.getString("skillScore");//技术评分
                                data.totalScore = object.getString("totalScore");//合计评分
                                data.remark = object.getString("remark");//备注
                                mProjectMore.add(data);
                            }
                        }
                    }
                }
            }
        }
        // Each otherRows entry overwrites the remark box, so the last entry's value is the one
        // that remains.
        JSONArray otherrows = JSON.parseArray(obj.getString("otherRows"));
        if (otherrows != null) {
            for (int i = 0; i < otherrows.size(); i++) {
                JSONObject json = JSON.parseObject(otherrows.get(i).toString());
                if (json != null) {
                    mRemarkInputEdit.setText(json.getString("value"));
                }
            }
        }
        // Attachment rows start with an empty inputStr. Their upload result arrives only when
        // request 4097 returns.
        JSONArray filesRows = JSON.parseArray(obj.getString("filesRows"));
        if (filesRows != null) {
            for (int i = 0; i < filesRows.size(); i++) {
                JSONObject json = JSON.parseObject(filesRows.get(i).toString());
                if (json != null) {
                    BidCustomAttrs attr = new BidCustomAttrs();
                    attr.id = json.getIntValue("ID");
                    attr.keyId = json.getIntValue("keyId");
                    attr.name = json.getString("title");//标题
                    attr.keyName = json.getString("keyName");//对应字段
                    attr.inputHint = json.getString("placeholder");//提示语
                    attr.type = json.getIntValue("type");//类型
                    attr.isinput = getType(json.getIntValue("type"));
                    attr.auIcon = getDefineTypeIcon(attr.type, attr.keyId);//图标
                    attr.auStr = "";
                    attr.inputStr = "";
                    attr.isRequired = json.getIntValue("checkNull");//是否必填，1.必填 0.非必填 2.可填可不填可枚举 3.可填可不填不可枚举
                    attr.ishide = json.getIntValue("status");//是否可用，1.可用 2.隐藏 3.禁用',
                    attr.number = json.getIntValue("number");
                    attr.category = json.getIntValue("category");
                    imageRows.add(attr);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
        // imageRows is an object whose otherfiles array lists saved paths. Each path becomes a
        // full URL, so the selector treats it as remote and submitBase strips the host again
        // before sending.
        JSONArray imageRow = JSON.parseArray(JSON.parseObject(obj.getString("imageRows")).getString("otherfiles"));
        gallPics.clear();
        if (imageRow != null) {
            for (int i = 0; i < imageRow.size(); i++) {
                JSONObject json = JSON.parseObject(imageRow.get(i).toString());
                if (json != null) {
                    gallPics.add(Utils.getImageFileUrl(json.getString("path")));
                }
            }
            //绑定图片
            mSelectView.setResults(gallPics);
        }

    }

    /**
     * 初始化适配器
     */
    private void initSwap() {
        // Each adapter receives its list, its recycler and this activity as listener. The
        // callbacks tell the sections apart by the recycler id they pass back.
        mDetailsAdapter = new BidProjectDefinedAddAdapter(this, mDetailsList, mProjectDetails);
        mDetailsAdapter.setOnItemClickListener(this);
        mProjectDetails.setAdapter(mDetailsAdapter);
        mBiddingAdapter = new BidProjectDefinedAddAdapter(this, mBiddingList, mBiddingRecycler);
        mBiddingAdapter.setOnItemClickListener(this);
        mBiddingRecycler.setAdapter(mBiddingAdapter);
        mBidAdapter = new BidProjectDefinedAddAdapter(this, mBidList, mBidRecyclers);
        mBidAdapter.setOnItemClickListener(this);
        mBidRecyclers.setAdapter(mBidAdapter);
        mOtherAdapter = new BidProjectDefinedAddAdapter(this, mOtherList, mOtherRecycler);
        mOtherAdapter.setOnItemClickListener(this);
        mOtherRecycler.setAdapter(mOtherAdapter);
        mAdapter = new BidFileAttachmentAdapter(this, imageRows, mAttachmentRecy);
        mAdapter.setOnItemClickListener(this);
        mAttachmentRecy.setAdapter(mAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the selector's answer. The remote images in gallPics come first, followed by the
        // new picks; for example, 2 remote and 3 picked give 5 results in that order.
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> imagesResult = data.getStringArrayListExtra("selector_results");
                ArrayList<String> strings = new ArrayList<>();
                for (int i = 0; i < gallPics.size(); i++) {
                    //创建已经存在的文件
                    strings.add(gallPics.get(i));
                }
                for (int i = 0; i < imagesResult.size(); i++) {
                    strings.add(imagesResult.get(i));
                }
                mSelectView.setResults(strings);
            }
        } else if (requestCode == 297 && resultCode == 294) {
            //选择联系人
            for (int i = 0; i < mDetailsList.size(); i++) {
                // Only the first row with keyId 11 gets the phone number, with spaces removed. The
                // tapped row then gets the name.
                if (mDetailsList.get(i).keyId == 11) {//联系人
                    BidCustomAttrs attrs = mDetailsList.get(i);
                    attrs.inputStr = data.getStringExtra("mobile").replace(" ", "");
                    mDetailsList.set(i, attrs);
                    break;
                }
            }
            BidCustomAttrs attrs = mDetailsList.get(position);
            attrs.inputStr = data.getStringExtra("name");
            mDetailsList.set(position, attrs);
            try {
                mDetailsAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (requestCode == 257 && resultCode == 5414) {
            //选择联系人
            BidCustomAttrs attrs = mDetailsList.get(position);
            // Handles the liaison picker opened from keyId 47. The id goes to choiseIdStr, the
            // name to inputStr, and only the tapped row is redrawn.
            attrs.choiseIdStr = data.getStringExtra("liaisonId");
            attrs.inputStr = data.getStringExtra("liaisonName");
            mDetailsList.set(position, attrs);
            mDetailsAdapter.notifyItemChanged(position);
        } else if (requestCode == 256 && resultCode == 256) {
            //选择人员
            BidCustomAttrs attr = mDetailsList.get(position);
            // Handles the personnel picker opened from keyId 17; it writes addId and addName the
            // same way.
            attr.choiseIdStr = data.getStringExtra("addId");
            attr.inputStr = data.getStringExtra("addName");
            mDetailsList.set(position, attr);
            mDetailsAdapter.notifyItemChanged(position);
        } else if (requestCode == 4097 && resultCode == 5426) {
            //修改文件上传信息
            BidCustomAttrs attr = imageRows.get(position);
            // Handles the attachment editor. choiseIdStr keeps the upload result sent by
            // getFileObject, imageRows keeps the files for reopening the editor, and inputStr
            // shows the count; for example, size 3 becomes "3个".
            attr.choiseIdStr = data.getStringExtra("result");
            attr.imageRows = (ArrayList) data.getSerializableExtra("imageRows");
            attr.inputStr = data.getIntExtra("size", 0) + "个";
            imageRows.set(position, attr);
            mAdapter.notifyItemChanged(position);
        } else if (requestCode == 291 && resultCode == 4691) {
            //返回参与单位信息
            if (data.getIntExtra("moretype", 1) == 1) {
                // Only moretype 1 answers replace the units; a missing extra is read as 1.
                mProjectMore = (List<ParticipatingUnits>) data.getSerializableExtra("projectMore");
                mCheckUnitCountTx.setText(mProjectMore.size() + "个");
            }
        } else if (requestCode == 293 && resultCode == 4691) {
            //返回参与单位排序信息
            mProjectMore = (List<ParticipatingUnits>) data.getSerializableExtra("projectMore");
        } else if (requestCode == 296 && resultCode == 293) {
            //流程选择
            flowId = data.getIntExtra("processId", 0);
            // Only flowId changes while processOldId stays, so picking a different workflow makes
            // isRangePerson the flag that decides the route.
            mCheckProcessTx.setText(data.getStringExtra("name"));
        } else if (requestCode == 294 && resultCode == 5414) {
            //返回项目选择数据
            BidCustomAttrs attr = mDetailsList.get(position);
            // Handles the keyId 15 picker. choiseId and choiseIdStr both hold the id, and for
            // non-text rows getDefineCustomerObject sends choiseId whenever it is non-zero.
            attr.choiseId = data.getIntExtra("projectId", 0);
            attr.choiseIdStr = data.getIntExtra("projectId", 0) + "";//投标项目
            attr.inputStr = data.getStringExtra("projectName");//投标项目
            mDetailsList.set(position, attr);
            mDetailsAdapter.notifyDataSetChanged();
        }
    }

    /***********************************************************自定义类型对应事件************************************************************************/

    @Override
    public void onItemClick(final RecyclerViewRelease recyclerRelease, int position) {
        // The tapped index is saved first. Each later result for this tap is written to this
        // index, in the section recorded in checkPeopleIndex or in the list passed to
        // getDefineTypeIntent.
        this.position = position;
        try {
            if (recyclerRelease.getId() == R.id.project_details_recycler) {
                checkPeopleIndex = 1;
                //项目明细
                getDefineTypeIntent(mDetailsList.get(position).type, mDetailsList.get(position).keyId, mDetailsList, mDetailsAdapter);
            } else if (recyclerRelease.getId() == R.id.project_bidding_recycler) {
                checkPeopleIndex = 2;
                //招标信息
                getDefineTypeIntent(mBiddingList.get(position).type, mBiddingList.get(position).keyId, mBiddingList, mBiddingAdapter);
            } else if (recyclerRelease.getId() == R.id.bid_details_recycler) {
                checkPeopleIndex = 4;
                //投标信息
                getDefineTypeIntent(mBidList.get(position).type, mBidList.get(position).keyId, mBidList, mBidAdapter);
            } else if (recyclerRelease.getId() == R.id.other_details_recycler) {
                checkPeopleIndex = 6;
                //跟踪纪要
                getDefineTypeIntent(mOtherList.get(position).type, mOtherList.get(position).keyId, mOtherList, mOtherAdapter);
            } else if (recyclerRelease.getId() == R.id.attachment_recy) {
                //文件上传
                startActivityForResult(new Intent(this, BidMakeImageFileActivity.class)
                        .putExtra("title", imageRows.get(position).name)
                        .putExtra("imageRows", imageRows.get(position).imageRows), 4097);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAuxiliaryClick(RecyclerViewRelease recyclerRelease, int position) {
        // Only the tapped index is recorded.
        this.position = position;
        try {
            if (recyclerRelease.getId() == R.id.project_details_recycler) {
                //项目明细
                int keyId = mDetailsList.get(position).keyId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMobileRequest(RecyclerViewRelease recyclerRelease, int number, String mMobile) {
        // Only records the row index given as number.
        this.position = number;
    }

    @Override
    public void onInputContent(RecyclerViewRelease recyclerRelease, int number, String content) {
        // Called when row text changes. For the matching section, each isinput 1 row copies its
        // EditText into inputStr, matched by index; this happens only when the child count equals
        // the list size. The row view must be a LinearLayout whose first child LinearLayout holds
        // input_edit, or the cast fails and the alert is shown.
        try {
            if (recyclerRelease.getId() == R.id.project_details_recycler) {
                for (int i = 0; i < mProjectDetails.getChildCount(); i++) {
                    if (mDetailsList.size() == mProjectDetails.getChildCount()) {
                        if (mDetailsList.get(i).isinput == 1) {
                            LinearLayout linearLayout = (LinearLayout) mProjectDetails.getChildAt(i);
                            LinearLayout linearLayout1 = (LinearLayout) linearLayout.getChildAt(0);
                            EditText input = linearLayout1.findViewById(R.id.input_edit);
                            BidCustomAttrs attr = mDetailsList.get(i);
                            attr.inputStr = input.getText().toString();
                            mDetailsList.set(i, attr);
                        }
                    }
                }
            } else if (recyclerRelease.getId() == R.id.project_bidding_recycler) {
                for (int i = 0; i < mBiddingRecycler.getChildCount(); i++) {
                    if (mBiddingList.size() == mBiddingRecycler.getChildCount()) {
                        if (mBiddingList.get(i).isinput == 1) {
                            LinearLayout linearLayout = (LinearLayout) mBiddingRecycler.getChildAt(i);
                            LinearLayout linearLayout1 = (LinearLayout) linearLayout.getChildAt(0);
                            EditText input = linearLayout1.findViewById(R.id.input_edit);
                            BidCustomAttrs attr = mBiddingList.get(i);
                            attr.inputStr = input.getText().toString();
                            mBiddingList.set(i, attr);
                        }
                    }
                }
            } else if (recyclerRelease.getId() == R.id.bid_details_recycler) {
                for (int i = 0; i < mBidRecyclers.getChildCount(); i++) {
                    if (mBidList.size() == mBidRecyclers.getChildCount()) {
                        if (mBidList.get(i).isinput == 1) {
                            LinearLayout linearLayout = (LinearLayout) mBidRecyclers.getChildAt(i);
                            LinearLayout linearLayout1 = (LinearLayout) linearLayout.getChildAt(0);
                            EditText input = linearLayout1.findViewById(R.id.input_edit);
                            BidCustomAttrs attr = mBidList.get(i);
                            attr.inputStr = input.getText().toString();
                            mBidList.set(i, attr);
                        }
                    }
                }
            } else if (recyclerRelease.getId() == R.id.other_details_recycler) {
                for (int i = 0; i < mOtherRecycler.getChildCount(); i++) {
                    if (mOtherList.size() == mOtherRecycler.getChildCount()) {
                        if (mOtherList.get(i).isinput == 1) {
                            LinearLayout linearLayout = (LinearLayout) mOtherRecycler.getChildAt(i);
                            LinearLayout linearLayout1 = (LinearLayout) linearLayout.getChildAt(0);
                            EditText input = linearLayout1.findViewById(R.id.input_edit);
                            BidCustomAttrs attr = mOtherList.get(i);
                            attr.inputStr = input.getText().toString();
                            mOtherList.set(i, attr);
                        }
                    }
                }
            } else if (recyclerRelease.getId() == R.id.attachment_recy) {
                for (int i = 0; i < mAttachmentRecy.getChildCount(); i++) {
                    if (imageRows.size() == mAttachmentRecy.getChildCount()) {
                        if (imageRows.get(i).isinput == 1) {
                            LinearLayout linearLayout = (LinearLayout) mAttachmentRecy.getChildAt(i);
                            LinearLayout linearLayout1 = (LinearLayout) linearLayout.getChildAt(0);
                            EditText input = linearLayout1.findViewById(R.id.input_edit);
                            BidCustomAttrs attr = imageRows.get(i);
                            attr.inputStr = input.getText().toString();
                            imageRows.set(i, attr);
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
     * 根据选中的枚举字段获取对应方法和值
     **/
    private void getDefineTypeIntent(final int type, int keyId, final List<BidCustomAttrs> mList, final BidProjectDefinedAddAdapter mAdapter) {
        // Rows with keyId above 0 are fixed form fields, handled by keyId below. Rows with keyId 0
        // or less are custom fields, handed to BidProjectOperation by their type.
        if (keyId > 0) {
            switch (keyId) {
                case 1://选择客户
                    startActivityForResult(new Intent(this, CheckCustomerActivity.class), 305);
                    break;
                case 3://来源分类
                    choiseMould = 0;
                    setLoadingDiaLog(true);
                    // For option lists, each case sets choiseMould first so that getDesignType
                    // knows which list and title to use when the 390 reply arrives. Each case asks
                    // configlist with its own type value.
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=" + 1, 390, this);
                    break;
                case 15://投标单位
                    choiseMould = 4;
                    // Opens the picker with request 294. An answer with result 5414 sets choiseId
                    // and the name on the tapped row.
                    startActivityForResult(new Intent(this, ParticipatingUnitsActivity.class).putExtra("title", "投标单位"), 294);
                    break;
                case 17://递交投标文件人员
                    // Opens the personnel picker with num 1 in its bundle; the answer comes back
                    // as request 256.
                    Intent intent1 = new Intent(this, XZPersonnelActivity.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("num", 1);
                    intent1.putExtra("data", bundle1);
                    startActivityForResult(intent1, 256);
                    break;
                case 5://来源
                    choiseMould = 1;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=sourcelist", 390, this);
                    break;
                case 16://合作方式
                    choiseMould = 5;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=" + 4, 390, this);
                    break;
                case 13://招标方式
                    choiseMould = 2;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=" + 2, 390, this);
                    break;
                case 14://报名方式
                    choiseMould = 3;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=" + 3, 390, this);
                    break;
                case 27://招标内容
                    choiseMould = 6;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=" + 5, 390, this);
                    break;
                case 28://招标范围
                    choiseMould = 7;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=" + 6, 390, this);
                    break;
                case 29://中标法则
                    choiseMould = 8;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=" + 7, 390, this);
                    break;
                case 35://开户银行
                    choiseMould = 10;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=banklist", 390, this);
                    break;
                case 41://竞争对手
                    choiseMould = 11;
                    setLoadingDiaLog(true);
                    // Competitor ids come back as strings, so this request uses code 391 and its
                    // reply goes to getUnitType.
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=competitorlist", 391, this);
                    break;
                case 47://联系人
                    startActivityForResult(new Intent(this, CheckLiaisonActivity.class), 257);
                    break;
                case 32://保证金方式
                    choiseMould = 9;
                    // choiseMould is set to 9 before the row is handed to BidProjectOperation
                    // together with its type.
                    BidProjectOperation.getDefineTypeIntent(type, mList, mAdapter, BidProjectTenderDefinedEditActivity.this, position);
                    break;
                //日期选择
                case 12:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                case 36://购买招标文件截止日期
                case 44://开标时间
                    // Date fields open at today's date. FOCUS_BLOCK_DESCENDANTS below keeps the
                    // picker's inner views from taking focus, so no keyboard opens for typing a
                    // date.
                    Calendar calendar = Calendar.getInstance();
                    DatePickerDialog dialog = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // position is read when the date is set, not when the dialog opens, so
                            // it uses the field's value at that moment.
                            BidCustomAttrs attrs = mList.get(position);
                            // The callback's month is zero-based, so 1 is added, and the parts are
                            // not padded; month index 2 and day 5 end as "-3-5".
                            attrs.inputStr = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                            mList.set(position, attrs);
                            mAdapter.notifyItemChanged(position);
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
                    //隐藏日期面板
                    dialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                    dialog.show();
                    break;
            }
        } else {
            // Custom fields are handled by type in BidProjectOperation, which receives the list,
            // the adapter and the tapped position.
            BidProjectOperation.getDefineTypeIntent(type, mList, mAdapter, BidProjectTenderDefinedEditActivity.this, position);
        }
    }

    /**
     * Handles a person choice posted over EventBus. It is used only when both name and stringId
     * are present, and only for the details (1) or other (6) section, at the saved position.
     */
    public void onEventMainThread(CopyPeople projectList) {
        try {
            if (projectList != null) {
                if (!TextUtils.isEmpty(projectList.name) && !TextUtils.isEmpty(projectList.stringId)) {
                    if (checkPeopleIndex == 1) {
                        //选择人员ID和名称
                        BidCustomAttrs attrs = mDetailsList.get(position);
                        attrs.choiseIdStr = projectList.stringId;
                        attrs.inputStr = projectList.name;
                        mDetailsList.set(position, attrs);
                        mDetailsAdapter.notifyItemChanged(position);
                    } else if (checkPeopleIndex == 6) {
                        //选择人员ID和名称
                        BidCustomAttrs attrs = mOtherList.get(position);
                        attrs.choiseIdStr = projectList.stringId;
                        attrs.inputStr = projectList.name;
                        mOtherList.set(position, attrs);
                        mOtherAdapter.notifyItemChanged(position);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortCenterToast(this, "选取人员失败");
        }
    }


    public void onEventMainThread(String save) {
        // "Refresh" reloads the whole form, and Bind clears the lists first.
        if (!TextUtils.isEmpty(save) && save.equals("Refresh")) {
            getData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the rangePersonnodeId preference that the 801 branch stored.
        SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", 0);
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
        mDetailsList.clear();
        mHander.removeCallbacks(null);
        System.gc();
    }

    /***********************************************************数据提交************************************************************************/

    /**
     * 提交数据
     **/
    private void _submit() {
        // The dialog is turned off again on the failure returns below, and it stays up while the
        // upload and the save run.
        setLoadingDiaLog(true);
        try {
            // Does the same copying as onInputContent, for all five sections, so text typed after
            // the last change callback is also captured.
            for (int i = 0; i < mProjectDetails.getChildCount(); i++) {
                if (mDetailsList.size() == mProjectDetails.getChildCount()) {
                    if (mDetailsList.get(i).isinput == 1) {
                        LinearLayout linearLayout = (LinearLayout) mProjectDetails.getChildAt(i);
                        LinearLayout linearLayout1 = (LinearLayout) linearLayout.getChildAt(0);
                        EditText input = linearLayout1.findViewById(R.id.input_edit);
                        BidCustomAttrs attr = mDetailsList.get(i);
                        attr.inputStr = input.getText().toString();
                        mDetailsList.set(i, attr);
                    }
                }
            }
            for (int i = 0; i < mBiddingRecycler.getChildCount(); i++) {
                if (mBiddingList.size() == mBiddingRecycler.getChildCount()) {
                    if (mBiddingList.get(i).isinput == 1) {
                        LinearLayout linearLayout = (LinearLayout) mBiddingRecycler.getChildAt(i);
                        LinearLayout linearLayout1 = (LinearLayout) linearLayout.getChildAt(0);
                        EditText input = linearLayout1.findViewById(R.id.input_edit);
                        BidCustomAttrs attr = mBiddingList.get(i);
                        attr.inputStr = input.getText().toString();
                        mBiddingList.set(i, attr);
                    }
                }
            }
            for (int i = 0; i < mBidRecyclers.getChildCount(); i++) {
                if (mBidList.size() == mBidRecyclers.getChildCount()) {
                    if (mBidList.get(i).isinput == 1) {
                        LinearLayout linearLayout = (LinearLayout) mBidRecyclers.getChildAt(i);
                        LinearLayout linearLayout1 = (LinearLayout) linearLayout.getChildAt(0);
                        EditText input = linearLayout1.findViewById(R.id.input_edit);
                        BidCustomAttrs attr = mBidList.get(i);
                        attr.inputStr = input.getText().toString();
                        mBidList.set(i, attr);
                    }
                }
            }
            for (int i = 0; i < mOtherRecycler.getChildCount(); i++) {
                if (mOtherList.size() == mOtherRecycler.getChildCount()) {
                    if (mOtherList.get(i).isinput == 1) {
                        LinearLayout linearLayout = (LinearLayout) mOtherRecycler.getChildAt(i);
                        LinearLayout linearLayout1 = (LinearLayout) linearLayout.getChildAt(0);
                        EditText input = linearLayout1.findViewById(R.id.input_edit);
                        BidCustomAttrs attr = mOtherList.get(i);
                        attr.inputStr = input.getText().toString();
                        mOtherList.set(i, attr);
                    }
                }
            }
            for (int i = 0; i < mAttachmentRecy.getChildCount(); i++) {
                if (imageRows.size() == mAttachmentRecy.getChildCount()) {
                    if (imageRows.get(i).isinput == 1) {
                        LinearLayout linearLayout = (LinearLayout) mAttachmentRecy.getChildAt(i);
                        LinearLayout linearLayout1 = (LinearLayout) linearLayout.getChildAt(0);
                        EditText input = linearLayout1.findViewById(R.id.input_edit);
                        BidCustomAttrs attr = imageRows.get(i);
                        attr.inputStr = input.getText().toString();
                        imageRows.set(i, attr);
                    }
                }
            }
        } catch (Exception e) {
            // A row whose view tree does not match the expected layout stops the save here.
            e.printStackTrace();
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
            setLoadingDiaLog(false);
            return;
        }

        // Rows with isRequired 1 or 2 must have a non-empty inputStr; picker rows pass because the
        // pickers also set inputStr. Each section stops at its first empty row, and attachments
        // and units are not checked.
        Boolean boo = false;
        String c = "必填项不能为空！";
        for (int i = 0; i < mDetailsList.size(); i++) {
            if (mDetailsList.get(i).isRequired == 1 || mDetailsList.get(i).isRequired == 2) {
                if (TextUtils.isEmpty(mDetailsList.get(i).inputStr)) {
                    c = "必填项不能为空！";
                    boo = true;
                    break;
                }
            }
        }
        for (int i = 0; i < mBiddingList.size(); i++) {
            if (mBiddingList.get(i).isRequired == 1 || mBiddingList.get(i).isRequired == 2) {
                if (TextUtils.isEmpty(mBiddingList.get(i).inputStr)) {
                    c = "必填项不能为空！";
                    boo = true;
                    break;
                }
            }
        }
        for (int i = 0; i < mBidList.size(); i++) {
            if (mBidList.get(i).isRequired == 1 || mBidList.get(i).isRequired == 2) {
                if (TextUtils.isEmpty(mBidList.get(i).inputStr)) {
                    c = "必填项不能为空！";
                    boo = true;
                    break;
                }
            }
        }
        for (int i = 0; i < mOtherList.size(); i++) {
            if (mOtherList.get(i).isRequired == 1 || mOtherList.get(i).isRequired == 2) {
                if (TextUtils.isEmpty(mOtherList.get(i).inputStr)) {
                    c = "必填项不能为空！";
                    boo = true;
                    break;
                }
            }
        }

        if (boo) {
            ToastUtils.showShortCenterToast(this, c);
            setLoadingDiaLog(false);
            return;
        }
        //防止出现多次提交
        if (sumbittype) {
            // Only one save runs at a time: the flag stays false until the next reply arrives.
            sumbittype = false;
            if (mSelectView.getResults().size() > 0) {
                //提交基本信息并上传办公文件数据
                setLoadingContent("上传图片中");//提示加载中
            }
            // The upload is sent even when there are no images, because its 20840 reply is what
            // starts submitBase.
            _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
        }
    }

    /**
     * 提交数据
     **/
    private void submitBase(String result) {
        // Switches the loading text only when images were part of the upload.
        if (mSelectView.getResults().size() > 0) {
            //提交基本信息并上传办公文件数据
            setLoadingContent("数据提交中");//提示加载中
        }
        Map<String, String> map = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        // The three main sections and the attachments are merged into one flat object keyed by
        // keyName, so a key in a later list replaces the same key from an earlier one. The other
        // section is sent separately as customEntityStr.
        getDefineCustomerObject(mDetailsList, jsonObject);
        getDefineCustomerObject(mBiddingList, jsonObject);
        getDefineCustomerObject(mBidList, jsonObject);
        getFileObject(imageRows, jsonObject);
        jsonObject.put("clientDescription", mRemarkInputEdit.getText().toString());//备注信息
        // Remote images keep their server path with the host removed and are joined by commas,
        // then the new upload result is added. For example, two remote images plus result "7"
        // give "a,b,7". With an empty result, only the kept images are sent.
        if (result != null) {
            String str = "";
            for (int i = 0; i < mSelectView.getResults().size(); i++) {
                if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                    if (str.equals("")) {
                        str += mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                    } else {
                        str += "," + mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                    }
                }
            }
            if (result.equals("")) {
                jsonObject.put("otherfiles", str);//上传文件id
            } else {
                jsonObject.put("otherfiles", str.equals("") ? result : str + "," + result);//上传文件id
            }
        }
        try {
            // The units array goes into the flat object, which is then sent as json alongside
            // customEntityStr.
            jsonObject.put("units", getUnitsArray(mProjectMore));
            String json = jsonObject.toString();
            String customEntity = getDefineCustomerArray(mOtherList).toString();
            map.put("json", TextUtils.isEmpty(json) ? "" : json);
            map.put("customEntityStr", !TextUtils.isEmpty(customEntity) ? customEntity : "");
        } catch (Exception e) {
            ToastUtils.showShortCenterToast(this, "数据获取失败");
            e.printStackTrace();
        }
        map.put("companycode", mCompanyCode);//选中公司编号

        // Uses the same route choice as after request 20872. With the flag at 1, the reviewer
        // selector sends the map to turntender; otherwise a direct POST is made. Both answer as
        // request 20872.
        if (flowId == processOldId ? isOldRangePerson == 1 : isRangePerson == 1) {
            //不需要选择交接人员
            setLoadingDiaLog(false);
            sumbittype = true;
            SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(),
                    projectId, flowId, myWorkFlowId, 26)
                    .getView("/mobilehandle/tender/tenderProject.ashx?action=turntender" + "&type=" + 0 + "&flowId=" + flowId
                            + "&projectId=" + projectId, map, 20872);
        } else {
            setLoadingDiaLog(true);
            _Volley().volleyStringRequest_POST("/mobilehandle/tender/tenderProject.ashx?action=turntender" + "&type=" + 0 + "&flowId=" + flowId
                    + "&projectId=" + projectId, 20872, map, this);
        }
    }

    //自定义字段名称
    private void getDefineCustomerObject(List<BidCustomAttrs> detailsList, JSONObject jsonObject) {
        // Text-like types 1, 2, 8 and 9 and the accountBank field send inputStr. Other rows send
        // choiseId when it is non-zero and choiseIdStr otherwise; for example, choiseId 0 with
        // choiseIdStr "5" sends "5", and choiseId 12 sends the number 12.
        for (int i = 0; i < detailsList.size(); i++) {
            BidCustomAttrs attr = detailsList.get(i);
            if (attr.type == 1 || attr.type == 2 || attr.type == 8 || attr.type == 9) {
                jsonObject.put(attr.keyName, attr.inputStr);
            } else if (attr.keyName.equals("accountBank")) {
                //开户银行特殊字段
                jsonObject.put(attr.keyName, attr.inputStr);
            } else {
                jsonObject.put(attr.keyName, attr.choiseId == 0 ? attr.choiseIdStr : attr.choiseId);
            }
        }
    }

    //附件字段
    private void getFileObject(List<BidCustomAttrs> detailsList, JSONObject jsonObject) {
        for (int i = 0; i < detailsList.size(); i++) {
            BidCustomAttrs attr = detailsList.get(i);
            // Each attachment sends its choiseIdStr under its keyName.
            jsonObject.put(attr.keyName, attr.choiseIdStr);
        }
    }

    //自定义扩展字段名称
    private JSONArray getDefineCustomerArray(List<BidCustomAttrs> detailsList) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < detailsList.size(); i++) {
            BidCustomAttrs attr = detailsList.get(i);
            // Only rows with keyId 0 or less count as custom labels and go into this array.
            if (attr.keyId <= 0) {
                JSONObject jsonObject = new JSONObject();
                // ID carries the saved label data id, and customLableInfo carries the row id read
                // in Bind.
                jsonObject.put("ID", attr.customLabelDataID);
                jsonObject.put("number", attr.number);
                jsonObject.put("type", attr.type);
                jsonObject.put("title", attr.name);
                jsonObject.put("customLableInfo", attr.id);
                jsonObject.put("customLableItemInfo", attr.choiseId);
                if (attr.type == 1 || attr.type == 2 || attr.type == 8 || attr.type == 9) {
                    // Text types send choiseIdStr and inputStr joined, with each null read as
                    // empty, so null and "abc" give "abc". Other types send the id string alone.
                    jsonObject.put("remark", (attr.choiseIdStr == null ? "" : attr.choiseIdStr) + (attr.inputStr == null ? "" : attr.inputStr));
                } else {
                    jsonObject.put("remark", attr.choiseIdStr);
                }
                array.add(jsonObject);
            }
        }
        return array;
    }

    //参与单位提交
    private JSONArray getUnitsArray(List<ParticipatingUnits> detailsList) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < detailsList.size(); i++) {
            ParticipatingUnits attr = detailsList.get(i);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ID", attr.id);
            jsonObject.put("name", attr.name);
            // sort comes from list position, not from the sort value read in Bind, so three units
            // go out as 1, 2, 3 in their current order.
            jsonObject.put("sort", i + 1);
            jsonObject.put("tenderPrice", attr.tenderPrice);
            jsonObject.put("tenderDuration", attr.tenderDuration);
            jsonObject.put("businessScore", attr.businessScore);
            jsonObject.put("creditScore", attr.creditScore);
            jsonObject.put("skillScore", attr.skillScore);
            jsonObject.put("totalScore", attr.totalScore);
            jsonObject.put("remark", attr.remark);
            array.add(jsonObject);
        }
        return array;
    }

    /**
     * Types 3 to 7 get the arrow icon, type 8 the time icon, and types 1, 2, 9 and all other types
     * a transparent image.
     */
    private int getDefineTypeIcon(int type, int keyId) {
        int auIcon;
        if (type == 1 || type == 2 || type == 9) {
            auIcon = R.drawable.transparent;
        } else if (type == 3 || type == 4 || type == 5 || type == 6 || type == 7) {
            auIcon = R.drawable.arrow;
        } else if (type == 8) {
            auIcon = R.mipmap.time2;
        } else {
            auIcon = R.drawable.transparent;
        }
        return auIcon;
    }

    /**
     * Types 1, 2 and 9 collapse to 1, marking an input row. Any other type is returned unchanged
     * (8 stays 8, for example), so such rows are not read back from an EditText.
     */
    private int getType(int type) {
        int auIcon;
        if (type == 1 || type == 2 || type == 9) {
            auIcon = 1;
        } else {
            auIcon = type;
        }
        return auIcon;
    }
}
