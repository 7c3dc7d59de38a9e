/*
 * Edits the bid-opening registration of one project: it loads a server-defined form, lets the user
 * fill it in, and saves it, optionally sending it on for approval. onCreate wires the views and
 * adapters, then getData requests the form, and Bind splits the reply into per-section row lists
 * that the RecyclerView adapters display. Row clicks go through getDefineTypeIntent to pickers,
 * date dialogs or lookup requests. Their answers return through onSuccess, onActivityResult or
 * EventBus and are written into the row held in the shared position field. Saving goes through
 * mHander to _submit, which validates and uploads images, then submitBase posts the JSON.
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
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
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
 * 名称：BidProjectOpeningDefinedEditActivity
 * 描述：开标自定义定制
 */
public class BidProjectOpeningDefinedEditActivity extends BaseActivity implements View.OnClickListener, BidProjectDefinedAddAdapter.AddCustomerItemClickListener
        , BidFileAttachmentAdapter.AddCustomerItemClickListener {

    /**
     * Read from the launching Intent, with 0 when the extra is absent. It goes into the form
     * request URL, both submit URLs, the process picker intent and the node reviewer manager.
     */
    private int projectId;//项目ID
    /**
     * Workflow used for submission. Bind sets it from the reply's workFlow, and the process picker
     * result can replace it. Comparing it with processOldId decides which range-person flag
     * applies.
     */
    private int flowId;//流程ID
    /**
     * Filled from the reply's myWorkFlow and only passed on to SelectNodeReviewerManager when a
     * node reviewer has to be chosen.
     */
    private int myWorkFlowId;

    /**
     * Title-bar action that onCreate makes visible; onClick treats it as a plain save with
     * isAddType 0.
     */
    private TextView mSaveAddProjectTx;
    private TextView mEditSortTx;//编辑排序
    private TextView mCheckProcessTx;
    /**
     * Shows the participating unit count. Bind first writes the cleared list's size, then any
     * server value text, and the units screen result writes the returned list size. Clicking it or
     * mCheckUnitMoreTx opens the same units screen.
     */
    private TextView mCheckUnitCountTx;//查看参与单位
    private TextView mCheckUnitMoreTx;//查看参与单位二

    /**
     * Each RecyclerViewRelease below is paired in initSwap with one adapter and one list of the
     * same section. onItemClick and onInputContent tell the sections apart by these views'
     * resource ids.
     */
    private RecyclerViewRelease mCustomerInfo;//项目基础信息
    private RecyclerViewRelease mProjectDetails;//项目其他信息
    private RecyclerViewRelease mBiddingRecycler;//是否开标
    private RecyclerViewRelease mOutreachRecyclers;//中标信息
    private RecyclerViewRelease mResultRecyclers;//场内跟进
    private RecyclerViewRelease mBidRecyclers;//标前待办
    private RecyclerViewRelease mAttachmentRecy;//附件
    /**
     * Holds the custom label rows of mOtherList; submitBase sends those rows separately as
     * customEntityStr rather than inside the json parameter.
     */
    private RecyclerViewRelease mOtherRecycler;

    /**
     * Submit-and-send button; onClick sets isAddType to 1 for it, which makes onSuccess follow a
     * successful save with the flow submit request.
     */
    private Button mCustomerAddBtn;

    /**
     * Set by getDefineTypeIntent just before a lookup request and read when the reply reaches
     * getDesignType or getUnitType. It selects the target list, adapter and dialog title, with
     * values from 0 to 12.
     */
    private int choiseMould;
    /**
     * Index of the row last clicked, stored by onItemClick, onAuxiliaryClick and onMobileRequest.
     * Picker results, date dialogs, person picks and lookup dialogs write into this index of their
     * target list. Date dialogs read it when they close, so a click on another row before a result
     * arrives redirects that result.
     */
    private int position;//操作位置

    /**
     * One adapter per section. Each is built in initSwap over the list of the same section and is
     * notified after Bind or a picker changes that list.
     */
    private BidProjectDefinedAddAdapter mInfoAdapter;//项目基础信息
    private BidProjectDefinedAddAdapter mDetailsAdapter;//项目其他信息
    private BidProjectDefinedAddAdapter mBiddingAdapter;//是否开标
    private BidProjectDefinedAddAdapter mOutreachAdapter;//中标信息
    private BidProjectDefinedAddAdapter mBidAdapter;//标前待办
    private BidProjectDefinedAddAdapter mResultAdapter;//场内跟进
    private BidProjectDefinedAddAdapter mOtherAdapter;//其他项

    /**
     * Section row lists. initSwap hands these same list objects to the adapters, and Bind clears
     * and refills them in place before notifying each adapter.
     */
    private List<BidCustomAttrs> mInfoList = new ArrayList<>();//项目基础信息
    private List<BidCustomAttrs> mDetailsList = new ArrayList<>();//其他项目信息
    private List<BidCustomAttrs> mBiddingList = new ArrayList<>();//是否开标
    private List<BidCustomAttrs> mOutreachList = new ArrayList<>();//中标信息
    private List<BidCustomAttrs> mBidList = new ArrayList<>();//标前待办
    private List<BidCustomAttrs> mResultList = new ArrayList<>();//场内跟进
    private List<BidCustomAttrs> mOtherList = new ArrayList<>();//自定义项

    /**
     * Attachment rows shown by BidFileAttachmentAdapter. In each row, choiseIdStr holds the
     * comma-joined file paths, inputStr holds a count label such as "2个", and keyName is the key
     * that getFileObject sends the paths under.
     */
    private List<BidCustomAttrs> imageRows = new ArrayList<>();
    /**
     * Image grid limited to 9 images. onCreate hides it, but _submit still uploads its getResults
     * list, and submitBase stores the upload reply as otherfiles.
     */
    private ImageSelectView mSelectView;//图片选择器

    private BidFileAttachmentAdapter mAdapter;
    private LinearLayout bidLinear;
    private LinearLayout biddingLinear;
    private EditText mRemarkInputEdit;//备注
    /**
     * Gate against double submission. _submit only starts the upload while this is true and then
     * sets it false; onSuccess and onFailure set it back to true for any reply, whatever the
     * request code.
     */
    private Boolean sumbittype = true;//是否可以提交数据
    /**
     * Workflow id as loaded by Bind. While flowId still equals it, isOldRangePerson decides
     * whether a node reviewer must be chosen; after the process picker returns a different id,
     * isRangePerson decides.
     */
    private int processOldId;
    private int isOldRangePerson;
    /**
     * Set only from the process picker result, defaulting to 0 when that extra is absent; it is
     * consulted only when flowId differs from processOldId.
     */
    private int isRangePerson;//是否设置流程签批只能范围人员
    /**
     * Sent unchanged as the companycode form parameter in submitBase.
     */
    private String mCompanyCode = "";
    /**
     * JSON key under which submitBase stores the text of the remark box.
     */
    private String mSubmitRemarkParameter = "clientDescription";

    /*
     * 参与单位集合
     */
    private List<ParticipatingUnits> mProjectMore = new ArrayList<>();
    /**
     * 0 means save only and 1 means save and then send for approval. onClick sets it before
     * posting to mHander, and onSuccess reads it when the save reply (20872) arrives.
     */
    private int isAddType;//1：提交后送审
    /**
     * Unit and attachment sections; onCreate makes both visible before any data is loaded.
     */
    private LinearLayout unitsLinear;//参与单位布局
    private LinearLayout fileLinear;//附件布局

    /**
     * Section number assigned in onItemClick, from 0 for basic info to 6 for custom labels, in the
     * order the recyclers are tested there.
     */
    private int checkPeopleIndex;


    /**
     * initSwap runs before getData, so the adapters already exist when Bind notifies them. The
     * EventBus registration must match the unregister call in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registration lets the two onEventMainThread methods receive CopyPeople person picks and
        // "Refresh" strings while the screen is alive.
        EventBus.getDefault().register(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        bidLinear = (LinearLayout) findViewById(R.id.bid_linear);
        biddingLinear = (LinearLayout) findViewById(R.id.bidding_linear);
        unitsLinear = (LinearLayout) findViewById(R.id.units_linear);
        fileLinear = (LinearLayout) findViewById(R.id.file_linear);

        // An optional title extra replaces the fixed title that setTitleString supplies.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            this.setTitleContent(getIntent().getStringExtra("title"));
        }

        mSaveAddProjectTx = (TextView) findViewById(R.id.save_add_project_tx);
        // The save text starts out hidden in the layout and is shown here so that a plain save is
        // available next to the submit button.
        mSaveAddProjectTx.setVisibility(View.VISIBLE);
        mSaveAddProjectTx.setOnClickListener(this);

        mCustomerAddBtn = (Button) findViewById(R.id.customer_add_btn);
        mCustomerAddBtn.setOnClickListener(this);//新增提交

        mRemarkInputEdit = (EditText) findViewById(R.id.remark_input_edit);
        mEditSortTx = (TextView) findViewById(R.id.edit_sort_tx);
        mCheckUnitCountTx = (TextView) findViewById(R.id.check_unit_count_tx);
        mCheckUnitMoreTx = (TextView) findViewById(R.id.check_unit_more_tx);
        mEditSortTx.setOnClickListener(this);//编辑排序
        mCheckUnitCountTx.setOnClickListener(this);
        mCheckUnitMoreTx.setOnClickListener(this);
        mCheckProcessTx = (TextView) findViewById(R.id.check_process_tx);//流程
        mCheckProcessTx.setOnClickListener(this);//选择流程

        // Every section list uses a vertical linear layout with nested scrolling off, so the rows
        // scroll together with the outer page.
        mCustomerInfo = (RecyclerViewRelease) findViewById(R.id.customer_info_recycler);
        mCustomerInfo.setLinearLayoutManager(this, 1);//纵向
        mCustomerInfo.setNestedScrollingEnabled(false);//禁用嵌套滑动

        mProjectDetails = (RecyclerViewRelease) findViewById(R.id.project_details_recycler);
        mProjectDetails.setLinearLayoutManager(this, 1);
        mProjectDetails.setNestedScrollingEnabled(false);

        mBiddingRecycler = (RecyclerViewRelease) findViewById(R.id.project_bidding_recycler);
        mBiddingRecycler.setLinearLayoutManager(this, 1);
        mBiddingRecycler.setNestedScrollingEnabled(false);

        mOutreachRecyclers = (RecyclerViewRelease) findViewById(R.id.outreach_details_recycler);
        mOutreachRecyclers.setLinearLayoutManager(this, 1);
        mOutreachRecyclers.setNestedScrollingEnabled(false);

        mBidRecyclers = (RecyclerViewRelease) findViewById(R.id.bid_details_recycler);
        mBidRecyclers.setLinearLayoutManager(this, 1);
        mBidRecyclers.setNestedScrollingEnabled(false);

        mResultRecyclers = (RecyclerViewRelease) findViewById(R.id.bidding_details_recycler);
        mResultRecyclers.setLinearLayoutManager(this, 1);
        mResultRecyclers.setNestedScrollingEnabled(false);

        mOtherRecycler = (RecyclerViewRelease) findViewById(R.id.other_details_recycler);
        mOtherRecycler.setLinearLayoutManager(this, 1);
        mOtherRecycler.setNestedScrollingEnabled(false);

        mAttachmentRecy = (RecyclerViewRelease) findViewById(R.id.attachment_recy);
        mAttachmentRecy.setLinearLayoutManager(this, 1);
        mAttachmentRecy.setNestedScrollingEnabled(false);

        // Must run after all RecyclerViews are found, because each adapter is created with its
        // RecyclerView and attached to it.
        initSwap();//初始化适配器

        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        // Grid size 9 matches the selector maximum passed below, so the grid can show every image
        // the selector can return.
        mSelectView.setGridNum(9);
        // The selector result comes back under request code 732. The flow-submit network reply
        // also uses 732, but it arrives in onSuccess, not onActivityResult, so the two do not
        // collide.
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                //多图选择
                Intent intent = new Intent(BidProjectOpeningDefinedEditActivity.this, ImagesSelectorActivity.class);
                // 最大图片选择数量
                intent.putExtra("selector_max_image_number", 9);
                // 最小图片大小
                intent.putExtra("selector_min_image_size", 100000);
                // 是否显示拍摄图片
                intent.putExtra("selector_show_camera", true);
                // 所选择图片路径集合
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                // onActivityResult replaces the grid contents with selector_results when this
                // request returns RESULT_OK.
                startActivityForResult(intent, 732);
            }
        });
        mSelectView.clearStyle(R.color.white);


        // These sections are shown unconditionally. The picture grid stays hidden even though
        // _submit still uploads its contents.
        biddingLinear.setVisibility(View.VISIBLE);//开标信息
        unitsLinear.setVisibility(View.VISIBLE);//参与单位
        fileLinear.setVisibility(View.VISIBLE);//附件
        mSelectView.setVisibility(View.GONE);//图片选择


        // Called last, after every adapter and listener is in place, because the reply is rendered
        // immediately by Bind.
        this.getData();

    }

    /**
     * 获取数据
     */
    private void getData() {
        // Shows the loading dialog and requests the form with type=1. The reply reaches onSuccess
        // with code 355 and is rendered by Bind; a failure reaches onFailure, which closes the
        // screen for this code.
        this.setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=getturndetailform&type=1&projectId=" + projectId, 355, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Supplies every view id that onCreate looks up; a missing id would make the matching
        // findViewById return null.
        this.setContentView(R.layout.home_customer_bid_bidprojectopeningdefinedadd_activity);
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
        // Default title, replaced in onCreate when a non-empty title extra is passed.
        return "开标登记信息";
    }


    @Override
    public void onClick(View v) {
        // Both submit actions only set isAddType and post CUSTOM_CLICK_CODE to mHander.
        // handleMessage then calls _submit on a later main-thread turn, so isAddType is already
        // fixed when validation and upload start.
        int id = v.getId();
        switch (id) {
            case R.id.customer_add_btn://提交并送审
                isAddType = 1;
                mHander.sendEmptyMessage(CUSTOM_CLICK_CODE);
                break;
            case R.id.save_add_project_tx://保存
                isAddType = 0;
                mHander.sendEmptyMessage(CUSTOM_CLICK_CODE);
                break;
            case R.id.edit_sort_tx://编辑单位排序
                // Request 293 returns result code 4691 with a reordered projectMore list that
                // replaces mProjectMore. getUnitsArray later numbers sort from that order.
                startActivityForResult(new Intent(this, BidCheckCompanyActivity.class).putExtra("projectMore", (Serializable) mProjectMore), 293);
                break;
            case R.id.check_unit_count_tx://查看参与单位个数
            case R.id.check_unit_more_tx://查看参与单位二
                // moretype 1 is echoed back and checked in onActivityResult before the returned
                // list replaces mProjectMore and the count text shows its size.
                startActivityForResult(new Intent(this, BidCheckParticipatingUnitsActivity.class).putExtra("projectMore", (Serializable) mProjectMore).putExtra("moretype", 1).putExtra("floatingRate", 0), CUSTOM_CLICK_THREE_CODE);
                break;
            case R.id.check_process_tx://选择流程
                Intent intent = new Intent(BidProjectOpeningDefinedEditActivity.this, CheckProcessActivity.class);
                intent.putExtra("projectId", projectId);
                // The same value 26 is passed to SelectNodeReviewerManager in onSuccess and in
                // submitBase; the picked process returns with result code 293.
                intent.putExtra("type", 26);
                startActivityForResult(intent, CHECK_PROCESS_CODE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        // Re-enabled on every reply, including lookup replies that have nothing to do with saving.
        sumbittype = true;//允许再次提交
        setLoadingDiaLog(false);
        // Form load reply: status 200 is rendered by Bind, and any other status shows the server
        // message in a dialog.
        if (code == 355) {
            JSONObject data = Utils.jsonIsTrue(result);
            if (data.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alertFins(this, data.getString("msg"));
            }
        } else if (code == 20872) {
            JSONObject data = Utils.jsonIsTrue(result);
            if (data.getIntValue("status") == 200) {
                //通知列表更新
                EventBus.getDefault().post("BidAllProjectList");
                BRConstants.sendBroadcastActivity(this, new String[]{
                        "BidProjectInfo",
                        "BidProjectLiaison",
                        "BidProjectBidInfo",
                        "BidProjectOpeningInfo"
                });
                if (isAddType == 1) {
                    // Uses the same rule as submitBase. The loaded workflow's range-person flag
                    // applies while flowId is unchanged; otherwise the flag from the process
                    // picker applies. For example, loaded workFlow 5 with isRangePerson 1 and no
                    // new pick gives true, while picking process 8 that returned isRangePerson 0
                    // gives false.
                    boolean isNodeRoles = false;//是否需要选择节点审核人
                    if (flowId == processOldId) {
                        if (isOldRangePerson == 1) {
                            isNodeRoles = true;
                        } else {
                            isNodeRoles = false;
                        }
                    } else {
                        if (isRangePerson == 1) {
                            isNodeRoles = true;
                        } else {
                            isNodeRoles = false;
                        }
                    }
                    if (isNodeRoles) {
                        this.setLoadingDiaLog(false);
                        sumbittype = true;
                        // The flow submit URL, an empty parameter map and code 732 are handed to
                        // the reviewer manager, matching the direct request in the else branch, so
                        // both replies are read by the 732 branch.
                        SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId, flowId, myWorkFlowId, 26)
                                .getView("/mobilehandle/tender/tenderProject.ashx?action=kbdjsubmitflow&projectId=" + projectId + "&flowId=" + flowId, new HashMap<String, String>(), 732);
                    } else {
                        _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=kbdjsubmitflow&projectId=" + projectId + "&flowId=" + flowId, 732, this);
                    }
                    // The toast for the saved form appears while the flow submit request is still
                    // pending; the flow result is shown separately when code 732 arrives.
                    ToastUtils.showShortCenterToast(this, data.getString("msg"));
                } else {
                    DialogBox.alertFins(this, data.getString("msg"));
                }
            } else {
                ToastUtils.showShortCenterToast(this, data.getString("msg"));
            }
        } else if (code == 732) {
            JSONObject data = Utils.jsonIsTrue(result);
            if (data.getIntValue("status") == 200) {
                DialogBox.alertFins(this, data.getString("msg"));
            } else {
                ToastUtils.showShortCenterToast(this, data.getString("msg"));
            }

        } else if (code == 20840) {

            submitBase(result);

        } else if (code == 357) {
            JSONObject data = Utils.jsonIsTrue(result);
            if (data.getIntValue("status") != 200) {
                ToastUtils.showShortToast(this, data.getString("msg"));
            }
        } else if (code == 390) {
            getDesignType(result);
        } else if (code == 391) {
            getUnitType(result);
        }
    }

    @Override
    public void onFailure(Object result, int code) {
        // Any failure re-enables submission and closes the loading dialog. Only a failed form load
        // (355) closes the screen, because it leaves no form to edit.
        sumbittype = true;//提交失败
        this.setLoadingDiaLog(false);
        Config.setRequestFailure(this, result);
        if (code == 355) {
            finish();
        }
    }


    /**
     * 获取单选填项信息
     *
     * @param result
     */
    private void getDesignType(String result) {
        // Turns the rows of a lookup reply into parallel name and integer-id arrays, then opens a
        // single-choice dialog for the row at position in the list chosen by choiseMould. A
        // non-200 status or a missing rows array does nothing; an empty array shows a toast.
        JSONObject data = Utils.jsonIsTrue(result);
        if (data.getIntValue("status") == 200) {
            JSONArray row = data.getJSONObject("data").getJSONArray("rows");
            if (row != null) {
                String[] items = new String[row.size()];
                Integer[] id = new Integer[row.size()];
                for (int i = 0; i < row.size(); i++) {
                    JSONObject json = row.getJSONObject(i);
                    // getIntValue yields 0 when an id is missing, so such an option is offered
                    // with id 0.
                    id[i] = json.getIntValue("id");
                    items[i] = json.getString("name");
                }
                if (items.length == 0) {
                    ToastUtils.showShortCenterToast(this, "暂无内容可选");
                    return;
                }

                // choiseMould 0 and 1 write into basic info, 2 to 5 into section details, 6 to 8
                // into bidding, 9 and 10 into pre-bid tasks, and 11 and 12 into in-venue
                // follow-up. Any other value drops the reply.
                if (choiseMould == 0) {//项目类别
                    BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, items, id, "请选择项目类别", position, this);
                } else if (choiseMould == 1) {//项目来源
                    BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, items, id, "请选择项目来源", position, this);
                } else if (choiseMould == 2) {//标段信息(招标方式)
                    BidProjectOperation.choiseSingleData(mDetailsList, mDetailsAdapter, items, id, "请选择招标方式", position, this);
                } else if (choiseMould == 3) {//标段信息(报名方式)
                    BidProjectOperation.choiseSingleData(mDetailsList, mDetailsAdapter, items, id, "请选择报名方式", position, this);
                } else if (choiseMould == 4) {//标段信息(投标单位)
                    BidProjectOperation.choiseSingleData(mDetailsList, mDetailsAdapter, items, id, "请选择投标单位", position, this);
                } else if (choiseMould == 5) {//标段信息(合作方式)
                    BidProjectOperation.choiseSingleData(mDetailsList, mDetailsAdapter, items, id, "请选择合作方式", position, this);
                } else if (choiseMould == 6) {//是否开标(招标内容)
                    BidProjectOperation.choiseSingleData(mBiddingList, mBiddingAdapter, items, id, "请选择招标内容", position, this);
                } else if (choiseMould == 7) {//是否开标(招标范围)
                    BidProjectOperation.choiseSingleData(mBiddingList, mBiddingAdapter, items, id, "请选择招标范围", position, this);
                } else if (choiseMould == 8) {//是否开标(中标法则)
                    BidProjectOperation.choiseSingleData(mBiddingList, mBiddingAdapter, items, id, "请选择中标法则", position, this);
                } else if (choiseMould == 9) {//标前待办(保证金方式)
                    BidProjectOperation.choiseSingleData(mBidList, mBidAdapter, items, id, "请选择保证金方式", position, this);
                } else if (choiseMould == 10) {//标前待办(开户银行)
                    BidProjectOperation.choiseSingleData(mBidList, mBidAdapter, items, id, "请选择开户银行", position, this);
                } else if (choiseMould == 11) {//场内跟进(公告中标单位)
                    BidProjectOperation.choiseSingleData(mResultList, mResultAdapter, items, id, "请选择公告中标单位", position, this);
                } else if (choiseMould == 12) {//场内跟进(中标状态)
                    BidProjectOperation.choiseSingleData(mResultList, mResultAdapter, items, id, "请选择中标状态", position, this);
                }
            }
        }
    }

    /**
     * 获取单位
     *
     * @param result
     */
    private void getUnitType(String result) {
        // Works like getDesignType, but ids are kept as strings taken from the upper-case ID
        // field. Only choiseMould 4 and 11 are handled, and any other value drops the reply.
        JSONObject data = Utils.jsonIsTrue(result);
        if (data.getIntValue("status") == 200) {
            JSONArray row = data.getJSONObject("data").getJSONArray("rows");
            if (row != null) {
                String[] items = new String[row.size()];
                String[] id = new String[row.size()];
                for (int i = 0; i < row.size(); i++) {
                    JSONObject json = row.getJSONObject(i);
                    id[i] = json.getString("ID");
                    items[i] = json.getString("name");
                }
                if (items.length == 0) {
                    ToastUtils.showShortCenterToast(this, "暂无内容可选");
                    return;
                }
                if (choiseMould == 4) {//投标单位
                    BidProjectOperation.choiseSingleData(mDetailsList, mDetailsAdapter, items, id, "请选择投标单位", position, this);
                } else if (choiseMould == 11) {//公告中标单位
                    BidProjectOperation.choiseSingleData(mResultList, mResultAdapter, items, id, "请选择公告中标单位", position, this);
                }
            }
        }
    }

    /**
     * 获取开标详情信息
     */
    public void Bind(String result) {
        // The data field is read as a string and parsed again, and each section below is fetched
        // with getString and parsed with parseArray. An absent section yields null, which its null
        // check skips.
        JSONObject data = JSON.parseObject(JSON.parseObject(result).getString("data"));
        // flowId and processOldId start out equal. Only the process picker can make them differ,
        // which switches the reviewer rule from isOldRangePerson to isRangePerson.
        flowId = data.getIntValue("workFlow");
        processOldId = data.getIntValue("workFlow");
        myWorkFlowId = data.getIntValue("myWorkFlow");
        isOldRangePerson = data.getIntValue("isRangePerson");
        mCheckProcessTx.setText(data.getString("workFlowName"));
        // Every list is cleared before refilling, so a reload triggered by a "Refresh" event
        // replaces rows instead of appending duplicates.
        mInfoList.clear();
        mDetailsList.clear();
        mBiddingList.clear();
        mOutreachList.clear();
        mBidList.clear();
        mResultList.clear();
        mOtherList.clear();
        imageRows.clear();
        mProjectMore.clear();
        // Shows "0个" right after clearing; any unitRows entry below overwrites it with the
        // server's value text.
        mCheckUnitCountTx.setText(mProjectMore.size()+"个");
        JSONArray baseRows = JSON.parseArray(data.getString("baseRows"));//项目信息
        if (baseRows != null) {
            for (int i = 0; i < baseRows.size(); i++) {
                // Each element is turned into text and parsed back into a JSONObject; a null
                // result is skipped.
                JSONObject json = JSON.parseObject(baseRows.get(i).toString());
                if (json != null) {
                    BidCustomAttrs attrs = new BidCustomAttrs();
                    attrs.id = json.getIntValue("ID");
                    attrs.keyId = json.getIntValue("keyId");
                    // isEditSource is set to 1 only for basic rows here and for custom labels
                    // below; other sections leave the field as the bean initialises it.
                    attrs.isEditSource = 1;
                    attrs.name = json.getString("title");
                    attrs.keyName = json.getString("keyName");
                    attrs.inputHint = json.getString("placeholder");
                    // Only basic rows also copy the raw type into custType.
                    attrs.custType = json.getIntValue("type");
                    attrs.type = json.getIntValue("type");
                    // getType maps types 1, 2 and 9 to 1, the marker that _submit and
                    // onInputContent use to read a row's EditText. Other types keep their value:
                    // type 9 gives 1, while type 3 stays 3 and is filled only by a picker.
                    attrs.isinput = getType(json.getIntValue("type"));
                    // The icon depends only on type: an arrow for 3 to 7, a clock image for 8, and
                    // transparent otherwise.
                    attrs.auIcon = getDefineTypeIcon(attrs.type, attrs.keyId);
                    attrs.auStr = "";
                    // inputStr holds the shown text and choiseIdStr the chosen id. The
                    // required-field check in _submit looks only at inputStr.
                    attrs.inputStr = json.getString("value");
                    // A missing valueid becomes an empty string rather than a null reference.
                    attrs.choiseIdStr = json.getString("valueid") == null ? "" : json.getString("valueid");
                    // checkNull values 1 and 2 both make the row required in _submit; any other
                    // value leaves it optional.
                    attrs.isRequired = json.getIntValue("checkNull");
                    attrs.ishide = json.getIntValue("status");
                    attrs.number = json.getIntValue("number");
                    attrs.category = json.getIntValue("category");
                    mInfoList.add(attrs);
                }
            }
        }
        mInfoAdapter.notifyDataSetChanged();

        // Registration rows go into mDetailsList, built the same way as the basic rows but without
        // isEditSource or custType.
        JSONArray reportRows = JSON.parseArray(data.getString("reportRows"));//报名信息
        if (reportRows != null) {
            for (int i = 0; i < reportRows.size(); i++) {
                JSONObject json = JSON.parseObject(reportRows.get(i).toString());
                if (json != null) {
                    BidCustomAttrs attrs = new BidCustomAttrs();
                    attrs.id = json.getIntValue("ID");
                    attrs.keyId = json.getIntValue("keyId");
                    attrs.name = json.getString("title");
                    attrs.keyName = json.getString("keyName");
                    attrs.inputHint = json.getString("placeholder");
                    attrs.type = json.getIntValue("type");
                    attrs.isinput = getType(json.getIntValue("type"));
                    attrs.auIcon = getDefineTypeIcon(attrs.type, attrs.keyId);
                    attrs.auStr = "";
                    attrs.inputStr = json.getString("value");
                    attrs.choiseIdStr = json.getString("valueid") == null ? "" : json.getString("valueid");
                    attrs.isRequired = json.getIntValue("checkNull");
                    attrs.ishide = json.getIntValue("status");
                    attrs.number = json.getIntValue("number");
                    attrs.category = json.getIntValue("category");
                    mDetailsList.add(attrs);
                }
            }
        }
        mDetailsAdapter.notifyDataSetChanged();

        // Bidding rows go into mBiddingList. Their lookups use choiseMould 6 to 8 in
        // getDesignType.
        JSONArray zbRows = JSON.parseArray(data.getString("zbRows"));//是否开标
        if (zbRows != null) {
            for (int i = 0; i < zbRows.size(); i++) {
                JSONObject json = JSON.parseObject(zbRows.get(i).toString());
                if (json != null) {
                    BidCustomAttrs attrs = new BidCustomAttrs();
                    attrs.id = json.getIntValue("ID");
                    attrs.keyId = json.getIntValue("keyId");
                    attrs.name = json.getString("title");
                    attrs.keyName = json.getString("keyName");
                    attrs.inputHint = json.getString("placeholder");
                    attrs.type = json.getIntValue("type");
                    attrs.isinput = getType(json.getIntValue("type"));
                    attrs.auIcon = getDefineTypeIcon(attrs.type, attrs.keyId);
                    attrs.auStr = "";
                    attrs.inputStr = json.getString("value");
                    attrs.choiseIdStr = json.getString("valueid") == null ? "" : json.getString("valueid");
                    attrs.isRequired = json.getIntValue("checkNull");
                    attrs.ishide = json.getIntValue("status");
                    attrs.number = json.getIntValue("number");
                    attrs.category = json.getIntValue("category");
                    mBiddingList.add(attrs);
                }
            }
        }
        mBiddingAdapter.notifyDataSetChanged();

        // Pre-bid task rows go into mBidList; unlike the other sections, they also carry
        // check-list children.
        JSONArray tbRows = JSON.parseArray(data.getString("tbRows"));//标前待办
        if (tbRows != null) {
            for (int i = 0; i < tbRows.size(); i++) {
                JSONObject json = JSON.parseObject(tbRows.get(i).toString());
                if (json != null) {
                    BidCustomAttrs attrs = new BidCustomAttrs();
                    attrs.id = json.getIntValue("ID");
                    attrs.keyId = json.getIntValue("keyId");
                    attrs.name = json.getString("title");
                    attrs.keyName = json.getString("keyName");
                    attrs.inputHint = json.getString("placeholder");
                    attrs.type = json.getIntValue("type");
                    attrs.isinput = getType(json.getIntValue("type"));
                    attrs.auIcon = getDefineTypeIcon(attrs.type, attrs.keyId);
                    attrs.auStr = "";
                    attrs.inputStr = json.getString("value");
                    attrs.choiseIdStr = json.getString("valueid") == null ? "" : json.getString("valueid");
                    attrs.isRequired = json.getIntValue("checkNull");
                    attrs.ishide = json.getIntValue("status");
                    attrs.number = json.getIntValue("number");
                    attrs.category = json.getIntValue("category");
                    // A missing or empty chilrows still leaves an empty list rather than null.
                    // Each child's name goes into remark and isCheck into checkStatus, with code
                    // and labelData blanked.
                    attrs.childList = new ArrayList<>();
                    JSONArray chilrows = json.getJSONArray("chilrows");
                    if (chilrows != null && chilrows.size() > 0) {
                        for (int j = 0; j < chilrows.size(); j++) {
                            JSONObject jsonObject = chilrows.getJSONObject(j);
                            CalendrCustomChildBean bean = new CalendrCustomChildBean();
                            bean.id = jsonObject.getIntValue("id");
                            bean.checkStatus = jsonObject.getIntValue("isCheck");
                            bean.remark = jsonObject.getString("name");
                            bean.code = "";
                            bean.labelData = "";
                            attrs.childList.add(bean);
                        }
                    }
                    mBidList.add(attrs);
                }
            }
        }
        mBidAdapter.notifyDataSetChanged();

        // In-venue follow-up rows go into mResultList, the only row section that
        // getDefineCustomerObject puts into the submitted json.
        JSONArray resultRows = JSON.parseArray(data.getString("resultRows"));//场内跟进
        if (resultRows != null) {
            for (int i = 0; i < resultRows.size(); i++) {
                JSONObject json = JSON.parseObject(resultRows.get(i).toString());
                if (json != null) {
                    BidCustomAttrs attrs = new BidCustomAttrs();
                    attrs.id = json.getIntValue("ID");
                    attrs.keyId = json.getIntValue("keyId");
                    attrs.name = json.getString("title");
                    attrs.keyName = json.getString("keyName");
                    attrs.inputHint = json.getString("placeholder");
                    attrs.type = json.getIntValue("type");
                    attrs.isinput = getType(json.getIntValue("type"));
                    attrs.auIcon = getDefineTypeIcon(attrs.type, attrs.keyId);
                    attrs.auStr = "";
                    attrs.inputStr = json.getString("value");
                    attrs.choiseIdStr = json.getString("valueid") == null ? "" : json.getString("valueid");
                    attrs.isRequired = json.getIntValue("checkNull");
                    attrs.ishide = json.getIntValue("status");
                    attrs.number = json.getIntValue("number");
                    attrs.category = json.getIntValue("category");
                    mResultList.add(attrs);
                }
            }
        }
        mResultAdapter.notifyDataSetChanged();


        // These rows feed mOutreachList; the liaison picker result (request 257) writes into this
        // list.
        JSONArray wluserRows = JSON.parseArray(data.getString("wluserRows"));//中标信息
        if (wluserRows != null) {
            for (int i = 0; i < wluserRows.size(); i++) {
                JSONObject json = JSON.parseObject(wluserRows.get(i).toString());
                if (json != null) {
                    BidCustomAttrs attrs = new BidCustomAttrs();
                    attrs.id = json.getIntValue("ID");
                    attrs.keyId = json.getIntValue("keyId");
                    attrs.name = json.getString("title");
                    attrs.keyName = json.getString("keyName");
                    attrs.inputHint = json.getString("placeholder");
                    attrs.type = json.getIntValue("type");
                    attrs.isinput = getType(json.getIntValue("type"));
                    attrs.auIcon = getDefineTypeIcon(attrs.type, attrs.keyId);
                    attrs.auStr = "";
                    attrs.inputStr = json.getString("value");
                    attrs.choiseIdStr = json.getString("valueid") == null ? "" : json.getString("valueid");
                    attrs.isRequired = json.getIntValue("checkNull");
                    attrs.ishide = json.getIntValue("status");
                    attrs.number = json.getIntValue("number");
                    attrs.category = json.getIntValue("category");
                    mOutreachList.add(attrs);
                }
            }
        }
        mOutreachAdapter.notifyDataSetChanged();


        // Every entry's value overwrites the count text, so the last entry's text stays. Children
        // of all entries are appended to mProjectMore, which was cleared above.
        JSONArray unitRows = JSON.parseArray(data.getString("unitRows"));//参与单位
        if (unitRows != null) {
            for (int i = 0; i < unitRows.size(); i++) {
                JSONObject json = JSON.parseObject(unitRows.get(i).toString());
                if (json != null) {
                    mCheckUnitCountTx.setText(json.getString("value"));
                    JSONArray chilrows = JSON.parseArray(json.getString("chilrows"));
                    if (chilrows != null) {
                        for (int j = 0; j < chilrows.size(); j++) {
                            JSONObject jsonObject = chilrows.getJSONObject(j);
                            if (jsonObject != null) {
                                ParticipatingUnits more = new ParticipatingUnits();
                                // The server's sort is stored, but getUnitsArray sends list
                                // position plus one instead, so the list order decides the
                                // submitted sort.
                                more.id = jsonObject.getString("ID");
                                more.name = jsonObject.getString("name");
                                more.bidder = jsonObject.getString("bidder");
                                more.sort = jsonObject.getIntValue("sort");
                                more.lowerRate = jsonObject.getString("lowerRate");
                                more.tenderPrice = jsonObject.getString("tenderPrice");
                                more.tenderDuration = jsonObject.getString("tenderDuration");
                                more.businessScore = jsonObject.getString("businessScore");
                                more.creditScore = jsonObject.getString("creditScore");
                                more.skillScore = jsonObject.getString("skillScore");
                                more.totalScore = jsonObject.getString("totalScore");
                                more.remark = jsonObject.getString("remark");
                                mProjectMore.add(more);
                            }
                        }
                    }
                }
            }
        }

        // Each entry overwrites the remark box, so only the last entry's value remains.
        JSONArray otherRows = JSON.parseArray(data.getString("otherRows"));//其他信息
        if (otherRows != null) {
            for (int i = 0; i < otherRows.size(); i++) {
                JSONObject json = JSON.parseObject(otherRows.get(i).toString());
                if (json != null) {
                    mRemarkInputEdit.setText(json.getString("value"));
                }
            }
        }


        // Custom label rows use other keys (id, defaultContent, remark, muliteItemID, childRows)
        // and keyId is not read from them. getDefineCustomerArray sends only rows whose keyId is 0
        // or less.
        JSONArray labels = JSON.parseArray(data.getString("labels"));//自定义项
        if (labels != null) {
            for (int i = 0; i < labels.size(); i++) {
                JSONObject json = JSON.parseObject(labels.get(i).toString());
                if (json != null) {
                    BidCustomAttrs attrs = new BidCustomAttrs();
                    attrs.id = json.getIntValue("id");
                    attrs.name = json.getString("title");
                    attrs.isEditSource = 1;
                    attrs.inputHint = json.getString("defaultContent");
                    attrs.type = json.getIntValue("type");
                    attrs.isinput = getType(json.getIntValue("type"));
                    attrs.auIcon = getDefineTypeIcon(attrs.type, attrs.keyId);
                    attrs.auStr = "";
                    attrs.inputStr = "";
                    attrs.isRequired = json.getIntValue("checkNull");
                    attrs.ishide = json.getIntValue("status");
                    attrs.number = json.getIntValue("number");
                    // customLabelDataID is sent back as ID and id as customLableInfo by
                    // getDefineCustomerArray, so both must come through unchanged.
                    attrs.customLabelDataID = json.getIntValue("customLabelDataID");
                    attrs.choiseId = json.getIntValue("customLableItemInfo");
                    attrs.choiseIdStr = json.getString("muliteItemID");
                    attrs.code = json.getString("code");
                    attrs.inputStr = json.getString("remark");
                    attrs.childList = new ArrayList<>();
                    JSONArray chilrows = json.getJSONArray("childRows");
                    if (chilrows != null && chilrows.size() > 0) {
                        for (int j = 0; j < chilrows.size(); j++) {
                            JSONObject jsonObject = chilrows.getJSONObject(j);
                            CalendrCustomChildBean bean = new CalendrCustomChildBean();
                            // Unlike pre-bid children, label children keep their own remark, code
                            // and selectCustomLabelData values.
                            bean.id = jsonObject.getIntValue("id");
                            bean.checkStatus = jsonObject.getIntValue("isCheck");
                            bean.remark = jsonObject.getString("remark");
                            bean.code = jsonObject.getString("code");
                            bean.labelData = jsonObject.getString("selectCustomLabelData");
                            attrs.childList.add(bean);
                        }
                    }
                    mOtherList.add(attrs);
                }
            }
        }
        mOtherAdapter.notifyDataSetChanged();


        // Attachment rows start with an empty inputStr; it is replaced by the file count after the
        // children are read.
        JSONArray filesRows = JSON.parseArray(data.getString("filesRows"));//附件
        if (filesRows != null) {
            for (int i = 0; i < filesRows.size(); i++) {
                JSONObject json = JSON.parseObject(filesRows.get(i).toString());
                if (json != null) {
                    BidCustomAttrs attrs = new BidCustomAttrs();
                    attrs.id = json.getIntValue("ID");
                    attrs.keyId = json.getIntValue("keyId");
                    attrs.name = json.getString("title");
                    attrs.keyName = json.getString("keyName");
                    attrs.inputHint = json.getString("placeholder");
                    attrs.type = json.getIntValue("type");
                    attrs.isinput = getType(json.getIntValue("type"));
                    attrs.auIcon = getDefineTypeIcon(attrs.type, attrs.keyId);
                    attrs.auStr = "";
                    attrs.inputStr = "";
                    attrs.isRequired = json.getIntValue("checkNull");
                    attrs.ishide = json.getIntValue("status");
                    attrs.number = json.getIntValue("number");
                    attrs.category = json.getIntValue("category");
                    JSONArray chilrows = JSON.parseArray(json.getString("chilrows"));
                    if (chilrows != null) {
                        for (int j = 0; j < chilrows.size(); j++) {
                            JSONObject jsonObject = chilrows.getJSONObject(j);
                            if (jsonObject != null) {
                                FileProjectDynamic fileBean = new FileProjectDynamic();
                                // TextUtils.isEmpty treats a null or empty start the same way. The
                                // first path is taken as is and later ones are appended with
                                // commas, so paths p1 and p2 give "p1,p2".
                                if (TextUtils.isEmpty(attrs.choiseIdStr)) {
                                    attrs.choiseIdStr = jsonObject.getString("path");
                                } else {
                                    attrs.choiseIdStr = attrs.choiseIdStr + "," + jsonObject.getString("path");
                                }
                                fileBean.url = jsonObject.getString("path");
                                attrs.imageRows.add(fileBean);
                            }
                        }
                    }
                    // Count label for the row; three files give "3个". The attachment editor result
                    // later replaces it using its size extra.
                    attrs.inputStr = attrs.imageRows.size() + "个";
                    imageRows.add(attrs);
                }
            }
        }
        // The attachment adapter is notified last, after every section list has been rebuilt.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 提交数据消息
     */
    private static final int CUSTOM_CLICK_CODE = 294;


    /**
     * 查看参与单位
     */
    private static final int CUSTOM_CLICK_THREE_CODE = 291;

    /**
     * 选择流程
     */
    private static final int CHECK_PROCESS_CODE = 296;

    /**
     * Runs _submit for every message whatever its what value. onClick is the only sender in this
     * class, so submission always starts on the main thread after the click returns.
     */
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            _submit();
        }
    };


    /**
     * 初始化适配器
     */
    private void initSwap() {
        // Each adapter gets its list, the RecyclerView it serves, and this activity as listener.
        // All section events therefore arrive in onItemClick, onAuxiliaryClick, onMobileRequest
        // and onInputContent, which identify the section by the view id.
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

        // The attachment adapter uses its own listener interface, whose onItemClick and
        // onInputContent are implemented here through the same methods as the section adapters.
        mAdapter = new BidFileAttachmentAdapter(this, imageRows, mAttachmentRecy);
        mAdapter.setOnItemClickListener(this);
        mAttachmentRecy.setAdapter(mAdapter);
    }

    //跨页面请求回来数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch matches request and result codes together and usually writes into the row at
        // position, so it relies on the row last clicked. A pair that matches no branch, including
        // a cancelled picker, changes nothing.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                // The selector result replaces the grid contents; these are the files that _submit
                // later uploads.
                ArrayList<String> mList = data.getStringArrayListExtra("selector_results");
                mSelectView.setResults(mList);
            }
        } else if (requestCode == CHECK_PROCESS_CODE && resultCode == CUSTOM_CLICK_CODE) {
            for (int i = 0; i < mInfoList.size(); i++) {
                if (mInfoList.get(i).keyId == 4) {
                    BidCustomAttrs attrs = mInfoList.get(i);
                    // Removing spaces turns "12 34" into "1234"; a missing mobile extra would
                    // throw here before the name is written.
                    attrs.inputStr = data.getStringExtra("mobile").replace(" ", "");
                    mInfoList.set(i, attrs);
                    break;
                }
            }
            BidCustomAttrs attrs = mInfoList.get(position);
            attrs.inputStr = data.getStringExtra("name");
            mInfoList.set(position, attrs);
            try {
                mInfoAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 297 && resultCode == CUSTOM_CLICK_CODE) {
            for (int i = 0; i < mDetailsList.size(); i++) {
                if (mDetailsList.get(i).keyId == 11) {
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
        } else if (requestCode == 4901 && resultCode == 293) {
            BidCustomAttrs attrs = mInfoList.get(position);
            attrs.choiseIdStr = "" + data.getIntExtra("choseId", 0);
            attrs.inputStr = data.getStringExtra("choseName");
            mInfoList.set(position, attrs);
            mInfoAdapter.notifyItemChanged(position);
        } else if (requestCode == 256 && resultCode == 256) {//选择人员返回
            BidCustomAttrs attrs = mDetailsList.get(position);
            attrs.choiseIdStr = data.getStringExtra("addId");
            attrs.inputStr = data.getStringExtra("addName");
            mDetailsList.set(position, attrs);
            mDetailsAdapter.notifyItemChanged(position);
        } else if (requestCode == 305 && resultCode == 5414) {
            BidCustomAttrs attrs = mInfoList.get(position);
            attrs.choiseId = data.getIntExtra("projectId", 0);
            attrs.choiseIdStr = "" + data.getIntExtra("projectId", 0);
            attrs.inputStr = data.getStringExtra("projectName");
            mInfoList.set(position, attrs);
            mInfoAdapter.notifyItemChanged(position);
        } else if (requestCode == 257 && resultCode == 5414) {
            BidCustomAttrs attrs = mOutreachList.get(position);
            attrs.choiseIdStr = data.getStringExtra("liaisonId");
            attrs.inputStr = data.getStringExtra("liaisonName");
            mOutreachList.set(position, attrs);
            mOutreachAdapter.notifyItemChanged(position);
        } else if (requestCode == 4097 && resultCode == 5426) {
            BidCustomAttrs attrs = imageRows.get(position);
            attrs.choiseIdStr = data.getStringExtra("result");
            attrs.imageRows = (ArrayList<FileProjectDynamic>) data.getSerializableExtra("imageRows");
            attrs.inputStr = data.getIntExtra("size", 0) + "个";
            imageRows.set(position, attrs);
            mAdapter.notifyItemChanged(position);
        } else if (requestCode == CUSTOM_CLICK_THREE_CODE && resultCode == 4691) {//查看参与单位
            if (data.getIntExtra("moretype", 1) == 1) {//参与单位二界面
                mProjectMore = (List<ParticipatingUnits>) data.getSerializableExtra("projectMore");
                mCheckUnitCountTx.setText(mProjectMore.size() + "个");
            }
        } else if (requestCode == 293 && resultCode == 4691) {//编辑排序
            mProjectMore = (List<ParticipatingUnits>) data.getSerializableExtra("projectMore");
        } else if (requestCode == CHECK_PROCESS_CODE && resultCode == 293) {//选择流程返回
            flowId = data.getIntExtra("processId", 0);
            isRangePerson = data.getIntExtra("isRangePerson", 0);
            mCheckProcessTx.setText(data.getStringExtra("name"));
        } else if (requestCode == CUSTOM_CLICK_CODE && resultCode == 5414) {//标段信息
            BidCustomAttrs attrs = mDetailsList.get(position);
            attrs.choiseId = data.getIntExtra("projectId", 0);
            attrs.choiseIdStr = "" + data.getIntExtra("projectId", 0);
            attrs.inputStr = data.getStringExtra("projectName");
            mDetailsList.set(position, attrs);
            mDetailsAdapter.notifyDataSetChanged();
        } else if (requestCode == 295 && resultCode == 5414) {//场内跟进
            BidCustomAttrs attrs = mResultList.get(position);
            attrs.choiseId = data.getIntExtra("projectId", 0);
            attrs.choiseIdStr = "" + data.getIntExtra("projectId", 0);
            attrs.inputStr = data.getStringExtra("projectName");
            mResultList.set(position, attrs);
            mResultAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(RecyclerViewRelease recyclerViewRelease, int position) {//item事件
        // The row index is stored before dispatch so that any later result knows its target. An
        // exception such as an index out of range is caught and only logged.
        this.position = position;
        try {
            if (recyclerViewRelease.getId() == R.id.customer_info_recycler) {
                // checkPeopleIndex records which section started a person pick, so that
                // onEventMainThread(CopyPeople) writes into the matching list. Only 0, 1, 2, 3 and 6
                // are handled there.
                checkPeopleIndex = 0;
                getDefineTypeIntent(mInfoList.get(position).type, mInfoList.get(position).keyId, mInfoList, mInfoAdapter);
            } else if (recyclerViewRelease.getId() == R.id.project_details_recycler) {
                checkPeopleIndex = 1;
                getDefineTypeIntent(mDetailsList.get(position).type, mDetailsList.get(position).keyId, mDetailsList, mDetailsAdapter);
            } else if (recyclerViewRelease.getId() == R.id.project_bidding_recycler) {
                checkPeopleIndex = 2;
                getDefineTypeIntent(mBiddingList.get(position).type, mBiddingList.get(position).keyId, mBiddingList, mBiddingAdapter);
            } else if (recyclerViewRelease.getId() == R.id.outreach_details_recycler) {
                checkPeopleIndex = 3;
                getDefineTypeIntent(mOutreachList.get(position).type, mOutreachList.get(position).keyId, mOutreachList, mOutreachAdapter);
            } else if (recyclerViewRelease.getId() == R.id.bid_details_recycler) {
                checkPeopleIndex = 4;
                getDefineTypeIntent(mBidList.get(position).type, mBidList.get(position).keyId, mBidList, mBidAdapter);
            } else if (recyclerViewRelease.getId() == R.id.bidding_details_recycler) {
                checkPeopleIndex = 5;
                getDefineTypeIntent(mResultList.get(position).type, mResultList.get(position).keyId, mResultList, mResultAdapter);
            } else if (recyclerViewRelease.getId() == R.id.other_details_recycler) {
                checkPeopleIndex = 6;
                getDefineTypeIntent(mOtherList.get(position).type, mOtherList.get(position).keyId, mOtherList, mOtherAdapter);
            } else if (recyclerViewRelease.getId() == R.id.attachment_recy) {//附件
                // Opens the attachment editor with the row's title and current file list; its
                // answer comes back with request 4097 and result 5426.
                startActivityForResult(new Intent(this, BidMakeImageFileActivity.class).putExtra("title", imageRows.get(position).name).putExtra("imageRows", imageRows.get(position).imageRows), 4097);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAuxiliaryClick(RecyclerViewRelease recyclerViewRelease, int position) {//辅助按钮点击事件
        // Only records the clicked row as position.
        this.position = position;
        try {
            if (recyclerViewRelease.getId() == R.id.customer_info_recycler) {
                int keyId = mInfoList.get(position).keyId;
            } else if (recyclerViewRelease.getId() == R.id.project_details_recycler) {
                int keyId = mDetailsList.get(position).keyId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMobileRequest(RecyclerViewRelease recyclerViewRelease, int position, String mStr) {//设置手机号码返回

        // Only records the row; the mStr text is not stored by this method.
        this.position = position;
    }

    @Override
    public void onInputContent(RecyclerViewRelease recyclerViewRelease, int position, String mStr) {
        // Copies EditText text back into the list of the section that raised the event by walking
        // the RecyclerView's attached child views. The copy runs only when the list size equals
        // the child count; with 12 rows but only 8 attached views, nothing is copied for that
        // section. Child i is taken to be list row i.
        try {
            if (recyclerViewRelease.getId() == R.id.customer_info_recycler) {
                for (int i = 0; i < mCustomerInfo.getChildCount(); i++) {
                    if (mInfoList.size() == mCustomerInfo.getChildCount() && mInfoList.get(i).isinput == 1) {
                        // Each row view must be a LinearLayout whose first child is a LinearLayout
                        // holding input_edit. Any other layout throws, and the catch below shows
                        // an alert.
                        LinearLayout linear = (LinearLayout) mCustomerInfo.getChildAt(i);
                        LinearLayout linear2 = (LinearLayout) linear.getChildAt(0);
                        EditText input = (EditText) linear2.findViewById(R.id.input_edit);
                        BidCustomAttrs attrs = mInfoList.get(i);
                        attrs.inputStr = input.getText().toString();
                        mInfoList.set(i, attrs);
                    }
                }
            } else if (recyclerViewRelease.getId() == R.id.project_details_recycler) {
                for (int i = 0; i < mProjectDetails.getChildCount(); i++) {
                    if (mDetailsList.size() == mProjectDetails.getChildCount() && mDetailsList.get(i).isinput == 1) {
                        LinearLayout linear = (LinearLayout) mProjectDetails.getChildAt(i);
                        LinearLayout linear2 = (LinearLayout) linear.getChildAt(0);
                        EditText input = (EditText) linear2.findViewById(R.id.input_edit);
                        BidCustomAttrs attrs = mDetailsList.get(i);
                        attrs.inputStr = input.getText().toString();
                        mDetailsList.set(i, attrs);
                    }
                }
            } else if (recyclerViewRelease.getId() == R.id.project_bidding_recycler) {
                for (int i = 0; i < mBiddingRecycler.getChildCount(); i++) {
                    if (mBiddingList.size() == mBiddingRecycler.getChildCount() && mBiddingList.get(i).isinput == 1) {
                        LinearLayout linear = (LinearLayout) mBiddingRecycler.getChildAt(i);
                        LinearLayout linear2 = (LinearLayout) linear.getChildAt(0);
                        EditText input = (EditText) linear2.findViewById(R.id.input_edit);
                        BidCustomAttrs attrs = mBiddingList.get(i);
                        attrs.inputStr = input.getText().toString();
                        mBiddingList.set(i, attrs);
                    }
                }
            } else if (recyclerViewRelease.getId() == R.id.outreach_details_recycler) {
                for (int i = 0; i < mOutreachRecyclers.getChildCount(); i++) {
                    if (mOutreachList.size() == mOutreachRecyclers.getChildCount() && mOutreachList.get(i).isinput == 1) {
                        LinearLayout linear = (LinearLayout) mOutreachRecyclers.getChildAt(i);
                        LinearLayout linear2 = (LinearLayout) linear.getChildAt(0);
                        EditText input = (EditText) linear2.findViewById(R.id.input_edit);
                        BidCustomAttrs attrs = mOutreachList.get(i);
                        attrs.inputStr = input.getText().toString();
                        mOutreachList.set(i, attrs);
                    }
                }
            } else if (recyclerViewRelease.getId() == R.id.bid_details_recycler) {
                for (int i = 0; i < mBidRecyclers.getChildCount(); i++) {
                    if (mBidList.size() == mBidRecyclers.getChildCount() && mBidList.get(i).isinput == 1) {
                        LinearLayout linear = (LinearLayout) mBidRecyclers.getChildAt(i);
                        LinearLayout linear2 = (LinearLayout) linear.getChildAt(0);
                        EditText input = (EditText) linear2.findViewById(R.id.input_edit);
                        BidCustomAttrs attrs = mBidList.get(i);
                        attrs.inputStr = input.getText().toString();
                        mBidList.set(i, attrs);
                    }
                }
            } else if (recyclerViewRelease.getId() == R.id.bidding_details_recycler) {
                for (int i = 0; i < mResultRecyclers.getChildCount(); i++) {
                    if (mResultList.size() == mResultRecyclers.getChildCount() && mResultList.get(i).isinput == 1) {
                        LinearLayout linear = (LinearLayout) mResultRecyclers.getChildAt(i);
                        LinearLayout linear2 = (LinearLayout) linear.getChildAt(0);
                        EditText input = (EditText) linear2.findViewById(R.id.input_edit);
                        BidCustomAttrs attrs = mResultList.get(i);
                        attrs.inputStr = input.getText().toString();
                        mResultList.set(i, attrs);
                    }
                }
            } else if (recyclerViewRelease.getId() == R.id.other_details_recycler) {
                for (int i = 0; i < mOtherRecycler.getChildCount(); i++) {
                    if (mOtherList.size() == mOtherRecycler.getChildCount() && mOtherList.get(i).isinput == 1) {
                        LinearLayout linear = (LinearLayout) mOtherRecycler.getChildAt(i);
                        LinearLayout linear2 = (LinearLayout) linear.getChildAt(0);
                        EditText input = (EditText) linear2.findViewById(R.id.input_edit);
                        BidCustomAttrs attrs = mOtherList.get(i);
                        attrs.inputStr = input.getText().toString();
                        mOtherList.set(i, attrs);
                    }
                }
            } else if (recyclerViewRelease.getId() == R.id.attachment_recy) {
                for (int i = 0; i < mAttachmentRecy.getChildCount(); i++) {
                    if (imageRows.size() == mAttachmentRecy.getChildCount() && imageRows.get(i).isinput == 1) {
                        LinearLayout linear = (LinearLayout) mAttachmentRecy.getChildAt(i);
                        LinearLayout linear2 = (LinearLayout) linear.getChildAt(0);
                        EditText input = (EditText) linear2.findViewById(R.id.input_edit);
                        BidCustomAttrs attrs = imageRows.get(i);
                        attrs.inputStr = input.getText().toString();
                        imageRows.set(i, attrs);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Shown when a row view does not have the expected structure; the lists keep whatever
            // text had already been copied.
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
        }
    }

    /**
     * 定制字段点击
     */
    private void getDefineTypeIntent(final int type, int keyId, final List<BidCustomAttrs> mList, final BidProjectDefinedAddAdapter mAdapter) {
        // A keyId above 0 marks a fixed field with its own picker below. A positive keyId without
        // a case does nothing, and a keyId of 0 or less goes to the shared BidProjectOperation
        // handler.
        if (keyId > 0) {//客户自定义(原有+新增)
            switch (keyId) {
                case 1://客户
                    Intent intent = new Intent(BidProjectOpeningDefinedEditActivity.this, CheckCustomerActivity.class);
                    // The customer pick returns through onActivityResult with request 305 and
                    // result 5414.
                    startActivityForResult(intent, 305);
                    break;
                case 3://项目类别
                    // choiseMould must be set before the request so that getDesignType picks the
                    // right list when code 390 returns; every lookup here shares that code.
                    choiseMould = 0;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=1", 390, this);
                    break;
                case 5://项目来源
                    choiseMould = 1;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=sourcelist", 390, this);
                    break;
                case 13://标段信息(招标方式)
                    choiseMould = 2;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=2", 390, this);
                    break;
                case 14://标段信息(报名方式)
                    choiseMould = 3;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=3", 390, this);
                    break;
                case 15://标段信息(投标单位)
                    choiseMould = 4;
                    // choiseMould is set, but this picker's answer returns through
                    // onActivityResult with request CUSTOM_CLICK_CODE and result 5414.
                    intent = new Intent(this, ParticipatingUnitsActivity.class);
                    intent.putExtra("title", "投标单位");
                    startActivityForResult(intent, CUSTOM_CLICK_CODE);
                    break;
                case 16://标段信息(合作方式)
                    choiseMould = 5;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=4", 390, this);
                    break;
                case 17://标段信息(甲方人员)
                    // The person picker result arrives with request and result 256 and is written
                    // into mDetailsList.
                    Intent customerIntent = new Intent(this, XZPersonnelActivity.class);
                    Bundle bundles = new Bundle();
                    bundles.putInt("num", 1);
                    customerIntent.putExtra("data", bundles);
                    startActivityForResult(customerIntent, 256);
                    break;
                case 27://是否开标(招标内容)
                    choiseMould = 6;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=5", 390, this);
                    break;
                case 28://是否开标(招标范围)
                    choiseMould = 7;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=6", 390, this);
                    break;
                case 29://是否开标(中标法则)
                    choiseMould = 8;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=7", 390, this);
                    break;
                case 32://标前待办(保证金方式)
                    choiseMould = 9;
                    // Deposit method is handled by the shared BidProjectOperation handler with the
                    // row's type rather than by a lookup request.
                    BidProjectOperation.getDefineTypeIntent(type, mList, mAdapter, this, position);
                    break;
                case 35://标前待办(开户银行)
                    choiseMould = 10;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=banklist", 390, this);
                    break;
                case 36://日期选择
                    // The dialog opens on today's date. The picker month is zero-based, hence the
                    // +1, and nothing is zero-padded, so year Y, month index 3, day 5 gives
                    // "Y-4-5".
                    final Calendar c = Calendar.getInstance();
                    DatePickerDialog dialog = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfYear) {
                            BidCustomAttrs attrs = mList.get(position);
                            attrs.inputStr = year + "-" + (month + 1) + "-" + dayOfYear;
                            mList.set(position, attrs);
                            mAdapter.notifyItemChanged(position);
                        }
                    }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                    // Keeps the picker's inner fields from taking focus, so values are chosen by
                    // scrolling instead of typing.
                    dialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                    dialog.show();
                    break;
                case 41://场内跟进(公告中标单位)
                    choiseMould = 11;
                    intent = new Intent(this, ParticipatingUnitsActivity.class);
                    intent.putExtra("title", "公告中标单位");
                    startActivityForResult(intent, 295);
                    break;
                case 43://中标信息(中标状态)
                    choiseMould = 12;
                    final String[] itemNames = {"已中标", "未中标"};
                    final Integer[] itemTypes = {1, 2};
                    // Offers two fixed choices with ids 1 and 2 without a request, and always
                    // writes into mResultList at position.
                    BidProjectOperation.choiseSingleData(mResultList, mResultAdapter, itemNames, itemTypes, "请选择中标状态", position, this, 1);
                    break;
                case 44://日期选择
                // These keys open the same kind of date dialog as key 36 and write the same
                // unpadded year-month-day text.
                case 12:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                    final Calendar calendar = Calendar.getInstance();
                    DatePickerDialog certificateTime = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfYear) {
                            BidCustomAttrs attrs = mList.get(position);
                            attrs.inputStr = year + "-" + (month + 1) + "-" + dayOfYear;
                            mList.set(position, attrs);
                            mAdapter.notifyItemChanged(position);
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    certificateTime.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                    certificateTime.show();
                    break;
                case 47://联系人
                    // The liaison pick returns with request 257 and result 5414 and goes into
                    // mOutreachList.
                    startActivityForResult(new Intent(BidProjectOpeningDefinedEditActivity.this, CheckLiaisonActivity.class), 257);
                    break;
            }
        } else {//普通自定义(原有+新增)
            // Generic custom fields, including the label rows of mOtherList, are handled by
            // BidProjectOperation according to their type.
            BidProjectOperation.getDefineTypeIntent(type, mList, mAdapter, this, position);
        }
    }

    /**
     * 设置人或角色返回
     *
     * @param copyPeople
     */
    public void onEventMainThread(CopyPeople copyPeople) {
        // A pick with an empty name or id is dropped. If position no longer fits the target list,
        // the exception is caught and a toast reports the failure.
        try {

            if (copyPeople != null && !TextUtils.isEmpty(copyPeople.name) && !TextUtils.isEmpty(copyPeople.stringId)) {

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
                    // Index 2 is the bidding section in onItemClick.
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

                }else if (checkPeopleIndex == 6) {
                    BidCustomAttrs attrs = mOtherList.get(position);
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
     * 刷新事件回调
     *
     * @param
     */
    public void onEventMainThread(String type) {
        // Only the exact string "Refresh" reloads the form; getData then makes Bind clear and
        // refill every list.
        if (!TextUtils.isEmpty(type)) {
            if (type.equals("Refresh")) {
                getData();
            }
        }
    }

    /**
     * 页面销毁处理
     */
    @Override
    protected void onDestroy() {
        // Unregistering stops EventBus from calling this activity after it is destroyed.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mInfoList.clear();
        mDetailsList.clear();
        mHander.removeCallbacks(null);
        System.gc();
    }

    /**
     * 验证上传数据
     */
    private void _submit() {
        // Runs in three stages: it copies typed text from the attached EditTexts into the lists,
        // checks required fields and phone format, then starts the image upload whose reply
        // (20840) continues in submitBase. The loading dialog is shown first and closed again on
        // each early return.
        setLoadingDiaLog(true);
        //判断并处理自定填写
        try {
            // Uses the same attached-view condition as onInputContent: a section whose list size
            // differs from its child count keeps the text already stored in its list.
            for (int i = 0; i < mCustomerInfo.getChildCount(); i++) {
                if (mInfoList.size() == mCustomerInfo.getChildCount() && mInfoList.get(i).isinput == 1) {
                    LinearLayout linear = (LinearLayout) mCustomerInfo.getChildAt(i);
                    LinearLayout linear2 = (LinearLayout) linear.getChildAt(0);
                    EditText input = (EditText) linear2.findViewById(R.id.input_edit);
                    BidCustomAttrs attrs = mInfoList.get(i);
                    attrs.inputStr = input.getText().toString();
                    mInfoList.set(i, attrs);
                }
            }
            for (int i = 0; i < mProjectDetails.getChildCount(); i++) {
                if (mDetailsList.size() == mProjectDetails.getChildCount() && mDetailsList.get(i).isinput == 1) {
                    LinearLayout linear = (LinearLayout) mProjectDetails.getChildAt(i);
                    LinearLayout linear2 = (LinearLayout) linear.getChildAt(0);
                    EditText input = (EditText) linear2.findViewById(R.id.input_edit);
                    BidCustomAttrs attrs = mDetailsList.get(i);
                    attrs.inputStr = input.getText().toString();
                    mDetailsList.set(i, attrs);
                }
            }
            for (int i = 0; i < mBiddingRecycler.getChildCount(); i++) {
                if (mBiddingList.size() == mBiddingRecycler.getChildCount() && mBiddingList.get(i).isinput == 1) {
                    LinearLayout linear = (LinearLayout) mBiddingRecycler.getChildAt(i);
                    LinearLayout linear2 = (LinearLayout) linear.getChildAt(0);
                    EditText input = (EditText) linear2.findViewById(R.id.input_edit);
                    BidCustomAttrs attrs = mBiddingList.get(i);
                    attrs.inputStr = input.getText().toString();
                    mBiddingList.set(i, attrs);
                }
            }
            for (int i = 0; i < mOutreachRecyclers.getChildCount(); i++) {
                if (mOutreachList.size() == mOutreachRecyclers.getChildCount() && mOutreachList.get(i).isinput == 1) {
                    LinearLayout linear = (LinearLayout) mOutreachRecyclers.getChildAt(i);
                    LinearLayout linear2 = (LinearLayout) linear.getChildAt(0);
                    EditText input = (EditText) linear2.findViewById(R.id.input_edit);
                    BidCustomAttrs attrs = mOutreachList.get(i);
                    attrs.inputStr = input.getText().toString();
                    mOutreachList.set(i, attrs);
                }
            }
            for (int i = 0; i < mBidRecyclers.getChildCount(); i++) {
                if (mBidList.size() == mBidRecyclers.getChildCount() && mBidList.get(i).isinput == 1) {
                    LinearLayout linear = (LinearLayout) mBidRecyclers.getChildAt(i);
                    LinearLayout linear2 = (LinearLayout) linear.getChildAt(0);
                    EditText input = (EditText) linear2.findViewById(R.id.input_edit);
                    BidCustomAttrs attrs = mBidList.get(i);
                    attrs.inputStr = input.getText().toString();
                    mBidList.set(i, attrs);
                }
            }
            for (int i = 0; i < mResultRecyclers.getChildCount(); i++) {
                if (mResultList.size() == mResultRecyclers.getChildCount() && mResultList.get(i).isinput == 1) {
                    LinearLayout linear = (LinearLayout) mResultRecyclers.getChildAt(i);
                    LinearLayout linear2 = (LinearLayout) linear.getChildAt(0);
                    EditText input = (EditText) linear2.findViewById(R.id.input_edit);
                    BidCustomAttrs attrs = mResultList.get(i);
                    attrs.inputStr = input.getText().toString();
                    mResultList.set(i, attrs);
                }
            }
            for (int i = 0; i < mOtherRecycler.getChildCount(); i++) {
                if (mOtherList.size() == mOtherRecycler.getChildCount() && mOtherList.get(i).isinput == 1) {
                    LinearLayout linear = (LinearLayout) mOtherRecycler.getChildAt(i);
                    LinearLayout linear2 = (LinearLayout) linear.getChildAt(0);
                    EditText input = (EditText) linear2.findViewById(R.id.input_edit);
                    BidCustomAttrs attrs = mOtherList.get(i);
                    attrs.inputStr = input.getText().toString();
                    mOtherList.set(i, attrs);
                }
            }
            for (int i = 0; i < mAttachmentRecy.getChildCount(); i++) {
                if (imageRows.size() == mAttachmentRecy.getChildCount() && imageRows.get(i).isinput == 1) {
                    LinearLayout linear = (LinearLayout) mAttachmentRecy.getChildAt(i);
                    LinearLayout linear2 = (LinearLayout) linear.getChildAt(0);
                    EditText input = (EditText) linear2.findViewById(R.id.input_edit);
                    BidCustomAttrs attrs = imageRows.get(i);
                    attrs.inputStr = input.getText().toString();
                    imageRows.set(i, attrs);
                }
            }
        } catch (Exception e) {
            // Any view-structure failure stops the whole submission before validation starts.
            e.printStackTrace();
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
            setLoadingDiaLog(false);
            return;
        }

        String mParamsContent = "";
        boolean isDataDispose = false;
        // Only basic info rows also get a mobile check for keyId 7 and 10. The required test comes
        // first, so an empty required phone reports the required message, and Validator.isMobile
        // runs only on non-empty text.
        for (int i = 0; i < mInfoList.size(); i++) {
            if ((mInfoList.get(i).isRequired == 1 || mInfoList.get(i).isRequired == 2) && TextUtils.isEmpty(mInfoList.get(i).inputStr)) {
                isDataDispose = true;//必须项不为空判断
                mParamsContent = "必填项不能为空！";
                break;
            } else if (mInfoList.get(i).keyId > 0) {
                if (mInfoList.get(i).keyId == 7 || mInfoList.get(i).keyId == 10) {//手机号码验证
                    if (!TextUtils.isEmpty(mInfoList.get(i).inputStr) && !Validator.isMobile(mInfoList.get(i).inputStr)) {
                        isDataDispose = true;//电话号码验证错误判断
                        mParamsContent = "手机号码格式不正确，请检查！";
                        break;
                    }
                }
            }
        }

        // Each loop stops at its own first empty required row, but later loops still run. A
        // required failure here therefore replaces a phone-format message from the first loop;
        // attachment rows are not checked.
        for (int i = 0; i < mDetailsList.size(); i++) {
            if ((mDetailsList.get(i).isRequired == 1 || mDetailsList.get(i).isRequired == 2) && TextUtils.isEmpty(mDetailsList.get(i).inputStr)) {
                isDataDispose = true;//必须项不为空判断
                mParamsContent = "必填项不能为空！";
                break;
            }
        }

        for (int i = 0; i < mBiddingList.size(); i++) {
            if ((mBiddingList.get(i).isRequired == 1 || mBiddingList.get(i).isRequired == 2) && TextUtils.isEmpty(mBiddingList.get(i).inputStr)) {
                isDataDispose = true;//必须项不为空判断
                mParamsContent = "必填项不能为空！";
                break;
            }
        }

        for (int i = 0; i < mOutreachList.size(); i++) {
            if ((mOutreachList.get(i).isRequired == 1 || mOutreachList.get(i).isRequired == 2) && TextUtils.isEmpty(mOutreachList.get(i).inputStr)) {
                isDataDispose = true;//必须项不为空判断
                mParamsContent = "必填项不能为空！";
                break;
            }
        }

        for (int i = 0; i < mBidList.size(); i++) {
            if ((mBidList.get(i).isRequired == 1 || mBidList.get(i).isRequired == 2) && TextUtils.isEmpty(mBidList.get(i).inputStr)) {
                isDataDispose = true;//必须项不为空判断
                mParamsContent = "必填项不能为空！";
                break;
            }
        }

        for (int i = 0; i < mResultList.size(); i++) {
            if ((mResultList.get(i).isRequired == 1 || mResultList.get(i).isRequired == 2) && TextUtils.isEmpty(mResultList.get(i).inputStr)) {
                isDataDispose = true;//必须项不为空判断
                mParamsContent = "必填项不能为空！";
                break;
            }
        }


        for (int i = 0; i < mOtherList.size(); i++) {
            if ((mOtherList.get(i).isRequired == 1 || mOtherList.get(i).isRequired == 2) && TextUtils.isEmpty(mOtherList.get(i).inputStr)) {
                isDataDispose = true;//必须项不为空判断
                mParamsContent = "必填项不能为空！";
                break;
            }
        }

        // One message is shown for the last failure found, and nothing is uploaded.
        if (isDataDispose) {
            ToastUtils.showShortCenterToast(this, mParamsContent);
            setLoadingDiaLog(false);
            return;
        }

        //新数据提交接口
        if (sumbittype) {
            sumbittype = false;
            if (mSelectView.getResults().size() > 0) {
                setLoadingContent("上传图片中");
            }
            // volleyUpload is called even with an empty list; the save continues only when code
            // 20840 reaches onSuccess.
            _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
        }
    }

    /**
     * 提交
     *
     * @param json
     */
    private void submitBase(String json) {
        // Builds the json parameter from in-venue follow-up rows, attachment paths, the remark,
        // the upload reply and the units, adds customEntityStr from the custom label rows, then
        // posts with code 20872.
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        Map<String, String> mMap = new HashMap<>();

        //场内跟进信息
        JSONObject object = new JSONObject();
        // Only mResultList goes into json here, keyed by each row's keyName.
        getDefineCustomerObject(mResultList, object);

        //附件
        getFileObject(imageRows, object);

        //保存其他信息
        object.put(mSubmitRemarkParameter, mRemarkInputEdit.getText().toString());

        if (!TextUtils.isEmpty(json)) {
            // The raw upload reply text is stored unchanged, and only when it is non-empty.
            object.put("otherfiles", json);//上传图片带回来图片地址
        }

        try {
            // Units are numbered by their current list order when they are serialised here.
            object.put("units", getUnitsArray(mProjectMore));
            String mParams = object.toString();
            String mCustomParams = getDefineCustomerArray(mOtherList).toString();
            // Empty strings are sent in place of empty values, so both keys are always present
            // when this block completes.
            mMap.put("json", TextUtils.isEmpty(mParams) ? "" : mParams);
            mMap.put("customEntityStr", TextUtils.isEmpty(mCustomParams) ? "" : mCustomParams);
        } catch (Exception e) {
            ToastUtils.showShortCenterToast(this, "数据获取失败");
            e.printStackTrace();
        }
        mMap.put("companycode", mCompanyCode);

        // Same reviewer rule as in onSuccess for code 20872, decided again here because the save
        // request itself may need a node reviewer.
        boolean isNodeRoles = false;//是否需要选择节点审核人
        if (flowId == processOldId) {
            if (isOldRangePerson == 1) {
                isNodeRoles = true;
            } else {
                isNodeRoles = false;
            }
        } else {
            if (isRangePerson == 1) {
                isNodeRoles = true;
            } else {
                isNodeRoles = false;
            }
        }
        if (isNodeRoles) {
            this.setLoadingDiaLog(false);
            // The reviewer manager receives the same URL, the parameter map and code 20872, so its
            // reply reaches the same onSuccess branch as the direct post.
            SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId, flowId, myWorkFlowId, 26)
                    .getView("/mobilehandle/tender/tenderProject.ashx?action=turntender&v=2&type=1&flowId=" + flowId + "&projectId=" + projectId, mMap, 20872);
        } else {

            setLoadingDiaLog(true);
            // Direct post when no node reviewer is needed; the reply carries code 20872.
            _Volley().volleyStringRequest_POST("/mobilehandle/tender/tenderProject.ashx?action=turntender&v=2&type=1&flowId=" + flowId + "&projectId=" + projectId, 20872, mMap, this);
        }
    }

    /**
     * 获取自定义项提交信息
     *
     * @param lists
     */
    private void getDefineCustomerObject(List<BidCustomAttrs> lists, JSONObject object) {
        // Types 1, 2, 8 and 9 and the accountBank key send the typed inputStr. Other rows send
        // choiseId when it is non-zero, else choiseIdStr: choiseId 7 sends 7, while choiseId 0
        // with choiseIdStr "3,5" sends "3,5".
        for (int i = 0; i < lists.size(); i++) {
            BidCustomAttrs attrs = lists.get(i);
            if (attrs.type == 1 || attrs.type == 2 || attrs.type == 8 || attrs.type == 9) {
                object.put(attrs.keyName, attrs.inputStr);
            } else if (attrs.keyName.equals("accountBank")) {
                object.put(attrs.keyName, attrs.inputStr);
            } else {
                object.put(attrs.keyName, attrs.choiseId == 0 ? attrs.choiseIdStr : attrs.choiseId);
            }
        }
    }

    /**
     * 获取附件
     */
    private void getFileObject(List<BidCustomAttrs> lists, JSONObject object) {
        // Each attachment row is stored under its keyName with its comma-joined paths. Rows
        // sharing a keyName overwrite each other, so the later row wins.
        for (int i = 0; i < lists.size(); i++) {
            BidCustomAttrs attrs = lists.get(i);
            object.put(attrs.keyName, attrs.choiseIdStr);
        }
    }


    /**
     * Serialises only rows whose keyId is 0 or less into the customEntityStr array. For types 1,
     * 2, 8 and 9, remark is choiseIdStr followed by inputStr, with null read as "", so "" plus
     * "abc" gives "abc". Other types send choiseIdStr alone.
     */
    private JSONArray getDefineCustomerArray(List<BidCustomAttrs> lists) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < lists.size(); i++) {
            BidCustomAttrs attrs = lists.get(i);
            if (attrs.keyId <= 0) {
                JSONObject object = new JSONObject();
                object.put("ID", attrs.customLabelDataID);
                object.put("number", attrs.number);
                object.put("type", attrs.type);
                object.put("title", attrs.name);
                object.put("customLableInfo", attrs.id);
                object.put("customLableItemInfo", attrs.choiseId);
                if (attrs.type == 1 || attrs.type == 2 || attrs.type == 8 || attrs.type == 9) {
                    object.put("remark", (attrs.choiseIdStr == null ? "" : attrs.choiseIdStr) + (attrs.inputStr == null ? "" : attrs.inputStr));
                } else {
                    object.put("remark", attrs.choiseIdStr);
                }
                array.add(object);
            }
        }
        return array;
    }


    /**
     * 参与单位数据
     *
     * @param lists
     */
    private JSONArray getUnitsArray(List<ParticipatingUnits> lists) {
        // sort is recomputed as list index plus one, so the third unit sends 3 whatever sort it
        // was loaded with. A null lowerRate becomes "", while the other fields are sent as stored.
        JSONArray array = new JSONArray();
        for (int i = 0; i < lists.size(); i++) {
            ParticipatingUnits units = lists.get(i);
            JSONObject object = new JSONObject();
            object.put("ID", units.id);
            object.put("name", units.name);
            object.put("bidder", units.bidder);
            object.put("sort", i + 1);
            object.put("lowerRate", units.lowerRate == null ? "" : units.lowerRate);
            object.put("tenderPrice", units.tenderPrice);
            object.put("tenderDuration", units.tenderDuration);
            object.put("businessScore", units.businessScore);
            object.put("creditScore", units.creditScore);
            object.put("skillScore", units.skillScore);
            object.put("totalScore", units.totalScore);
            object.put("remark", units.remark);
            array.add(object);
        }
        return array;
    }


    /**
     * 获取定义Icon
     *
     * @return
     */
    private int getDefineTypeIcon(int type, int keyId) {
        // Picks the row's trailing icon from its type alone. Fixed and custom rows share this
        // mapping, and unknown types fall back to transparent.
        switch (type) {
            case 1://单行文本
            case 2://多行文本
            case 9://数字
                return R.drawable.transparent;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                return R.drawable.arrow;
            case 8://时间+时分
                return R.mipmap.time2;
            default:
                return R.drawable.transparent;
        }
    }

    /**
     * 转换类型：文本与数字类型转为输入类型1，其他保持原值
     *
     * @param type
     * @return
     */
    private int getType(int type) {
        switch (type) {
            case 1://单行文本
            case 2://多行文本
            case 9://数字
                return 1;
            default:
                return type;
        }
    }


}
