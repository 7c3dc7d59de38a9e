/*
 * Edits an existing bid project on one screen: it loads a form description from the server, turns
 * each section's rows into BidCustomAttrs lists shown by one adapter per section, lets the user
 * fill rows through text boxes, dialogs, a date picker and child screens, and posts the result
 * back. Loading runs getData, then onSuccess with code 355, then Bind; saving runs mHander, then
 * _submit, which copies typed text into the lists, checks required fields and uploads the
 * pictures, and the upload reply makes submitBase post the edit. Picks from child screens, dialogs
 * and the event bus are written into the row held in the shared position field, in the list chosen
 * by the tapped section (checkPeopleIndex) or by choiseMould. The value of number, taken from the
 * intent, selects the visible sections, the project type sent in both requests and a few branch
 * rules. initSwap must run before any Bind, because Bind refills the lists the adapters hold and
 * then notifies those adapters.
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
import com.mobile.cloudcubic.home.customer.bid.entity.Liaison;
import com.mobile.cloudcubic.home.customer.bid.entity.ParticipatingUnits;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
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
 * Implements both adapters' row interfaces, so taps, auxiliary taps, mobile requests and input
 * callbacks from every section arrive in this one activity and are told apart by the id of the
 * RecyclerViewRelease passed in.
 */
public class BidProjectApprovalDefinedEditActivity extends BaseActivity implements View.OnClickListener,
        BidProjectDefinedAddAdapter.AddCustomerItemClickListener, BidFileAttachmentAdapter.AddCustomerItemClickListener {
    /**
     * One recycler per form section plus mAttachmentRecy for file rows; _submit and onInputContent
     * reach each row's input_edit through these recyclers' child views, by child index.
     */
    private RecyclerViewRelease mCustomerInfo, mProjectDetails, mBiddingRecycler, mOutreachRecyclers, mBidRecyclers, mResultRecyclers, mOtherRecycler, mAttachmentRecy;
    /**
     * Each adapter is built in initSwap around its section's list and keeps that list reference,
     * so the lists must be cleared and refilled in place, never replaced, or the adapters would
     * keep showing the old rows.
     */
    private BidProjectDefinedAddAdapter mInfoAdapter, mDetailsAdapter, mBiddingAdapter, mOutreachAdapter, mBidAdapter, mResultAdapter, mOtherAdapter;
    /**
     * mInfoList holds baseRows, mDetailsList reportRows, mBiddingList zbRows, mOutreachList
     * wluserRows, mBidList tbRows, mResultList resultRows and mOtherList the custom labels;
     * imageRows holds the attachment rows from filesRows, not the pictures in mSelectView.
     */
    private List<BidCustomAttrs> mInfoList = new ArrayList<>(), mDetailsList = new ArrayList<>(), mBiddingList = new ArrayList<>(), mOutreachList = new ArrayList<>(),
            mBidList = new ArrayList<>(), mResultList = new ArrayList<>(), mOtherList = new ArrayList<>(), imageRows = new ArrayList<>();
    /**
     * Adapter over imageRows; a tap on one of its rows opens BidMakeImageFileActivity under
     * request 4097.
     */
    private BidFileAttachmentAdapter mAdapter;
    /**
     * Shows the last non-null otherRows value after Bind; submitBase sends its text as
     * clientDescription.
     */
    private EditText mRemarkInputEdit;
    /**
     * Picture grid whose results mix server URLs loaded by Bind and local paths from the picker;
     * _submit hands the whole result list to volleyUpload.
     */
    private ImageSelectView mSelectView;
    /**
     * Starts the same submit as the save text, but does not set isAddType.
     */
    private Button mCustomerAddBtn;
    /**
     * position is overwritten by every item, auxiliary and mobile callback. A pick result that
     * arrives after another row was tapped lands on the newer row. checkPeopleIndex names the
     * section a people pick belongs to: 0 is info, 1 is details, 2 is bidding, 3 is outreach and 6
     * is other.
     */
    private int position, checkPeopleIndex, choiseMould, clientId, projectId;
    /**
     * mSaveAddProjectTx submits and reloads on success, mEditSortTx opens unit ordering, and
     * mCheckUnitCountTx shows the unit count and, like mCheckUnitMoreTx, opens unit selection.
     */
    private TextView mSaveAddProjectTx, mEditSortTx, mCheckUnitCountTx, mCheckUnitMoreTx;
    /**
     * Section containers switched on by number in onCreate: all four for 4 and 5, only bidLinear
     * and unitsLinear for 3, and none changed from the layout for 1 and 2.
     */
    private LinearLayout bidLinear, biddingLinear, unitsLinear, fileLinear;
    /**
     * Submit guard: _submit starts an upload only while it is true and then clears it, and every
     * onSuccess or onFailure sets it back, so a second tap during a running request is validated
     * but nothing is sent.
     */
    private Boolean sumbittype = true;
    private String mCompanyCode = "";
    /**
     * Project type, replaced by the intent value in onCreate and sent as projecttype by both the
     * load and the edit request; 3, 4 and 5 also change the visible sections, the lowerRate field
     * of units and the win-status row.
     */
    private String number = "1";
    private List<ParticipatingUnits> mProjectMore = new ArrayList<>();//参与单位
    /**
     * Once the save text sets it to 1 nothing resets it, so every later successful submit, from
     * either control, reloads the form and shows a toast instead of the dialog.
     */
    private int isAddType;//1：保存后刷新页面

    /**
     * Reads clientId, projectId and number from the intent, wires views and listeners, builds the
     * adapters, sets up the picture grid, adjusts title and sections by number and finally starts
     * the first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registered here and unregistered in onDestroy; this delivers CopyPeople picks and plain
        // strings to the two onEventMainThread methods.
        EventBus.getDefault().register(this);
        clientId = getIntent().getIntExtra("clientId", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        number = getIntent().getStringExtra("number");
        bidLinear = findViewById(R.id.bid_linear);
        biddingLinear = findViewById(R.id.bidding_linear);
        unitsLinear = findViewById(R.id.units_linear);
        fileLinear = findViewById(R.id.file_linear);
        // An intent title is applied first, but the number branches below set their own title for
        // 1 to 5, so it only remains for other values.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitleContent(getIntent().getStringExtra("title"));
        }
        mSaveAddProjectTx = (TextView) findViewById(R.id.save_add_project_tx);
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
        mCustomerInfo = (RecyclerViewRelease) findViewById(R.id.customer_info_recycler);
        // Every section recycler gets the same vertical linear setup with nested scrolling turned
        // off.
        mCustomerInfo.setLinearLayoutManager(this, 1);
        mCustomerInfo.setNestedScrollingEnabled(false);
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
        // Must come before getData: Bind notifies the adapters created here and would fail on null
        // adapters.
        initSwap();
        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        mSelectView.setGridNum(9);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                // Before opening the picker the current results are split: local paths become the
                // picker's initial selection, while server URLs are kept aside in gallPics and
                // counted in y, so the picker may add at most 9 - y items. For example 3 server
                // pictures and 2 local ones give a limit of 6 with the 2 local ones preselected;
                // the 732 result then puts gallPics ahead of what the picker returns.
                gallPics.clear();
                ArrayList<String> picList = new ArrayList<>();
                int y = 0;
                for (int x = 0; x < mSelectView.getResults().size(); x++) {
                    if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(x))) {
                        picList.add(mSelectView.getResults().get(x));
                    } else {
                        y++;
                        gallPics.add(mSelectView.getResults().get(x));
                    }
                }
                Intent imgIntent = new Intent(BidProjectApprovalDefinedEditActivity.this, ImagesSelectorActivity.class);
                imgIntent.putExtra("selector_max_image_number", 9 - y);
                imgIntent.putExtra("selector_min_image_size", 100000);
                imgIntent.putExtra("selector_show_camera", true);
                imgIntent.putStringArrayListExtra("selector_initial_selected_list", picList);
                startActivityForResult(imgIntent, 732);
            }
        });
        mSelectView.clearStyle(R.color.white);
        // 1 is rewritten to 2 before getData, so both the load and the later edit send
        // projecttype=2 for it; 4 and 5 show all four sections and hide the picture grid, 3 shows
        // the bid and unit sections.
        if (number.equals("4")) {
            setTitleContent("未中标项目编辑");
            bidLinear.setVisibility(View.VISIBLE);
            biddingLinear.setVisibility(View.VISIBLE);
            unitsLinear.setVisibility(View.VISIBLE);
            fileLinear.setVisibility(View.VISIBLE);
            mSelectView.setVisibility(View.GONE);
        } else if (number.equals("5")) {
            setTitleContent("中标项目编辑");
            bidLinear.setVisibility(View.VISIBLE);
            biddingLinear.setVisibility(View.VISIBLE);
            unitsLinear.setVisibility(View.VISIBLE);
            fileLinear.setVisibility(View.VISIBLE);
            mSelectView.setVisibility(View.GONE);
        } else if (number.equals("3")) {
            setTitleContent("投标项目编辑");
            bidLinear.setVisibility(View.VISIBLE);
            unitsLinear.setVisibility(View.VISIBLE);
        } else if (number.equals("2")) {
            setTitleContent("立项项目编辑");
        } else if (number.equals("1")) {
            setTitleContent("立项项目编辑");
            number = "2";
        }
        getData();
    }

    /**
     * Loads the form for projectId under project type number and shows the loading dialog; the
     * reply reaches onSuccess as 355 and goes to Bind, and a failed 355 closes the screen. It runs
     * again after a save when isAddType is 1 and on a Refresh event.
     */
    private void getData() {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=getdetailform&version=1&type=1&projecttype=" + number + "&clientId=" + clientId + "&projectId=" + projectId, 355, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_bid_bidprojectapprovaldefinedadd_activity);
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    /**
     * Both submit controls post message 294 to mHander rather than calling _submit directly; the
     * unit controls pass the current mProjectMore so the child screen starts from the present
     * list.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.customer_add_btn:
                mHander.sendEmptyMessage(294);
                break;
            case R.id.edit_sort_tx://排序
                // The ordering screen answers with request 293 and result 4691, which replaces
                // mProjectMore; getUnitsArray numbers sort from this list order.
                startActivityForResult(new Intent(this, BidCheckCompanyActivity.class).putExtra("projectMore", (Serializable) mProjectMore), 293);
                break;
            case R.id.save_add_project_tx:
                isAddType = 1;
                mHander.sendEmptyMessage(294);
                break;
            case R.id.check_unit_count_tx:
            case R.id.check_unit_more_tx://参与单位选择
                // For project type 3 the selector also gets floatingRate 1; either way the answer
                // returns as request 291 with result 4691.
                if (number.equals("3")) {
                    startActivityForResult(new Intent(this, BidCheckParticipatingUnitsActivity.class).putExtra("projectMore", (Serializable) mProjectMore).putExtra("moretype", 1).putExtra("floatingRate", 1), 291);
                } else {
                    startActivityForResult(new Intent(this, BidCheckParticipatingUnitsActivity.class).putExtra("projectMore", (Serializable) mProjectMore).putExtra("moretype", 1), 291);
                }
                break;
        }
    }

    /**
     * Dispatches replies by request code: 355 load, 20840 upload finished, 20872 edit saved, 390
     * and 391 option lists for a choice dialog, and 357 only shows the server message when the
     * status is not 200. Every reply first re-enables submitting and hides the loading dialog,
     * whatever its code.
     */
    @Override
    public void onSuccess(String result, int requestCode) {
        sumbittype = true;
        setLoadingDiaLog(false);
        if (requestCode == 355) {
            final JSONObject object = Utils.jsonIsTrue(result);
            // A status other than 200 shows the server msg through alertFins instead of binding.
            if (object.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alertFins(BidProjectApprovalDefinedEditActivity.this, object.getString("msg"));
            }
        } else if (requestCode == 20872) {
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                // A saved edit is announced to other screens through the event bus string
                // BidAllProjectList and a broadcast naming four bid project views; this screen's
                // own string handler reacts only to Refresh, so the post does not reload it.
                EventBus.getDefault().post("BidAllProjectList");
                BRConstants.sendBroadcastActivity(this, new String[]{"BidProjectInfo", "BidProjectLiaison", "BidProjectBidInfo", "BidProjectOpeningInfo"});
                // With isAddType 1 the form reloads from the server and the message appears as a
                // toast; otherwise only the alertFins dialog appears.
                if (isAddType == 1) {
                    getData();
                    ToastUtils.showShortCenterToast(this, object.getString("msg"));
                } else {
                    DialogBox.alertFins(BidProjectApprovalDefinedEditActivity.this, object.getString("msg"));
                }
            } else {
                ToastUtils.showShortCenterToast(BidProjectApprovalDefinedEditActivity.this, object.getString("msg"));
            }
        } else if (requestCode == 20840) {
            // The upload reply string goes to submitBase, which adds it to otherfiles.
            submitBase(result);
        } else if (requestCode == 357) {
            JSONObject testObj = Utils.jsonIsTrue(result);
            if (testObj.getIntValue("status") != 200) {
                ToastUtils.showShortToast(BidProjectApprovalDefinedEditActivity.this, testObj.getString("msg"));
            }
        } else if (requestCode == 390) {
            getDesignType(result);
        } else if (requestCode == 391) {
            getUnitType(result);
        }
    }

    /**
     * Also resets sumbittype and the dialog, so a failed upload or save can be tried again; only a
     * failed load (355) closes the screen.
     */
    @Override
    public void onFailure(Object error, int requestCode) {
        sumbittype = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
        if (requestCode == 355) {
            finish();
        }
    }

    /**
     * Turns a 390 option-list reply into parallel arrays of names and integer ids and opens a
     * single-choice dialog through BidProjectOperation. choiseMould, set by getDefineTypeIntent
     * just before the request, selects the list, adapter and prompt, and position selects the row
     * that receives the choice. A reply with no rows shows a nothing-to-choose toast; a non-200
     * status or a missing rows array does nothing.
     */
    private void getDesignType(String result) {
        JSONObject obj = Utils.jsonIsTrue(result);
        if (obj.getIntValue("status") == 200) {
            JSONArray rows = obj.getJSONObject("data").getJSONArray("rows");
            if (rows != null) {
                String[] itemString = new String[rows.size()];
                Integer[] dataId = new Integer[rows.size()];
                for (int i = 0; i < rows.size(); i++) {
                    JSONObject data = rows.getJSONObject(i);
                    dataId[i] = data.getIntValue("id");
                    itemString[i] = data.getString("name");
                }
                if (itemString.length == 0) {
                    ToastUtils.showShortCenterToast(BidProjectApprovalDefinedEditActivity.this, "暂无内容可选");
                    return;
                }
                // Modes 0 and 1 write to mInfoList, 2 to 5 to mDetailsList, 6 to 8 to
                // mBiddingList, 9 and 10 to mBidList, 11 and 12 to mResultList; any other mode
                // leaves the reply unused.
                if (choiseMould == 0) {//项目类别选择
                    BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, itemString, dataId, "请选择项目类别", position, this);
                } else if (choiseMould == 1) {//项目来源选择
                    BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, itemString, dataId, "请选择项目来源", position, this);
                } else if (choiseMould == 2) {//招标方式选择
                    BidProjectOperation.choiseSingleData(mDetailsList, mDetailsAdapter, itemString, dataId, "请选择招标方式", position, this);
                } else if (choiseMould == 3) {//报名方式选择
                    BidProjectOperation.choiseSingleData(mDetailsList, mDetailsAdapter, itemString, dataId, "请选择报名方式", position, this);
                } else if (choiseMould == 4) {
                    BidProjectOperation.choiseSingleData(mDetailsList, mDetailsAdapter, itemString, dataId, "请选择投标单位", position, this);
                } else if (choiseMould == 5) {
                    BidProjectOperation.choiseSingleData(mDetailsList, mDetailsAdapter, itemString, dataId, "请选择合作方式", position, this);
                } else if (choiseMould == 6) {
                    BidProjectOperation.choiseSingleData(mBiddingList, mBiddingAdapter, itemString, dataId, "请选择招标内容", position, this);
                } else if (choiseMould == 7) {
                    BidProjectOperation.choiseSingleData(mBiddingList, mBiddingAdapter, itemString, dataId, "请选择招标范围", position, this);
                } else if (choiseMould == 8) {
                    BidProjectOperation.choiseSingleData(mBiddingList, mBiddingAdapter, itemString, dataId, "请选择中标法则", position, this);
                } else if (choiseMould == 9) {
                    BidProjectOperation.choiseSingleData(mBidList, mBidAdapter, itemString, dataId, "请选择保证金方式", position, this);
                } else if (choiseMould == 10) {
                    BidProjectOperation.choiseSingleData(mBidList, mBidAdapter, itemString, dataId, "请选择开户银行", position, this);
                } else if (choiseMould == 11) {
                    BidProjectOperation.choiseSingleData(mResultList, mResultAdapter, itemString, dataId, "请选择公告中标单位", position, this);
                } else if (choiseMould == 12) {
                    BidProjectOperation.choiseSingleData(mResultList, mResultAdapter, itemString, dataId, "请选择中标状态", position, this);
                }
            }
        }
    }

    /**
     * Works like getDesignType for a 391 reply, except that ids are read as strings from the
     * upper-case ID key and only modes 4 and 11 open a dialog.
     */
    private void getUnitType(String result) {
        JSONObject obj = Utils.jsonIsTrue(result);
        if (obj.getIntValue("status") == 200) {
            JSONArray rows = obj.getJSONObject("data").getJSONArray("rows");
            if (rows != null) {
                String[] itemString = new String[rows.size()];
                String[] dataId = new String[rows.size()];
                for (int i = 0; i < rows.size(); i++) {
                    JSONObject data = rows.getJSONObject(i);
                    dataId[i] = data.getString("ID");
                    itemString[i] = data.getString("name");
                }
                if (itemString.length == 0) {
                    ToastUtils.showShortCenterToast(BidProjectApprovalDefinedEditActivity.this, "暂无内容可选");
                    return;
                }
                if (choiseMould == 4) {
                    BidProjectOperation.choiseSingleData(mDetailsList, mDetailsAdapter, itemString, dataId, "请选择投标单位", position, this);
                } else if (choiseMould == 11) {
                    BidProjectOperation.choiseSingleData(mResultList, mResultAdapter, itemString, dataId, "请选择公告中标单位", position, this);
                }
            }
        }
    }

    /**
     * 数据绑定
     */
    public void Bind(String from) {
        // Rebuilds every section from the data object of a load reply. Each list is cleared and
        // refilled in place and then its adapter is notified, so a reload never duplicates rows;
        // mProjectMore and the picture grid are rebuilt too. A missing section array leaves that
        // section empty. Each row copies the server key, title, placeholder, type, value, value
        // id, required flag, status and number, and its type also fixes isinput through getType
        // and auIcon through getDefineTypeIcon.
        JSONObject jsonObject = JSON.parseObject(from);
        JSONObject data = JSON.parseObject(jsonObject.getString("data"));
        mInfoList.clear();
        mDetailsList.clear();
        mBiddingList.clear();
        mOutreachList.clear();
        mBidList.clear();
        mResultList.clear();
        mOtherList.clear();
        imageRows.clear();
        mProjectMore.clear();
        JSONArray baseRows = JSON.parseArray(data.getString("baseRows"));
        if (baseRows != null) {
            for (int x = 0; x < baseRows.size(); x++) {
                JSONObject vs = JSON.parseObject(baseRows.get(x).toString());
                if (vs != null) {
                    BidCustomAttrs customBeanInfo = new BidCustomAttrs();
                    customBeanInfo.id = vs.getIntValue("ID");
                    customBeanInfo.keyId = vs.getIntValue("keyId");
                    // Only baseRows and labels set isEditSource to 1, and only baseRows set
                    // custType.
                    customBeanInfo.isEditSource = 1;
                    customBeanInfo.name = vs.getString("title");//属性名称
                    customBeanInfo.keyName = vs.getString("keyName");//属性代码
                    customBeanInfo.inputHint = vs.getString("placeholder");//提示语
                    customBeanInfo.custType = vs.getIntValue("type");//形式分类
                    customBeanInfo.type = vs.getIntValue("type");//显示类型
                    customBeanInfo.isinput = getType(vs.getIntValue("type"));//编辑类型
                    customBeanInfo.auIcon = getDefineTypeIcon(customBeanInfo.type, customBeanInfo.keyId);//辅助状态样式
                    customBeanInfo.auStr = "";
                    // choiseId starts as clientId on every base row; getDefineCustomerObject sends
                    // choiseId instead of choiseIdStr whenever it is not 0, so a choice-type base
                    // row sends clientId until a pick sets choiseId, which the 305 result does and
                    // the 4901 result does not.
                    customBeanInfo.choiseId = clientId;
                    customBeanInfo.inputStr = vs.getString("value");//内容
                    // A null valueid is stored as an empty string in every section except labels,
                    // where muliteItemID later replaces it.
                    customBeanInfo.choiseIdStr = vs.getString("valueid") == null ? "" : vs.getString("valueid");//对应Id
                    customBeanInfo.isRequired = vs.getIntValue("checkNull");//是否必填
                    customBeanInfo.ishide = vs.getIntValue("status");
                    customBeanInfo.number = vs.getIntValue("number");
                    customBeanInfo.category = vs.getIntValue("category");
                    mInfoList.add(customBeanInfo);
                }
            }
        }
        mInfoAdapter.notifyDataSetChanged();
        // reportRows feed mDetailsList with the same field mapping as baseRows, minus
        // isEditSource, custType and the clientId seed for choiseId.
        JSONArray reportRows = JSON.parseArray(data.getString("reportRows"));
        if (reportRows != null) {
            for (int x = 0; x < reportRows.size(); x++) {
                JSONObject vs = JSON.parseObject(reportRows.get(x).toString());
                if (vs != null) {
                    BidCustomAttrs customBeanInfo = new BidCustomAttrs();
                    customBeanInfo.id = vs.getIntValue("ID");
                    customBeanInfo.keyId = vs.getIntValue("keyId");
                    customBeanInfo.name = vs.getString("title");//属性名称
                    customBeanInfo.keyName = vs.getString("keyName");//属性代码
                    customBeanInfo.inputHint = vs.getString("placeholder");//提示语
                    customBeanInfo.type = vs.getIntValue("type");//显示类型
                    customBeanInfo.isinput = getType(vs.getIntValue("type"));//编辑类型
                    customBeanInfo.auIcon = getDefineTypeIcon(customBeanInfo.type, customBeanInfo.keyId);//辅助状态样式
                    customBeanInfo.auStr = "";
                    customBeanInfo.inputStr = vs.getString("value");//内容
                    customBeanInfo.choiseIdStr = vs.getString("valueid") == null ? "" : vs.getString("valueid");//对应Id
                    customBeanInfo.isRequired = vs.getIntValue("checkNull");//是否必填
                    customBeanInfo.ishide = vs.getIntValue("status");
                    customBeanInfo.number = vs.getIntValue("number");
                    customBeanInfo.category = vs.getIntValue("category");
                    mDetailsList.add(customBeanInfo);
                }
            }
        }
        mDetailsAdapter.notifyDataSetChanged();
        // zbRows feed mBiddingList with the same mapping as reportRows.
        JSONArray zbRows = JSON.parseArray(data.getString("zbRows"));
        if (zbRows != null) {
            for (int x = 0; x < zbRows.size(); x++) {
                JSONObject vs = JSON.parseObject(zbRows.get(x).toString());
                if (vs != null) {
                    BidCustomAttrs customBeanInfo = new BidCustomAttrs();
                    customBeanInfo.id = vs.getIntValue("ID");
                    customBeanInfo.keyId = vs.getIntValue("keyId");
                    customBeanInfo.name = vs.getString("title");//属性名称
                    customBeanInfo.keyName = vs.getString("keyName");//属性代码
                    customBeanInfo.inputHint = vs.getString("placeholder");//提示语
                    customBeanInfo.type = vs.getIntValue("type");//显示类型
                    customBeanInfo.isinput = getType(vs.getIntValue("type"));//编辑类型
                    customBeanInfo.auIcon = getDefineTypeIcon(customBeanInfo.type, customBeanInfo.keyId);//辅助状态样式
                    customBeanInfo.auStr = "";
                    customBeanInfo.inputStr = vs.getString("value");//内容
                    customBeanInfo.choiseIdStr = vs.getString("valueid") == null ? "" : vs.getString("valueid");//对应Id
                    customBeanInfo.isRequired = vs.getIntValue("checkNull");//是否必填
                    customBeanInfo.ishide = vs.getIntValue("status");
                    customBeanInfo.number = vs.getIntValue("number");
                    customBeanInfo.category = vs.getIntValue("category");
                    mBiddingList.add(customBeanInfo);
                }
            }
        }
        mBiddingAdapter.notifyDataSetChanged();
        // tbRows feed mBidList; these rows also carry their check options in chilrows, kept as
        // childList.
        JSONArray tbRows = JSON.parseArray(data.getString("tbRows"));
        if (tbRows != null) {
            for (int x = 0; x < tbRows.size(); x++) {
                JSONObject vs = JSON.parseObject(tbRows.get(x).toString());
                if (vs != null) {
                    BidCustomAttrs customBeanInfo = new BidCustomAttrs();
                    customBeanInfo.id = vs.getIntValue("ID");
                    customBeanInfo.keyId = vs.getIntValue("keyId");
                    customBeanInfo.name = vs.getString("title");//属性名称
                    customBeanInfo.keyName = vs.getString("keyName");//属性代码
                    customBeanInfo.inputHint = vs.getString("placeholder");//提示语
                    customBeanInfo.type = vs.getIntValue("type");//显示类型
                    customBeanInfo.isinput = getType(vs.getIntValue("type"));//编辑类型
                    customBeanInfo.auIcon = getDefineTypeIcon(customBeanInfo.type, customBeanInfo.keyId);//辅助状态样式
                    customBeanInfo.auStr = "";
                    customBeanInfo.inputStr = vs.getString("value");//内容
                    customBeanInfo.choiseIdStr = vs.getString("valueid") == null ? "" : vs.getString("valueid");//对应Id
                    try {
                        // A deposit-method row (keyId 32) whose value id is 3 locks the row listed
                        // just before it through isNoEdit. The index x - 1 is the loop index,
                        // equal to that row's mBidList index as long as no earlier entry was null;
                        // if keyId 32 is the first row, get(-1) throws and the catch skips the
                        // lock.
                        if (customBeanInfo.keyId == 32 && customBeanInfo.choiseIdStr.equals("3")) {//保证金方式为3时，前一项不可编辑
                            BidCustomAttrs obj = mBidList.get(x - 1);
                            obj.isNoEdit = 1;
                            mBidList.set(x - 1, obj);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    customBeanInfo.isRequired = vs.getIntValue("checkNull");//是否必填
                    customBeanInfo.ishide = vs.getIntValue("status");
                    customBeanInfo.number = vs.getIntValue("number");
                    customBeanInfo.category = vs.getIntValue("category");
                    // childList is created even when chilrows is missing, so it is never null on
                    // tb rows.
                    customBeanInfo.childList = new ArrayList<>();
                    JSONArray chilrows = vs.getJSONArray("chilrows");
                    if (chilrows != null && chilrows.size() > 0) {
                        for (int y = 0; y < chilrows.size(); y++) {
                            JSONObject jsonObject1 = chilrows.getJSONObject(y);
                            CalendrCustomChildBean childBean = new CalendrCustomChildBean();
                            childBean.id = jsonObject1.getIntValue("id");
                            // Each option keeps its id, its checked flag and its label in remark;
                            // code and labelData stay empty for these rows.
                            childBean.checkStatus = jsonObject1.getIntValue("isCheck");
                            childBean.remark = jsonObject1.getString("name");
                            childBean.code = "";
                            childBean.labelData = "";
                            customBeanInfo.childList.add(childBean);
                        }
                    }
                    mBidList.add(customBeanInfo);
                }
            }
        }
        mBidAdapter.notifyDataSetChanged();
        // resultRows feed mResultList with the same mapping as reportRows.
        JSONArray resultRows = JSON.parseArray(data.getString("resultRows"));
        if (resultRows != null) {
            for (int x = 0; x < resultRows.size(); x++) {
                JSONObject vs = JSON.parseObject(resultRows.get(x).toString());
                if (vs != null) {
                    BidCustomAttrs customBeanInfo = new BidCustomAttrs();
                    customBeanInfo.id = vs.getIntValue("ID");
                    customBeanInfo.keyId = vs.getIntValue("keyId");
                    customBeanInfo.name = vs.getString("title");//属性名称
                    customBeanInfo.keyName = vs.getString("keyName");//属性代码
                    customBeanInfo.inputHint = vs.getString("placeholder");//提示语
                    customBeanInfo.type = vs.getIntValue("type");//显示类型
                    customBeanInfo.isinput = getType(vs.getIntValue("type"));//编辑类型
                    customBeanInfo.auIcon = getDefineTypeIcon(customBeanInfo.type, customBeanInfo.keyId);//辅助状态样式
                    customBeanInfo.auStr = "";
                    customBeanInfo.inputStr = vs.getString("value");//内容
                    customBeanInfo.choiseIdStr = vs.getString("valueid") == null ? "" : vs.getString("valueid");//对应Id
                    customBeanInfo.isRequired = vs.getIntValue("checkNull");//是否必填
                    customBeanInfo.ishide = vs.getIntValue("status");
                    customBeanInfo.number = vs.getIntValue("number");
                    customBeanInfo.category = vs.getIntValue("category");
                    mResultList.add(customBeanInfo);
                }
            }
        }
        mResultAdapter.notifyDataSetChanged();
        // wluserRows feed mOutreachList; each row's chilrows become Liaison entries in
        // mLiaisonList, which keyId 47 later hands to CheckLiaisonActivity as the initial checked
        // list.
        JSONArray wluserRows = JSON.parseArray(data.getString("wluserRows"));
        if (wluserRows != null) {
            for (int x = 0; x < wluserRows.size(); x++) {
                JSONObject vs = JSON.parseObject(wluserRows.get(x).toString());
                if (vs != null) {
                    BidCustomAttrs customBeanInfo = new BidCustomAttrs();
                    customBeanInfo.id = vs.getIntValue("ID");
                    customBeanInfo.keyId = vs.getIntValue("keyId");
                    customBeanInfo.name = vs.getString("title");//属性名称
                    customBeanInfo.keyName = vs.getString("keyName");//属性代码
                    customBeanInfo.inputHint = vs.getString("placeholder");//提示语
                    customBeanInfo.type = vs.getIntValue("type");//显示类型
                    customBeanInfo.isinput = getType(vs.getIntValue("type"));//编辑类型
                    customBeanInfo.auIcon = getDefineTypeIcon(customBeanInfo.type, customBeanInfo.keyId);//辅助状态样式
                    customBeanInfo.auStr = "";
                    customBeanInfo.inputStr = vs.getString("value");//内容
                    customBeanInfo.choiseIdStr = vs.getString("valueid") == null ? "" : vs.getString("valueid");//对应Id
                    customBeanInfo.isRequired = vs.getIntValue("checkNull");//是否必填
                    customBeanInfo.ishide = vs.getIntValue("status");
                    customBeanInfo.number = vs.getIntValue("number");
                    customBeanInfo.category = vs.getIntValue("category");
                    JSONArray chilRows = JSON.parseArray(vs.getString("chilrows"));
                    if (chilRows != null) {
                        for (int y = 0; y < chilRows.size(); y++) {
                            JSONObject object = chilRows.getJSONObject(y);
                            if (object != null) {
                                Liaison liaison = new Liaison();
                                liaison.name = object.getString("name");
                                liaison.first = object.getIntValue("first");
                                liaison.mobile = object.getString("mobile");
                                liaison.id = object.getString("ID");
                                customBeanInfo.mLiaisonList.add(liaison);
                            }
                        }
                    }
                    mOutreachList.add(customBeanInfo);
                }
            }
        }
        mOutreachAdapter.notifyDataSetChanged();
        // unitRows set the unit count text and fill mProjectMore; with several entries the count
        // text ends at the last one while units from all entries are appended. The sort read here
        // is not sent back, because getUnitsArray renumbers by list position.
        JSONArray unitRows = JSON.parseArray(data.getString("unitRows"));
        if (unitRows != null) {
            for (int x = 0; x < unitRows.size(); x++) {
                JSONObject vs = JSON.parseObject(unitRows.get(x).toString());
                if (vs != null) {
                    mCheckUnitCountTx.setText(vs.getString("value"));
                    JSONArray chilrows = JSON.parseArray(vs.getString("chilrows"));
                    if (chilrows != null) {
                        for (int y = 0; y < chilrows.size(); y++) {
                            JSONObject jsonObject1 = chilrows.getJSONObject(y);
                            if (jsonObject1 != null) {
                                ParticipatingUnits units = new ParticipatingUnits();
                                units.id = jsonObject1.getString("ID");
                                units.name = jsonObject1.getString("name");
                                units.bidder = jsonObject1.getString("bidder");
                                units.sort = jsonObject1.getIntValue("sort");
                                units.lowerRate = jsonObject1.getString("lowerRate");
                                units.tenderPrice = jsonObject1.getString("tenderPrice");
                                units.tenderDuration = jsonObject1.getString("tenderDuration");
                                units.businessScore = jsonObject1.getString("businessScore");
                                units.creditScore = jsonObject1.getString("creditScore");
                                units.skillScore = jsonObject1.getString("skillScore");
                                units.totalScore = jsonObject1.getString("totalScore");
                                units.remark = jsonObject1.getString("remark");
                                mProjectMore.add(units);
                            }
                        }
                    }
                }
            }
        }
        // Each otherRows entry overwrites the remark box, so the last non-null one is shown.
        JSONArray otherRows = JSON.parseArray(data.getString("otherRows"));
        if (otherRows != null) {
            for (int x = 0; x < otherRows.size(); x++) {
                JSONObject vs = JSON.parseObject(otherRows.get(x).toString());
                if (vs != null) {
                    mRemarkInputEdit.setText(vs.getString("value"));
                }
            }
        }
        // labels are the custom fields of mOtherList. keyId is not read from them, so it keeps its
        // initial value in BidCustomAttrs; getDefineTypeIntent and getDefineCustomerArray treat a
        // keyId of 0 or less as custom.
        JSONArray labels = JSON.parseArray(data.getString("labels"));//自定义设置
        if (labels != null) {
            for (int x = 0; x < labels.size(); x++) {
                JSONObject vs = JSON.parseObject(labels.get(x).toString());
                if (vs != null) {
                    BidCustomAttrs customBeanInfo = new BidCustomAttrs();
                    customBeanInfo.id = vs.getIntValue("id");
                    customBeanInfo.name = vs.getString("title");//属性名称
                    customBeanInfo.isEditSource = 1;
                    customBeanInfo.inputHint = vs.getString("defaultContent");//提示语
                    customBeanInfo.type = vs.getIntValue("type");//显示类型
                    customBeanInfo.isinput = getType(vs.getIntValue("type"));//编辑类型
                    customBeanInfo.auIcon = getDefineTypeIcon(customBeanInfo.type, customBeanInfo.keyId);//辅助状态样式
                    customBeanInfo.auStr = "";
                    customBeanInfo.inputStr = vs.getString("value");//内容
                    customBeanInfo.choiseIdStr = vs.getString("valueid") == null ? "" : vs.getString("valueid");//对应Id
                    customBeanInfo.isRequired = vs.getIntValue("checkNull");//是否必填
                    customBeanInfo.ishide = vs.getIntValue("status");
                    customBeanInfo.number = vs.getIntValue("number");
                    // customLabelDataID, id, number, type, choiseId and choiseIdStr are what
                    // getDefineCustomerArray sends back for this row.
                    customBeanInfo.customLabelDataID = vs.getIntValue("customLabelDataID");
                    customBeanInfo.choiseId = vs.getIntValue("customLableItemInfo");
                    // These two assignments replace the valueid and value read above: choiseIdStr
                    // becomes muliteItemID, possibly null, and inputStr becomes remark.
                    customBeanInfo.choiseIdStr = vs.getString("muliteItemID");
                    customBeanInfo.code = vs.getString("code");
                    customBeanInfo.inputStr = vs.getString("remark");
                    customBeanInfo.childList = new ArrayList<>();
                    // Options of a custom field come from childRows, keeping code and
                    // selectCustomLabelData as well as id, checked flag and remark.
                    JSONArray chilrows = vs.getJSONArray("childRows");
                    if (chilrows != null && chilrows.size() > 0) {
                        for (int y = 0; y < chilrows.size(); y++) {
                            JSONObject jsonObject1 = chilrows.getJSONObject(y);
                            CalendrCustomChildBean childBean = new CalendrCustomChildBean();
                            childBean.id = jsonObject1.getIntValue("id");
                            childBean.checkStatus = jsonObject1.getIntValue("isCheck");
                            childBean.remark = jsonObject1.getString("remark");
                            childBean.code = jsonObject1.getString("code");
                            childBean.labelData = jsonObject1.getString("selectCustomLabelData");
                            customBeanInfo.childList.add(childBean);
                        }
                    }
                    mOtherList.add(customBeanInfo);
                }
            }
        }
        mOtherAdapter.notifyDataSetChanged();
        // filesRows become attachment rows. Each row's file paths are joined with commas onto
        // choiseIdStr, which getFileObject sends under the row's keyName, and inputStr shows the
        // count followed by 个. For example, with an empty valueid and paths a and b, choiseIdStr
        // is "a,b" and inputStr "2个"; with valueid x it becomes "x,a,b".
        JSONArray filesRows = JSON.parseArray(data.getString("filesRows"));
        if (filesRows != null) {
            for (int x = 0; x < filesRows.size(); x++) {
                JSONObject vs = JSON.parseObject(filesRows.get(x).toString());
                if (vs != null) {
                    BidCustomAttrs customBeanInfo = new BidCustomAttrs();
                    customBeanInfo.id = vs.getIntValue("ID");
                    customBeanInfo.keyId = vs.getIntValue("keyId");
                    customBeanInfo.name = vs.getString("title");//属性名称
                    customBeanInfo.keyName = vs.getString("keyName");//属性代码
                    customBeanInfo.inputHint = vs.getString("placeholder");//提示语
                    customBeanInfo.type = vs.getIntValue("type");//显示类型
                    customBeanInfo.isinput = getType(vs.getIntValue("type"));//编辑类型
                    customBeanInfo.auIcon = getDefineTypeIcon(customBeanInfo.type, customBeanInfo.keyId);//辅助状态样式
                    customBeanInfo.auStr = "";
                    customBeanInfo.inputStr = vs.getString("value");//内容
                    customBeanInfo.choiseIdStr = vs.getString("valueid") == null ? "" : vs.getString("valueid");//对应Id
                    customBeanInfo.isRequired = vs.getIntValue("checkNull");//是否必填
                    customBeanInfo.ishide = vs.getIntValue("status");
                    customBeanInfo.number = vs.getIntValue("number");
                    customBeanInfo.category = vs.getIntValue("category");
                    JSONArray chilrows = JSON.parseArray(vs.getString("chilrows"));
                    if (chilrows != null) {
                        for (int y = 0; y < chilrows.size(); y++) {
                            JSONObject jsonObject1 = chilrows.getJSONObject(y);
                            if (jsonObject1 != null) {
                                FileProjectDynamic childRow = new FileProjectDynamic();
                                // An empty value or the literal text null counts as no earlier
                                // path, so the first path is stored without a leading comma.
                                if (TextUtils.isEmpty(customBeanInfo.choiseIdStr) || "null".equals(customBeanInfo.choiseIdStr)) {
                                    customBeanInfo.choiseIdStr = jsonObject1.getString("path");
                                } else {
                                    customBeanInfo.choiseIdStr = customBeanInfo.choiseIdStr + "," + jsonObject1.getString("path");
                                }
                                childRow.url = jsonObject1.getString("path");
                                customBeanInfo.imageRows.add(childRow);
                            }
                        }
                    }
                    customBeanInfo.inputStr = customBeanInfo.imageRows.size() + "个";//内容
                    imageRows.add(customBeanInfo);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
        // Unlike the other arrays, "imageRows" must be present. A missing object throws here.
        // gallPics is cleared first, so a reload does not append the same pictures again.
        JSONObject otherJson = JSON.parseObject(data.getString("imageRows"));
        gallPics.clear();
        JSONArray otherfiles = JSON.parseArray(otherJson.getString("otherfiles"));
        if (otherfiles != null) {
            for (int i = 0; i < otherfiles.size(); i++) {
                JSONObject vs = JSON.parseObject(otherfiles.get(i).toString());
                if (vs != null) {
                    // Full image URLs from Utils.getImageFileUrl go into gallPics and the grid;
                    // when otherfiles is missing, setResults is skipped, so the grid keeps its
                    // previous pictures although gallPics was cleared.
                    gallPics.add(Utils.getImageFileUrl(vs.getString("path")));
                }
            }
            mSelectView.setResults(gallPics);
        }
    }

    /**
     * Creates one BidProjectDefinedAddAdapter per section over that section's list and recycler
     * and registers this activity for its clicks; the attachment recycler gets a
     * BidFileAttachmentAdapter over imageRows. Called once from onCreate, before any data arrives.
     */
    private void initSwap() {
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

    /**
     * Server-hosted pictures: filled by Bind, rebuilt by each camera click, and placed ahead of
     * the picker's selection in the 732 result.
     */
    private ArrayList<String> gallPics = new ArrayList<>();

    /**
     * Writes each child-screen result into the row at position of the list tied to its request
     * code. The result code must match as well, so a cancelled child screen changes nothing.
     * Codes: 732 pictures, 296 and 297 contacts, 4901 customer, 256 personnel, 305 project, 257
     * liaisons, 4097 files, 291 and 293 units, 294 bidding unit, 295 announced winning unit.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                // The grid is replaced with gallPics followed by the picker's returned list.
                ArrayList<String> mPathList = data.getStringArrayListExtra("selector_results");
                ArrayList<String> pics = new ArrayList<>();
                for (int i = 0; i < gallPics.size(); i++) {
                    pics.add(gallPics.get(i));
                }
                for (int i = 0; i < mPathList.size(); i++) {
                    pics.add(mPathList.get(i));
                }
                mSelectView.setResults(pics);
            }
        } else if (requestCode == 296 && resultCode == 294) {//联系人选择
            // A contact pick fills two rows: its mobile, with spaces removed, goes to the first
            // row with keyId 4, and its name to the tapped row. For example a mobile of "12 34" is
            // stored as "1234".
            for (int i = 0; i < mInfoList.size(); i++) {
                if (mInfoList.get(i).keyId == 4) {
                    BidCustomAttrs obj = mInfoList.get(i);
                    obj.inputStr = data.getStringExtra("mobile").replace(" ", "");
                    mInfoList.set(i, obj);
                    break;
                }
            }
            BidCustomAttrs obj = mInfoList.get(position);
            obj.inputStr = data.getStringExtra("name");
            mInfoList.set(position, obj);
            try {
                mInfoAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 297 && resultCode == 294) {//招标信息联系人
            // Same as the contact branch above for the details section, where the first keyId 11
            // row takes the mobile.
            for (int i = 0; i < mDetailsList.size(); i++) {
                if (mDetailsList.get(i).keyId == 11) {
                    BidCustomAttrs obj = mDetailsList.get(i);
                    obj.inputStr = data.getStringExtra("mobile").replace(" ", "");
                    mDetailsList.set(i, obj);
                    break;
                }
            }
            BidCustomAttrs obj = mDetailsList.get(position);
            obj.inputStr = data.getStringExtra("name");
            mDetailsList.set(position, obj);
            try {
                mDetailsAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 4901 && resultCode == 293) {//(客户选择结果)
            // The customer id arrives as an int and is stored as text in choiseIdStr; choiseId
            // keeps its earlier value.
            BidCustomAttrs bean = mInfoList.get(position);
            bean.choiseIdStr = data.getIntExtra("choseId", 0) + "";
            bean.inputStr = data.getStringExtra("choseName");
            mInfoList.set(position, bean);
            mInfoAdapter.notifyItemChanged(position);
        } else if (requestCode == 256 && resultCode == 256) {//人员选择
            // Ids and names come back as strings from the personnel screen and are stored as they
            // are.
            BidCustomAttrs bean = mDetailsList.get(position);
            bean.choiseIdStr = data.getStringExtra("addId");
            bean.inputStr = data.getStringExtra("addName");
            mDetailsList.set(position, bean);
            mDetailsAdapter.notifyItemChanged(position);
        } else if (requestCode == 305 && resultCode == 5414) {//(选择项目结果)
            // Both choiseId and its text copy are set, so getDefineCustomerObject sends this
            // project id.
            BidCustomAttrs bean = mInfoList.get(position);
            bean.choiseId = data.getIntExtra("projectId", 0);
            bean.choiseIdStr = data.getIntExtra("projectId", 0) + "";
            bean.inputStr = data.getStringExtra("projectName");
            mInfoList.set(position, bean);
            mInfoAdapter.notifyItemChanged(position);
        } else if (requestCode == 257 && resultCode == 5414) {//联系人名称
            // The row's liaisons are replaced by the checked list from CheckLiaisonActivity, which
            // receives this list again on the next tap.
            BidCustomAttrs bean = mOutreachList.get(position);
            bean.choiseIdStr = data.getStringExtra("liaisonId");
            bean.inputStr = data.getStringExtra("liaisonName");
            bean.mLiaisonList.clear();
            bean.mLiaisonList.addAll((List<Liaison>) data.getSerializableExtra("checklist"));
            mOutreachList.set(position, bean);
            mOutreachAdapter.notifyItemChanged(position);
        } else if (requestCode == 4097 && resultCode == 5426) {//文件上传
            // Replaces the file row's path list, file entries and count text with what the file
            // screen returns; the count is the size extra followed by 个.
            BidCustomAttrs bean = imageRows.get(position);
            bean.choiseIdStr = data.getStringExtra("result");
            bean.imageRows = (ArrayList<FileProjectDynamic>) data.getSerializableExtra("imageRows");
            bean.inputStr = data.getIntExtra("size", 0) + "个";
            imageRows.set(position, bean);
            mAdapter.notifyItemChanged(position);
        } else if (requestCode == 291 && resultCode == 4691) {//参与单位选择结果
            // Only moretype 1 replaces the list and updates the count text; the selector is always
            // opened with moretype 1.
            if (data.getIntExtra("moretype", 1) == 1) {//参与单位数量
                mProjectMore = (List<ParticipatingUnits>) data.getSerializableExtra("projectMore");
                mCheckUnitCountTx.setText(mProjectMore.size() + "个");
            }
        } else if (requestCode == 293 && resultCode == 4691) {//参与单位排序
            // Sorting only reorders mProjectMore; the count text is left as it is.
            mProjectMore = (List<ParticipatingUnits>) data.getSerializableExtra("projectMore");
        } else if (requestCode == 294 && resultCode == 5414) {//投标单位
            // Bidding-unit picks (keyId 15) come back as projectId and projectName and are stored
            // in both choiseId and choiseIdStr.
            BidCustomAttrs bean = mDetailsList.get(position);
            bean.choiseId = data.getIntExtra("projectId", 0);
            bean.choiseIdStr = data.getIntExtra("projectId", 0) + "";
            bean.inputStr = data.getStringExtra("projectName");
            mDetailsList.set(position, bean);
            mDetailsAdapter.notifyDataSetChanged();
        } else if (requestCode == 295 && resultCode == 5414) {//公告中标单位
            // Announced winning-unit picks (keyId 41) are stored the same way in the result
            // section.
            BidCustomAttrs bean = mResultList.get(position);
            bean.choiseId = data.getIntExtra("projectId", 0);
            bean.choiseIdStr = data.getIntExtra("projectId", 0) + "";
            bean.inputStr = data.getStringExtra("projectName");
            mResultList.set(position, bean);
            mResultAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Records the tapped row and section, then hands the row's type and keyId to
     * getDefineTypeIntent with that section's list and adapter; attachment rows open the file
     * screen instead. checkPeopleIndex 4 and 5 are set for the bid and result sections, but the
     * CopyPeople handler has no branch for them. Any exception, such as an index beyond the list,
     * is printed and the tap has no effect.
     */
    @Override
    public void onItemClick(RecyclerViewRelease mRecycle, int pos) {
        position = pos;
        try {
            if (mRecycle.getId() == R.id.customer_info_recycler) {
                checkPeopleIndex = 0;
                getDefineTypeIntent(mInfoList.get(position).type, mInfoList.get(position).keyId, mInfoList, mInfoAdapter);
            } else if (mRecycle.getId() == R.id.project_details_recycler) {
                checkPeopleIndex = 1;
                getDefineTypeIntent(mDetailsList.get(position).type, mDetailsList.get(position).keyId, mDetailsList, mDetailsAdapter);
            } else if (mRecycle.getId() == R.id.project_bidding_recycler) {
                checkPeopleIndex = 2;
                getDefineTypeIntent(mBiddingList.get(position).type, mBiddingList.get(position).keyId, mBiddingList, mBiddingAdapter);
            } else if (mRecycle.getId() == R.id.outreach_details_recycler) {
                checkPeopleIndex = 3;
                getDefineTypeIntent(mOutreachList.get(position).type, mOutreachList.get(position).keyId, mOutreachList, mOutreachAdapter);
            } else if (mRecycle.getId() == R.id.bid_details_recycler) {
                checkPeopleIndex = 4;
                getDefineTypeIntent(mBidList.get(position).type, mBidList.get(position).keyId, mBidList, mBidAdapter);
            } else if (mRecycle.getId() == R.id.bidding_details_recycler) {
                checkPeopleIndex = 5;
                getDefineTypeIntent(mResultList.get(position).type, mResultList.get(position).keyId, mResultList, mResultAdapter);
            } else if (mRecycle.getId() == R.id.other_details_recycler) {
                checkPeopleIndex = 6;
                getDefineTypeIntent(mOtherList.get(position).type, mOtherList.get(position).keyId, mOtherList, mOtherAdapter);
            } else if (mRecycle.getId() == R.id.attachment_recy) {
                startActivityForResult(new Intent(this, BidMakeImageFileActivity.class).putExtra("title", imageRows.get(position).name).putExtra("imageRows", imageRows.get(position).imageRows), 4097);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the row index in position; no child screen or dialog is opened from here.
     */
    @Override
    public void onAuxiliaryClick(RecyclerViewRelease mRecycle, int pos) {
        position = pos;
        try {
            if (mRecycle.getId() == R.id.customer_info_recycler) {
                int keyId = mInfoList.get(position).keyId;
            } else if (mRecycle.getId() == R.id.project_details_recycler) {
                int keyId = mDetailsList.get(position).keyId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only stores the row index in position, so a later result targets this row.
     */
    @Override
    public void onMobileRequest(RecyclerViewRelease mRecycle, int pos, String cont) {
        position = pos;
    }

    /**
     * Copies the text of every input-type row (isinput 1) in the section that sent the callback
     * from its view into inputStr. It expects each row view to be a LinearLayout whose first child
     * is a LinearLayout holding input_edit, and view i to show list item i, which it checks by
     * requiring the child count to equal the list size; when they differ the first pass breaks out
     * and nothing is copied. A cast or lookup failure shows an alert instead.
     */
    @Override
    public void onInputContent(RecyclerViewRelease mRecycle, int pos, String cont) {
        try {
            if (mRecycle.getId() == R.id.customer_info_recycler) {
                for (int i = 0; i < mCustomerInfo.getChildCount(); i++) {
                    if (mInfoList.size() == mCustomerInfo.getChildCount()) {
                        if (mInfoList.get(i).isinput == 1) {//输入框
                            EditText edtDesc = ((LinearLayout) ((LinearLayout) mCustomerInfo.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);
                            BidCustomAttrs obj = mInfoList.get(i);
                            obj.inputStr = edtDesc.getText().toString();
                            mInfoList.set(i, obj);
                        }
                    } else {
                        break;
                    }
                }
            } else if (mRecycle.getId() == R.id.project_details_recycler) {
                for (int i = 0; i < mProjectDetails.getChildCount(); i++) {
                    if (mDetailsList.size() == mProjectDetails.getChildCount()) {
                        if (mDetailsList.get(i).isinput == 1) {//输入框
                            EditText edtDesc = ((LinearLayout) ((LinearLayout) mProjectDetails.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);
                            BidCustomAttrs obj = mDetailsList.get(i);
                            obj.inputStr = edtDesc.getText().toString();
                            mDetailsList.set(i, obj);
                        }
                    } else {
                        break;
                    }
                }
            } else if (mRecycle.getId() == R.id.project_bidding_recycler) {
                for (int i = 0; i < mBiddingRecycler.getChildCount(); i++) {
                    if (mBiddingList.size() == mBiddingRecycler.getChildCount()) {
                        if (mBiddingList.get(i).isinput == 1) {//输入框
                            EditText edtDesc = ((LinearLayout) ((LinearLayout) mBiddingRecycler.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);
                            BidCustomAttrs obj = mBiddingList.get(i);
                            obj.inputStr = edtDesc.getText().toString();
                            mBiddingList.set(i, obj);
                        }
                    } else {
                        break;
                    }
                }
            } else if (mRecycle.getId() == R.id.outreach_details_recycler) {
                for (int i = 0; i < mOutreachRecyclers.getChildCount(); i++) {
                    if (mOutreachList.size() == mOutreachRecyclers.getChildCount()) {
                        if (mOutreachList.get(i).isinput == 1) {//输入框
                            EditText edtDesc = ((LinearLayout) ((LinearLayout) mOutreachRecyclers.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);
                            BidCustomAttrs obj = mOutreachList.get(i);
                            obj.inputStr = edtDesc.getText().toString();
                            mOutreachList.set(i, obj);
                        }
                    } else {
                        break;
                    }
                }
            } else if (mRecycle.getId() == R.id.bid_details_recycler) {
                for (int i = 0; i < mBidRecyclers.getChildCount(); i++) {
                    if (mBidList.size() == mBidRecyclers.getChildCount()) {
                        if (mBidList.get(i).isinput == 1) {//输入框
                            EditText edtDesc = ((LinearLayout) ((LinearLayout) mBidRecyclers.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);
                            BidCustomAttrs obj = mBidList.get(i);
                            obj.inputStr = edtDesc.getText().toString();
                            mBidList.set(i, obj);
                        }
                    } else {
                        break;
                    }
                }
            } else if (mRecycle.getId() == R.id.bidding_details_recycler) {
                for (int i = 0; i < mResultRecyclers.getChildCount(); i++) {
                    if (mResultList.size() == mResultRecyclers.getChildCount()) {
                        if (mResultList.get(i).isinput == 1) {//输入框
                            EditText edtDesc = ((LinearLayout) ((LinearLayout) mResultRecyclers.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);
                            BidCustomAttrs obj = mResultList.get(i);
                            obj.inputStr = edtDesc.getText().toString();
                            mResultList.set(i, obj);
                        }
                    } else {
                        break;
                    }
                }
            } else if (mRecycle.getId() == R.id.other_details_recycler) {
                for (int i = 0; i < mOtherRecycler.getChildCount(); i++) {
                    if (mOtherList.size() == mOtherRecycler.getChildCount()) {
                        if (mOtherList.get(i).isinput == 1) {//输入框
                            EditText edtDesc = ((LinearLayout) ((LinearLayout) mOtherRecycler.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);
                            BidCustomAttrs obj = mOtherList.get(i);
                            obj.inputStr = edtDesc.getText().toString();
                            mOtherList.set(i, obj);
                        }
                    } else {
                        break;
                    }
                }
            } else if (mRecycle.getId() == R.id.attachment_recy) {
                for (int i = 0; i < mAttachmentRecy.getChildCount(); i++) {
                    if (imageRows.size() == mAttachmentRecy.getChildCount()) {
                        if (imageRows.get(i).isinput == 1) {//输入框
                            EditText edtDesc = ((LinearLayout) ((LinearLayout) mAttachmentRecy.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);
                            BidCustomAttrs obj = imageRows.get(i);
                            obj.inputStr = edtDesc.getText().toString();
                            imageRows.set(i, obj);
                        }
                    } else {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
        }
    }

    /**
     * 高级控件类型
     *
     * @param type
     * @param keyId
     */
    private void getDefineTypeIntent(int type, int keyId, List<BidCustomAttrs> mList, BidProjectDefinedAddAdapter mAdapter) {
        // Routes a tapped row by keyId. Positive keyIds are system fields: some open a child
        // screen answered in onActivityResult, some set choiseMould and request an option list
        // whose 390 reply opens a choice dialog, and the date keys open a date picker. keyId 32
        // and every keyId of 0 or less use BidProjectOperation's handling by type. A positive
        // keyId with no branch, for example 4, does nothing.
        if (keyId > 0) {
            if (keyId == 1) {//客户选择
                startActivityForResult(new Intent(this, CheckCustomerActivity.class), 305);
            } else if (keyId == 3) {//项目类别
                // choiseMould has to be set before the request, because getDesignType reads it
                // only when the reply arrives; onSuccess or onFailure hides the loading dialog
                // again.
                choiseMould = 0;
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=1", 390, this);
            } else if (keyId == 5) {//项目来源
                choiseMould = 1;
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=sourcelist", 390, this);
            } else if (keyId == 13) {//招标方式
                choiseMould = 2;
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=2", 390, this);
            } else if (keyId == 14) {//报名方式
                choiseMould = 3;
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=3", 390, this);
            } else if (keyId == 15) {//投标单位
                choiseMould = 4;
                // choiseMould 4 is set here, but the pick comes back through onActivityResult with
                // request 294, not through getDesignType.
                startActivityForResult(new Intent(this, ParticipatingUnitsActivity.class)
                        .putExtra("title", "投标单位"), 294);
            } else if (keyId == 16) {//合作方式
                choiseMould = 5;
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=4", 390, this);
            } else if (keyId == 17) {//人员选择
                // Passes num 1 inside a bundle under data; the pick returns as request 256 with
                // result 256.
                Intent intent = new Intent(this, XZPersonnelActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("num", 1);
                intent.putExtra("data", bundle);
                startActivityForResult(intent, 256);
            } else if (keyId == 27) {//招标内容
                choiseMould = 6;
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=5", 390, this);
            } else if (keyId == 28) {//招标范围
                choiseMould = 7;
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=6", 390, this);
            } else if (keyId == 29) {//中标法则
                choiseMould = 8;
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=7", 390, this);
            } else if (keyId == 32) {//保证金方式
                choiseMould = 9;
                BidProjectOperation.getDefineTypeIntent(type, mList, mAdapter, this, position);
            } else if (keyId == 47) {//机构联系人
                // The tapped row's current liaisons are passed as the initial checked list; the
                // answer returns as request 257.
                startActivityForResult(new Intent(this, CheckLiaisonActivity.class).putExtra("checklist", (Serializable) mList.get(position).mLiaisonList), 257);
            } else if (keyId == 12 || keyId == 18 || keyId == 19 || keyId == 20 || keyId == 21 || keyId == 22 || keyId == 23 || keyId == 36 || keyId == 44) {
                //日期选择器
                Calendar ca = Calendar.getInstance();
                // The picker opens on today's date and writes the chosen day as year-month-day
                // without zero padding; the callback's month is 0-based, hence the + 1. For
                // example year Y, month index 2 and day 5 give "Y-3-5". The row is read from
                // position when the date is set, not when the dialog opened.
                DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        BidCustomAttrs obj = mList.get(position);
                        obj.inputStr = year + "-" + (month + 1) + "-" + dayOfMonth;
                        mList.set(position, obj);
                        mAdapter.notifyItemChanged(position);
                    }
                }, ca.get(Calendar.YEAR), ca.get(Calendar.MONTH), ca.get(Calendar.DAY_OF_MONTH));
                // Blocking descendant focus keeps the picker's fields from taking keyboard focus,
                // so values change by scrolling only.
                datePickerDialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                datePickerDialog.show();
            } else if (keyId == 35) {//开户银行
                choiseMould = 10;
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=banklist", 390, this);
            } else if (keyId == 41) {//公告中标单位
                choiseMould = 11;
                startActivityForResult(new Intent(this, ParticipatingUnitsActivity.class)
                        .putExtra("title", "公告中标单位"), 295);
            } else if (keyId == 43) {//中标状态
                choiseMould = 12;
                // For project types 4 and 5 the win-status row ignores taps; for other types a
                // local choice of already won (id 1) or not won (id 2) is offered without a server
                // request.
                switch (number) {
                    case "4":
                    case "5":
                        //中标状态无法手动调整
                        break;
                    default:
                        String[] itemString = new String[]{"已中标", "未中标"};
                        Integer[] dataId = new Integer[]{1, 2};
                        BidProjectOperation.choiseSingleData(mResultList, mResultAdapter, itemString, dataId, "请选择中标状态", position, this, 1);
                        break;
                }
            }
        } else {//自定义类型
            BidProjectOperation.getDefineTypeIntent(type, mList, mAdapter, this, position);
        }
    }

    /**
     * 类型
     *
     * @param type
     */
    private int getType(int type) {
        // Collapses the text-like display types 1, 2 and 9 into edit type 1, which onInputContent
        // and _submit look for when reading views; every other type passes through, so type 3
        // stays 3.
        if (type == 1 || type == 2 || type == 9) {//输入类统一按1处理
            return 1;
        } else {
            return type;
        }
    }

    /**
     * 辅助图标
     * type 显示类型
     * keyId 属性Id
     */
    private int getDefineTypeIcon(int type, int keyId) {
        // Picks the row's helper icon from its display type: transparent for the text types 1, 2
        // and 9, an arrow for the choice types 3 to 7, the time2 image for type 8, and transparent
        // for anything else.
        if (type == 1 || type == 2 || type == 9) {
            return R.drawable.transparent;
        } else if (type == 3 || type == 4 || type == 5 || type == 6 || type == 7) {//选择类
            return R.drawable.arrow;
        } else if (type == 8) {
            return R.mipmap.time2;
        } else {
            return R.drawable.transparent;
        }
    }

    /**
     * 人员选择结果返回
     *
     * @param startTime
     */
    public void onEventMainThread(CopyPeople startTime) {
        // Receives a person pick from the event bus and writes its stringId and name into the row
        // at position of the section named by checkPeopleIndex. The pick is ignored unless both
        // name and stringId are non-empty, and sections 4 and 5 have no branch. A failure, such as
        // a position beyond the list, shows a pick-failed toast.
        try {
            if (startTime != null) {
                if (!TextUtils.isEmpty(startTime.name) && !TextUtils.isEmpty(startTime.stringId)) {
                    if (checkPeopleIndex == 0) {
                        BidCustomAttrs obj = mInfoList.get(position);
                        obj.choiseIdStr = startTime.stringId;
                        obj.inputStr = startTime.name;
                        mInfoList.set(position, obj);
                        mInfoAdapter.notifyItemChanged(position);
                    } else if (checkPeopleIndex == 1) {
                        BidCustomAttrs obj = mDetailsList.get(position);
                        obj.choiseIdStr = startTime.stringId;
                        obj.inputStr = startTime.name;
                        mDetailsList.set(position, obj);
                        mDetailsAdapter.notifyItemChanged(position);
                    } else if (checkPeopleIndex == 2) {
                        BidCustomAttrs obj = mBiddingList.get(position);
                        obj.choiseIdStr = startTime.stringId;
                        obj.inputStr = startTime.name;
                        mBiddingList.set(position, obj);
                        mBiddingAdapter.notifyItemChanged(position);
                    } else if (checkPeopleIndex == 3) {
                        BidCustomAttrs obj = mOutreachList.get(position);
                        obj.choiseIdStr = startTime.stringId;
                        obj.inputStr = startTime.name;
                        mOutreachList.set(position, obj);
                        mOutreachAdapter.notifyItemChanged(position);
                    } else if (checkPeopleIndex == 6) {
                        BidCustomAttrs obj = mOtherList.get(position);
                        obj.choiseIdStr = startTime.stringId;
                        obj.inputStr = startTime.name;
                        mOtherList.set(position, obj);
                        mOtherAdapter.notifyItemChanged(position);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortCenterToast(this, "选取人员失败");
        }
    }

    /**
     * 提交刷新数据
     *
     * @param msg
     */
    public void onEventMainThread(String msg) {
        // Only the exact string Refresh reloads the form; other strings, including the
        // BidAllProjectList this screen posts, are ignored.
        if (!TextUtils.isEmpty(msg)) {
            if (msg.equals("Refresh")) {
                getData();
            }
        }
    }

    /**
     * Unregisters from the event bus joined in onCreate, so picks and refresh strings stop
     * reaching this screen once it is destroyed.
     */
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
     * Runs _submit for any message it receives; the message itself is not inspected.
     */
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            _submit();
        }
    };

    /**
     * Validates the form and starts the upload that leads to the save. It first copies every input
     * row's text from the views into the lists, the same way onInputContent does, then checks
     * required fields (isRequired 1 or 2) in every section except attachments, plus the phone
     * format of keyId 7 and 10 in the info section. Any failure shows one toast and hides the
     * dialog. Success uploads the grid pictures as request 20840, whose reply makes submitBase
     * post the edit.
     */
    private void _submit() {
        boolean iworkType = false;
        String mes = "必填项不能为空！";
        setLoadingDiaLog(true);
        try {
            // A count mismatch only stops that section's copy, leaving its inputStr values as the
            // last callback set them; a cast or lookup failure aborts the whole submit with an
            // alert.
            for (int i = 0; i < mCustomerInfo.getChildCount(); i++) {
                if (mInfoList.size() == mCustomerInfo.getChildCount()) {
                    if (mInfoList.get(i).isinput == 1) {//输入框
                        EditText edtDesc = ((LinearLayout) ((LinearLayout) mCustomerInfo.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);
                        BidCustomAttrs obj = mInfoList.get(i);
                        obj.inputStr = edtDesc.getText().toString();
                        mInfoList.set(i, obj);
                    }
                } else {
                    break;
                }
            }
            for (int i = 0; i < mProjectDetails.getChildCount(); i++) {
                if (mDetailsList.size() == mProjectDetails.getChildCount()) {
                    if (mDetailsList.get(i).isinput == 1) {//输入框
                        EditText edtDesc = ((LinearLayout) ((LinearLayout) mProjectDetails.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);
                        BidCustomAttrs obj = mDetailsList.get(i);
                        obj.inputStr = edtDesc.getText().toString();
                        mDetailsList.set(i, obj);
                    }
                } else {
                    break;
                }
            }
            for (int i = 0; i < mBiddingRecycler.getChildCount(); i++) {
                if (mBiddingList.size() == mBiddingRecycler.getChildCount()) {
                    if (mBiddingList.get(i).isinput == 1) {//输入框
                        EditText edtDesc = ((LinearLayout) ((LinearLayout) mBiddingRecycler.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);
                        BidCustomAttrs obj = mBiddingList.get(i);
                        obj.inputStr = edtDesc.getText().toString();
                        mBiddingList.set(i, obj);
                    }
                } else {
                    break;
                }
            }
            for (int i = 0; i < mOutreachRecyclers.getChildCount(); i++) {
                if (mOutreachList.size() == mOutreachRecyclers.getChildCount()) {
                    if (mOutreachList.get(i).isinput == 1) {//输入框
                        EditText edtDesc = ((LinearLayout) ((LinearLayout) mOutreachRecyclers.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);
                        BidCustomAttrs obj = mOutreachList.get(i);
                        obj.inputStr = edtDesc.getText().toString();
                        mOutreachList.set(i, obj);
                    }
                } else {
                    break;
                }
            }
            for (int i = 0; i < mBidRecyclers.getChildCount(); i++) {
                if (mBidList.size() == mBidRecyclers.getChildCount()) {
                    if (mBidList.get(i).isinput == 1) {//输入框
                        EditText edtDesc = ((LinearLayout) ((LinearLayout) mBidRecyclers.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);
                        BidCustomAttrs obj = mBidList.get(i);
                        obj.inputStr = edtDesc.getText().toString();
                        mBidList.set(i, obj);
                    }
                } else {
                    break;
                }
            }
            for (int i = 0; i < mResultRecyclers.getChildCount(); i++) {
                if (mResultList.size() == mResultRecyclers.getChildCount()) {
                    if (mResultList.get(i).isinput == 1) {//输入框
                        EditText edtDesc = ((LinearLayout) ((LinearLayout) mResultRecyclers.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);
                        BidCustomAttrs obj = mResultList.get(i);
                        obj.inputStr = edtDesc.getText().toString();
                        mResultList.set(i, obj);
                    }
                } else {
                    break;
                }
            }
            for (int i = 0; i < mOtherRecycler.getChildCount(); i++) {
                if (mOtherList.size() == mOtherRecycler.getChildCount()) {
                    if (mOtherList.get(i).isinput == 1) {//输入框
                        EditText edtDesc = ((LinearLayout) ((LinearLayout) mOtherRecycler.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);
                        BidCustomAttrs obj = mOtherList.get(i);
                        obj.inputStr = edtDesc.getText().toString();
                        mOtherList.set(i, obj);
                    }
                } else {
                    break;
                }
            }
            for (int i = 0; i < mAttachmentRecy.getChildCount(); i++) {
                if (imageRows.size() == mAttachmentRecy.getChildCount()) {
                    if (imageRows.get(i).isinput == 1) {//输入框
                        EditText edtDesc = ((LinearLayout) ((LinearLayout) mAttachmentRecy.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);
                        BidCustomAttrs obj = imageRows.get(i);
                        obj.inputStr = edtDesc.getText().toString();
                        imageRows.set(i, obj);
                    }
                } else {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
            setLoadingDiaLog(false);
            return;
        }
        // Each section loop stops at its first problem, but later sections still run and set mes
        // to the empty-field text when they fail. For example, a bad phone in the info section
        // together with an empty required details field shows the empty-field message, not the
        // phone message.
        for (int i = 0; i < mInfoList.size(); i++) {
            BidCustomAttrs obj = mInfoList.get(i);
            //必填项
            if (obj.isRequired == 1 || obj.isRequired == 2) {
                if (TextUtils.isEmpty(obj.inputStr)) {
                    iworkType = true;
                    break;
                }
            }
            //电话号码格式检查
            if (obj.keyId > 0) {
                // The phone check applies only to non-empty values, so an empty optional phone
                // passes.
                if (obj.keyId == 7 || obj.keyId == 10) {
                    if (!TextUtils.isEmpty(obj.inputStr)) {
                        if (!Validator.isMobile(obj.inputStr)) {
                            iworkType = true;
                            mes = "手机号码格式不正确，请检查！";
                            break;
                        }
                    }
                }
            }
        }
        for (int i = 0; i < mDetailsList.size(); i++) {
            if (mDetailsList.get(i).isRequired == 1 || mDetailsList.get(i).isRequired == 2) {
                if (TextUtils.isEmpty(mDetailsList.get(i).inputStr)) {
                    iworkType = true;
                    mes = "必填项不能为空！";
                    break;
                }
            }
        }
        for (int i = 0; i < mBiddingList.size(); i++) {
            if (mBiddingList.get(i).isRequired == 1 || mBiddingList.get(i).isRequired == 2) {
                if (TextUtils.isEmpty(mBiddingList.get(i).inputStr)) {
                    iworkType = true;
                    mes = "必填项不能为空！";
                    break;
                }
            }
        }
        for (int i = 0; i < mOutreachList.size(); i++) {
            if (mOutreachList.get(i).isRequired == 1 || mOutreachList.get(i).isRequired == 2) {
                if (TextUtils.isEmpty(mOutreachList.get(i).inputStr)) {
                    iworkType = true;
                    mes = "必填项不能为空！";
                    break;
                }
            }
        }
        for (int i = 0; i < mBidList.size(); i++) {
            if (mBidList.get(i).isRequired == 1 || mBidList.get(i).isRequired == 2) {
                if (TextUtils.isEmpty(mBidList.get(i).inputStr)) {
                    iworkType = true;
                    mes = "必填项不能为空！";
                    break;
                }
            }
        }
        for (int i = 0; i < mResultList.size(); i++) {
            if (mResultList.get(i).isRequired == 1 || mResultList.get(i).isRequired == 2) {
                if (TextUtils.isEmpty(mResultList.get(i).inputStr)) {
                    iworkType = true;
                    mes = "必填项不能为空！";
                    break;
                }
            }
        }
        for (int i = 0; i < mOtherList.size(); i++) {
            if (mOtherList.get(i).isRequired == 1 || mOtherList.get(i).isRequired == 2) {
                if (TextUtils.isEmpty(mOtherList.get(i).inputStr)) {
                    iworkType = true;
                    mes = "必填项不能为空！";
                    break;
                }
            }
        }
        if (iworkType) {
            ToastUtils.showShortCenterToast(this, mes);
            setLoadingDiaLog(false);
            return;
        }
        // When sumbittype is already false a request is still running: nothing is sent and the
        // dialog stays up until that request's reply. The upload is sent even with no pictures, so
        // its successful reply still drives submitBase; the loading text changes only when
        // pictures exist.
        if (sumbittype) {
            sumbittype = false;
            if (mSelectView.getResults().size() > 0) {
                setLoadingContent("上传图片中");
            }
            _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
        }
    }

    /**
     * Builds the edit request once the upload has replied. System rows of six sections are merged
     * into one JSON object by keyName, so a later row with the same keyName replaces an earlier
     * one; attachment rows add their path lists, the remark box becomes clientDescription and the
     * pictures become otherfiles. Custom rows of mOtherList go separately as customEntityStr and
     * the participating units go under units. The POST reply arrives as 20872.
     */
    private void submitBase(String result) {
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        Map<String, String> map = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        getDefineCustomerObject(mInfoList, jsonObject);
        getDefineCustomerObject(mDetailsList, jsonObject);
        getDefineCustomerObject(mBiddingList, jsonObject);
        getDefineCustomerObject(mOutreachList, jsonObject);
        getDefineCustomerObject(mBidList, jsonObject);
        getDefineCustomerObject(mResultList, jsonObject);
        getFileObject(imageRows, jsonObject);
        jsonObject.put("clientDescription", mRemarkInputEdit.getText().toString());
        //成功数据
        if (result != null) {
            String imageUrl = "";
            for (int i = 0; i < mSelectView.getResults().size(); i++) {
                // Only server-hosted pictures are sent again, with the host removed. Newly
                // uploaded ones arrive as the upload result. With an empty result, only the kept
                // pictures are sent.
                if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                    if (imageUrl.equals("")) {
                        imageUrl = imageUrl + mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                    } else {
                        imageUrl = imageUrl + "," + mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                    }
                }
            }
            // Kept pictures and upload result are joined with a comma only when both are
            // non-empty: kept K and result R give "K,R", and no kept pictures give just "R".
            if (result.equals("")) {
                jsonObject.put("otherfiles", imageUrl);
            } else {
                jsonObject.put("otherfiles", imageUrl.equals("") ? result : imageUrl + "," + result);
            }
        }
        try {
            // If building the strings fails, a toast appears but the request is still posted, then
            // without json or customEntityStr.
            jsonObject.put("units", getUnitsArray(mProjectMore));
            String json = jsonObject.toString();
            String customEntityStr = getDefineCustomerArray(mOtherList).toString();
            map.put("json", TextUtils.isEmpty(json) ? "" : json);
            map.put("customEntityStr", TextUtils.isEmpty(customEntityStr) ? "" : customEntityStr);
        } catch (Exception e) {
            ToastUtils.showShortCenterToast(this, "数据获取失败");
            e.printStackTrace();
        }
        map.put("companycode", mCompanyCode);
        setLoadingDiaLog(true);
        // Posts to the edit action with the same projecttype and projectId used for loading;
        // onSuccess handles the reply as 20872 and re-enables submitting.
        _Volley().volleyStringRequest_POST("/mobilehandle/tender/tenderProject.ashx?action=edit&v=2&projecttype=" + number + "&projectId=" + projectId, 20872, map, this);
    }

    /**
     * 获取Json
     */
    private void getDefineCustomerObject(List<BidCustomAttrs> mList, JSONObject jsonData) {
        // Writes one value per row under its keyName: the typed text for the text and date types
        // (1, 2, 8, 9) and for the accountBank row; for other types choiseId when it is not 0,
        // otherwise the text id in choiseIdStr. For example a choice row with choiseId 0 and
        // choiseIdStr "7" sends "7", while choiseId 12 sends the number 12.
        for (int i = 0; i < mList.size(); i++) {
            BidCustomAttrs bean = mList.get(i);
            if (bean.type == 1 || bean.type == 2 || bean.type == 8 || bean.type == 9) {//输入
                jsonData.put(bean.keyName, bean.inputStr);
            } else if (bean.keyName.equals("accountBank")) {
                jsonData.put(bean.keyName, bean.inputStr);
            } else {
                jsonData.put(bean.keyName, bean.choiseId != 0 ? bean.choiseId : bean.choiseIdStr);
            }
        }
    }

    /**
     * Sends each attachment row's comma-joined path list under its keyName, as built by Bind or
     * returned by the file screen.
     */
    private void getFileObject(List<BidCustomAttrs> mList, JSONObject jsonData) {
        for (int i = 0; i < mList.size(); i++) {
            BidCustomAttrs bean = mList.get(i);
            jsonData.put(bean.keyName, bean.choiseIdStr);
        }
    }

    /**
     * 自定义设置参数拼装
     */
    private JSONArray getDefineCustomerArray(List<BidCustomAttrs> mList) {
        // Builds the customEntityStr array from custom rows only, those with keyId 0 or less.
        // Text-type rows send choiseIdStr followed by inputStr as remark, each null taken as
        // empty, so choiseIdStr null and inputStr "abc" give "abc"; other types send choiseIdStr
        // alone. ID carries the customLabelDataID and customLableInfo the row id, both read in
        // Bind.
        JSONArray dataArray = new JSONArray();
        for (int j = 0; j < mList.size(); j++) {
            BidCustomAttrs bean = mList.get(j);
            if (bean.keyId <= 0) {//keyId>0 为系统类型不传  否则为自定义
                JSONObject obj = new JSONObject();
                obj.put("ID", bean.customLabelDataID);
                obj.put("number", bean.number);
                obj.put("type", bean.type);
                obj.put("title", bean.name);
                obj.put("customLableInfo", bean.id);
                obj.put("customLableItemInfo", bean.choiseId);
                if (bean.type == 1 || bean.type == 2 || bean.type == 8 || bean.type == 9) {
                    obj.put("remark", (bean.choiseIdStr == null ? "" : bean.choiseIdStr) + (bean.inputStr == null ? "" : bean.inputStr));
                } else {//选择/复选
                    obj.put("remark", bean.choiseIdStr);
                }
                dataArray.add(obj);
            }
        }
        return dataArray;
    }

    //参与单位参数拼装
    private JSONArray getUnitsArray(List<ParticipatingUnits> mProjectMore) {
        // Converts mProjectMore into the units array in list order. sort is the 1-based position,
        // so the order set by the sorting screen is what gets saved: the third unit gets sort 3
        // whatever sort it was loaded with. lowerRate is left out for project type 3 and sent as
        // an empty string when null for other types.
        JSONArray dataArray = new JSONArray();
        for (int j = 0; j < mProjectMore.size(); j++) {
            ParticipatingUnits bean = mProjectMore.get(j);
            JSONObject dataTime = new JSONObject();
            dataTime.put("ID", bean.id);
            dataTime.put("name", bean.name);
            dataTime.put("bidder", bean.bidder);
            dataTime.put("sort", j + 1);
            if (!number.equals("3")) {
                dataTime.put("lowerRate", bean.lowerRate == null ? "" : bean.lowerRate);
            }
            dataTime.put("tenderPrice", bean.tenderPrice);
            dataTime.put("tenderDuration", bean.tenderDuration);
            dataTime.put("businessScore", bean.businessScore);
            dataTime.put("creditScore", bean.creditScore);
            dataTime.put("skillScore", bean.skillScore);
            dataTime.put("totalScore", bean.totalScore);
            dataTime.put("remark", bean.remark);
            dataArray.add(dataTime);
        }
        return dataArray;
    }

    /**
     * Fallback title supplied to the base activity; onCreate replaces it with the intent title or
     * the title for the project type.
     */
    @Override
    protected String setTitleString() {
        return "立项项目编辑";
    }
}
