/*
 * Loads a server-defined bid opening registration form, lets the user fill its fields, then
 * validates and posts it, optionally handing it on to an approval flow. getData's response goes to
 * Bind, which fills one backing list per section (customer info, project details, bidding,
 * contacts, bid, result, custom labels, attachments), each shown by its own adapter and
 * RecyclerView. Taps go through onItemClick to getDefineTypeIntent, which either opens another
 * screen (answered in onActivityResult), fetches an option list (answered in getDesignType or
 * getUnitType), or shows a date or choice dialog. Because these answers arrive later, the tapped
 * row index, the section and the option target are kept in shared fields and read back when the
 * answer comes. Saving runs _submit, then an upload, then submitBase, and for the submit button a
 * follow-up flow request in onSuccess.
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
 * Implements both adapter listener interfaces, so one set of callbacks (onItemClick,
 * onInputContent and the rest) serves every section; each callback tells the sections apart by the
 * id of the RecyclerView passed in.
 */
public class BidProjectOpeningDefinedAddActivity extends BaseActivity implements View.OnClickListener, BidProjectDefinedAddAdapter.AddCustomerItemClickListener, BidFileAttachmentAdapter.AddCustomerItemClickListener {

    private LinearLayout bidLinear, biddingLinear, unitsLinear, fileLinear;
    private TextView mSaveAddProjectTx, mEditSortTx, mCheckUnitCountTx, mCheckUnitMoreTx, mCheckProcessTx;
    private Button mCustomerAddBtn;
    private EditText mRemarkInputEdit;
    private ImageSelectView mSelectView;//多选图片控件
    /**
     * One RecyclerView per section, each paired in initSwap with the adapter and backing list of
     * the same section.
     */
    private RecyclerViewRelease mCustomerInfo, mProjectDetails, mBiddingRecycler, mOutreachRecyclers,
            mBidRecyclers, mResultRecyclers, mOtherRecycler, mAttachmentRecy;
    private BidProjectDefinedAddAdapter mInfoAdapter, mDetailsAdapter, mBiddingAdapter, mOutreachAdapter, mBidAdapter,
            mResultAdapter, mOtherAdapter;
    /**
     * Each list backs the adapter built around it in initSwap, so Bind clears and refills these
     * same list objects rather than assigning new ones; result handlers also edit entries in place
     * and then notify the adapter.
     */
    private List<BidCustomAttrs> mInfoList = new ArrayList<>();
    private List<BidCustomAttrs> mDetailsList = new ArrayList<>();
    private List<BidCustomAttrs> mBiddingList = new ArrayList<>();
    private List<BidCustomAttrs> mOutreachList = new ArrayList<>();
    private List<BidCustomAttrs> mBidList = new ArrayList<>();
    private List<BidCustomAttrs> mResultList = new ArrayList<>();
    private List<BidCustomAttrs> mOtherList = new ArrayList<>();
    /**
     * Rows for the attachment fields, shown by BidFileAttachmentAdapter; a row's choiseIdStr holds
     * what the attachment screen returned and is what getFileObject sends under the row's keyName.
     */
    private List<BidCustomAttrs> imageRows = new ArrayList<>();
    /**
     * Set to false in _submit just before the upload starts. onSuccess and onFailure set it back
     * to true at their start, and so do both reviewer-picker branches. A second tap while it is
     * false therefore starts no new request.
     */
    private Boolean sumbittype = true;//防止重复提交

    private int projectId;//项目ID
    /**
     * Selects which list, adapter and dialog title an option response is written to.
     * getDefineTypeIntent sets it to a value from 0 to 12 before starting the request, and
     * getDesignType or getUnitType reads it when the response arrives.
     */
    private int choiseMould;// 记录弹窗点击位置
    /**
     * Index of the row last tapped, in whichever section was tapped. Every activity result, date
     * pick, option dialog and CopyPeople event writes its answer back at this index.
     */
    private int position;//记录点击的位置
    /**
     * Process chosen in the process picker (request 296, result 293); 0 until one is chosen. It is
     * sent in the turntender and kbdjsubmitflow URLs.
     */
    private int flowId;// 添加提交的流程ID
    private String mCompanyCode = "";
    private BidFileAttachmentAdapter mAdapter;
    /**
     * When 1, saving and flow submission go through SelectNodeReviewerManager so reviewers can be
     * picked, instead of a direct request.
     */
    private int isRangePerson;// 是否为流程中指定用户 1 是 0否
    /**
     * 0 for the save text, 1 for the submit button. onSuccess reads it for flag 20872 to decide
     * whether to go on to the flow submission.
     */
    private int isAddType;// 提交的方式 1添加
    /**
     * Section index 0 to 6 of the last tapped row, in the order of the onItemClick branches; read
     * only by onEventMainThread(CopyPeople).
     */
    private int checkPeopleIndex;//记录选取人员时点击的列表
    /**
     * Participating units chosen on the unit screens. It is replaced wholesale by results 291 and
     * 293, and getUnitsArray sends it with each unit's list order as its sort value.
     */
    private List<ParticipatingUnits> mProjectMore = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registers the two onEventMainThread methods for CopyPeople and String events; onDestroy
        // unregisters them.
        EventBus.getDefault().register(this);
        // Defaults to 0 when no extra is given; it goes into every request URL this screen builds.
        projectId = getIntent().getIntExtra("projectId", 0);

        bidLinear = findViewById(R.id.bid_linear);
        biddingLinear = findViewById(R.id.bidding_linear);
        unitsLinear = findViewById(R.id.units_linear);
        fileLinear = findViewById(R.id.file_linear);

        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitleContent(getIntent().getStringExtra("title"));
        }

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

        mCustomerInfo = findViewById(R.id.customer_info_recycler);
        mCustomerInfo.setLinearLayoutManager(BidProjectOpeningDefinedAddActivity.this, 1);
        // Nested scrolling is turned off so each list scrolls with the enclosing page instead of
        // on its own.
        mCustomerInfo.setNestedScrollingEnabled(false);

        mProjectDetails = findViewById(R.id.project_details_recycler);
        mProjectDetails.setLinearLayoutManager(BidProjectOpeningDefinedAddActivity.this, 1);
        mProjectDetails.setNestedScrollingEnabled(false);

        mBiddingRecycler = findViewById(R.id.project_bidding_recycler);
        mBiddingRecycler.setLinearLayoutManager(BidProjectOpeningDefinedAddActivity.this, 1);
        mBiddingRecycler.setNestedScrollingEnabled(false);

        mOutreachRecyclers = findViewById(R.id.outreach_details_recycler);
        mOutreachRecyclers.setLinearLayoutManager(BidProjectOpeningDefinedAddActivity.this, 1);
        mOutreachRecyclers.setNestedScrollingEnabled(false);

        mBidRecyclers = findViewById(R.id.bid_details_recycler);
        mBidRecyclers.setLinearLayoutManager(BidProjectOpeningDefinedAddActivity.this, 1);
        mBidRecyclers.setNestedScrollingEnabled(false);

        mResultRecyclers = findViewById(R.id.bidding_details_recycler);
        mResultRecyclers.setLinearLayoutManager(BidProjectOpeningDefinedAddActivity.this, 1);
        mResultRecyclers.setNestedScrollingEnabled(false);

        mOtherRecycler = findViewById(R.id.other_details_recycler);
        mOtherRecycler.setLinearLayoutManager(BidProjectOpeningDefinedAddActivity.this, 1);
        mOtherRecycler.setNestedScrollingEnabled(false);

        mAttachmentRecy = findViewById(R.id.attachment_recy);
        mAttachmentRecy.setLinearLayoutManager(BidProjectOpeningDefinedAddActivity.this, 1);
        mAttachmentRecy.setNestedScrollingEnabled(false);

        // The adapters must exist before getData's response arrives, because Bind only refills
        // lists and calls notifyDataSetChanged on these adapters.
        initSwap();

        mSelectView = findViewById(R.id.imgage_select_view);
        // Nine grid cells, matching the nine-image limit passed to the selector below.
        mSelectView.setGridNum(9);
        // Opens the multi-image selector seeded with the current picks; its result comes back
        // under request code 732 in onActivityResult and replaces the grid's contents.
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(BidProjectOpeningDefinedAddActivity.this, ImagesSelectorActivity.class);
                // max number of images to be selected
                intent.putExtra("selector_max_image_number", 9);
                // min size of image which will be shown; to filter tiny images (mainly icons)
                intent.putExtra("selector_min_image_size", 100000);
                // show camera or not
                intent.putExtra("selector_show_camera", true);
                // pass current selected images as the initial value
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                // start the selector
                startActivityForResult(intent, 732);
            }
        });
        mSelectView.clearStyle(R.color.white);

        // Three sections are shown and the image grid is hidden; whatever the grid holds is still
        // what _submit uploads.
        biddingLinear.setVisibility(View.VISIBLE);
        unitsLinear.setVisibility(View.VISIBLE);
        fileLinear.setVisibility(View.VISIBLE);
        mSelectView.setVisibility(View.GONE);
        // Requested only after all views and adapters are set up above.
        getData(); //获取数据
    }

    // 获取开标登记表单数据
    private void getData() {
        // The dialog is closed in onSuccess or onFailure. A failed load (flag 355) finishes the
        // activity, since there is no form to edit.
        setLoadingDiaLog(true);
        // Answered under flag 355. With type=1 the response carries the section arrays that Bind
        // reads (baseRows, reportRows, zbRows, tbRows, resultRows, wluserRows, labels, filesRows).
        _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=getturndetailform&type=1&projectId=" + projectId, 355, this);
    }

    // 视图创建
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_bid_bidprojectopeningdefinedadd_activity);
    }

    // 标题栏左侧按钮响应
    @Override
    protected void onBackClick(View view) {
        finish();
    }

    // 标题栏右侧按钮响应
    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected String setTitleString() {
        return "开标登记信息";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both buttons send the same message; handleMessage ignores the message value and
            // always runs _submit, so isAddType alone tells a save from a submit.
            case R.id.save_add_project_tx:
                // A plain save: after the data posts successfully, onSuccess shows the message and
                // stops there.
                isAddType = 0;
                mHander.sendEmptyMessage(294);
                break;
            case R.id.customer_add_btn: //添加项目
                // Save and then submit into the flow: after a successful post, onSuccess also
                // sends kbdjsubmitflow for the chosen flowId.
                isAddType = 1;
                mHander.sendEmptyMessage(294);
                break;
            case R.id.edit_sort_tx://编辑排序
                // Passes the current units list for reordering; result 293 with 4691 replaces
                // mProjectMore, and that new order becomes the sort numbers.
                startActivityForResult(new Intent(BidProjectOpeningDefinedAddActivity.this, BidCheckCompanyActivity.class)
                        .putExtra("projectMore", (Serializable) mProjectMore), 293);
                break;
            case R.id.check_unit_count_tx:
            case R.id.check_unit_more_tx:
                // Both unit labels open the same picker with moretype 1; result 291 with 4691
                // replaces mProjectMore and refreshes the count text.
                startActivityForResult(new Intent(BidProjectOpeningDefinedAddActivity.this,
                        BidCheckParticipatingUnitsActivity.class)
                        .putExtra("projectMore", (Serializable) mProjectMore).putExtra("moretype", 1), 291);
                break;
            case R.id.check_process_tx://选择流程
                // Request 296 is shared: result code 293 brings back a process (flowId,
                // isRangePerson, name), while result code 294 is treated as a person whose name
                // and mobile go into mInfoList.
                startActivityForResult(new Intent(BidProjectOpeningDefinedAddActivity.this,
                        CheckProcessActivity.class).putExtra("projectId", projectId).
                        putExtra("type", 26), 296);
                break;

        }
    }

    @Override
    public void onSuccess(String result, int flag) {
        // Reset before the flag is checked, so the double-submit guard only covers the time until
        // any response, including the upload's flag 20840 response that leads into submitBase.
        sumbittype = true;
        setLoadingDiaLog(false);
        // Flags: 355 form load, 20840 upload done, 20872 data saved, 732 flow submitted, 390 and
        // 391 option lists.
        if (flag == 355) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // Bind receives the raw response text and parses it again itself.
                Bind(result);
            } else {
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            }
        } else if (flag == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // After a successful save, other screens are told to refresh through an EventBus
                // string and a broadcast with four names. This activity receives that string too,
                // but its String handler reacts only to "Refresh".
                EventBus.getDefault().post("BidAllProjectList");
                BRConstants.sendBroadcastActivity(BidProjectOpeningDefinedAddActivity.this, new String[]{"BidProjectInfo", "BidProjectLiaison",
                        "BidProjectBidInfo", "BidProjectOpeningInfo"});
                // The save action sets isAddType back to 0, so a later plain save does not
                // submit into the flow.
                if (isAddType == 1) {
                    if (isRangePerson == 1) {// 如果是指定人员，走流程选择人员
                        setLoadingDiaLog(false);
                        sumbittype = true;
                        // The reviewer picker sends kbdjsubmitflow itself with an empty parameter
                        // map, and its answer comes back here under flag 732.
                        SelectNodeReviewerManager.getInstance()
                                .SelectNodeReviewerInit(BidProjectOpeningDefinedAddActivity.this,
                                        BidProjectOpeningDefinedAddActivity.this.getLoadingDialog(), projectId, flowId,
                                        26)
                                .getView(
                                        "/mobilehandle/tender/tenderProject.ashx?action=kbdjsubmitflow&projectId=" + projectId + "&flowId="
                                                + flowId, new HashMap<String, String>(), 732);
                    } else {
                        // Same flow submission without picking reviewers, also answered under flag
                        // 732.
                        _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=kbdjsubmitflow&projectId=" + projectId + "&flowId="
                                + flowId, 732, this);
                    }
                    // Shown while the flow request is still pending; the flow outcome gets its own
                    // alert or toast in the 732 branch.
                    ToastUtils.showShortCenterToast(BidProjectOpeningDefinedAddActivity.this, jsonObject.getString("msg"));
                } else {
                    DialogBox.alertFins(this, jsonObject.getString("msg"));
                }
            } else {
                ToastUtils.showShortCenterToast(BidProjectOpeningDefinedAddActivity.this, jsonObject.getString("msg"));
            }
        } else if (flag == 732) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // Flag 732 here is a network response and is separate from the image selector's
                // request code 732 in onActivityResult.
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            } else {
                ToastUtils.showShortCenterToast(BidProjectOpeningDefinedAddActivity.this, jsonObject.getString("msg"));
            }
        } else if (flag == 20840) {
            // The upload response text is passed on whole and sent as otherfiles when non-empty.
            submitBase(result);
        } else if (flag == 357) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") != 200) {
                ToastUtils.showShortToast(BidProjectOpeningDefinedAddActivity.this, jsonObject.getString("msg"));
            }
        } else if (390 == flag) {//获取所有配置项 过后判断进行弹窗
            // Flag 390 covers every server option list started in getDefineTypeIntent; choiseMould
            // says which field asked.
            getDesignType(result);
        } else if (391 == flag) {//获取所有单位 过后进行弹窗
            getUnitType(result);
        }
    }

    @Override
    public void onFailure(Object error, int flag) {
        sumbittype = true;
        // Any failure also frees the submit guard, so the user can retry.
        setLoadingDiaLog(false);
        Config.setRequestFailure(BidProjectOpeningDefinedAddActivity.this, error);
        // Only a failed form load closes the screen; other failures leave what the user entered in
        // place.
        if (flag == 355) {
            finish();
        }
    }

    /**
     * 将后台返回的配置项转换为单选弹窗的数据，按choiseMould决定弹窗写入的列表
     *
     * @param result 后台返回的数据
     */
    private void getDesignType(String result) {
        // Turns data.rows into two parallel arrays with the same index: rows
        // [{id:3,name:A},{id:7,name:B}] give names [A,B] and ids [3,7], so picking B stores id 7.
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") == 200) {
            //转换弹窗的数据
            JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("rows");
            // With no rows array nothing happens; with an empty one a toast says there is nothing
            // to choose and no dialog opens.
            if (jsonArray != null) {
                String[] isCheckStr = new String[jsonArray.size()];
                Integer[] idChoiseId = new Integer[jsonArray.size()];
                for (int j = 0; j < jsonArray.size(); j++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(j);
                    idChoiseId[j] = jsonObject1.getIntValue("id");
                    isCheckStr[j] = jsonObject1.getString("name");
                }
                if (isCheckStr.length == 0) {
                    ToastUtils.showShortCenterToast(BidProjectOpeningDefinedAddActivity.this, "暂无内容可选");
                    return;
                }
                // choiseMould picks the target list, adapter and dialog title, and position picks
                // the row within that list that gets the answer.
                if (choiseMould == 0) { //项目分类
                    BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, isCheckStr, idChoiseId, "请选择项目类别", position, BidProjectOpeningDefinedAddActivity.this);
                } else if (choiseMould == 1) { //项目来源
                    BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, isCheckStr, idChoiseId, "请选择项目来源", position, BidProjectOpeningDefinedAddActivity.this);
                } else if (choiseMould == 2) { //招标方式
                    BidProjectOperation.choiseSingleData(mDetailsList, mDetailsAdapter, isCheckStr, idChoiseId, "请选择招标方式", position, BidProjectOpeningDefinedAddActivity.this);
                } else if (choiseMould == 3) { //报名方式
                    BidProjectOperation.choiseSingleData(mDetailsList, mDetailsAdapter, isCheckStr, idChoiseId, "请选择报名方式", position, BidProjectOpeningDefinedAddActivity.this);
                } else if (choiseMould == 4) { //投标单位
                    BidProjectOperation.choiseSingleData(mDetailsList, mDetailsAdapter, isCheckStr, idChoiseId, "请选择投标单位", position, BidProjectOpeningDefinedAddActivity.this);
                } else if (choiseMould == 5) { //合作方式
                    BidProjectOperation.choiseSingleData(mDetailsList, mDetailsAdapter, isCheckStr, idChoiseId, "请选择合作方式", position, BidProjectOpeningDefinedAddActivity.this);
                } else if (choiseMould == 6) { //招标内容
                    BidProjectOperation.choiseSingleData(mBiddingList, mBiddingAdapter, isCheckStr, idChoiseId, "请选择招标内容", position, BidProjectOpeningDefinedAddActivity.this);
                } else if (choiseMould == 7) { //招标范围
                    BidProjectOperation.choiseSingleData(mBiddingList, mBiddingAdapter, isCheckStr, idChoiseId, "请选择招标范围", position, BidProjectOpeningDefinedAddActivity.this);
                } else if (choiseMould == 8) {//中标法则
                    BidProjectOperation.choiseSingleData(mBiddingList, mBiddingAdapter, isCheckStr, idChoiseId, "请选择中标法则", position, BidProjectOpeningDefinedAddActivity.this);
                } else if (choiseMould == 9) { //保证金方式
                    BidProjectOperation.choiseSingleData(mBidList, mBidAdapter, isCheckStr, idChoiseId, "请选择保证金方式", position, BidProjectOpeningDefinedAddActivity.this);
                } else if (choiseMould == 10) { //开户银行
                    BidProjectOperation.choiseSingleData(mBidList, mBidAdapter, isCheckStr, idChoiseId, "请选择开户银行", position, BidProjectOpeningDefinedAddActivity.this);
                } else if (choiseMould == 11) { //公告中标单位
                    BidProjectOperation.choiseSingleData(mResultList, mResultAdapter, isCheckStr, idChoiseId, "请选择公告中标单位", position, BidProjectOpeningDefinedAddActivity.this);
                } else if (choiseMould == 12) { //中标状态
                    BidProjectOperation.choiseSingleData(mResultList, mResultAdapter, isCheckStr, idChoiseId, "请选择中标状态", position, BidProjectOpeningDefinedAddActivity.this);
                }
            }
        }
    }


    /**
     * 将后台返回的单位转换为单选弹窗的数据
     * 用于在选取投标单位和开标登记的公告中标单位
     *
     * @param result 后台返回的数据
     */
    private void getUnitType(String result) {
        // Like getDesignType, except ids are read as strings from the uppercase key ID, so the id
        // array is String[]; only targets 4 and 11 are handled.
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") == 200) {
            //转换弹窗的数据
            JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("rows");
            if (jsonArray != null) {
                String[] isCheckStr = new String[jsonArray.size()];
                String[] idChoiseId = new String[jsonArray.size()];
                for (int j = 0; j < jsonArray.size(); j++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(j);
                    idChoiseId[j] = jsonObject1.getString("ID");
                    isCheckStr[j] = jsonObject1.getString("name");
                }
                if (isCheckStr.length == 0) {
                    ToastUtils.showShortCenterToast(BidProjectOpeningDefinedAddActivity.this, "暂无内容可选");
                    return;
                }
                // Any other choiseMould value leaves the response unused, with no dialog.
                if (choiseMould == 4) { //投标单位
                    BidProjectOperation.choiseSingleData(mDetailsList, mDetailsAdapter, isCheckStr, idChoiseId, "请选择投标单位", position, BidProjectOpeningDefinedAddActivity.this);
                } else if (choiseMould == 11) { //公告中标单位
                    BidProjectOperation.choiseSingleData(mResultList, mResultAdapter, isCheckStr, idChoiseId, "请选择公告中标单位", position, BidProjectOpeningDefinedAddActivity.this);
                }
            }
        }
    }

    public void Bind(String result) {
        // The data member is itself parsed from its string form, so a missing data member leaves
        // resultObject null and the first getString below throws.
        JSONObject jsonObject = JSON.parseObject(result);
        JSONObject resultObject = JSON.parseObject(jsonObject.getString("data"));
        // Every list is emptied first, so a reload triggered by the Refresh event rebuilds the
        // form instead of appending a second copy of every field.
        mInfoList.clear();
        mDetailsList.clear();
        mBiddingList.clear();
        mOutreachList.clear();
        mBidList.clear();
        mResultList.clear();
        mOtherList.clear();
        imageRows.clear();
        mProjectMore.clear();
        // mProjectMore was just emptied, so the label reads 0; any units chosen before a reload
        // are dropped.
        mCheckUnitCountTx.setText(mProjectMore.size() + "个");

        // Each entry describes one form field: id, keyId (a built-in field when above 0), title,
        // keyName (the JSON key used when posting), placeholder, type, required flag, status and
        // order number. The answer fields auStr and inputStr start empty.
        JSONArray baseArray = JSON.parseArray(resultObject.getString("baseRows"));//客户信息
        if (baseArray != null) {
            for (int j = 0; j < baseArray.size(); j++) {
                JSONObject jsonObject4 = JSON.parseObject(baseArray.get(j).toString());
                if (jsonObject4 != null) {
                    BidCustomAttrs mList = new BidCustomAttrs();
                    mList.id = jsonObject4.getIntValue("ID");
                    mList.keyId = jsonObject4.getIntValue("keyId");
                    mList.isEditSource = 1;
                    mList.name = jsonObject4.getString("title");
                    mList.keyName = jsonObject4.getString("keyName");
                    mList.inputHint = jsonObject4.getString("placeholder");
                    mList.custType = jsonObject4.getIntValue("type");
                    mList.type = jsonObject4.getIntValue("type");
                    // getType maps text types 1, 2 and 9 to 1; isinput == 1 is what onInputContent
                    // and _submit use to read the row's EditText.
                    mList.isinput = getType(jsonObject4.getIntValue("type"));
                    // Chooses a transparent icon, an arrow or a clock from the field type; see
                    // getDefineTypeIcon.
                    mList.auIcon = getDefineTypeIcon(mList.type, mList.keyId);
                    mList.auStr = "";
                    mList.inputStr = "";
                    // checkNull from the server; _submit treats both 1 and 2 as required.
                    mList.isRequired = jsonObject4.getIntValue("checkNull");
                    mList.ishide = jsonObject4.getIntValue("status");
                    mList.number = jsonObject4.getIntValue("number");
                    mList.category = jsonObject4.getIntValue("category");
                    mInfoList.add(mList);
                }
            }
        }
        mInfoAdapter.notifyDataSetChanged();

        JSONArray reportArray = JSON.parseArray(resultObject.getString("reportRows"));//项目详情
        if (reportArray != null) {
            for (int j = 0; j < reportArray.size(); j++) {
                JSONObject jsonObject4 = JSON.parseObject(reportArray.get(j).toString());
                if (jsonObject4 != null) {
                    BidCustomAttrs mList = new BidCustomAttrs();
                    mList.id = jsonObject4.getIntValue("ID");
                    mList.keyId = jsonObject4.getIntValue("keyId");
                    mList.name = jsonObject4.getString("title");
                    mList.keyName = jsonObject4.getString("keyName");
                    mList.inputHint = jsonObject4.getString("placeholder");
                    mList.type = jsonObject4.getIntValue("type");
                    mList.isinput = getType(jsonObject4.getIntValue("type"));
                    mList.auIcon = getDefineTypeIcon(mList.type, mList.keyId);
                    mList.auStr = "";
                    mList.inputStr = "";
                    mList.isRequired = jsonObject4.getIntValue("checkNull");
                    mList.ishide = jsonObject4.getIntValue("status");
                    mList.number = jsonObject4.getIntValue("number");
                    mList.category = jsonObject4.getIntValue("category");
                    mDetailsList.add(mList);
                }
            }
        }
        mDetailsAdapter.notifyDataSetChanged();

        JSONArray zbArray = JSON.parseArray(resultObject.getString("zbRows"));//招标信息
        if (zbArray != null) {
            for (int j = 0; j < zbArray.size(); j++) {
                JSONObject jsonObject4 = JSON.parseObject(zbArray.get(j).toString());
                if (jsonObject4 != null) {
                    BidCustomAttrs mList = new BidCustomAttrs();
                    mList.id = jsonObject4.getIntValue("ID");
                    mList.keyId = jsonObject4.getIntValue("keyId");
                    mList.name = jsonObject4.getString("title");
                    mList.keyName = jsonObject4.getString("keyName");
                    mList.inputHint = jsonObject4.getString("placeholder");
                    mList.type = jsonObject4.getIntValue("type");
                    mList.isinput = getType(jsonObject4.getIntValue("type"));
                    mList.auIcon = getDefineTypeIcon(mList.type, mList.keyId);
                    mList.auStr = "";
                    mList.inputStr = "";
                    mList.isRequired = jsonObject4.getIntValue("checkNull");
                    mList.ishide = jsonObject4.getIntValue("status");
                    mList.number = jsonObject4.getIntValue("number");
                    mList.category = jsonObject4.getIntValue("category");
                    mBiddingList.add(mList);
                }
            }
        }
        mBiddingAdapter.notifyDataSetChanged();

        JSONArray tbArray = JSON.parseArray(resultObject.getString("tbRows"));//投标信息
        if (tbArray != null) {
            for (int j = 0; j < tbArray.size(); j++) {
                JSONObject jsonObject4 = JSON.parseObject(tbArray.get(j).toString());
                if (jsonObject4 != null) {
                    BidCustomAttrs mList = new BidCustomAttrs();
                    mList.id = jsonObject4.getIntValue("ID");
                    mList.keyId = jsonObject4.getIntValue("keyId");
                    mList.name = jsonObject4.getString("title");
                    mList.keyName = jsonObject4.getString("keyName");
                    mList.inputHint = jsonObject4.getString("placeholder");
                    mList.type = jsonObject4.getIntValue("type");
                    mList.isinput = getType(jsonObject4.getIntValue("type"));
                    mList.auIcon = getDefineTypeIcon(mList.type, mList.keyId);
                    mList.auStr = "";
                    mList.inputStr = "";
                    mList.isRequired = jsonObject4.getIntValue("checkNull");
                    mList.ishide = jsonObject4.getIntValue("status");
                    mList.number = jsonObject4.getIntValue("number");
                    mList.category = jsonObject4.getIntValue("category");
                    mList.childList = new ArrayList<>();
                    // Bid rows can carry child options under the key chilrows; each child keeps
                    // its id, checked state and name, with name stored in remark and code and
                    // labelData left empty.
                    JSONArray array = jsonObject4.getJSONArray("chilrows");
                    if (array != null && array.size() > 0) {
                        for (int child = 0; child < array.size(); child++) {
                            JSONObject labelDataJSONObject = array.getJSONObject(child);
                            CalendrCustomChildBean childBean = new CalendrCustomChildBean();
                            childBean.id = labelDataJSONObject.getIntValue("id");
                            childBean.checkStatus = labelDataJSONObject.getIntValue("isCheck");
                            childBean.remark = labelDataJSONObject.getString("name");
                            childBean.code = "";
                            childBean.labelData = "";
                            mList.childList.add(childBean);
                        }
                    }
                    mBidList.add(mList);
                }
            }
        }
        mBidAdapter.notifyDataSetChanged();

        JSONArray resultArray = JSON.parseArray(resultObject.getString("resultRows"));//开标结果
        if (resultArray != null) {
            for (int j = 0; j < resultArray.size(); j++) {
                JSONObject jsonObject4 = JSON.parseObject(resultArray.get(j).toString());
                if (jsonObject4 != null) {
                    BidCustomAttrs mList = new BidCustomAttrs();
                    mList.id = jsonObject4.getIntValue("ID");
                    mList.keyId = jsonObject4.getIntValue("keyId");
                    mList.name = jsonObject4.getString("title");
                    mList.keyName = jsonObject4.getString("keyName");
                    mList.inputHint = jsonObject4.getString("placeholder");
                    mList.type = jsonObject4.getIntValue("type");
                    mList.isinput = getType(jsonObject4.getIntValue("type"));
                    mList.auIcon = getDefineTypeIcon(mList.type, mList.keyId);
                    mList.auStr = "";
                    mList.inputStr = "";
                    mList.isRequired = jsonObject4.getIntValue("checkNull");
                    mList.ishide = jsonObject4.getIntValue("status");
                    mList.number = jsonObject4.getIntValue("number");
                    mList.category = jsonObject4.getIntValue("category");
                    mResultList.add(mList);
                }
            }
        }
        mResultAdapter.notifyDataSetChanged();

        JSONArray wluserArray = JSON.parseArray(resultObject.getString("wluserRows"));//开标联系人
        if (wluserArray != null) {
            for (int j = 0; j < wluserArray.size(); j++) {
                JSONObject jsonObject4 = JSON.parseObject(wluserArray.get(j).toString());
                if (jsonObject4 != null) {
                    BidCustomAttrs mList = new BidCustomAttrs();
                    mList.id = jsonObject4.getIntValue("ID");
                    mList.keyId = jsonObject4.getIntValue("keyId");
                    mList.name = jsonObject4.getString("title");
                    mList.keyName = jsonObject4.getString("keyName");
                    mList.inputHint = jsonObject4.getString("placeholder");
                    mList.type = jsonObject4.getIntValue("type");
                    mList.isinput = getType(jsonObject4.getIntValue("type"));
                    mList.auIcon = getDefineTypeIcon(mList.type, mList.keyId);
                    mList.auStr = "";
                    mList.inputStr = "";
                    mList.isRequired = jsonObject4.getIntValue("checkNull");
                    mList.ishide = jsonObject4.getIntValue("status");
                    mList.number = jsonObject4.getIntValue("number");
                    mList.category = jsonObject4.getIntValue("category");
                    mOutreachList.add(mList);
                }
            }
        }
        mOutreachAdapter.notifyDataSetChanged();

        // Custom label rows use lowercase id and defaultContent, and keyId is not read from them.
        // It keeps whatever default BidCustomAttrs gives it, which decides how onItemClick and
        // getDefineCustomerArray treat these rows.
        JSONArray labelsArray = JSON.parseArray(resultObject.getString("labels"));//自定义标签
        if (labelsArray != null) {
            for (int j = 0; j < labelsArray.size(); j++) {
                JSONObject jsonObject4 = JSON.parseObject(labelsArray.get(j).toString());
                if (jsonObject4 != null) {
                    BidCustomAttrs mList = new BidCustomAttrs();
                    mList.id = jsonObject4.getIntValue("id");
                    mList.name = jsonObject4.getString("title");
                    mList.isEditSource = 1;
                    mList.inputHint = jsonObject4.getString("defaultContent");
                    mList.type = jsonObject4.getIntValue("type");
                    mList.isinput = getType(jsonObject4.getIntValue("type"));
                    mList.auIcon = getDefineTypeIcon(mList.type, mList.keyId);
                    mList.auStr = "";
                    mList.inputStr = "";
                    mList.isRequired = jsonObject4.getIntValue("checkNull");
                    mList.ishide = jsonObject4.getIntValue("status");
                    mList.number = jsonObject4.getIntValue("number");
                    mList.customLabelDataID = jsonObject4.getIntValue("customLabelDataID");
                    // Label rows come back with earlier answers: choiseId from
                    // customLableItemInfo, choiseIdStr from muliteItemID, and inputStr from
                    // remark, which replaces the empty string set a few steps above.
                    mList.choiseId = jsonObject4.getIntValue("customLableItemInfo");
                    mList.choiseIdStr = jsonObject4.getString("muliteItemID");
                    mList.code = jsonObject4.getString("code");
                    mList.inputStr = jsonObject4.getString("remark");
                    mList.childList = new ArrayList<>();
                    // Label children use the key childRows and keep their own remark, code and
                    // selectCustomLabelData.
                    JSONArray array = jsonObject4.getJSONArray("childRows");
                    if (array != null && array.size() > 0) {
                        for (int child = 0; child < array.size(); child++) {
                            JSONObject labelDataJSONObject = array.getJSONObject(child);
                            CalendrCustomChildBean childBean = new CalendrCustomChildBean();
                            childBean.id = labelDataJSONObject.getIntValue("id");
                            childBean.checkStatus = labelDataJSONObject.getIntValue("isCheck");
                            childBean.remark = labelDataJSONObject.getString("remark");
                            childBean.code = labelDataJSONObject.getString("code");
                            childBean.labelData = labelDataJSONObject.getString("selectCustomLabelData");
                            mList.childList.add(childBean);
                        }
                    }
                    mOtherList.add(mList);
                }
            }
        }
        mOtherAdapter.notifyDataSetChanged();

        // Attachment field rows; their answers come from the attachment screen under request 4097.
        JSONArray filesArray = JSON.parseArray(resultObject.getString("filesRows"));//附件
        if (filesArray != null) {
            for (int j = 0; j < filesArray.size(); j++) {
                JSONObject jsonObject4 = JSON.parseObject(filesArray.get(j).toString());
                if (jsonObject4 != null) {
                    BidCustomAttrs mList = new BidCustomAttrs();
                    mList.id = jsonObject4.getIntValue("ID");
                    mList.keyId = jsonObject4.getIntValue("keyId");
                    mList.name = jsonObject4.getString("title");
                    mList.keyName = jsonObject4.getString("keyName");
                    mList.inputHint = jsonObject4.getString("placeholder");
                    mList.type = jsonObject4.getIntValue("type");
                    mList.isinput = getType(jsonObject4.getIntValue("type"));
                    mList.auIcon = getDefineTypeIcon(mList.type, mList.keyId);
                    mList.auStr = "";
                    mList.inputStr = "";
                    mList.isRequired = jsonObject4.getIntValue("checkNull");
                    mList.ishide = jsonObject4.getIntValue("status");
                    mList.number = jsonObject4.getIntValue("number");
                    mList.category = jsonObject4.getIntValue("category");
                    imageRows.add(mList);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    // 初始化各列表的适配器
    private void initSwap() {
        // Each adapter is given its list and its RecyclerView, with this activity as click and
        // input listener, before any data exists; Bind later only has to notify.
        mInfoAdapter = new BidProjectDefinedAddAdapter(this, mInfoList, mCustomerInfo);
        mInfoAdapter.setOnItemClickListener(this);
        mDetailsAdapter = new BidProjectDefinedAddAdapter(this, mDetailsList, mProjectDetails);
        mDetailsAdapter.setOnItemClickListener(this);
        mCustomerInfo.setAdapter(mInfoAdapter);
        mProjectDetails.setAdapter(mDetailsAdapter);
        mBiddingAdapter = new BidProjectDefinedAddAdapter(this, mBiddingList, mBiddingRecycler);
        mBiddingAdapter.setOnItemClickListener(this);
        mBiddingRecycler.setAdapter(mBiddingAdapter);
        mBidAdapter = new BidProjectDefinedAddAdapter(this, mBidList, mBidRecyclers);
        mBidAdapter.setOnItemClickListener(this);
        mResultAdapter = new BidProjectDefinedAddAdapter(this, mResultList, mResultRecyclers);
        mResultAdapter.setOnItemClickListener(this);
        mBidRecyclers.setAdapter(mBidAdapter);
        mResultRecyclers.setAdapter(mResultAdapter);
        mOutreachAdapter = new BidProjectDefinedAddAdapter(this, mOutreachList, mOutreachRecyclers);
        mOutreachAdapter.setOnItemClickListener(this);
        mOtherAdapter = new BidProjectDefinedAddAdapter(this, mOtherList, mOtherRecycler);
        mOtherAdapter.setOnItemClickListener(this);
        mOutreachRecyclers.setAdapter(mOutreachAdapter);
        mOtherRecycler.setAdapter(mOtherAdapter);
        mAdapter = new BidFileAttachmentAdapter(this, imageRows, mAttachmentRecy);
        mAdapter.setOnItemClickListener(this);
        mAttachmentRecy.setAdapter(mAdapter);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Image selector result. The selector was seeded with the current picks, so the returned
        // list is the full new selection and replaces the old one.
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                // Get the result list of select image paths
                ArrayList<String> pathList = data.getStringArrayListExtra("selector_results");
                mSelectView.setResults(pathList);
            }
        } else if (requestCode == 296 && resultCode == 294) {
            //返回的人员名字 和 手机号
            for (int j = 0; j < mInfoList.size(); j++) {
                // The first customer info row with keyId 4 gets the returned mobile with spaces
                // removed, so "123 456" is stored as "123456"; the name then goes to the row at
                // position.
                if (mInfoList.get(j).keyId == 4) {
                    BidCustomAttrs attrs = mInfoList.get(j);
                    attrs.inputStr = data.getStringExtra("mobile").replace(" ", "");
                    mInfoList.set(j, attrs);
                    break;
                }
            }
            // position is the last tapped row of whichever section was tapped, and this answer is
            // written to mInfoList at that index.
            BidCustomAttrs attrs = mInfoList.get(position);
            attrs.inputStr = data.getStringExtra("name");
            mInfoList.set(position, attrs);
            try {
                mInfoAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 297 && resultCode == 294) {
            //返回的人员名字 和 手机号
            for (int j = 0; j < mDetailsList.size(); j++) {
                // Same as the 296 case, but on mDetailsList: the mobile goes to the first row with
                // keyId 11 and the name to the row at position.
                if (mDetailsList.get(j).keyId == 11) {
                    BidCustomAttrs attrs = mDetailsList.get(j);
                    attrs.inputStr = data.getStringExtra("mobile").replace(" ", "");
                    mDetailsList.set(j, attrs);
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
        } else if (requestCode == 4901 && resultCode == 293) {//选取客户最终的回调返回的客户名字 和 编号
            // The chosen id comes back as an int and is stored in string form in choiseIdStr, so
            // 12 becomes "12".
            BidCustomAttrs attrs = mInfoList.get(position);
            attrs.choiseIdStr = "" + data.getIntExtra("choseId", 0);
            attrs.inputStr = data.getStringExtra("choseName");
            mInfoList.set(position, attrs);
            mInfoAdapter.notifyItemChanged(position);
        } else if (requestCode == 256 && resultCode == 256) {//选取人员最终的回调  返回的人员名字 和 编号
            // Answer from the personnel picker opened for keyId 17, limited to one person by num
            // 1. The id string and name are written into mDetailsList at position.
            BidCustomAttrs attrs = mDetailsList.get(position);
            attrs.choiseIdStr = data.getStringExtra("addId");
            attrs.inputStr = data.getStringExtra("addName");
            mDetailsList.set(position, attrs);
            mDetailsAdapter.notifyItemChanged(position);
        } else if (requestCode == 305 && resultCode == 5414) {//选取客户最终的回调 返回的客户名字 和 编号
            // Customer picker answer for keyId 1. The id is stored both as the int choiseId and as
            // its string, and getDefineCustomerObject prefers the int when it is not 0.
            BidCustomAttrs attrs = mInfoList.get(position);
            attrs.choiseId = data.getIntExtra("projectId", 0);
            attrs.choiseIdStr = "" + data.getIntExtra("projectId", 0);
            attrs.inputStr = data.getStringExtra("projectName");
            mInfoList.set(position, attrs);
            mInfoAdapter.notifyItemChanged(position);
        } else if (requestCode == 257 && resultCode == 5414) {//选取开标联系人的回调 返回的联系人名字 和 编号
            // Contact picker answer for keyId 47, written into mOutreachList at position.
            BidCustomAttrs attrs = mOutreachList.get(position);
            attrs.choiseIdStr = data.getStringExtra("liaisonId");
            attrs.inputStr = data.getStringExtra("liaisonName");
            mOutreachList.set(position, attrs);
            mOutreachAdapter.notifyItemChanged(position);
        } else if (requestCode == 4097 && resultCode == 5426) {//附件的相关操作
            // Attachment screen answer. result becomes the value posted under the row's keyName,
            // imageRows is kept so the screen reopens with these files, and the row shows the
            // count, e.g. size 3 shows "3个".
            BidCustomAttrs attrs = imageRows.get(position);
            attrs.choiseIdStr = data.getStringExtra("result");
            attrs.imageRows = (ArrayList) data.getSerializableExtra("imageRows");
            attrs.inputStr = data.getIntExtra("size", 0) + "个";
            imageRows.set(position, attrs);
            mAdapter.notifyItemChanged(position);
        } else if (requestCode == 291 && resultCode == 4691) {
            // Only moretype 1 answers update the units list and count; others are ignored.
            if (data.getIntExtra("moretype", 1) == 1) {
                mProjectMore = (List<ParticipatingUnits>) data.getSerializableExtra("projectMore");
                mCheckUnitCountTx.setText(mProjectMore.size() + "个");
            }
        } else if (requestCode == 293 && resultCode == 4691) {
            // The order returned here becomes each unit's sort value in getUnitsArray; the count
            // label is not touched.
            mProjectMore = (List<ParticipatingUnits>) data.getSerializableExtra("projectMore");
        } else if (requestCode == 296 && resultCode == 293) {
            // flowId and isRangePerson set here decide the URLs and the reviewer branch used when
            // saving and submitting.
            flowId = data.getIntExtra("processId", 0);
            isRangePerson = data.getIntExtra("isRangePerson", 0);
            mCheckProcessTx.setText(data.getStringExtra("name"));
        } else if (requestCode == 294 && resultCode == 5414) {//选取投标单位的回调 返回的单位名字 和 编号
            // Unit picker answer for keyId 15 (request 294), written into mDetailsList at
            // position; the whole adapter is refreshed.
            BidCustomAttrs attrs = mDetailsList.get(position);
            attrs.choiseId = data.getIntExtra("projectId", 0);
            attrs.choiseIdStr = "" + data.getIntExtra("projectId", 0);
            attrs.inputStr = data.getStringExtra("projectName");
            mDetailsList.set(position, attrs);
            mDetailsAdapter.notifyDataSetChanged();
        } else if (requestCode == 295 && resultCode == 5414) {//选取中标单位的回调 返回的单位名字 和 编号
            // Unit picker answer for keyId 41 (request 295), written into mResultList at position.
            BidCustomAttrs attrs = mResultList.get(position);
            attrs.choiseId = data.getIntExtra("projectId", 0);
            attrs.choiseIdStr = "" + data.getIntExtra("projectId", 0);
            attrs.inputStr = data.getStringExtra("projectName");
            mResultList.set(position, attrs);
            mResultAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(RecyclerViewRelease recyclerView, int select_index) {
        // Recorded before anything else, because every later answer (result, dialog, event) writes
        // back at this index.
        position = select_index;
        try {

            if (recyclerView.getId() == R.id.customer_info_recycler) {//客户信息
                // checkPeopleIndex tells onEventMainThread(CopyPeople) which list to write to; the
                // values follow the order of these branches.
                checkPeopleIndex = 0;
                getDefineTypeIntent(mInfoList.get(select_index).type, mInfoList.get(select_index).keyId,
                        mInfoList, mInfoAdapter);
            } else if (recyclerView.getId() == R.id.project_details_recycler) {//项目详情
                checkPeopleIndex = 1;
                getDefineTypeIntent(mDetailsList.get(select_index).type, mDetailsList.get(select_index).keyId,
                        mDetailsList, mDetailsAdapter);
            } else if (recyclerView.getId() == R.id.project_bidding_recycler) {//招标信息
                checkPeopleIndex = 2;
                getDefineTypeIntent(mBiddingList.get(select_index).type, mBiddingList.get(select_index).keyId,
                        mBiddingList, mBiddingAdapter);
            } else if (recyclerView.getId() == R.id.outreach_details_recycler) {//开标联系人
                checkPeopleIndex = 3;
                getDefineTypeIntent(mOutreachList.get(select_index).type, mOutreachList.get(select_index).keyId,
                        mOutreachList, mOutreachAdapter);
            } else if (recyclerView.getId() == R.id.bid_details_recycler) {//投标信息
                checkPeopleIndex = 4;
                getDefineTypeIntent(mBidList.get(select_index).type, mBidList.get(select_index).keyId,
                        mBidList, mBidAdapter);
            } else if (recyclerView.getId() == R.id.bidding_details_recycler) {//中标信息
                checkPeopleIndex = 5;
                getDefineTypeIntent(mResultList.get(select_index).type, mResultList.get(select_index).keyId,
                        mResultList, mResultAdapter);
            } else if (recyclerView.getId() == R.id.other_details_recycler) {//其他信息
                checkPeopleIndex = 6;
                getDefineTypeIntent(mOtherList.get(select_index).type, mOtherList.get(select_index).keyId,
                        mOtherList, mOtherAdapter);
            } else if (recyclerView.getId() == R.id.attachment_recy) {//附件
                // Opens the attachment screen with the field's title and current files; its answer
                // comes back under request 4097 with result 5426.
                startActivityForResult(new Intent(BidProjectOpeningDefinedAddActivity.this, BidMakeImageFileActivity.class)
                        .putExtra("title", imageRows.get(select_index).name)
                        .putExtra("imageRows", imageRows.get(select_index).imageRows), 4097);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAuxiliaryClick(RecyclerViewRelease recyclerView, int select_index) {
        // Records the tapped row as onItemClick does; nothing else it does changes this screen's
        // state.
        position = select_index;
        try {
            if (recyclerView.getId() == R.id.customer_info_recycler) {//客户信息
                int choiseId = mInfoList.get(select_index).keyId;
            } else if (recyclerView.getId() == R.id.project_details_recycler) {//项目详情
                int choiseId = mDetailsList.get(select_index).keyId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMobileRequest(RecyclerViewRelease recyclerView, int select_index, String mobile) {
        // Only records the row index; the mobile value passed in is not stored here.
        position = select_index;
    }

    //监听输入框中的输入内容
    @Override
    public void onInputContent(RecyclerViewRelease recyclerView, int select_index, String input_str) {

        try {
            // On any text change, every visible row of the changed section is copied from its
            // EditText into the list. The copy needs one child view per list entry, since the
            // child index is used as the list index; when the counts differ, nothing is copied.
            if (recyclerView.getId() == R.id.customer_info_recycler) {//客户信息
                for (int child = 0; child < mCustomerInfo.getChildCount(); child++) {
                    if (mInfoList.size() == mCustomerInfo.getChildCount()) {
                        if (mInfoList.get(child).isinput == 1) {
                            // Expects each row to be a LinearLayout whose first child is a
                            // LinearLayout holding input_edit. Another layout throws
                            // ClassCastException or NullPointerException, which ends in the alert
                            // in the catch below.
                            LinearLayout layout = (LinearLayout) mCustomerInfo.getChildAt(child);
                            LinearLayout layout1 = (LinearLayout) layout.getChildAt(0);
                            EditText editText = layout1.findViewById(R.id.input_edit);
                            BidCustomAttrs attrs = mInfoList.get(child);
                            attrs.inputStr = editText.getText().toString();
                            mInfoList.set(child, attrs);
                        }
                    }
                }
            } else if (recyclerView.getId() == R.id.project_details_recycler) {//项目详情
                for (int child = 0; child < mProjectDetails.getChildCount(); child++) {
                    if (mDetailsList.size() == mProjectDetails.getChildCount()) {
                        if (mDetailsList.get(child).isinput == 1) {
                            LinearLayout layout = (LinearLayout) mProjectDetails.getChildAt(child);
                            LinearLayout layout1 = (LinearLayout) layout.getChildAt(0);
                            EditText editText = layout1.findViewById(R.id.input_edit);
                            BidCustomAttrs attrs = mDetailsList.get(child);
                            attrs.inputStr = editText.getText().toString();
                            mDetailsList.set(child, attrs);
                        }
                    }
                }
            } else if (recyclerView.getId() == R.id.project_bidding_recycler) {//招标信息
                for (int child = 0; child < mBiddingRecycler.getChildCount(); child++) {
                    if (mBiddingList.size() == mBiddingRecycler.getChildCount()) {
                        if (mBiddingList.get(child).isinput == 1) {
                            LinearLayout layout = (LinearLayout) mBiddingRecycler.getChildAt(child);
                            LinearLayout layout1 = (LinearLayout) layout.getChildAt(0);
                            EditText editText = layout1.findViewById(R.id.input_edit);
                            BidCustomAttrs attrs = mBiddingList.get(child);
                            attrs.inputStr = editText.getText().toString();
                            mBiddingList.set(child, attrs);
                        }
                    }
                }
            } else if (recyclerView.getId() == R.id.outreach_details_recycler) {//开标联系人
                for (int child = 0; child < mOutreachRecyclers.getChildCount(); child++) {
                    if (mOutreachList.size() == mOutreachRecyclers.getChildCount()) {
                        if (mOutreachList.get(child).isinput == 1) {
                            LinearLayout layout = (LinearLayout) mOutreachRecyclers.getChildAt(child);
                            LinearLayout layout1 = (LinearLayout) layout.getChildAt(0);
                            EditText editText = layout1.findViewById(R.id.input_edit);
                            BidCustomAttrs attrs = mOutreachList.get(child);
                            attrs.inputStr = editText.getText().toString();
                            mOutreachList.set(child, attrs);
                        }
                    }
                }
            } else if (recyclerView.getId() == R.id.bid_details_recycler) {//投标信息
                for (int child = 0; child < mBidRecyclers.getChildCount(); child++) {
                    if (mBidList.size() == mBidRecyclers.getChildCount()) {
                        if (mBidList.get(child).isinput == 1) {
                            LinearLayout layout = (LinearLayout) mBidRecyclers.getChildAt(child);
                            LinearLayout layout1 = (LinearLayout) layout.getChildAt(0);
                            EditText editText = layout1.findViewById(R.id.input_edit);
                            BidCustomAttrs attrs = mBidList.get(child);
                            attrs.inputStr = editText.getText().toString();
                            mBidList.set(child, attrs);
                        }
                    }
                }
            } else if (recyclerView.getId() == R.id.bidding_details_recycler) {//中标信息
                for (int child = 0; child < mResultRecyclers.getChildCount(); child++) {
                    if (mResultList.size() == mResultRecyclers.getChildCount()) {
                        if (mResultList.get(child).isinput == 1) {
                            LinearLayout layout = (LinearLayout) mResultRecyclers.getChildAt(child);
                            LinearLayout layout1 = (LinearLayout) layout.getChildAt(0);
                            EditText editText = layout1.findViewById(R.id.input_edit);
                            BidCustomAttrs attrs = mResultList.get(child);
                            attrs.inputStr = editText.getText().toString();
                            mResultList.set(child, attrs);
                        }
                    }
                }
            } else if (recyclerView.getId() == R.id.other_details_recycler) {//其他信息
                for (int child = 0; child < mOtherRecycler.getChildCount(); child++) {
                    if (mOtherList.size() == mOtherRecycler.getChildCount()) {
                        if (mOtherList.get(child).isinput == 1) {
                            LinearLayout layout = (LinearLayout) mOtherRecycler.getChildAt(child);
                            LinearLayout layout1 = (LinearLayout) layout.getChildAt(0);
                            EditText editText = layout1.findViewById(R.id.input_edit);
                            BidCustomAttrs attrs = mOtherList.get(child);
                            attrs.inputStr = editText.getText().toString();
                            mOtherList.set(child, attrs);
                        }
                    }
                }
            } else if (recyclerView.getId() == R.id.attachment_recy) {//附件
                for (int child = 0; child < mAttachmentRecy.getChildCount(); child++) {
                    if (imageRows.size() == mAttachmentRecy.getChildCount()) {
                        // Attachment rows normally have types other than 1, 2 and 9, in which case
                        // nothing is copied for them here.
                        if (imageRows.get(child).isinput == 1) {
                            LinearLayout layout = (LinearLayout) mAttachmentRecy.getChildAt(child);
                            LinearLayout layout1 = (LinearLayout) layout.getChildAt(0);
                            EditText editText = layout1.findViewById(R.id.input_edit);
                            BidCustomAttrs attrs = imageRows.get(child);
                            attrs.inputStr = editText.getText().toString();
                            imageRows.set(child, attrs);
                        }
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(BidProjectOpeningDefinedAddActivity.this, "填写信息获取失败，请检查数据格式！");
        }
    }

    /**
     * 点击监听自定义字段进行特点判断选取相关的操作
     *
     * @param bidCustomItemType 字段类型
     * @param bidCustomType     字段的keyId 如果>0 -> 进行指定的操作
     */
    private void getDefineTypeIntent(int bidCustomItemType, int bidCustomType, List<BidCustomAttrs> list, BidProjectDefinedAddAdapter adapter) {
        // A keyId above 0 marks a built-in field with fixed behaviour; keyIds not listed in the
        // switch do nothing. Rows with keyId 0 or below are handled by BidProjectOperation
        // according to their type.
        if (bidCustomType > 0) {
            switch (bidCustomType) {
                case 1: //选择客户
                    // Answered in onActivityResult under 305 with result 5414.
                    startActivityForResult(new Intent(BidProjectOpeningDefinedAddActivity.this, CheckCustomerActivity.class), 305);
                    break;
                case 3: //项目分类
                    // choiseMould is set before the request so the flag 390 response is written to
                    // the right list; the config list type (1 to 7) picks which options the server
                    // returns.
                    choiseMould = 0;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=1", 390, this);
                    break;
                case 5: //项目来源
                    choiseMould = 1;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=sourcelist", 390, this);
                    break;
                case 13: //招标方式
                    choiseMould = 2;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=2", 390, this);
                    break;
                case 14: //报名方式
                    choiseMould = 3;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=3", 390, this);
                    break;
                case 15: //投标单位
                    choiseMould = 4;
                    // Units come from another screen rather than an option dialog; the answer
                    // comes back under 294 into mDetailsList.
                    startActivityForResult(new Intent(BidProjectOpeningDefinedAddActivity.this, ParticipatingUnitsActivity.class).putExtra("title", "投标单位"), 294);
                    break;
                case 16: //合作方式
                    choiseMould = 5;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=4", 390, this);
                    break;
                case 17: //选择人员
                    // num 1 asks the personnel screen for a single person; the answer comes back
                    // under 256.
                    Intent intent = new Intent(BidProjectOpeningDefinedAddActivity.this, XZPersonnelActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("num", 1);
                    intent.putExtra("data", bundle);
                    startActivityForResult(intent, 256);
                    break;
                case 27: //招标内容
                    choiseMould = 6;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=5", 390, this);
                    break;
                case 28: //招标范围
                    choiseMould = 7;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=6", 390, this);
                    break;
                case 29: //中标法则
                    choiseMould = 8;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=7", 390, this);
                    break;
                case 32: //保证金方式
                    choiseMould = 9;
                    // Though choiseMould is set to 9, the field is handled by type through
                    // BidProjectOperation, like a custom field.
                    BidProjectOperation.getDefineTypeIntent(bidCustomItemType, list, adapter, BidProjectOpeningDefinedAddActivity.this, position);
                    break;
                case 35: //开户银行
                    choiseMould = 10;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=banklist", 390, this);
                    break;
                case 12: //日期选择
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                case 36:
                case 44:
                    // The dialog opens on today's date. Month is 0-based, hence month + 1, and
                    // nothing is zero-padded, so month index 2 and day 5 are stored as the year
                    // followed by "-3-5".
                    DatePickerDialog dialog;
                    Calendar calendar = Calendar.getInstance();
                    dialog = new DatePickerDialog(BidProjectOpeningDefinedAddActivity.this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            // position is read when the date is set, not when the dialog opened;
                            // the dialog covers the screen, so no other tap can change it in
                            // between.
                            BidCustomAttrs attrs = list.get(position);
                            attrs.inputStr = year + "-" + (month + 1) + "-" + dayOfMonth;
                            list.set(position, attrs);
                            adapter.notifyItemChanged(position);
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    // Stops the picker's inner fields from taking focus, so no soft keyboard opens
                    // and the date changes only through the picker itself.
                    dialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                    dialog.show();
                    break;
                case 41: //公告中标单位
                    choiseMould = 11;
                    // Answered under 295 with result 5414 into mResultList.
                    startActivityForResult(new Intent(BidProjectOpeningDefinedAddActivity.this, ParticipatingUnitsActivity.class).putExtra("title", "公告中标单位"), 295);
                    break;
                case 43: //中标状态
                    choiseMould = 12;
                    // A fixed two-choice list with ids 1 and 2, so no server request is made.
                    String[] isCheckStr = {"已中标", "未中标"};
                    Integer[] idChoiseId = {1, 2};
                    BidProjectOperation.choiseSingleData(mResultList, mResultAdapter, isCheckStr, idChoiseId, "请选择中标状态", position, BidProjectOpeningDefinedAddActivity.this, 1);
                    break;
                case 47://选择开标联系人
                    // Answered under 257 with result 5414 into mOutreachList.
                    startActivityForResult(new Intent(BidProjectOpeningDefinedAddActivity.this, CheckLiaisonActivity.class), 257);
                    break;
            }
        } else {
            BidProjectOperation.getDefineTypeIntent(bidCustomItemType, list, adapter, BidProjectOpeningDefinedAddActivity.this, position);
        }
    }

    public void onEventMainThread(CopyPeople copyPeople) {
        try {
            // Events with no name or no id are ignored. Otherwise the event's id and name are
            // written into the section recorded by the last onItemClick, at position.
            if (copyPeople == null || TextUtils.isEmpty(copyPeople.name) || TextUtils.isEmpty(copyPeople.stringId))
                return;
            // Only indexes 0, 1, 2, 3 and 6 are handled. For other sections the event is dropped.
            if (checkPeopleIndex == 0) {
                BidCustomAttrs attrs = mInfoList.get(position);
                attrs.choiseIdStr = copyPeople.stringId;
                attrs.inputStr = copyPeople.name;
                mInfoList.set(position, attrs);
                mInfoAdapter.notifyItemChanged(position);
            } else if (checkPeopleIndex == 1) {
                BidCustomAttrs attrs = mDetailsList.get(position);
                attrs.choiseIdStr = copyPeople.stringId;
                attrs.inputStr = copyPeople.name;
                mDetailsList.set(position, attrs);
                mDetailsAdapter.notifyItemChanged(position);
            } else if (checkPeopleIndex == 2) {
                BidCustomAttrs attrs = mBiddingList.get(position);
                attrs.choiseIdStr = copyPeople.stringId;
                attrs.inputStr = copyPeople.name;
                mBiddingList.set(position, attrs);
                mBiddingAdapter.notifyItemChanged(position);
            } else if (checkPeopleIndex == 3) {
                BidCustomAttrs attrs = mOutreachList.get(position);
                attrs.choiseIdStr = copyPeople.stringId;
                attrs.inputStr = copyPeople.name;
                mOutreachList.set(position, attrs);
                mOutreachAdapter.notifyItemChanged(position);
            } else if (checkPeopleIndex == 6) {
                BidCustomAttrs attrs = mOtherList.get(position);
                attrs.choiseIdStr = copyPeople.stringId;
                attrs.inputStr = copyPeople.name;
                mOtherList.set(position, attrs);
                mOtherAdapter.notifyItemChanged(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortCenterToast(BidProjectOpeningDefinedAddActivity.this, "选取人员失败");
        }
    }

    /**
     * 监听刷新事件，收到Refresh时重新获取数据
     *
     * @param operation 监听返回的相关数据
     */
    public void onEventMainThread(String operation) {
        // Any other string, including the BidAllProjectList this screen posts itself after saving,
        // is ignored. A Refresh reload replaces every unsaved entry, since Bind clears all lists.
        if (!TextUtils.isEmpty(operation) && operation.equals("Refresh")) {
            getData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops CopyPeople and String events from reaching a finished activity.
        EventBus.getDefault().unregister(this);
        mInfoList.clear();
        mDetailsList.clear();
        mHander.removeCallbacks(null);
        System.gc();
    }

    //提交开标登记数据
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            _submit();
        }
    };

    private void _submit() {
        // Steps in order: copy typed text from the screens into the lists, check required fields,
        // then start the upload whose response leads on to submitBase.
        setLoadingDiaLog(true);
        boolean isReturn = false;
        String isReturnStr = "";
        try {
            // Repeats onInputContent's copy for every section, so text typed since the last input
            // callback is not lost; as there, a section is copied only when its child count equals
            // its list size.
            for (int child = 0; child < mCustomerInfo.getChildCount(); child++) {
                if (mInfoList.size() == mCustomerInfo.getChildCount()) {
                    if (mInfoList.get(child).isinput == 1) {
                        LinearLayout layout = (LinearLayout) mCustomerInfo.getChildAt(child);
                        LinearLayout layout1 = (LinearLayout) layout.getChildAt(0);
                        EditText editText = layout1.findViewById(R.id.input_edit);
                        BidCustomAttrs attrs = mInfoList.get(child);
                        attrs.inputStr = editText.getText().toString();
                        mInfoList.set(child, attrs);
                    }
                }
            }
            for (int child = 0; child < mProjectDetails.getChildCount(); child++) {
                if (mDetailsList.size() == mProjectDetails.getChildCount()) {
                    if (mDetailsList.get(child).isinput == 1) {
                        LinearLayout layout = (LinearLayout) mProjectDetails.getChildAt(child);
                        LinearLayout layout1 = (LinearLayout) layout.getChildAt(0);
                        EditText editText = layout1.findViewById(R.id.input_edit);
                        BidCustomAttrs attrs = mDetailsList.get(child);
                        attrs.inputStr = editText.getText().toString();
                        mDetailsList.set(child, attrs);
                    }
                }
            }
            for (int child = 0; child < mBiddingRecycler.getChildCount(); child++) {
                if (mBiddingList.size() == mBiddingRecycler.getChildCount()) {
                    if (mBiddingList.get(child).isinput == 1) {
                        LinearLayout layout = (LinearLayout) mBiddingRecycler.getChildAt(child);
                        LinearLayout layout1 = (LinearLayout) layout.getChildAt(0);
                        EditText editText = layout1.findViewById(R.id.input_edit);
                        BidCustomAttrs attrs = mBiddingList.get(child);
                        attrs.inputStr = editText.getText().toString();
                        mBiddingList.set(child, attrs);
                    }
                }
            }
            for (int child = 0; child < mOutreachRecyclers.getChildCount(); child++) {
                if (mOutreachList.size() == mOutreachRecyclers.getChildCount()) {
                    if (mOutreachList.get(child).isinput == 1) {
                        LinearLayout layout = (LinearLayout) mOutreachRecyclers.getChildAt(child);
                        LinearLayout layout1 = (LinearLayout) layout.getChildAt(0);
                        EditText editText = layout1.findViewById(R.id.input_edit);
                        BidCustomAttrs attrs = mOutreachList.get(child);
                        attrs.inputStr = editText.getText().toString();
                        mOutreachList.set(child, attrs);
                    }
                }
            }
            for (int child = 0; child < mBidRecyclers.getChildCount(); child++) {
                if (mBidList.size() == mBidRecyclers.getChildCount()) {
                    if (mBidList.get(child).isinput == 1) {
                        LinearLayout layout = (LinearLayout) mBidRecyclers.getChildAt(child);
                        LinearLayout layout1 = (LinearLayout) layout.getChildAt(0);
                        EditText editText = layout1.findViewById(R.id.input_edit);
                        BidCustomAttrs attrs = mBidList.get(child);
                        attrs.inputStr = editText.getText().toString();
                        mBidList.set(child, attrs);
                    }
                }
            }
            for (int child = 0; child < mResultRecyclers.getChildCount(); child++) {
                if (mResultList.size() == mResultRecyclers.getChildCount()) {
                    if (mResultList.get(child).isinput == 1) {
                        LinearLayout layout = (LinearLayout) mResultRecyclers.getChildAt(child);
                        LinearLayout layout1 = (LinearLayout) layout.getChildAt(0);
                        EditText editText = layout1.findViewById(R.id.input_edit);
                        BidCustomAttrs attrs = mResultList.get(child);
                        attrs.inputStr = editText.getText().toString();
                        mResultList.set(child, attrs);
                    }
                }
            }
            for (int child = 0; child < mOtherRecycler.getChildCount(); child++) {
                if (mOtherList.size() == mOtherRecycler.getChildCount()) {
                    if (mOtherList.get(child).isinput == 1) {
                        LinearLayout layout = (LinearLayout) mOtherRecycler.getChildAt(child);
                        LinearLayout layout1 = (LinearLayout) layout.getChildAt(0);
                        EditText editText = layout1.findViewById(R.id.input_edit);
                        BidCustomAttrs attrs = mOtherList.get(child);
                        attrs.inputStr = editText.getText().toString();
                        mOtherList.set(child, attrs);
                    }
                }
            }
            for (int child = 0; child < mAttachmentRecy.getChildCount(); child++) {
                if (imageRows.size() == mAttachmentRecy.getChildCount()) {
                    if (imageRows.get(child).isinput == 1) {
                        LinearLayout layout = (LinearLayout) mAttachmentRecy.getChildAt(child);
                        LinearLayout layout1 = (LinearLayout) layout.getChildAt(0);
                        EditText editText = layout1.findViewById(R.id.input_edit);
                        BidCustomAttrs attrs = imageRows.get(child);
                        attrs.inputStr = editText.getText().toString();
                        imageRows.set(child, attrs);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(BidProjectOpeningDefinedAddActivity.this, "填写信息获取失败，请检查数据格式！");
            setLoadingDiaLog(false);
            return;
        }

        // Each section stops at its first empty required field. The messages are checked only
        // after all sections, so a later section's message can replace an earlier one, such as the
        // phone format message. Attachment rows are not checked.
        for (int child = 0; child < mInfoList.size(); child++) {
            BidCustomAttrs item = mInfoList.get(child);
            if ((item.isRequired == 1 || item.isRequired == 2) && TextUtils.isEmpty(item.inputStr)) {
                isReturn = true;
                isReturnStr = "必填项不能为空！";
                break;
            }
            // Only customer info rows with keyId 7 or 10 are checked as mobile numbers, and only
            // when filled in.
            if (item.keyId > 0 && (item.keyId == 7 || item.keyId == 10) && !TextUtils.isEmpty(item.inputStr)) {//是否为电话
                if (!Validator.isMobile(item.inputStr)) {
                    isReturn = true;
                    isReturnStr = "手机号码格式不正确，请检查！";
                    break;
                }
            }
        }

        for (int child = 0; child < mDetailsList.size(); child++) {
            BidCustomAttrs item = mDetailsList.get(child);
            if ((item.isRequired == 1 || item.isRequired == 2) && TextUtils.isEmpty(item.inputStr)) {
                isReturn = true;
                isReturnStr = "必填项不能为空！";
                break;
            }
        }
        for (int child = 0; child < mBiddingList.size(); child++) {
            BidCustomAttrs item = mBiddingList.get(child);
            if ((item.isRequired == 1 || item.isRequired == 2) && TextUtils.isEmpty(item.inputStr)) {
                isReturn = true;
                isReturnStr = "必填项不能为空！";
                break;
            }
        }
        for (int child = 0; child < mOutreachList.size(); child++) {
            BidCustomAttrs item = mOutreachList.get(child);
            if ((item.isRequired == 1 || item.isRequired == 2) && TextUtils.isEmpty(item.inputStr)) {
                isReturn = true;
                isReturnStr = "必填项不能为空！";
                break;
            }
        }
        for (int child = 0; child < mBidList.size(); child++) {
            BidCustomAttrs item = mBidList.get(child);
            if ((item.isRequired == 1 || item.isRequired == 2) && TextUtils.isEmpty(item.inputStr)) {
                isReturn = true;
                isReturnStr = "必填项不能为空！";
                break;
            }
        }
        for (int child = 0; child < mResultList.size(); child++) {
            BidCustomAttrs item = mResultList.get(child);
            if ((item.isRequired == 1 || item.isRequired == 2) && TextUtils.isEmpty(item.inputStr)) {
                isReturn = true;
                isReturnStr = "必填项不能为空！";
                break;
            }
        }

        for (int child = 0; child < mOtherList.size(); child++) {
            BidCustomAttrs item = mOtherList.get(child);
            if ((item.isRequired == 1 || item.isRequired == 2) && TextUtils.isEmpty(item.inputStr)) {
                isReturn = true;
                isReturnStr = "必填项不能为空！";
                break;
            }
        }

        if (isReturn) {
            ToastUtils.showShortCenterToast(BidProjectOpeningDefinedAddActivity.this, isReturnStr);
            setLoadingDiaLog(false);
            return;
        }

        // If a request is still pending, nothing new is started; the loading dialog shown above is
        // closed when that pending request's response arrives.
        if (sumbittype) {
            sumbittype = false;
            if (mSelectView.getResults().size() > 0) {
                setLoadingContent("上传图片中");
            }
            // The upload runs even with no images, and its flag 20840 response is what starts
            // submitBase, so every save passes through this step. The dialog text changes only
            // when there are images to send.
            _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
        }
    }

    private void submitBase(String result) {
        // result is the upload response text; it is sent as otherfiles only when non-empty.
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }

        Map<String, String> map = new HashMap<>();
        // The json entry holds mResultList fields by keyName, attachment values, memo, otherfiles
        // and units. mOtherList's custom rows go separately under customEntityStr.
        JSONObject defineCustomerObject = new JSONObject();
        getDefineCustomerObject(mResultList, defineCustomerObject);//中标信息
        getFileObject(imageRows, defineCustomerObject);//附件信息
        defineCustomerObject.put("memo", mRemarkInputEdit.getText().toString());//备注参数
        if (!TextUtils.isEmpty(result)) {
            defineCustomerObject.put("otherfiles", result);//上传的图片
        }

        try {
            // units is the units list in its current order, built by getUnitsArray.
            defineCustomerObject.put("units", getUnitsArray(mProjectMore));//添加投标单位
            String customerJson = defineCustomerObject.toString();
            String defineCustomerStr = getDefineCustomerArray(mOtherList).toString();
            map.put("json", TextUtils.isEmpty(customerJson) ? "" : customerJson);
            map.put("customEntityStr", TextUtils.isEmpty(defineCustomerStr) ? "" : defineCustomerStr);
        } catch (Exception e) {
            ToastUtils.showShortCenterToast(BidProjectOpeningDefinedAddActivity.this, "数据获取失败");
            e.printStackTrace();
        }

        // companycode is sent as mCompanyCode, which this screen sets only when it is declared.
        map.put("companycode", mCompanyCode);
        if (isRangePerson == 1) { // 如果是指定人员，走流程选择人员
            setLoadingDiaLog(false);
            sumbittype = true;//这个分支不是网络请求，所以需要重新把状态设为true
            // The reviewer manager posts the map itself to turntender, and its answer comes back
            // to onSuccess under flag 20872 like the direct POST.
            SelectNodeReviewerManager.getInstance()
                    .SelectNodeReviewerInit(BidProjectOpeningDefinedAddActivity.this,
                            BidProjectOpeningDefinedAddActivity.this.getLoadingDialog(), projectId, flowId,
                            26)
                    .getView(
                            "/mobilehandle/tender/tenderProject.ashx?action=turntender&v=1&type=1&flowId=" + flowId
                                    + "&projectId=" + projectId, map, 20872);
        } else {
            setLoadingDiaLog(true);
            // Answered under flag 20872; there isAddType decides whether kbdjsubmitflow follows.
            _Volley().volleyStringRequest_POST("/mobilehandle/tender/tenderProject.ashx?action=turntender&v=1&type=1&flowId=" + flowId + "&projectId=" + projectId, 20872, map, this);
        }
    }


    /**
     * 封装固定自定义字段参数
     *
     * @param list       字段数据大集合
     * @param jsonObject json对象数据
     */
    private void getDefineCustomerObject(List<BidCustomAttrs> list, JSONObject jsonObject) {
        // Text types 1, 2, 8 and 9 send the typed text. Other types send choiseId when it is not
        // 0, otherwise choiseIdStr. A picker answer with choiseId 7 sends the number 7; a field
        // with choiseId 0 and choiseIdStr "a,b" sends that string.
        for (int i = 0; i < list.size(); i++) {
            BidCustomAttrs item = list.get(i);
            if (item.type == 1 || item.type == 2 || item.type == 8 || item.type == 9) {
                jsonObject.put(item.keyName, item.inputStr);
            } else {
                jsonObject.put(item.keyName, item.choiseId == 0 ? item.choiseIdStr : item.choiseId);
            }
        }
    }

    /**
     * 封装附件字段参数
     *
     * @param list       字段数据大集合
     * @param jsonObject json对象数据
     */
    private void getFileObject(List<BidCustomAttrs> list, JSONObject jsonObject) {
        // Each attachment field is sent under its keyName with choiseIdStr, the result string from
        // the attachment screen.
        for (int i = 0; i < list.size(); i++) {
            BidCustomAttrs item = list.get(i);
            jsonObject.put(item.keyName, item.choiseIdStr);
        }
    }

    /**
     * 封装自定义字段参数
     *
     * @param list 字段数据大集合
     * @return 返回json数据对象
     */
    private JSONArray getDefineCustomerArray(List<BidCustomAttrs> list) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            BidCustomAttrs item = list.get(i);
            // Only rows with keyId 0 or below are included. Rows with keyId above 0 are skipped,
            // since getDefineCustomerObject covers built-in fields by keyName.
            if (item.keyId <= 0) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ID", item.customLabelDataID);
                jsonObject.put("number", item.number);
                jsonObject.put("type", item.type);
                jsonObject.put("title", item.name);
                jsonObject.put("customLableInfo", item.id);
                jsonObject.put("customLableItemInfo", item.choiseId);
                if (item.type == 1 || item.type == 2 || item.type == 8 || item.type == 9) {
                    // For text types, choiseIdStr and inputStr are joined with null treated as
                    // empty: null and "abc" give "abc", while "12" and "abc" give "12abc".
                    jsonObject.put("remark", (item.choiseIdStr == null ? "" : item.choiseIdStr) + (item.inputStr == null ? "" : item.inputStr));
                } else {
                    jsonObject.put("remark", item.choiseIdStr);
                }
                jsonArray.add(jsonObject);
            }
        }
        return jsonArray;
    }

    /**
     * 封装投标单位参数
     *
     * @param list 投标单位详情
     * @return 返回json数据对象
     */
    private JSONArray getUnitsArray(List<ParticipatingUnits> list) {
        JSONArray unitsArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            ParticipatingUnits item = list.get(i);
            JSONObject unitsObject = new JSONObject();
            unitsObject.put("ID", item.id);
            unitsObject.put("name", item.name);
            // sort is the 1-based list position, so three units get 1, 2 and 3 in the order left
            // by the sort screen.
            unitsObject.put("sort", i + 1);
            // A null lowerRate is sent as an empty string; the other unit values are put as they
            // are.
            unitsObject.put("lowerRate", item.lowerRate == null ? "" : item.lowerRate);
            unitsObject.put("tenderPrice", item.tenderPrice);
            unitsObject.put("tenderDuration", item.tenderDuration);
            unitsObject.put("businessScore", item.businessScore);
            unitsObject.put("creditScore", item.creditScore);
            unitsObject.put("skillScore", item.skillScore);
            unitsObject.put("totalScore", item.totalScore);
            unitsObject.put("remark", item.remark);
            unitsArray.add(unitsObject);
        }
        return unitsArray;
    }

    //自定义字段类型图标
    private int getDefineTypeIcon(int type, int keyId) {
        int typeIcon = R.drawable.transparent;
        // Types 1, 2 and 9 are text inputs with no icon, 3 to 7 are choices shown with an arrow,
        // and 8 is a date with a clock icon; any other type keeps the transparent default.
        if (type == 1 || type == 2 || type == 9) { //输入类型 不显示图标
            typeIcon = R.drawable.transparent;
        } else if (type == 3 || type == 4 || type == 5
                || type == 6 || type == 7) { // 选择类型 显示箭头
            typeIcon = R.drawable.arrow;
        } else if (type == 8) {//获取时间
            typeIcon = R.mipmap.time2;
        }
        return typeIcon;
    }

    //获取输入框类型
    private int getType(int type) {
        int typeStr = type;
        // Collapses the text types 1, 2 and 9 to 1 and returns any other type unchanged, e.g. 9
        // gives 1 while 3 and 8 stay 3 and 8.
        if (type == 1 || type == 2 || type == 9) { //输入类型统一为1
            typeStr = 1;
        }
        return typeStr;
    }

}
