/*
 * Builds and submits a form for adding a worker to a project. On creation it fills the details and
 * bank rows locally, then posts a field-configuration request whose reply fills the basic, ID and
 * custom rows; five adapters over those five lists drive five recycler views. Row clicks open
 * dialogs, pickers or other screens, whose answers come back through onActivityResult, an EventBus
 * event or a broadcast and are written into the row at the shared position. Saving uploads both
 * ID-card photos when both are set, then a handler message runs _submit, which copies typed text
 * out of the rows, validates it and posts the form through submitBase; the reply either resets the
 * form for another entry or shows a closing dialog.
 */
package com.mobile.cloudcubic.free.staff.worker;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.continuitycamera.idcard.CameraIdCardActivity;
import com.mobile.cloudcubic.free.adapter.WorkerAddAdapter;
import com.mobile.cloudcubic.free.entity.WorkerMore;
import com.mobile.cloudcubic.free.staff.CheckMemberTypeActivity;
import com.mobile.cloudcubic.free.staff.MobilePhoneAddressBookActivity;
import com.mobile.cloudcubic.free.staff.utils.WorkerContentProvider;
import com.mobile.cloudcubic.free.staff.utils.WorkerOperation;
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CalendrCustomChildBean;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.home.project.rectification.news.PersonSelectorActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.Validator;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;
import com.zfdang.multiple_images_selector.utilities.DraweeUtils;
import com.zfdang.multiple_images_selector.utilities.FileUtils;

import io.rong.eventbus.EventBus;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as click listener for the photo and save buttons and as the row callback for all five
 * adapters; each callback tells the lists apart by the id of the recycler view it receives.
 */
public class AddWorkerActivity extends BaseActivity implements View.OnClickListener,
        WorkerAddAdapter.AddCustomerItemClickListener {

    private LinearLayout mCardAbroadLinear;
    private SimpleDraweeView mCardJustImg, mCardBackImg;
    private Button mCustomerAddBtn;
    private RecyclerViewRelease mCustomerInfo, mProjectDetails, mOtherRecy, mCustomRecy, mBankRecy;
    /**
     * Rows of the basic section, rebuilt from the systemFileList array on every configuration
     * reply.
     */
    private List<CustomAttrs> mInfoList = new ArrayList<>();
    /**
     * Rows of the details section, filled locally with WorkerContentProvider set 1 in onCreate and
     * again after a save-and-continue.
     */
    private List<CustomAttrs> mDetailsList = new ArrayList<>();
    /**
     * Rows built from the identityCardList array; the idcard row is stripped of spaces and
     * validated before submit.
     */
    private List<CustomAttrs> mOtherList = new ArrayList<>();
    /**
     * Rows from customFileList; they are checked for required values but sent as one JSON string
     * in customEntitystr rather than as separate form fields.
     */
    private List<CustomAttrs> mCustomList = new ArrayList<>();
    /**
     * Rows of the bank section, filled locally with WorkerContentProvider set 2.
     */
    private List<CustomAttrs> mBankList = new ArrayList<>();

    private WorkerAddAdapter mInfoAdapter, mDetailsAdapter, mOtherAdapter, mCustomAdapter, mBankAdapter;
    private LinearLayout mCustomLinear;
    private int isIntent, position, projectId;
    /**
     * Filled by _submit keyed by keyId, so rows sharing a keyId leave only the last one in the
     * map.
     */
    private HashMap<Integer, CustomAttrs> mSubmitMap = new HashMap<>();
    /**
     * Rows of the basic, details, ID and bank lists in that order, read by submitBase to build the
     * form map.
     */
    private List<CustomAttrs> mSubmitList = new ArrayList<>();
    /**
     * 0 for the save button; read in the 20872 reply to choose between resetting the form and
     * showing the closing dialog.
     */
    private int mSaveInput; // 1-保存并继续添加
    /**
     * Raw reply of the photo upload; submitBase strips the file host and the app host from it
     * before sending it as path, and it is emptied after a save-and-continue.
     */
    private String resultPath;
    /**
     * sumbittype blocks a second upload or submit while one is pending: it goes false before each
     * such request and back to true in onSuccess and onFailure. isInputEdit turns true on any
     * typed change and makes backEdit ask before leaving.
     */
    private Boolean sumbittype = true, isInputEdit = false;

    /**
     * Project entries returned by AddWorkerMoreActivity and handed back to it on the next
     * findProject click.
     */
    private List<WorkerMore> mProjectMore = new ArrayList<>();
    /**
     * Selects which list getDesignType writes into: 0 for the basic list, 1 for the details list.
     */
    private int choiseMould;

    /**
     * The message code is ignored; any message runs _submit on the main thread, so the upload
     * reply and the no-photo path reach validation the same way.
     */
    private Handler mHander = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            _submit();
        }
    };
    /**
     * People last picked for the exidstr row, passed back to WorkerNotifyPartyActivity so its
     * selection starts from them.
     */
    private ArrayList<Plan> isPlans = new ArrayList<>();
    /**
     * People last picked as squad leaders, passed back to PersonSelectorActivity on the next
     * squadLeader click.
     */
    private ArrayList<Plan> mSelectedList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // EventBus registration feeds onEventMainThread and regFilter feeds the broadcast
        // receiver; both are undone in onDestroy, so the two calls must stay paired with it.
        EventBus.getDefault().register(this);
        regFilter();
        // A missing projectId extra gives 0, which is still sent in every request that carries the
        // project id.
        projectId = getIntent().getIntExtra("projectId", 0);
        mCardAbroadLinear = findViewById(R.id.card_abroad_linear);
        // The ID-card photo strip is sized to full width and a height of 0.42 of the size
        // Utils.getUISize returns for this screen.
        DynamicView.dynamicSizeLinear(WindowManager.LayoutParams.MATCH_PARENT, Utils.getUISize(this, 0.42), mCardAbroadLinear);
        mCardJustImg = findViewById(R.id.card_just_img);
        mCardBackImg = findViewById(R.id.card_back_img);
        mCardJustImg.setOnClickListener(this);
        mCardBackImg.setOnClickListener(this);

        mCustomerAddBtn = findViewById(R.id.customer_add_btn);
        mCustomerAddBtn.setOnClickListener(this);

        findViewById(R.id.save_btn).setOnClickListener(this);
        mCustomerInfo = findViewById(R.id.customer_info_recycler);
        mCustomerInfo.setLinearLayoutManager(this, 1);
        mCustomerInfo.setNestedScrollingEnabled(false);
        mProjectDetails = findViewById(R.id.project_details_recycler);
        mProjectDetails.setLinearLayoutManager(this, 1);
        mProjectDetails.setNestedScrollingEnabled(false);
        mOtherRecy = findViewById(R.id.other_recycler);
        mOtherRecy.setLinearLayoutManager(this, 1);
        mOtherRecy.setNestedScrollingEnabled(false);
        mBankRecy = findViewById(R.id.bank_recycler);
        mBankRecy.setLinearLayoutManager(this, 1);
        mBankRecy.setNestedScrollingEnabled(false);

        mCustomLinear = findViewById(R.id.custom_linear);
        mCustomRecy = findViewById(R.id.custom_recycler);
        mCustomRecy.setLinearLayoutManager(this, 1);
        mCustomRecy.setNestedScrollingEnabled(false);

        // The details and bank rows come from WorkerContentProvider, not from the server
        // configuration, so Bind never clears these two lists.
        WorkerContentProvider.getListNewData(this, mDetailsList, 1);
        WorkerContentProvider.getListNewData(this, mBankList, 2);

        // Adapters must exist before getData, because the 355 reply calls notifyDataSetChanged on
        // them through getDataList.
        initSwap();
        getData();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_staff_addworker_activity);
    }

    /**
     * Asks for the field configuration of type 18 for this project; the reply arrives in onSuccess
     * as request 355, and a failure closes the screen.
     */
    private void getData() {
        setLoadingDiaLog(true);
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/SystemAndCustomField", 355, mapParameter(
                put("type", 18),
                put("projectId", projectId),
                put("version", "20250630")
        ), this);
    }

    @Override
    protected void onBackClick(View view) {
        backEdit();
    }

    /**
     * The back key and the title-bar back both go through backEdit; the superclass is skipped for
     * this key so only backEdit decides whether to leave.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backEdit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Leaves at once when nothing has been typed; otherwise asks for confirmation, and the
     * negative button only closes the dialog.
     */
    private void backEdit() {
        if (!isInputEdit) {
            finish();
            return;
        }
        new AlertDialog(this).builder()
                .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                .setMsg("您目前添加的内容尚未保存\n是否确定要退出？").setCancelable(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    /**
     * ----------------------------------------点击事件----------------------------------------
     */

    private int cardType; // 1-正面 2-反面

    @Override
    public void onClick(View v) {
        // Both photo views share one picker result branch, so cardType records which side was
        // tapped; the two save buttons differ only in mSaveInput.
        switch (v.getId()) {
            case R.id.card_just_img:
                cardType = 1;
                getImageChose((String) mCardJustImg.getTag());
                break;
            case R.id.card_back_img:
                cardType = 2;
                getImageChose((String) mCardBackImg.getTag());
                break;
            case R.id.customer_add_btn:
                mSaveInput = 1;
                submitUpload();
                break;
            case R.id.save_btn:
                mSaveInput = 0;
                submitUpload();
                break;
        }
    }

    private void submitUpload() {
        // Needs both ID-card photos or neither: with both, they are uploaded together as request
        // 20840 and the reply starts the submit; while sumbittype is false a second tap does
        // nothing.
        if (!TextUtils.isEmpty((String) mCardJustImg.getTag()) && !TextUtils.isEmpty((String) mCardBackImg.getTag())) {
            if (sumbittype) {
                sumbittype = false;
                setLoadingContent("上传图片中");
                ArrayList<String> cardlist = new ArrayList<>();
                cardlist.add((String) mCardJustImg.getTag());
                cardlist.add((String) mCardBackImg.getTag());
                _Volley().volleyUpload(cardlist, 20840, this);
            }
        } else {
            // With no photos the handler runs _submit straight away; with only one photo nothing
            // is sent and a toast asks for both sides.
            if (TextUtils.isEmpty((String) mCardJustImg.getTag()) && TextUtils.isEmpty((String) mCardBackImg.getTag())) {
                mHander.sendEmptyMessage(294);
            } else {
                ToastUtils.showShortCenterToast(this, "请同时上传身份证正反面！");
            }
        }
    }

    private void getImageChose(String initImg) {
        // Opens the image selector limited to one photo of at least the given minimum size, with
        // the camera offered and an empty preselection; its answer comes back with RESULT_OK and
        // is handled by the image branch of onActivityResult.
        Intent intent = new Intent(this, ImagesSelectorActivity.class);
        // 最大选择图片数目
        intent.putExtra("selector_max_image_number", 1);
        // 最小选择图片尺寸
        intent.putExtra("selector_min_image_size", 100000);
        // 是否显示相机选项
        intent.putExtra("selector_show_camera", true);
        ArrayList<String> imgMog = new ArrayList<String>();
        intent.putStringArrayListExtra("selector_initial_selected_list", imgMog);
        // 开启Activity请求图片
        startActivityForResult(intent, 0x2dc);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // Every reply first re-enables submitting and hides the loading dialog; each request code
        // then takes its own branch.
        sumbittype = true;
        setLoadingDiaLog(false);
        if (requestCode == 20840) { // 上传图片
            // The upload reply is kept for submitBase, then the handler runs _submit, which reads
            // the rows and posts the form.
            resultPath = result;
            setLoadingDiaLog(true);
            mHander.sendEmptyMessage(294);
        } else if (requestCode == 355) { // 字段配置
            JSONObject mRresultJson = Utils.jsonIsTrue(result);
            if (mRresultJson.getIntValue("status") == 200) {
                // Only a status of 200 builds the lists; any other status shows the server message
                // in a dialog.
                Bind(result); // 绑定自定义项
            } else {
                DialogBox.alertFins(this, mRresultJson.getString("msg"));
            }
        } else if (requestCode == 20872) {
            JSONObject mRresultJson = Utils.jsonIsTrue(result);
            if (mRresultJson.getIntValue("status") == 200) {
                // Three EventBus strings are posted after a successful add, for listeners outside
                // this screen.
                EventBus.getDefault().post("WorkerManager");
                EventBus.getDefault().post("WorkerManagement");
                EventBus.getDefault().post("WorkerManagementMember");
                if (mSaveInput == 1) {
                    // Save-and-continue resets both photos to their placeholder images with empty
                    // tags, clears the deposit field, rebuilds the details and bank rows from
                    // WorkerContentProvider and refetches the configuration for the other three
                    // lists.
                    resultPath = "";
                    DraweeUtils.showThumb(Uri.parse("android.resource://" + getPackageName() + "/" + R.mipmap.front),
                            mCardJustImg);
                    mCardJustImg.setTag("");
                    DraweeUtils.showThumb(Uri.parse("android.resource://" + getPackageName() + "/" + R.mipmap.opposite),
                            mCardBackImg);
                    mCardBackImg.setTag("");
                    getTextView(R.id.input_retention_money_edit).setText("");
                    mDetailsList.clear();
                    mBankList.clear();
                    WorkerContentProvider.getListNewData(this, mDetailsList, 1);
                    WorkerContentProvider.getListNewData(this, mBankList, 2);
                    mDetailsAdapter.notifyDataSetChanged();
                    mBankAdapter.notifyDataSetChanged();
                    getData();
                    ToastUtils.showShortCenterToast(this, mRresultJson.getString("msg"));
                } else {
                    DialogBox.alertFins(this, mRresultJson.getString("msg"));
                }
            } else {
                ToastUtils.showShortCenterToast(this, mRresultJson.getString("msg"));
            }
        } else if (requestCode == 357) { // 验证是否存在
            JSONObject mRresultJson = Utils.jsonIsTrue(result);
            // The duplicate check says something only on a non-200 status, showing the server
            // message.
            if (mRresultJson.getIntValue("status") == 200) {
            } else {
                ToastUtils.showShortToast(this, mRresultJson.getString("msg"));
            }
        } else if (requestCode == 390) {
            // Request 390 is the job level list asked for by the joblevel row.
            getDesignType(result);
        }
    }

    @Override
    public void onFailure(Object result, int requestCode) {
        sumbittype = true;
        setLoadingDiaLog(false);
        // The failure is reported, and a failed configuration request also closes the screen,
        // because without it the form has no basic, ID or custom rows.
        Config.setRequestFailure(this, result);
        if (requestCode == 355)
            finish();
    }

    /**
     * 解析可选列表并弹出单选框
     */
    private void getDesignType(String result) {
        // Reads data.rows into parallel name and id arrays, index for index; an empty list gets a
        // toast, and otherwise a single-choice dialog writes the pick into the row at position of
        // the list chosen by choiseMould.
        JSONObject mRresultJson = Utils.jsonIsTrue(result);
        if (mRresultJson.getIntValue("status") == 200) {
            JSONArray jArray = mRresultJson.getJSONObject("data").getJSONArray("rows");
            if (jArray != null) {
                int size = jArray.size();
                String[] moudList = new String[size];
                Integer[] moudIdList = new Integer[jArray.size()];
                for (int i = 0; i < jArray.size(); i++) {
                    JSONObject object = jArray.getJSONObject(i);
                    moudIdList[i] = object.getIntValue("id");
                    moudList[i] = object.getString("name");
                }
                // The empty check comes after the arrays are built, so a zero-length rows array
                // gives two empty arrays and only the toast.
                if (size == 0) {
                    ToastUtils.showShortCenterToast(this, "暂无内容可选");
                    return;
                }
                if (choiseMould == 0) { // 所学专业
                    WorkerOperation.choiseSingleData(mInfoList, mInfoAdapter, moudList, moudIdList, "请选择所学专业", position, this);
                } else if (choiseMould == 1) { // 考勤组
                    WorkerOperation.choiseSingleData(mDetailsList, mDetailsAdapter, moudList, moudIdList, "请选择考勤组", position, this);
                }
            }
        }
    }

    // 解析字段配置并绑定列表
    public void Bind(String ssss) {
        // The data field is read from the outer object as text and parsed again, so the nested
        // fields below are read from that second parse.
        JSONObject mresult = JSON.parseObject(JSON.parseObject(ssss).getString("data"));

        // isRegion 为 0 时不展示预扣保证金
        if (mresult.getIntValue("isRegion") == 0) {
            // The deposit row is only ever hidden here, never shown again, so once hidden it stays
            // hidden for the life of the screen.
            findViewById(R.id.retention_money_linear).setVisibility(View.GONE);
        }

        // Only the three server-driven lists are cleared; getDataList appends, so without this a
        // refetch after save-and-continue would duplicate rows.
        mInfoList.clear();
        mCustomList.clear();
        mOtherList.clear();
        getDataList(JSON.parseArray(mresult.getString("systemFileList")), mInfoList, mInfoAdapter);
        getDataList(JSON.parseArray(mresult.getString("customFileList")), mCustomList, mCustomAdapter);
        getDataList(JSON.parseArray(mresult.getString("identityCardList")), mOtherList, mOtherAdapter);
        // The custom section header and list are hidden together when the configuration has no
        // custom fields.
        if (mCustomList.size() == 0) {
            mCustomLinear.setVisibility(View.GONE);
            mCustomRecy.setVisibility(View.GONE);
        } else {
            mCustomLinear.setVisibility(View.VISIBLE);
            mCustomRecy.setVisibility(View.VISIBLE);
        }
    }

    private void getDataList(JSONArray jsonArray, List<CustomAttrs> mList, WorkerAddAdapter mAdapter) {
        // Turns each configuration object into a CustomAttrs row and appends it; the adapter is
        // notified even when the array is null, so a cleared list shows as empty.
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject object = JSON.parseObject(jsonArray.get(i).toString());
                if (object != null) {
                    CustomAttrs customAttrs = new CustomAttrs();
                    customAttrs.id = object.getIntValue("id");
                    customAttrs.name = object.getString("title");
                    // getKeyName maps server keys to the names the click, picker and submit code
                    // match on; a null keyName makes its switch throw a NullPointerException, and
                    // rows mapped to Files are skipped entirely.
                    customAttrs.keyName = getKeyName(object.getString("keyName"));
                    if (customAttrs.keyName.equals("Files")) {
                        continue;
                    }
                    customAttrs.inputHint = object.getString("defaultContent");
                    customAttrs.type = object.getIntValue("type");
                    // isinput 1 marks rows whose text is read back from their EditText; see
                    // getType.
                    customAttrs.isinput = getType(object.getIntValue("type"), object.getIntValue("status"));
                    customAttrs.auIcon = getDefineTypeIcon(customAttrs.type, customAttrs.keyName);
                    customAttrs.auStr = "";
                    customAttrs.isRequired = object.getIntValue("checkNull");
                    // The same status value feeds ishide, editStatus and, through getType,
                    // isinput.
                    customAttrs.ishide = object.getIntValue("status");
                    customAttrs.editStatus = object.getIntValue("status");
                    customAttrs.number = object.getIntValue("number");
                    customAttrs.customLabelDataID = object.getIntValue("customLabelDataID");
                    // Preselected ids from the configuration, so submitBase can send an id for a
                    // pick the user does not change.
                    customAttrs.choiseId = object.getIntValue("customLableItemInfo");
                    customAttrs.choiseIdStr = object.getString("muliteItemID");
                    customAttrs.code = object.getString("code");
                    // The server remark becomes the row's starting text.
                    customAttrs.inputStr = object.getString("remark");
                    customAttrs.isSystemField = object.getIntValue("isSystemField");
                    customAttrs.childList = new ArrayList<>();
                    JSONArray childRows = object.getJSONArray("childRows");
                    // Child rows are copied one to one, carrying check state, remark, code and
                    // label data.
                    if (childRows != null && childRows.size() > 0) {
                        for (int j = 0; j < childRows.size(); j++) {
                            JSONObject childObject = childRows.getJSONObject(j);
                            CalendrCustomChildBean bean = new CalendrCustomChildBean();
                            bean.id = childObject.getIntValue("id");
                            bean.checkStatus = childObject.getIntValue("isCheck");
                            bean.remark = childObject.getString("remark");
                            bean.code = childObject.getString("code");
                            bean.labelData = childObject.getString("selectCustomLabelData");
                            customAttrs.childList.add(bean);
                        }
                    }
                    mList.add(customAttrs);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 根据字段类型获取辅助图标
     */
    private int getDefineTypeIcon(int type, String keyName) {
        // username gets the contacts icon that opens the address book in onAuxiliaryClick and
        // idcard the scan icon that opens the ID-card camera; otherwise types 3 to 7 and 13 get
        // the more arrow, type 8 the clock icon, and all others a transparent image.
        if (keyName.equals("username")) {
            return R.mipmap.icon_forms_tcontacts_n;
        } else if (keyName.equals("idcard")) {
            return R.mipmap.icon_card_sweep;
        } else {
            if (type == 1 || type == 2 || type == 9) {
                return R.drawable.transparent;
            } else if (type == 3 || type == 4 || type == 5 || type == 6 || type == 7 || type == 13) {
                return R.mipmap.icon_all_more;
            } else if (type == 8) {
                return R.mipmap.time2;
            } else {
                return R.drawable.transparent;
            }
        }
    }

    public void Bind1(String ssss) {
        // Fills row 1 of the basic list with the returned code, then adds details and ID rows from
        // trialRows and userTypeRows when present; a basic list with fewer than two rows makes
        // get(1) throw, which skips the rest of the try block.
        JSONObject mresult = JSON.parseObject(JSON.parseObject(ssss).getString("data"));
        try {
            CustomAttrs projectAttrs = mInfoList.get(1);
            projectAttrs.inputStr = mresult.getString("code");
            mInfoList.set(1, projectAttrs);
            mInfoAdapter.notifyItemChanged(1);

            if (JSON.parseArray(mresult.getString("trialRows")) != null) {
                WorkerContentProvider.getListData(JSON.parseArray(mresult.getString("trialRows")), mDetailsList, 4);
                mDetailsAdapter.notifyDataSetChanged();
            }
            if (JSON.parseArray(mresult.getString("userTypeRows")) != null) {
                WorkerContentProvider.getListData(JSON.parseArray(mresult.getString("userTypeRows")), mOtherList, 2);
                mOtherAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The custom rows are filled even when the block above failed.
        WorkerContentProvider.getListData(mresult, mCustomList);
        mCustomAdapter.notifyDataSetChanged();
        // Loading data is not counted as an edit, so backEdit exits without asking right after
        // this.
        isInputEdit = false;
    }


    /**
     * ----------------------------------------SwapListener----------------------------------------
     */
    private void initSwap() {
        // Creates one adapter per list, each given the list the activity later changes in place,
        // so a set or clear followed by a notify refreshes the view.
        mInfoAdapter = new WorkerAddAdapter(this, mInfoList, mCustomerInfo);
        mInfoAdapter.setOnItemClickListener(this);
        mDetailsAdapter = new WorkerAddAdapter(this, mDetailsList, mProjectDetails);
        mDetailsAdapter.setOnItemClickListener(this);
        mOtherAdapter = new WorkerAddAdapter(this, mOtherList, mOtherRecy);
        mOtherAdapter.setOnItemClickListener(this);
        mCustomAdapter = new WorkerAddAdapter(this, mCustomList, mCustomRecy);
        mCustomAdapter.setOnItemClickListener(this);
        mBankAdapter = new WorkerAddAdapter(this, mBankList, mBankRecy);
        mBankAdapter.setOnItemClickListener(this);

        mCustomerInfo.setAdapter(mInfoAdapter);
        mProjectDetails.setAdapter(mDetailsAdapter);
        mOtherRecy.setAdapter(mOtherAdapter);
        mCustomRecy.setAdapter(mCustomAdapter);
        mBankRecy.setAdapter(mBankAdapter);
    }

    /**
     * 点击事件
     */
    @Override
    public void onItemClick(RecyclerViewRelease recyclerView, int position) {
        // position and checkPeopleIndex are stored because picker results arrive later through
        // onActivityResult, EventBus or the broadcast receiver and are written back to this row; a
        // click on another row before a result arrives redirects it.
        this.position = position;
        try {
            if (recyclerView.getId() == R.id.customer_info_recycler) {
                checkPeopleIndex = 0;
                getDefineTypeIntent(mInfoList.get(position).type, mInfoList.get(position).keyName, mInfoList, mInfoAdapter);
            } else if (recyclerView.getId() == R.id.project_details_recycler) {
                checkPeopleIndex = 1;
                getDefineTypeIntent(mDetailsList.get(position).type, mDetailsList.get(position).keyName, mDetailsList, mDetailsAdapter);
            } else if (recyclerView.getId() == R.id.other_recycler) {
                checkPeopleIndex= 2;
                getDefineTypeIntent(mOtherList.get(position).type, mOtherList.get(position).keyName, mOtherList, mOtherAdapter);
            } else if (recyclerView.getId() == R.id.custom_recycler) {
                checkPeopleIndex = 3;
                getDefineTypeIntent(mCustomList.get(position).type, mCustomList.get(position).keyName, mCustomList, mCustomAdapter);
            } else {
                // Any recycler not matched above is treated as the bank list.
                checkPeopleIndex = 4;
                getDefineTypeIntent(mBankList.get(position).type, mBankList.get(position).keyName, mBankList, mBankAdapter);
            }
        } catch (Exception e) {
            // An out-of-range position or an unexpected row is only logged.
            e.printStackTrace();
        }
    }

    /**
     * 辅助点击事件
     */
    @Override
    public void onAuxiliaryClick(RecyclerViewRelease recyclerView, int position) {
        this.position = position;
        try {
            // Each contact-book request code tells onActivityResult which fields to fill: 296 the
            // basic name and mobile, 4648 and 4649 the first and second emergency contacts; 4694
            // opens the ID-card camera for the ID row.
            if (recyclerView.getId() == R.id.customer_info_recycler) {
                if (mInfoList.get(position).keyName.equals("username")) {
                    startActivityForResult(new Intent(AddWorkerActivity.this, MobilePhoneAddressBookActivity.class), 296);
                }
            } else if (recyclerView.getId() == R.id.project_details_recycler) {
                if (mDetailsList.get(position).keyName.equals("emergencyname")) {
                    startActivityForResult(new Intent(AddWorkerActivity.this, MobilePhoneAddressBookActivity.class), 4648);
                } else if (mDetailsList.get(position).keyName.equals("emergencyname2")) {
                    startActivityForResult(new Intent(AddWorkerActivity.this, MobilePhoneAddressBookActivity.class), 4649);
                }
            } else if (recyclerView.getId() == R.id.other_recycler) {
                if (mOtherList.get(position).keyName.equals("idcard")) {
                    startActivityForResult(new Intent(this, CameraIdCardActivity.class), 4694);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 手机号、姓名查重
     */
    @Override
    public void onMobileRequest(RecyclerViewRelease recyclerView, int position, String mobileStr) {
        this.position = position;
        try {
            // Empty input sends nothing; mobile rows are checked with checktype 0 and username
            // rows with checktype 2, both answered as request 357, and Uri.encode escapes the
            // value for the query string.
            if (recyclerView.getId() == R.id.customer_info_recycler) {
                if (TextUtils.isEmpty(mInfoList.get(position).inputStr))
                    return;
                if (mInfoList.get(position).keyName.equals("mobile")) {
                    _Volley().volleyRequest_GET("/newmobilehandle/InsideEmployee.ashx?"
                            + "action=checkexinfo&checkvalue=" + Uri.encode(mInfoList.get(position).inputStr)
                            + "&checktype=0&type=1", 357, this);
                } else if (mInfoList.get(position).keyName.equals("username")) {
                    _Volley().volleyRequest_GET("/newmobilehandle/InsideEmployee.ashx?"
                            + "action=checkexinfo&checkvalue=" + Uri.encode(mInfoList.get(position).inputStr)
                            + "&checktype=2&type=1", 357, this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 内容检测
     */
    @Override
    public void onContentCheck(RecyclerViewRelease recyclerView, int position) {
        this.position = position;
        try {
            // Runs the same duplicate checks as onMobileRequest, and also derives the birth date
            // or reformats the ID number.
            if (recyclerView.getId() == R.id.customer_info_recycler) {
                if (TextUtils.isEmpty(mInfoList.get(position).inputStr))
                    return;

                if (mInfoList.get(position).keyName.equals("mobile")) {
                    _Volley().volleyRequest_GET("/newmobilehandle/InsideEmployee.ashx?"
                            + "action=checkexinfo&checkvalue=" + Uri.encode(mInfoList.get(position).inputStr)
                            + "&checktype=0&type=1", 357, this);
                } else if (mInfoList.get(position).keyName.equals("username")) {
                    _Volley().volleyRequest_GET("/newmobilehandle/InsideEmployee.ashx?"
                            + "action=checkexinfo&checkvalue=" + Uri.encode(mInfoList.get(position).inputStr)
                            + "&checktype=2&type=1", 357, this);
                } else if (mInfoList.get(position).keyId == 100007) {
                    // 从证件号中截取出生日期填入下一项
                    try {
                        // Needs at least 15 characters and writes into the row that follows; an
                        // 18-character XXXXXXYYYYMMDDXXXX gives YYYY.MM.DD, while a 15-character
                        // XXXXXXYYMMDDXXX is overwritten with 19YY.MM.DD. A missing next row
                        // throws and is only logged.
                        if (mInfoList.get(position).inputStr.length() >= 15) {
                            CustomAttrs customerAttrs = mInfoList.get(position + 1);
                            customerAttrs.inputStr = mInfoList.get(position).inputStr.substring(6, 10) + "."
                                    + mInfoList.get(position).inputStr.substring(10, 12) + "."
                                    + mInfoList.get(position).inputStr.substring(12, 14);
                            String idStr = mInfoList.get(position).inputStr;
                            if (idStr.length() == 15) {
                                customerAttrs.inputStr = "19" + idStr.substring(6, 8) + "." + idStr.substring(8, 10) + "." + idStr.substring(10, 12);
                            }
                            mInfoList.set(position + 1, customerAttrs);
                            mInfoAdapter.notifyItemChanged(position + 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (recyclerView.getId() == R.id.other_recycler) {
                if (TextUtils.isEmpty(mOtherList.get(position).inputStr))
                    return;
                if (mOtherList.get(position).keyName.equals("idcard")) {
                    try {
                        CustomAttrs otherAttrs = mOtherList.get(position);
                        // Removes spaces, then adds one after each run of four digits not at the
                        // end, e.g. 123456789012 gives 1234 5678 9012 and 12345678901234567X gives
                        // 1234 5678 9012 3456 7X.
                        otherAttrs.inputStr = otherAttrs.inputStr.replace(" ", "").replaceAll("\\d{4}(?!$)", "$0 ");
                        mOtherList.set(position, otherAttrs);
                        mOtherAdapter.notifyItemChanged(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onInputContent(RecyclerViewRelease recyclerView, int position, String inputStr) {
        // Any typed change marks the form as edited, then every input row of the touched list is
        // re-read from its EditText, not only the row at position.
        isInputEdit = true;
        try {
            if (recyclerView.getId() == R.id.customer_info_recycler) {
                // The loop runs only while the recycler has exactly one child view per row; if
                // some rows are not laid out, nothing is copied here and _submit tries again. Each
                // row view must be a LinearLayout whose second child holds input_edit.
                for (int i = 0; i < mCustomerInfo.getChildCount()
                        && mInfoList.size() == mCustomerInfo.getChildCount(); i++) {
                    if (mInfoList.get(i).isinput == 1) {
                        EditText mContextEdit = (EditText) ((LinearLayout) ((LinearLayout) mCustomerInfo.getChildAt(i))
                                .getChildAt(1)).findViewById(R.id.input_edit);
                        CustomAttrs customerAttrs = mInfoList.get(i);
                        customerAttrs.inputStr = mContextEdit.getText().toString();
                        mInfoList.set(i, customerAttrs);
                    }
                }
            } else if (recyclerView.getId() == R.id.project_details_recycler) {
                for (int i = 0; i < mProjectDetails.getChildCount()
                        && mDetailsList.size() == mProjectDetails.getChildCount(); i++) {
                    if (mDetailsList.get(i).isinput == 1) {
                        EditText mContextEdit = (EditText) ((LinearLayout) ((LinearLayout) mProjectDetails.getChildAt(i))
                                .getChildAt(1)).findViewById(R.id.input_edit);
                        CustomAttrs detailsAttrs = mDetailsList.get(i);
                        detailsAttrs.inputStr = mContextEdit.getText().toString();
                        mDetailsList.set(i, detailsAttrs);
                    }
                }
            } else if (recyclerView.getId() == R.id.other_recycler) {
                for (int i = 0; i < mOtherRecy.getChildCount()
                        && mOtherList.size() == mOtherRecy.getChildCount(); i++) {
                    if (mOtherList.get(i).isinput == 1) {
                        EditText mContextEdit = (EditText) ((LinearLayout) ((LinearLayout) mOtherRecy.getChildAt(i))
                                .getChildAt(1)).findViewById(R.id.input_edit);
                        CustomAttrs otherAttrs = mOtherList.get(i);
                        otherAttrs.inputStr = mContextEdit.getText().toString();
                        mOtherList.set(i, otherAttrs);
                    }
                }
            } else if (recyclerView.getId() == R.id.custom_recycler) {
                for (int i = 0; i < mCustomRecy.getChildCount()
                        && mCustomList.size() == mCustomRecy.getChildCount(); i++) {
                    if (mCustomList.get(i).isinput == 1) {
                        EditText mContextEdit = (EditText) ((LinearLayout) ((LinearLayout) mCustomRecy.getChildAt(i))
                                .getChildAt(1)).findViewById(R.id.input_edit);
                        CustomAttrs customAttrs = mCustomList.get(i);
                        customAttrs.inputStr = mContextEdit.getText().toString();
                        mCustomList.set(i, customAttrs);
                    }
                }
            } else {
                for (int i = 0; i < mBankRecy.getChildCount()
                        && mBankList.size() == mBankRecy.getChildCount(); i++) {
                    if (mBankList.get(i).isinput == 1) {
                        EditText mContextEdit = (EditText) ((LinearLayout) ((LinearLayout) mBankRecy.getChildAt(i))
                                .getChildAt(1)).findViewById(R.id.input_edit);
                        CustomAttrs bankAttrs = mBankList.get(i);
                        bankAttrs.inputStr = mContextEdit.getText().toString();
                        mBankList.set(i, bankAttrs);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A view of another shape makes a cast fail, and the user is told the entered data
            // could not be read.
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 296 returns a contact: the first mobile row gets the number with spaces removed, the
        // clicked name row gets the name, and that name is then checked for duplicates with
        // checktype 2.
        if (requestCode == 296 && resultCode == 294) {
            for (int i = 0; i < mInfoList.size(); i++) {
                if (mInfoList.get(i).keyName.equals("mobile")) {
                    CustomAttrs phoneAttrs = mInfoList.get(i);
                    phoneAttrs.inputStr = data.getStringExtra("mobile").replace(" ", "");
                    mInfoList.set(i, phoneAttrs);
                    break;
                }
            }
            CustomAttrs customerAttrs = mInfoList.get(position);
            customerAttrs.inputStr = data.getStringExtra("name");
            mInfoList.set(position, customerAttrs);
            try {
                mInfoAdapter.notifyDataSetChanged();
                _Volley().volleyRequest_GET("/newmobilehandle/InsideEmployee.ashx?"
                        + "action=checkexinfo&checkvalue=" + Uri.encode(mInfoList.get(position).inputStr)
                        + "&checktype=2", 357, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 4648 && resultCode == 294) { //添加紧急联系人
            // The first emergencytelephone row gets the number and the clicked row the name; 4649
            // below does the same for emergencytelephone2.
            for (int i = 0; i < mDetailsList.size(); i++) {
                if (mDetailsList.get(i).keyName.equals("emergencytelephone")) {
                    CustomAttrs detailsEmergencytelephone = mDetailsList.get(i);
                    detailsEmergencytelephone.inputStr = data.getStringExtra("mobile").replace(" ", "");
                    mDetailsList.set(i, detailsEmergencytelephone);
                    break;
                }
            }
            CustomAttrs detailsEmergencyname = mDetailsList.get(position);
            detailsEmergencyname.inputStr = data.getStringExtra("name");
            mDetailsList.set(position, detailsEmergencyname);
            mDetailsAdapter.notifyDataSetChanged();
        } else if (requestCode == 4649 && resultCode == 294) { //添加其他紧急联系人
            for (int i = 0; i < mDetailsList.size(); i++) {
                if (mDetailsList.get(i).keyName.equals("emergencytelephone2")) {
                    CustomAttrs detailsEmergencytelephone = mDetailsList.get(i);
                    detailsEmergencytelephone.inputStr = data.getStringExtra("mobile").replace(" ", "");
                    mDetailsList.set(i, detailsEmergencytelephone);
                    break;
                }
            }
            CustomAttrs detailsEmergencyname = mDetailsList.get(position);
            detailsEmergencyname.inputStr = data.getStringExtra("name");
            mDetailsList.set(position, detailsEmergencyname);
            mDetailsAdapter.notifyDataSetChanged();
        } else if (requestCode == 4645
                && resultCode == 4648) {
            // 4645 stores both the picked id string and its name on the clicked details row.
            CustomAttrs attrs = mDetailsList.get(position);
            attrs.choiseIdStr = data.getStringExtra("competeId");
            attrs.inputStr = data.getStringExtra("competeName");
            mDetailsList.set(position, attrs);
            mDetailsAdapter.notifyDataSetChanged();
        } else if (requestCode == 291 && resultCode == 4691) {
            // moretype defaults to 1, so project entries are kept unless the caller sends another
            // value; the score goes to the row above the clicked one, position minus 1, so the
            // findProject row must not be the first.
            if (data.getIntExtra("moretype", 1) == 1) {
                mProjectMore = (List<WorkerMore>) data.getSerializableExtra("projectMore");
                ToastUtils.showShortCenterToast(this, "保存成功");
            }
            CustomAttrs attrs = mDetailsList.get(position - 1);
            attrs.inputStr = data.getStringExtra("score");
            mDetailsList.set(position - 1, attrs);
            mDetailsAdapter.notifyDataSetChanged();
        } else if (requestCode == 565
                && resultCode == 598) { // 返回角色名称
            // Stores the role id and role name on the clicked details row.
            CustomAttrs attrs = mDetailsList.get(position);
            attrs.choiseId = data.getIntExtra("roleId", 0);
            attrs.inputStr = data.getStringExtra("rolename");
            mDetailsList.set(position, attrs);
            mDetailsAdapter.notifyDataSetChanged();
        } else if (resultCode == Activity.RESULT_OK) { //图片选择
            ArrayList<String> images = data.getStringArrayListExtra("selector_results");
            // An empty selection changes nothing, and a path that no longer exists shows a default
            // image but is still stored as the tag.
            if (images.size() == 0) return;
            File file = new File(images.get(0));
            Uri imageUri;
            if (file.exists()) {
                imageUri = Uri.fromFile(file);
            } else {
                imageUri = FileUtils.getUriByResId(R.drawable.default_image);
            }
            if (cardType == 1) {
                DraweeUtils.showThumb(imageUri, mCardJustImg);
                mCardJustImg.setTag(images.get(0));
            } else {
                DraweeUtils.showThumb(imageUri, mCardBackImg);
                mCardBackImg.setTag(images.get(0));
            }
        } else if (requestCode == 4694
                && resultCode == 306) { // 身份证识别
            CustomAttrs attrs = mOtherList.get(position);
            // The recognised ID text is written to the ID row as returned; onContentCheck spacing
            // is not applied here.
            attrs.inputStr = data.getStringExtra("cardStr");
            mOtherList.set(position, attrs);
            mOtherAdapter.notifyDataSetChanged();
        } else if (requestCode == 355
                && resultCode == 293) {
            CustomAttrs attrs = mInfoList.get(position);
            attrs.choiseId = data.getIntExtra("projectNameId", 0);
            attrs.inputStr = data.getStringExtra("projectName");
            mInfoList.set(position, attrs);
            mInfoAdapter.notifyDataSetChanged();
        } else if (requestCode == 10001
                && resultCode == 256) { // 责任人
            // The picked people replace isPlans so the next exidstr click starts from them.
            ArrayList<Plan> isComs = (ArrayList<Plan>) data.getSerializableExtra("plans");
            isPlans.clear();
            isPlans.addAll(isComs);
            CustomAttrs useAttrs = mInfoList.get(position);
            useAttrs.choiseIdStr = data.getStringExtra("partyId");
            useAttrs.inputStr = data.getStringExtra("partyName");
            mInfoList.set(position, useAttrs);
            mInfoAdapter.notifyDataSetChanged();
        } else if (requestCode == 16
                && resultCode == 256) { // 工班长
            ArrayList<Plan> isComs = (ArrayList<Plan>) data.getSerializableExtra("plans");
            mSelectedList.clear();
            mSelectedList.addAll(isComs);
            // Joins the ids of picked people with commas, skipping id 0; e.g. ids 5, 0 and 9 give
            // 5,9.
            StringBuilder partyId = new StringBuilder();
            for (int i = 0; i < mSelectedList.size(); i++) {
                if (mSelectedList.get(i).getId() != 0) {
                    if (partyId.toString().equals("")) {
                        partyId = new StringBuilder(mSelectedList.get(i).getId() + "");
                    } else {
                        partyId.append(",").append(mSelectedList.get(i).getId());
                    }
                }
            }
            CustomAttrs bgAttrs = mInfoList.get(position);
            bgAttrs.choiseIdStr = partyId.toString();
            bgAttrs.inputStr = data.getStringExtra("partyName");
            mInfoList.set(position, bgAttrs);
            mInfoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 人员选择接收
     */
    private int checkPeopleIndex;

    public void onEventMainThread(CopyPeople beanClass) {
        try {
            // Person picks arriving on EventBus are written to the row at position of the list
            // chosen by checkPeopleIndex; an event with an empty name or id is ignored.
            if (beanClass != null && !TextUtils.isEmpty(beanClass.name) && !TextUtils.isEmpty(beanClass.stringId)) {
                if (checkPeopleIndex == 0) {
                    CustomAttrs attrs = mInfoList.get(position);
                    attrs.choiseIdStr = beanClass.stringId;
                    attrs.inputStr = beanClass.name;
                    mInfoList.set(position, attrs);
                    mInfoAdapter.notifyItemChanged(position);
                } else if (checkPeopleIndex == 1) {
                    CustomAttrs attrs = mDetailsList.get(position);
                    attrs.choiseIdStr = beanClass.stringId;
                    attrs.inputStr = beanClass.name;
                    mDetailsList.set(position, attrs);
                    mDetailsAdapter.notifyItemChanged(position);
                } else if (checkPeopleIndex == 2) {
                    CustomAttrs attrs = mOtherList.get(position);
                    attrs.choiseIdStr = beanClass.stringId;
                    attrs.inputStr = beanClass.name;
                    mOtherList.set(position, attrs);
                    mOtherAdapter.notifyItemChanged(position);
                } else if (checkPeopleIndex == 3) {
                    CustomAttrs attrs = mCustomList.get(position);
                    attrs.choiseIdStr = beanClass.stringId;
                    attrs.inputStr = beanClass.name;
                    mCustomList.set(position, attrs);
                    mCustomAdapter.notifyItemChanged(position);
                } else {
                    CustomAttrs attrs = mBankList.get(position);
                    attrs.choiseIdStr = beanClass.stringId;
                    attrs.inputStr = beanClass.name;
                    mBankList.set(position, attrs);
                    mBankAdapter.notifyItemChanged(position);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 广播接收选择界面返回的名称和id
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // AddWork carries an int id stored in choiseId and AddWorkType a string id stored in
            // choiseIdStr; both write to the basic list row at position, whichever list was
            // clicked.
            String action = intent.getAction();
            if (action.equals("AddWork")) {
                CustomAttrs attrs = mInfoList.get(position);
                attrs.choiseId = intent.getIntExtra("workertypeid", 0);
                attrs.inputStr = intent.getStringExtra("name");
                mInfoList.set(position, attrs);
                mInfoAdapter.notifyDataSetChanged();
            } else if (action.equals("AddWorkType")) {
                CustomAttrs attrs = mInfoList.get(position);
                attrs.choiseIdStr = intent.getStringExtra("workertypeid");
                attrs.inputStr = intent.getStringExtra("name");
                mInfoList.set(position, attrs);
                mInfoAdapter.notifyDataSetChanged();
            }
        }
    };

    // 注册广播
    public void regFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("AddWork");
        intentFilter.addAction("AddWorkType");
        // Registered once in onCreate and unregistered in onDestroy, which would throw if this had
        // not run.
        registerReceiver(mReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the EventBus and receiver registrations made in onCreate and empties all five
        // lists.
        EventBus.getDefault().unregister(this);
        mInfoList.clear();
        mDetailsList.clear();
        mOtherList.clear();
        mCustomList.clear();
        mBankList.clear();
        mHander.removeCallbacks(null);
        unregisterReceiver(mReceiver);
        System.gc();
    }

    private void getDefineTypeIntent(int type, String keyName,
                                     List<CustomAttrs> mList, WorkerAddAdapter mAdapter) {
        // Routes a clicked row by keyName to the matching picker; rows with an empty or unknown
        // keyName go to WorkerOperation.getDefineTypeIntent by type. Choice dialogs write into the
        // given list at position, while activities answer through the request codes handled in
        // onActivityResult.
        if (!TextUtils.isEmpty(keyName)) {
            switch (keyName) {
                case "typeofworkid":  // 所属班组
                    // Reads the preset ids from the basic list whatever list was passed in, and
                    // starts without a request code.
                    startActivity(new Intent(this, SelectWorkerTypeActivity.class)
                            .putExtra("idStr", mInfoList.get(position).choiseIdStr));
                    break;
                case "findProject":
                    // Takes the title from the details list and answers as 291.
                    startActivityForResult(new Intent(this, AddWorkerMoreActivity.class)
                            .putExtra("projectMore", (Serializable) mProjectMore)
                            .putExtra("moretype", 1)
                            .putExtra("title", mDetailsList.get(position).name), 291);
                    break;
                case "squadLeader":  // 工班长
                    startActivityForResult(new Intent(this, PersonSelectorActivity.class)
                            .putExtra("isSecondLevel", 1)
                            .putExtra("mSelectedList", mSelectedList)
                            .putExtra("fromModule", 2)
                            .putExtra("noCheckTab", 0)
                            .putExtra("isCopyUser", 0)
                            .putExtra("type", 3)
                            .putExtra("isMultiple", true)
                            .putExtra("projectId", projectId)
                            .putExtra("noCheckGYS", 1)
                            .putExtra("title", "选择工班长"), 16);
                    break;
                case "bloodtype":  // 血型
                    WorkerOperation.choiseSingleData(mList, mAdapter,
                            new String[]{"A", "B", "AB", "O"}, "请选择血型", position, this);
                    break;
                case "education":  // 学历
                    WorkerOperation.choiseSingleData(mList, mAdapter,
                            new String[]{"其它", "初中", "中专", "高中", "大专", "本科", "硕士", "博士"}, "请选择学历", position, this);
                    break;
                case "joblevel":  // 职位等级
                    // The job level list is fetched as request 390 and shown by getDesignType in
                    // the basic list because choiseMould is 0.
                    choiseMould = 0;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/newmobilehandle/InsideEmployee.ashx?action=joblevellist&projectId="
                            + projectId, 390, this);
                    break;
                case "sex":  // 性别
                    WorkerOperation.choiseSingleData(mList, mAdapter,
                            new String[]{"男", "女"}, "请选择性别", position, this);
                    break;
                case "supplier":  // 选择分供商
                    // The supplier picker answers with result code 293 into the basic list.
                    startActivityForResult(new Intent(this, SelectWorkerSupplierActivity.class), 355);
                    break;
                case "isseparation":  // 工作状态
                    WorkerOperation.choiseSingleData(mList, mAdapter,
                            new String[]{"在职", "离职"}, "请选择工作状态", position, this);
                    break;
                case "birthday":  // 出生日期
                case "jointime":  // 入职时间
                    // Opens on today; the picker's month is zero-based, so 1 is added, and no zero
                    // padding is used, so the fifth day of the third month gives YYYY.3.5.
                    final Calendar c = Calendar.getInstance();
                    DatePickerDialog startDatePicker = new DatePickerDialog(this, R.style.DatePickerDialog,
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                    CustomAttrs otherAttrs = mList.get(position);
                                    otherAttrs.inputStr = year + "." + (month + 1) + "." + dayOfMonth;
                                    mList.set(position, otherAttrs);
                                    mAdapter.notifyItemChanged(position);
                                }
                            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                    // Blocking descendant focus keeps the keyboard off the picker fields, so dates
                    // are chosen by scrolling only.
                    startDatePicker.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                    startDatePicker.show();
                    break;
                case "category":
                    startActivity(new Intent(this, CheckMemberTypeActivity.class));
                    break;
                case "exidstr":  // 责任人
                    // The party picker gets num 4 and the previous picks, and answers as 10001.
                    Intent intent = new Intent(this, WorkerNotifyPartyActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("num", 4);
                    intent.putExtra("data", bundle);
                    intent.putExtra("plans", isPlans);
                    startActivityForResult(intent, 10001);
                    break;
                default:
                    WorkerOperation.getDefineTypeIntent(type, mList, mAdapter, this, position);
                    break;
            }
        } else {
            WorkerOperation.getDefineTypeIntent(type, mList, mAdapter, this, position);
        }
    }

    /**
     * 提交
     */
    private void _submit() {
        // Copies typed text from every list, validates required fields and the ID number, collects
        // rows for submitBase, and posts only if no submit is pending.
        setLoadingDiaLog(true);
        boolean isFilishInput = false;
        String filishInput = null;
        try {
            // 基本信息内容
            for (int i = 0; i < mCustomerInfo.getChildCount()
                    && mInfoList.size() == mCustomerInfo.getChildCount(); i++) {
                if (mInfoList.get(i).isinput == 1) {
                    EditText mContextEdit = (EditText) ((LinearLayout) ((LinearLayout) mCustomerInfo.getChildAt(i))
                            .getChildAt(1)).findViewById(R.id.input_edit);
                    CustomAttrs customerAttrs = mInfoList.get(i);
                    customerAttrs.inputStr = mContextEdit.getText().toString();
                    mInfoList.set(i, customerAttrs);
                }
            }
            // 项目明细数据
            for (int i = 0; i < mProjectDetails.getChildCount()
                    && mDetailsList.size() == mProjectDetails.getChildCount(); i++) {
                if (mDetailsList.get(i).isinput == 1) {
                    EditText mContextEdit = (EditText) ((LinearLayout) ((LinearLayout) mProjectDetails.getChildAt(i))
                            .getChildAt(1)).findViewById(R.id.input_edit);
                    CustomAttrs detailsAttrs = mDetailsList.get(i);
                    detailsAttrs.inputStr = mContextEdit.getText().toString();
                    mDetailsList.set(i, detailsAttrs);
                }
            }
            // 其他信息
            for (int i = 0; i < mOtherRecy.getChildCount()
                    && mOtherList.size() == mOtherRecy.getChildCount(); i++) {
                if (mOtherList.get(i).isinput == 1) {
                    EditText mContextEdit = (EditText) ((LinearLayout) ((LinearLayout) mOtherRecy.getChildAt(i))
                            .getChildAt(1)).findViewById(R.id.input_edit);
                    CustomAttrs otherAttrs = mOtherList.get(i);
                    otherAttrs.inputStr = mContextEdit.getText().toString();
                    mOtherList.set(i, otherAttrs);
                }
            }
            // 自定义信息
            for (int i = 0; i < mCustomRecy.getChildCount()
                    && mCustomList.size() == mCustomRecy.getChildCount(); i++) {
                if (mCustomList.get(i).isinput == 1) {
                    EditText mContextEdit = (EditText) ((LinearLayout) ((LinearLayout) mCustomRecy.getChildAt(i))
                            .getChildAt(1)).findViewById(R.id.input_edit);
                    CustomAttrs customAttrs = mCustomList.get(i);
                    customAttrs.inputStr = mContextEdit.getText().toString();
                    mCustomList.set(i, customAttrs);
                }
            }
            // 银行卡信息
            for (int i = 0; i < mBankRecy.getChildCount()
                    && mBankList.size() == mBankRecy.getChildCount(); i++) {
                if (mBankList.get(i).isinput == 1) {
                    EditText mContextEdit = (EditText) ((LinearLayout) ((LinearLayout) mBankRecy.getChildAt(i))
                            .getChildAt(1)).findViewById(R.id.input_edit);
                    CustomAttrs bankAttrs = mBankList.get(i);
                    bankAttrs.inputStr = mContextEdit.getText().toString();
                    mBankList.set(i, bankAttrs);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
            // On a read failure the loading dialog is hidden and nothing is validated or sent.
            setLoadingDiaLog(false);
            return;
        }

        // Both collections are rebuilt on each attempt, so a failed attempt leaves no rows behind
        // for the next one.
        mSubmitMap.clear();
        mSubmitList.clear();
        for (int i = 0; i < mInfoList.size(); i++) {
            CustomAttrs customAttrs = mInfoList.get(i);
            // isRequired 1 and 2 both mean required. Each break ends only its own list, so later
            // lists still run and the toast shows the last failure found.
            if ((customAttrs.isRequired == 1 || customAttrs.isRequired == 2)
                    && TextUtils.isEmpty(customAttrs.inputStr)) {
                isFilishInput = true;
                filishInput = "必填项不能为空！";
                break;
            }
            mSubmitMap.put(mInfoList.get(i).keyId, mInfoList.get(i));
            mSubmitList.add(mInfoList.get(i));
        }
        for (int i = 0; i < mDetailsList.size(); i++) {
            if ((mDetailsList.get(i).isRequired == 1 || mDetailsList.get(i).isRequired == 2)
                    && TextUtils.isEmpty(mDetailsList.get(i).inputStr)) {
                isFilishInput = true;
                filishInput = "必填项不能为空！";
                break;
            }
            mSubmitMap.put(mDetailsList.get(i).keyId, mDetailsList.get(i));
            mSubmitList.add(mDetailsList.get(i));
        }
        for (int i = 0; i < mOtherList.size(); i++) {
            if ((mOtherList.get(i).isRequired == 1 || mOtherList.get(i).isRequired == 2)
                    && TextUtils.isEmpty(mOtherList.get(i).inputStr)) {
                isFilishInput = true;
                filishInput = "必填项不能为空！";
                break;
            } else if (mOtherList.get(i).keyName.equals("idcard")) {
                if (!TextUtils.isEmpty(mOtherList.get(i).inputStr))
                    mOtherList.get(i).inputStr = mOtherList.get(i).inputStr.replace(" ", "");
                if (!TextUtils.isEmpty(mOtherList.get(i).inputStr) && !Validator.isIDCard(mOtherList.get(i).inputStr)) {
                    isFilishInput = true;
                    filishInput = "身份证格式不正确，请检查！";
                    break;
                }
            }
            mSubmitMap.put(mOtherList.get(i).keyId, mOtherList.get(i));
            mSubmitList.add(mOtherList.get(i));
        }
        // Custom rows are only checked here; their values are sent through getDefineCustomerArray
        // in submitBase.
        for (int i = 0; i < mCustomList.size(); i++) {
            CustomAttrs customAttrs = mCustomList.get(i);
            if ((customAttrs.isRequired == 1 || customAttrs.isRequired == 2)
                    && TextUtils.isEmpty(customAttrs.inputStr)) {
                isFilishInput = true;
                filishInput = "必填项不能为空！";
                break;
            }
        }
        for (int i = 0; i < mBankList.size(); i++) {
            if ((mBankList.get(i).isRequired == 1 || mBankList.get(i).isRequired == 2)
                    && TextUtils.isEmpty(mBankList.get(i).inputStr)) {
                isFilishInput = true;
                filishInput = "必填项不能为空！";
                break;
            }
            mSubmitMap.put(mBankList.get(i).keyId, mBankList.get(i));
            mSubmitList.add(mBankList.get(i));
        }
        if (isFilishInput) {
            ToastUtils.showShortCenterToast(this, filishInput);
            setLoadingDiaLog(false);
            return;
        }
        // sumbittype is true here after the upload reply reset it; flipping it before submitBase
        // stops a second tap from posting twice, and the 20872 reply sets it back.
        if (sumbittype) {
            sumbittype = false;
            submitBase();
        }
    }

    /**
     * keyName key值转换
     */
    private String getKeyName(String keyName) {
        // Renames the server keys listed here to the names the rest of the screen matches on, e.g.
        // name becomes username and idCard becomes idcard; any other key passes through unchanged.
        switch (keyName) {
            case "EntryDate":
                keyName = "jointime";
                break;
            case "jobLevel":
                keyName = "joblevel";
                break;
            case "trades":
                keyName = "positionname";
                break;
            case "IsTemporary":
                keyName = "istemporary";
                break;
            case "Remark":
                keyName = "remark";
                break;
            case "name":
                keyName = "username";
                break;
            case "stockerModule":
                keyName = "typeofworkid";
                break;
            case "status":
                keyName = "isseparation";
                break;
            case "idCard":
                keyName = "idcard";
                break;
            case "exter":
                keyName = "exidstr";
                break;
            default:
                break;
        }
        return keyName;
    }

    /**
     * 提交基本信息
     */
    private void submitBase() {
        // Builds the form by field type: types 1, 2, 8 and 9 send the text; types 3 and 5 send
        // choiseId, except education and bloodtype, which send the chosen label; all other types
        // send choiseIdStr, where a null id becomes the text null through string concatenation.
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < mSubmitList.size(); i++) {
            CustomAttrs customAttrs = mSubmitList.get(i);
            if (customAttrs.type == 1 || customAttrs.type == 2
                    || customAttrs.type == 8 || customAttrs.type == 9) {
                map.put(customAttrs.keyName, customAttrs.inputStr);
            } else if (customAttrs.type == 3 || customAttrs.type == 5) {
                if (customAttrs.keyName.equals("education") || customAttrs.keyName.equals("bloodtype")) {
                    map.put(customAttrs.keyName, customAttrs.inputStr);
                } else {
                    map.put(customAttrs.keyName, customAttrs.choiseId + "");
                }
            } else {
                map.put(customAttrs.keyName, customAttrs.choiseIdStr + "");
            }
        }
        // Host prefixes are removed so only the path part of the upload reply is sent; with no
        // upload it is empty.
        map.put("path", resultPath == null ? "" : resultPath.replace(Utils.FileHost, "").replace(Utils.getHost(), ""));
        map.put("type", "1");
        // If building the custom JSON fails, a toast is shown but the form is still sent without
        // customEntitystr.
        try {
            String customerate = getDefineCustomerArray(mCustomList).toString();
            map.put("customEntitystr", TextUtils.isEmpty(customerate) ? "" : customerate);
        } catch (Exception er) {
            ToastUtils.showShortCenterToast(this, "数据获取失败");
            er.printStackTrace();
        }

        // The deposit text is sent even when its row is hidden, in which case it holds whatever
        // the field contains.
        map.put("workerWarrantyDeposit", getTextView(R.id.input_retention_money_edit).getText().toString());
        map.put("projectId", projectId + "");
        setLoadingDiaLog(true);
        // The reply arrives as request 20872, which posts the refresh events and then resets or
        // closes the form.
        _Volley().volleyStringRequest_POST("/newmobilehandle/InsideEmployee.ashx?action=addworker", 20872, map, this);
    }

    private JSONArray getDefineCustomerArray(List<CustomAttrs> mList) {
        // Serialises rows with keyId not above 0 into objects with their label ids, type and
        // title; text types 1, 2, 8 and 9 put choiseIdStr followed by inputStr in remark, with
        // nulls as empty, e.g. null and abc give abc, while other types send choiseIdStr alone.
        JSONArray array = new JSONArray();
        for (int i = 0; i < mList.size(); i++) {
            CustomAttrs attrs = mList.get(i);
            if (attrs.keyId > 0) continue;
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
        return array;
    }

    /**
     * 根据字段对应的值获取输入类型
     */
    private int getType(int type, int status) {
        // Returns the isinput flag: types 1, 2 and 9 are typed fields, 1 unless status is 0; every
        // other type returns its own number, e.g. type 8 gives 8, so only typed fields are ever
        // read back from an EditText.
        if (type == 1 || type == 2 || type == 9) {
            return status == 0 ? 0 : 1;
        } else {
            return type;
        }
    }

    @Override
    protected String setTitleString() {
        return "添加工人";
    }
}
