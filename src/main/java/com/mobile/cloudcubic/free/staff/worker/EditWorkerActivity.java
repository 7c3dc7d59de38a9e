/*
 * Loads, edits, saves and deletes one external worker record. onCreate fills the details and bank
 * sections from WorkerContentProvider, then requests the field layout (tag 355). Bind turns that
 * layout into CustomAttrs rows, and a chained request (tag 732) fetches the worker's values, which
 * DetailsBind stages by keyName in mInfoHash and copies into the rows. Edits flow back into the
 * five section lists through the adapter callbacks, onActivityResult, the broadcast receiver and
 * EventBus, all addressed by the shared position field. Saving first uploads any new ID-card
 * images (tag 20840), then _submit and submitBase post the flattened form; delete uses the same
 * response tag 20872.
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
import com.mobile.cloudcubic.utils.assist.ImageFileIconUtils;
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
import java.util.Objects;

/**
 * 编辑工人---工人外部
 *
 */
public class EditWorkerActivity extends BaseActivity implements View.OnClickListener, WorkerAddAdapter.AddCustomerItemClickListener {

    /**
     * Five independent sections, each a recycler, an adapter and a list; the callbacks tell the
     * sections apart by the recycler's view id, and any id not matched falls to the bank section.
     */
    private RecyclerViewRelease mCustomerInfo, mProjectDetails, mOtherRecy, mCustomRecy,mBankRecy;
    private LinearLayout mCustomLinear, mCardAbroadLinear;
    private WorkerAddAdapter mInfoAdapter, mDetailsAdapter, mOtherAdapter, mCustomAdapter,mBankAdapter;
    private Button mCustomerAddBtn;
    /**
     * These list instances are handed to the adapters in initSwap, so every later update mutates
     * or clears them in place and then notifies the adapter instead of assigning a new list.
     */
    private List<CustomAttrs> mInfoList = new ArrayList<CustomAttrs>();    //联系信息
    private List<CustomAttrs> mDetailsList = new ArrayList<CustomAttrs>(); //详情信息
    private List<CustomAttrs> mOtherList = new ArrayList<CustomAttrs>();    //其他信息
    private List<CustomAttrs> mCustomList = new ArrayList<CustomAttrs>();  //自定义信息
    private List<CustomAttrs> mBankList = new ArrayList<CustomAttrs>();  //银行信息
    /**
     * Rebuilt on every _submit keyed by keyId, so rows that share a keyId overwrite one another
     * here; submitBase reads only mSubmitList.
     */
    private HashMap<Integer, CustomAttrs> mSubmitMap = new HashMap<Integer, CustomAttrs>(); //所有的数据
    /**
     * Rows from the info, details, other and bank sections that passed validation, in section
     * order; custom rows are sent separately through getDefineCustomerArray.
     */
    private List<CustomAttrs> mSubmitList = new ArrayList<CustomAttrs>(); //获取数据，保存使用
    /**
     * Cleared while an upload or save is in flight so a second tap does nothing; onSuccess and
     * onFailure set it back to true for every request tag.
     */
    private Boolean sumbittype = true;  //防止多次提交
    /**
     * Set by onInputContent and cleared after data binding; backEdit asks for confirmation only
     * while it is true.
     */
    private Boolean isInputEdit = false;
    private List<WorkerMore> mProjectMore = new ArrayList<>();// 参加的项目
    /**
     * position is the row last tapped in any section and checkPeopleIndex records which section (0
     * info, 1 details, 2 other, 3 custom, anything else bank), so results that arrive later can be
     * written back to the right row. cardType is 1 for the front image and 2 for the back.
     */
    private int exId, projectId, position, choiseMould, cardType, checkPeopleIndex;
    /**
     * Both lists are seeded from the comma-separated ids and names in DetailsBind and passed to
     * the pickers as their current selection.
     */
    private ArrayList<Plan> isPlans = new ArrayList<>();//已有的集团部门
    private ArrayList<Plan> mSelectedList = new ArrayList<>();//已选的工班长
    private SimpleDraweeView mCardJustImg, mCardBackImg;
    /**
     * isJust and isBack become 1 when the matching image tag is already a server URL, meaning that
     * image is kept and not uploaded again.
     */
    private int isJust, isBack, isIntent;
    /**
     * Comma-joined image paths sent as the "path" form field; built in onSuccess after the upload.
     */
    private String resultPath = "";

    /**
     * Any message runs _submit on the main thread; the message code is not inspected, so both the
     * no-image path and the post-upload path reach the same submit.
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
        // EventBus and the broadcast receiver are registered here and released in onDestroy; both
        // deliver picker results into the current row.
        SysApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        // exId names the worker being edited and goes into every load, save and delete URL; a
        // missing extra gives 0.
        exId = getIntent().getIntExtra("exId", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        regFilter();

        mCardAbroadLinear = (LinearLayout) findViewById(R.id.card_abroad_linear);
        // The ID-card image row is sized to width -1, which is MATCH_PARENT in Android layout
        // params, and a height of 0.42 of the size returned by Utils.getUISize.
        DynamicView.dynamicSizeLinear(-1, Utils.getUISize(this,0.42), mCardAbroadLinear);
        setOperationContent("保存");

        mCardJustImg = (SimpleDraweeView) findViewById(R.id.card_just_img);
        mCardBackImg = (SimpleDraweeView) findViewById(R.id.card_back_img);
        mCardJustImg.setOnClickListener(this);
        mCardBackImg.setOnClickListener(this);

        // The shared add-worker layout's add button is turned into a delete button, and its own
        // save button is hidden because saving starts from the title operation labelled above,
        // handled in onIntentClick.
        mCustomerAddBtn = (Button) findViewById(R.id.customer_add_btn);
        mCustomerAddBtn.setText("删除工人");
        mCustomerAddBtn.setBackgroundResource(R.drawable.munifamered2);
        mCustomerAddBtn.setOnClickListener(this);
        findViewById(R.id.save_btn).setOnClickListener(this);
        findViewById(R.id.save_btn).setVisibility(View.GONE);

        mCustomerInfo = (RecyclerViewRelease) findViewById(R.id.customer_info_recycler);
        mCustomerInfo.setLinearLayoutManager(this, 1);
        // Nested scrolling is turned off on each recycler so the rows scroll with the outer page
        // instead of inside their own box.
        mCustomerInfo.setNestedScrollingEnabled(false);

        mProjectDetails = (RecyclerViewRelease) findViewById(R.id.project_details_recycler);
        mProjectDetails.setLinearLayoutManager(this, 1);
        mProjectDetails.setNestedScrollingEnabled(false);

        mOtherRecy = (RecyclerViewRelease) findViewById(R.id.other_recycler);
        mOtherRecy.setLinearLayoutManager(this, 1);
        mOtherRecy.setNestedScrollingEnabled(false);

        mCustomLinear = (LinearLayout) findViewById(R.id.custom_linear);
        mCustomRecy = (RecyclerViewRelease) findViewById(R.id.custom_recycler);
        mCustomRecy.setLinearLayoutManager(this, 1);
        mCustomRecy.setNestedScrollingEnabled(false);

        mBankRecy = (RecyclerViewRelease) findViewById(R.id.bank_recycler);
        mBankRecy.setLinearLayoutManager(this, 1);
        mBankRecy.setNestedScrollingEnabled(false);
        // The details and bank sections are filled locally before any request and are never
        // cleared by Bind, so they keep these rows and only receive values later in DetailsBind.
        WorkerContentProvider.getListNewData(this, mDetailsList, 1);
        WorkerContentProvider.getListNewData(this, mBankList, 2);

        isIntent = getIntent().getIntExtra("isIntent", 0);
        // When the caller passes isIntent, the first details row is prefilled with the given
        // department id and name; an empty details list throws here, and the catch leaves the form
        // unchanged.
        if (isIntent > 0) {
            try {
                CustomAttrs customAttrs = mDetailsList.get(0);
                customAttrs.choiseId = getIntent().getIntExtra("departmentId", 0);
                customAttrs.inputStr = getIntent().getStringExtra("name");
                mDetailsList.set(0, customAttrs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Adapters must exist before the request, because the response handlers call notify on
        // them.
        initSwap();
        getData();
    }

    /**
     * Requests the field layout for this project and worker; the reply arrives in onSuccess under
     * tag 355, and a failure on that tag closes the screen.
     */
    private void getData() {
        setLoadingDiaLog(true);
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/SystemAndCustomField", 355,
                mapParameter(put("type", 18), put("projectId", projectId), put("dataId", exId), put("version", "20250630")), this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_staff_addworker_activity);
    }

    @Override
    protected void onBackClick(View v) {
        backEdit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backEdit();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 返回按钮提示
     */
    private void backEdit() {
        // With no unsaved edits the screen closes at once; otherwise a non-cancelable dialog asks
        // first, and its cancel button just dismisses it.
        if (!isInputEdit) {
            finish();
        } else {
            new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("您目前编辑的内容尚未保存\n是否确定要退出？").setCancelable(false)
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EditWorkerActivity.this.finish();
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        }
    }

    @Override
    protected void onIntentClick(View v) {
        if (TextUtils.isEmpty((String) mCardJustImg.getTag()) || TextUtils.isEmpty((String) mCardBackImg.getTag())) {
            if (TextUtils.isEmpty((String) mCardJustImg.getTag()) && TextUtils.isEmpty((String) mCardBackImg.getTag())) {
                mHander.sendEmptyMessage(294);
            } else {
                ToastUtils.showShortCenterToast(this, "请同时上传身份证正反面！");
            }
        } else {
            // Each tag is either a server URL (kept, flag set to 1) or a local path (queued for
            // upload). For example, a front URL and a back path give isJust=1 and path=[back
            // path].
            if (sumbittype) {
                sumbittype = false;
                setLoadingContent("上传图片中");
                ArrayList<String> path = new ArrayList<String>();
                isJust = 0;
                isBack = 0;
                if (Utils.isImageFileUrl((String) mCardJustImg.getTag())) {
                    isJust = 1;
                } else {
                    path.add((String) mCardJustImg.getTag());
                }

                if (Utils.isImageFileUrl((String) mCardBackImg.getTag())) {
                    isBack = 1;
                } else {
                    path.add((String) mCardBackImg.getTag());
                }
                // The upload reply comes back as tag 20840, where resultPath is assembled and
                // _submit is triggered.
                _Volley().volleyUpload(path, 20840, this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Delete shares response tag 20872 with save, so a successful delete posts the same
        // refresh events and message dialog.
        if (id == R.id.customer_add_btn) {
            new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("确定删除该工人？").setCancelable(false)
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setLoadingDiaLog(true);
                            _Volley().volleyRequest_GET("/newmobilehandle/InsideEmployee.ashx?action=deleteexternalstaff&id=" + exId, 20872, EditWorkerActivity.this);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        } else if (id == R.id.card_just_img) {
            // cardType tells onActivityResult which of the two images the picked file belongs to.
            cardType = 1;
            getImageChose((String) mCardJustImg.getTag());
        } else if (id == R.id.card_back_img) {
            cardType = 2;
            getImageChose((String) mCardBackImg.getTag());
        }
    }

    private void getImageChose(String imagePath) {
        // Opens the image selector for exactly one image with camera capture allowed and an empty
        // preselection. Its result is handled by the generic RESULT_OK branch of onActivityResult.
        Intent intent = new Intent(this, ImagesSelectorActivity.class);
        intent.putExtra("selector_max_image_number", 1);
        intent.putExtra("selector_min_image_size", 100000);
        intent.putExtra("selector_show_camera", true);
        ArrayList<String> current = new ArrayList<String>();
        intent.putStringArrayListExtra("selector_initial_selected_list", current);
        startActivityForResult(intent, 732);
    }

    @Override
    public void onSuccess(String content, int method) {
        // Every reply, whatever its tag, re-enables submission and hides the loading dialog before
        // the tag-specific handling below.
        sumbittype = true;
        setLoadingDiaLog(false);
        if (method == 20840) {
            // Kept URLs are joined with the server's upload result so the front always comes
            // before the back. With isJust=1 and isBack=0 the result is "frontUrl,content"; with
            // isJust=0 and isBack=1 it is "content,backUrl"; with neither kept it is content
            // alone.
            resultPath = "";
            if (isJust == 1) {
                resultPath = (String) mCardJustImg.getTag() + ",";
                if (isBack == 1) {
                    resultPath += (String) mCardBackImg.getTag();
                }
            }
            resultPath += content;
            if (isJust != 1) {
                if (isBack == 1) {
                    resultPath += "," + (String) mCardBackImg.getTag();
                }
            }
            // The loading dialog is shown again because the lines above just hid it, and the
            // submit then continues through the handler.
            setLoadingDiaLog(true);
            mHander.sendEmptyMessage(294);
        } else if (method == 355) { // 获取外部编辑详情
            // The value request (tag 732) is sent only after Bind has built the rows, because
            // DetailsBind fills existing rows by keyName and would find nothing without them.
            JSONObject result = Utils.jsonIsTrue(content);
            if (result.getIntValue("status") == 200) {
                Bind(content);
                _Volley().volleyRequest_GET("/newmobilehandle/InsideEmployee.ashx?action=workerdetail&exid=" + exId, 732, this);
            } else {
                DialogBox.alertFins(this, result.getString("msg"));
            }
        } else if (method == 20872) { // 编辑或删除工人
            // On success, three refresh strings are posted on EventBus so subscribers can reload,
            // and the server message is shown; on failure only a toast appears.
            JSONObject result = Utils.jsonIsTrue(content);
            if (result.getIntValue("status") == 200) {
                EventBus.getDefault().post("WorkerManager");
                EventBus.getDefault().post("WorkerManagement");
                EventBus.getDefault().post("WorkerManagementMember");
                DialogBox.alertFins(this, result.getString("msg"));
            } else {
                ToastUtils.showShortCenterToast(this, result.getString("msg"));
            }
        } else if (method == 357) {// 手机号/姓名检验
            // The name and mobile check only speaks up when the server rejects the value.
            JSONObject result = Utils.jsonIsTrue(content);
            if (result.getIntValue("status") != 200) {
                ToastUtils.showShortToast(this, result.getString("msg"));
            }
        } else if (method == 732) {
            JSONObject result = Utils.jsonIsTrue(content);
            if (result.getIntValue("status") == 200) {
                DetailsBind(content);
            } else {
                DialogBox.alertFins(this, result.getString("msg"));
            }
        } else if (method == 390) { // 岗位级别
            getDesignType(content);
        }
    }

    @Override
    public void onFailure(Object error, int method) {
        // A failed layout load leaves nothing to edit, so only tag 355 closes the screen; other
        // failures just report the error.
        sumbittype = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
        if (method == 355) {
            finish();
        }
    }

    private void getDesignType(String result) {
        // Turns the server rows into parallel arrays. For example, rows {id 3, name A} and {id 5,
        // name B} give keys [3,5] and values [A,B]. An empty row list shows a toast instead of an
        // empty chooser, and choiseMould picks which section receives the choice at position.
        JSONObject js = Utils.jsonIsTrue(result);
        if (js.getIntValue("status") == 200) {
            JSONObject jData = js.getJSONObject("data");
            JSONArray jArray = jData.getJSONArray("rows");
            if (jArray != null) {
                String[] valuesArr = new String[jArray.size()];
                Integer[] keysArr = new Integer[jArray.size()];
                for (int i = 0; i < jArray.size(); i++) {
                    JSONObject indexObj = jArray.getJSONObject(i);
                    keysArr[i] = indexObj.getIntValue("id");
                    valuesArr[i] = indexObj.getString("name");
                }
                if (valuesArr.length == 0) {
                    ToastUtils.showShortCenterToast(this, "暂无内容可选");
                    return;
                }
                if (choiseMould == 0) { // 岗位级别
                    WorkerOperation.choiseSingleData(mInfoList, mInfoAdapter, valuesArr, keysArr, "请选择所学专业", position, this);
                }  else if (choiseMould == 1) { // 考勤组
                    WorkerOperation.choiseSingleData(mDetailsList, mDetailsAdapter, valuesArr, keysArr, "请选择考勤组", position, this);
                }
            }
        }
    }

    public void Bind1(String result) {
        // Fills info row 1 with the returned code and rebuilds the details and other sections from
        // trialRows and userTypeRows. An exception there, such as fewer than two info rows, is
        // logged and the custom section is still rebuilt and shown or hidden below.
        JSONObject jsonData = JSON.parseObject(JSON.parseObject(result).getString("data"));
        try {
            CustomAttrs customAttrs = mInfoList.get(1);
            customAttrs.inputStr = jsonData.getString("code");
            mInfoList.set(1, customAttrs);
            mInfoAdapter.notifyItemChanged(1);

            if (JSON.parseArray(jsonData.getString("trialRows")) != null) {
                WorkerContentProvider.getListData(JSON.parseArray(jsonData.getString("trialRows")), mDetailsList, 4);
                mDetailsAdapter.notifyDataSetChanged();
            }
            if (JSON.parseArray(jsonData.getString("userTypeRows")) != null) {
                WorkerContentProvider.getListData(JSON.parseArray(jsonData.getString("userTypeRows")), mOtherList, 2);
                mOtherAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        WorkerContentProvider.getListData(jsonData, mCustomList);
        mCustomAdapter.notifyDataSetChanged();
        if (mCustomList.size() == 0) {
            mCustomLinear.setVisibility(View.GONE);
            mCustomRecy.setVisibility(View.GONE);
        } else {
            mCustomLinear.setVisibility(View.VISIBLE);
            mCustomRecy.setVisibility(View.VISIBLE);
        }
        // Data loaded from the server is not a user edit, so leaving now needs no confirmation.
        isInputEdit = false;
    }

    public void Bind(String result) {
        // Field layout from the server. The retention money block is hidden when isRegion is 0;
        // its field is still read and posted by submitBase.
        JSONObject jsonData = JSON.parseObject(JSON.parseObject(result).getString("data"));
        if(jsonData.getIntValue("isRegion") == 0){
            findViewById(R.id.retention_money_linear).setVisibility(View.GONE);
        }
        // Only the three server-built sections are cleared; details and bank keep the rows made in
        // onCreate. Clearing rather than reassigning keeps the lists the adapters already hold.
        mInfoList.clear();
        mCustomList.clear();
        mOtherList.clear();
        getDataList(JSON.parseArray(jsonData.getString("systemFileList")), mInfoList, mInfoAdapter);
        getDataList(JSON.parseArray(jsonData.getString("customFileList")), mCustomList, mCustomAdapter);
        getDataList(JSON.parseArray(jsonData.getString("identityCardList")), mOtherList, mOtherAdapter);
        // The custom header and list are hidden together when the server sends no custom fields.
        if (mCustomList.size() == 0) {
            mCustomLinear.setVisibility(View.GONE);
            mCustomRecy.setVisibility(View.GONE);
        } else {
            mCustomLinear.setVisibility(View.VISIBLE);
            mCustomRecy.setVisibility(View.VISIBLE);
        }
    }

    private void getDataList(JSONArray jsonArray, List<CustomAttrs> list, WorkerAddAdapter workerAddAdapter) {
        // Builds one row per field object. A null array adds nothing, but the adapter is still
        // notified. Fields whose normalized keyName is "Files" are skipped completely, so no row
        // exists for them.
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject = JSON.parseObject(jsonArray.get(i).toString());
                if (jsonObject != null) {
                    CustomAttrs customAttrs = new CustomAttrs();
                    customAttrs.id = jsonObject.getIntValue("id");
                    customAttrs.name = jsonObject.getString("title");
                    // Server field names are first mapped to the local names that DetailsBind, the
                    // pickers and submitBase key on.
                    customAttrs.keyName = getKeyName(jsonObject.getString("keyName"));
                    if (!customAttrs.keyName.equals("Files")) {// 过滤文件
                        customAttrs.inputHint = jsonObject.getString("defaultContent");
                        customAttrs.type = jsonObject.getIntValue("type");
                        // isinput becomes 1 only for types 1, 2 and 9 with a non-zero status, and
                        // only those rows have their EditText text copied back in onInputContent
                        // and _submit.
                        customAttrs.isinput = getType(jsonObject.getIntValue("type"), jsonObject.getIntValue("status"));
                        customAttrs.auIcon = getDefineTypeIcon(customAttrs.type, customAttrs.keyName);
                        customAttrs.auStr = "";
                        customAttrs.isRequired = jsonObject.getIntValue("checkNull");
                        // The same status value is stored both as ishide and as editStatus.
                        customAttrs.ishide = jsonObject.getIntValue("status");
                        customAttrs.editStatus = jsonObject.getIntValue("status");
                        customAttrs.number = jsonObject.getIntValue("number");
                        customAttrs.customLabelDataID = jsonObject.getIntValue("customLabelDataID");
                        // The saved selection id and text come with the layout, which is how
                        // custom rows get their values; getDataContent is never run on the custom
                        // list.
                        customAttrs.choiseId = jsonObject.getIntValue("customLableItemInfo");
                        customAttrs.choiseIdStr = jsonObject.getString("muliteItemID");
                        customAttrs.code = jsonObject.getString("code");
                        customAttrs.inputStr = jsonObject.getString("remark");
                        customAttrs.isSystemField = jsonObject.getIntValue("isSystemField");
                        customAttrs.childList = new ArrayList<>();
                        // Each childRows entry becomes a child bean holding its check flag,
                        // remark, code and selected label data.
                        JSONArray jCLD = jsonObject.getJSONArray("childRows");
                        if (jCLD != null && jCLD.size() > 0) {
                            for (int j = 0; j < jCLD.size(); j++) {
                                JSONObject defObj = jCLD.getJSONObject(j);
                                CalendrCustomChildBean childBean = new CalendrCustomChildBean();
                                childBean.id = defObj.getIntValue("id");
                                childBean.checkStatus = defObj.getIntValue("isCheck");
                                childBean.remark = defObj.getString("remark");
                                childBean.code = defObj.getString("code");
                                childBean.labelData = defObj.getString("selectCustomLabelData");
                                customAttrs.childList.add(childBean);
                            }
                        }
                        list.add(customAttrs);
                    }
                }
            }
        }
        workerAddAdapter.notifyDataSetChanged();
    }

    private void setSystemData(String keyName, String keyValue, int keyId, String keyIdStr) {
        // Stages one server value under a local keyName for getDataContent. A null or empty text
        // is stored as "", and a repeated keyName replaces the earlier entry.
        CustomAttrs customAttrs = new CustomAttrs();
        customAttrs.keyName = keyName;
        customAttrs.inputStr = keyValue;
        customAttrs.choiseId = keyId;
        customAttrs.choiseIdStr = keyIdStr;
        if (TextUtils.isEmpty(customAttrs.inputStr)) {
            customAttrs.inputStr = "";
        }
        customAttrs.childList = new ArrayList<>();
        mInfoHash.put(customAttrs.keyName, customAttrs);
    }

    /**
     * Holds the staged server values keyed by local keyName, shared between DetailsBind and
     * getDataContent.
     */
    private HashMap<String, CustomAttrs> mInfoHash = new HashMap<>();

    private void getDataContent(List<CustomAttrs> list, WorkerAddAdapter adapter) {
        // Copies text, id and id string from the staged value with the same keyName into each row.
        // A row with no staged value keeps what it had and shows a "<name> data is empty" toast,
        // one per such row.
        for (int i = 0; i < list.size(); i++) {
            CustomAttrs customAttrs = list.get(i);
            if (mInfoHash.get(customAttrs.keyName) != null) {
                customAttrs.inputStr = Objects.requireNonNull(mInfoHash.get(customAttrs.keyName)).inputStr;
                customAttrs.choiseId = Objects.requireNonNull(mInfoHash.get(customAttrs.keyName)).choiseId;
                customAttrs.choiseIdStr = Objects.requireNonNull(mInfoHash.get(customAttrs.keyName)).choiseIdStr;
            } else {
                ToastUtils.showShortCenterToast(this, customAttrs.name + "数据为空");
            }
            list.set(i, customAttrs);
        }
        adapter.notifyDataSetChanged();
    }

    public void DetailsBind(String result) {
        // Must run after Bind, because it only stages values and then copies them into rows that
        // already exist.
        JSONObject jsonData = JSON.parseObject(JSON.parseObject(result).getString("data"));
        setSystemData("username", jsonData.getString("userName"), 0, "");
        setSystemData("mobile", jsonData.getString("mobile"), 0, "");
        setSystemData("category", jsonData.getString("categoryName"), jsonData.getIntValue("category"), "");
        setSystemData("number", jsonData.getString("number"), 0, "");
        // Choice fields store display text plus the raw code. For example, sex 1 stores "女" with
        // choiseId 1, and any non-zero isSeparation or isTemporary maps to the second label.
        setSystemData("sex", jsonData.getIntValue("sex") == 0 ? "男" : "女", jsonData.getIntValue("sex"), "");
        setSystemData("jointime", jsonData.getString("joinTime"), 0, "");
        // Multi-select fields keep names in the text and the comma-separated ids in choiseIdStr,
        // and submitBase sends the id string for them.
        setSystemData("typeofworkid", jsonData.getString("stockerNameStr"), 0, jsonData.getString("stockerIdStr"));
        setSystemData("address", jsonData.getString("address"), 0, "");
        setSystemData("positionname", jsonData.getString("positionname"), 0, "");
        setSystemData("education", jsonData.getString("education"), 0, jsonData.getString("education"));
        setSystemData("emergencyname", jsonData.getString("emergencyName"), 0, "");
        setSystemData("emergencytelephone", jsonData.getString("emergencyTelephone"), 0, "");
        setSystemData("emergencyrelation", jsonData.getString("emergencyRelation"), 0, "");
        setSystemData("emergencywork", jsonData.getString("emergencyWork"), 0, "");
        setSystemData("emergencyaddress", jsonData.getString("emergencyAddress"), 0, "");
        setSystemData("emergencyname2", jsonData.getString("emergencyName2"), 0, "");
        setSystemData("emergencytelephone2", jsonData.getString("emergencyTelephone2"), 0, "");
        setSystemData("emergencyrelation2", jsonData.getString("emergencyRelation2"), 0, "");
        setSystemData("emergencywork2", jsonData.getString("emergencyWork2"), 0, "");
        setSystemData("emergencyaddress2", jsonData.getString("emergencyAddress2"), 0, "");
        setSystemData("peoples", jsonData.getString("peoples"), 0, "");
        setSystemData("bloodtype", jsonData.getString("bloodType"), 0, jsonData.getString("bloodType"));
        setSystemData("birthday", jsonData.getString("birthDay"), 0, "");
        setSystemData("medicalhistory", jsonData.getString("medicalHistory"), 0, "");
        setSystemData("joblevel", jsonData.getString("jobLevelName"), jsonData.getIntValue("jobLevel"), "");
        setSystemData("isseparation", jsonData.getIntValue("isSeparation") == 0 ? "在职" : "离职", jsonData.getIntValue("isSeparation"), "");
        setSystemData("supplier", jsonData.getString("supplierName"), jsonData.getIntValue("supplier"), "");
        setSystemData("exidstr", jsonData.getString("exName"), 0, jsonData.getString("exIdStr"));
        setSystemData("remark", jsonData.getString("remark"), 0, "");
        setSystemData("bankusername", jsonData.getString("bankUserName"), 0, "");
        setSystemData("bankaccount", jsonData.getString("bankAccount"), 0, "");
        setSystemData("bankname", jsonData.getString("bankName"), 0, "");
        setSystemData("bankremark", jsonData.getString("bankRemark"), 0, "");
        // Puts a space after every group of four characters except at the very end. For example,
        // "1234567890" becomes "1234 5678 90" and "12345678" becomes "1234 5678". A missing
        // securityCard is stored as an empty value.
        setSystemData("securitycard", jsonData.getString("securityCard") == null ? "" : jsonData.getString("securityCard").replaceAll("\\d{4}(?!$)", "$0 "), 0, "");
        setSystemData("idcard", jsonData.getString("IdCard"), 0, "");
        setSystemData("IDCardBeginDate", jsonData.getString("IDCardBeginDate"), 0, "");
        setSystemData("IDCardEndDate", jsonData.getString("IDCardEndDate"), 0, "");
        setSystemData("police", jsonData.getString("police"), 0, "");
        setSystemData("squadLeader", jsonData.getString("squadLeaderName"), 0, jsonData.getString("squadLeader"));
        setSystemData("istemporary", jsonData.getIntValue("isTemporary") == 0 ? "否" : "是", jsonData.getIntValue("isTemporary"), "");

        // The deposit lives outside the recyclers, so it is written and read directly by view id.
        getTextView(R.id.input_retention_money_edit).setText(jsonData.getString("workerWarrantyDeposit"));

        try {
            // Ids and names are split on commas and paired by index. For example, ids "3,7" and
            // names "A,B" give Plan(3,A) and Plan(7,B). Fewer names than ids throws part way, and
            // the empty catch keeps the plans added so far.
            String exIdStr = jsonData.getString("exIdStr");
            String exidName = jsonData.getString("exName");
            if (!TextUtils.isEmpty(exIdStr)) {
                String[] jids = exIdStr.split(",");
                String[] jnames = exidName.split(",");
                for (int i = 0; i < jids.length; i++) {
                    isPlans.add(new Plan(Utils.setInteger(jids[i]), jnames[i], "", "", "X"));
                }
            }
            String squadLeader = jsonData.getString("squadLeader");
            String squadLeaderName = jsonData.getString("squadLeaderName");
            if (!TextUtils.isEmpty(squadLeader)) {
                String[] jids = squadLeader.split(",");
                String[] jnames = squadLeaderName.split(",");
                for (int i = 0; i < jids.length; i++) {
                    mSelectedList.add(new Plan(Utils.setInteger(jids[i]), jnames[i], "", "", "X"));
                }
            }
        } catch (Exception e) {
        }

        // Staged values are applied to every section except custom, whose values arrived in Bind.
        getDataContent(mInfoList, mInfoAdapter);
        getDataContent(mDetailsList, mDetailsAdapter);
        getDataContent(mOtherList, mOtherAdapter);
        getDataContent(mBankList, mBankAdapter);

        JSONArray pathsRows = JSON.parseArray(jsonData.getString("pathRows"));
        // The first path row goes to the front image and the second to the back, and any further
        // rows are ignored. The tags hold full URLs so onIntentClick sees them as already
        // uploaded.
        if (pathsRows != null && pathsRows.size() != 0) {
            for (int i = 0; i < pathsRows.size(); i++) {
                JSONObject jData = JSON.parseObject(pathsRows.get(i).toString());
                if (jData != null) {
                    if (i == 0) {
                        ImageFileIconUtils.mImageViewMainIcon(this, Utils.getImageFileUrl(jData.getString("path")), mCardJustImg);
                        mCardJustImg.setTag(Utils.getImageFileUrl(jData.getString("path")));
                    } else if (i == 1) {
                        ImageFileIconUtils.mImageViewMainIcon(this, Utils.getImageFileUrl(jData.getString("path")), mCardBackImg);
                        mCardBackImg.setTag(Utils.getImageFileUrl(jData.getString("path")));
                    }
                }
            }
        }
        isInputEdit = false;
    }

    /**
     * 根据数据类型返回数据图片
     *
     * @param type 类型
     * @param keyName 字段名
     */
    private int getDefineTypeIcon(int type, String keyName) {
        // keyName is checked before type, so username and idcard get their own icons whatever
        // their type. For example, type 8 gives the time icon and type 13 gives the more icon.
        if (keyName.equals("username")) {
            return R.mipmap.icon_forms_tcontacts_n;
        } else if (keyName.equals("idcard")) {
            return R.mipmap.icon_card_sweep;
        } else if (type == 1 || type == 2 || type == 9) {
            return R.drawable.transparent;
        } else if (type == 3 || type == 4 || type == 5 || type == 6 || type == 7 || type == 13) {
            return R.mipmap.icon_all_more;
        } else if (type == 8) {
            return R.mipmap.time2;
        } else {
            return R.drawable.transparent;
        }
    }

    private void initSwap() {
        // All five adapters share this activity as listener, and each is bound to its own list
        // instance so later in-place changes show after a notify.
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


    @Override
    public void onItemClick(RecyclerViewRelease view, int index) {
        // position and checkPeopleIndex are recorded before dispatch because pickers answer later,
        // through onActivityResult or EventBus, and write back using them. A bad index is caught
        // and logged.
        position = index;
        try {
            if (view.getId() == R.id.customer_info_recycler) {
                checkPeopleIndex = 0;
                getDefineTypeIntent(mInfoList.get(index).type, mInfoList.get(index).keyName, mInfoList, mInfoAdapter);
            } else if (view.getId() == R.id.project_details_recycler) {
                checkPeopleIndex = 1;
                getDefineTypeIntent(mDetailsList.get(index).type, mDetailsList.get(index).keyName, mDetailsList, mDetailsAdapter);
            } else if (view.getId() == R.id.other_recycler) {
                checkPeopleIndex = 2;
                getDefineTypeIntent(mOtherList.get(index).type, mOtherList.get(index).keyName, mOtherList, mOtherAdapter);
            } else if (view.getId() == R.id.custom_recycler) {
                checkPeopleIndex = 3;
                getDefineTypeIntent(mCustomList.get(index).type, mCustomList.get(index).keyName, mCustomList, mCustomAdapter);
            } else {
                checkPeopleIndex = 4;
                getDefineTypeIntent(mBankList.get(index).type, mBankList.get(index).keyName, mBankList, mBankAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAuxiliaryClick(RecyclerViewRelease view, int index) {
        // Each helper screen has its own request code (296, 4648, 4649, 4694), and the matching
        // onActivityResult branch fills the row at position.
        position = index;
        try {
            if (view.getId() == R.id.customer_info_recycler) {
                if (mInfoList.get(index).keyName.equals("username")) {
                    startActivityForResult(new Intent(this, MobilePhoneAddressBookActivity.class), 296);
                }
            } else if (view.getId() == R.id.project_details_recycler) {
                if (mDetailsList.get(index).keyName.equals("emergencyname")) {
                    startActivityForResult(new Intent(this, MobilePhoneAddressBookActivity.class), 4648);
                } else if (mDetailsList.get(index).keyName.equals("emergencyname2")) {
                    startActivityForResult(new Intent(this, MobilePhoneAddressBookActivity.class), 4649);
                }
            } else if (view.getId() == R.id.other_recycler) {
                if (mOtherList.get(index).keyName.equals("idcard")) {
                    startActivityForResult(new Intent(this, CameraIdCardActivity.class), 4694);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMobileRequest(RecyclerViewRelease view, int index, String value) {
        position = index;
        try {
            // Only the info section triggers a remote check, and only for mobile (checktype 0) or
            // username (checktype 2) with non-empty text. The text goes into the query as is, and
            // the answer is handled under tag 357.
            if (view.getId() == R.id.customer_info_recycler) {
                if (TextUtils.isEmpty(mInfoList.get(index).inputStr)) {
                    return;
                }
                if (mInfoList.get(index).keyName.equals("mobile")) {
                    _Volley().volleyRequest_GET("/newmobilehandle/InsideEmployee.ashx?action=checkexinfo&checkvalue=" + mInfoList.get(index).inputStr + "&checktype=0&type=1", 357, this);
                } else if (mInfoList.get(index).keyName.equals("username")) {
                    _Volley().volleyRequest_GET("/newmobilehandle/InsideEmployee.ashx?action=checkexinfo&checkvalue=" + mInfoList.get(index).inputStr + "&checktype=2&type=1", 357, this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onContentCheck(RecyclerViewRelease view, int index) {
        // Runs the same checks as onMobileRequest, plus two local reformattings. For keyId 100007
        // with at least 15 characters, characters 6–10, 10–12 and 12–14 become the next row's
        // text, so "ABCDEFGHIJKLMNOP" gives "GHIJ.KL.MN". A missing next row is caught.
        position = index;
        try {
            if (view.getId() == R.id.customer_info_recycler) {
                if (TextUtils.isEmpty(mInfoList.get(index).inputStr)) {
                    return;
                }
                if (mInfoList.get(index).keyName.equals("mobile")) {
                    _Volley().volleyRequest_GET("/newmobilehandle/InsideEmployee.ashx?action=checkexinfo&checkvalue=" + mInfoList.get(index).inputStr + "&checktype=0&type=1", 357, this);
                } else if (mInfoList.get(index).keyName.equals("username")) {
                    _Volley().volleyRequest_GET("/newmobilehandle/InsideEmployee.ashx?action=checkexinfo&checkvalue=" + mInfoList.get(index).inputStr + "&checktype=2&type=1", 357, this);
                } else if (mInfoList.get(index).keyId == 100007) {
                    try {
                        if (mInfoList.get(index).inputStr.length() >= 15) {
                            CustomAttrs customAttrs = mInfoList.get(index + 1);
                            customAttrs.inputStr = mInfoList.get(index).inputStr.substring(6, 10) + "." + mInfoList.get(index).inputStr.substring(10, 12) + "." + mInfoList.get(index).inputStr.substring(12, 14);
                            mInfoList.set(index + 1, customAttrs);
                            mInfoAdapter.notifyItemChanged(index + 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (view.getId() == R.id.other_recycler) {
                if (TextUtils.isEmpty(mOtherList.get(index).inputStr)) {
                    return;
                }
                if (mOtherList.get(index).keyName.equals("idcard")) {
                    try {
                        CustomAttrs customAttrs = mOtherList.get(index);
                        // The idcard text is regrouped by stripping spaces and inserting one after
                        // every full group of four digits not at the end, so "12345678901" becomes
                        // "1234 5678 901".
                        customAttrs.inputStr = customAttrs.inputStr.replace(" ", "").replaceAll("\\d{4}(?!$)", "$0 ");
                        mOtherList.set(index, customAttrs);
                        mOtherAdapter.notifyItemChanged(index);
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
    public void onInputContent(RecyclerViewRelease view, int index, String value) {
        // Any text change marks the form as edited, even if the copy below fails.
        isInputEdit = true;
        try {
            if (view.getId() == R.id.customer_info_recycler) {
                for (int i = 0; i < mCustomerInfo.getChildCount(); i++) {
                    // Text is copied only when every row of the section has a child view, since
                    // child i must match list row i; otherwise nothing is copied. The EditText is
                    // found inside the second child of each row layout, and a layout that does not
                    // match throws and shows the alert below.
                    if (mInfoList.size() == mCustomerInfo.getChildCount()) {
                        if (mInfoList.get(i).isinput == 1) {
                            EditText inputEdit = (EditText) ((LinearLayout) ((LinearLayout) mCustomerInfo.getChildAt(i)).getChildAt(1)).findViewById(R.id.input_edit);
                            CustomAttrs customAttrs = mInfoList.get(i);
                            customAttrs.inputStr = inputEdit.getText().toString();
                            mInfoList.set(i, customAttrs);
                        }
                    }
                }
            } else if (view.getId() == R.id.project_details_recycler) {
                for (int i = 0; i < mProjectDetails.getChildCount(); i++) {
                    if (mDetailsList.size() == mProjectDetails.getChildCount()) {
                        if (mDetailsList.get(i).isinput == 1) {
                            EditText inputEdit = (EditText) ((LinearLayout) ((LinearLayout) mProjectDetails.getChildAt(i)).getChildAt(1)).findViewById(R.id.input_edit);
                            CustomAttrs customAttrs = mDetailsList.get(i);
                            customAttrs.inputStr = inputEdit.getText().toString();
                            mDetailsList.set(i, customAttrs);
                        }
                    }
                }
            } else if (view.getId() == R.id.other_recycler) {
                for (int i = 0; i < mOtherRecy.getChildCount(); i++) {
                    if (mOtherList.size() == mOtherRecy.getChildCount()) {
                        if (mOtherList.get(i).isinput == 1) {
                            EditText inputEdit = (EditText) ((LinearLayout) ((LinearLayout) mOtherRecy.getChildAt(i)).getChildAt(1)).findViewById(R.id.input_edit);
                            CustomAttrs customAttrs = mOtherList.get(i);
                            customAttrs.inputStr = inputEdit.getText().toString();
                            mOtherList.set(i, customAttrs);
                        }
                    }
                }
            } else if (view.getId() == R.id.custom_recycler) {
                for (int i = 0; i < mCustomRecy.getChildCount(); i++) {
                    if (mCustomList.size() == mCustomRecy.getChildCount()) {
                        if (mCustomList.get(i).isinput == 1) {
                            EditText inputEdit = (EditText) ((LinearLayout) ((LinearLayout) mCustomRecy.getChildAt(i)).getChildAt(1)).findViewById(R.id.input_edit);
                            CustomAttrs customAttrs = mCustomList.get(i);
                            customAttrs.inputStr = inputEdit.getText().toString();
                            mCustomList.set(i, customAttrs);
                        }
                    }
                }
            } else {
                for (int i = 0; i < mBankRecy.getChildCount(); i++) {
                    if (mBankList.size() == mBankRecy.getChildCount()) {
                        if (mBankList.get(i).isinput == 1) {
                            EditText inputEdit = (EditText) ((LinearLayout) ((LinearLayout) mBankRecy.getChildAt(i)).getChildAt(1)).findViewById(R.id.input_edit);
                            CustomAttrs customAttrs = mBankList.get(i);
                            customAttrs.inputStr = inputEdit.getText().toString();
                            mBankList.set(i, customAttrs);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches are matched on both request and result code, so only the first branch whose
        // pair matches runs.
        if (requestCode == 296 && resultCode == 294) { //选择手机通讯录数据后返回
            // The contact's number, with spaces removed, goes to the first mobile row, and the
            // name goes to the tapped row. The name is then checked remotely without the type
            // parameter the other checks send.
            for (int i = 0; i < mInfoList.size(); i++) {
                if (mInfoList.get(i).keyName.equals("mobile")) {
                    CustomAttrs customAttrs = mInfoList.get(i);
                    customAttrs.inputStr = data.getStringExtra("mobile").replace(" ", "");
                    mInfoList.set(i, customAttrs);
                    break;
                }
            }
            CustomAttrs customAttrs = mInfoList.get(position);
            customAttrs.inputStr = data.getStringExtra("name");
            mInfoList.set(position, customAttrs);
            try {
                mInfoAdapter.notifyDataSetChanged();
                _Volley().volleyRequest_GET("/newmobilehandle/InsideEmployee.ashx?action=checkexinfo&checkvalue=" + mInfoList.get(position).inputStr + "&checktype=2", 357, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 4648 && resultCode == 294) {  // 选择紧急联系人
            // Both emergency-contact pickers work alike; each fills only its own phone row
            // (emergencytelephone or emergencytelephone2) and puts the name in the tapped row.
            for (int i = 0; i < mDetailsList.size(); i++) {
                if (mDetailsList.get(i).keyName.equals("emergencytelephone")) {
                    CustomAttrs customAttrs = mDetailsList.get(i);
                    customAttrs.inputStr = data.getStringExtra("mobile").replace(" ", "");
                    mDetailsList.set(i, customAttrs);
                    break;
                }
            }
            CustomAttrs customAttrs = mDetailsList.get(position);
            customAttrs.inputStr = data.getStringExtra("name");
            mDetailsList.set(position, customAttrs);
            mDetailsAdapter.notifyDataSetChanged();
        } else if (requestCode == 4649 && resultCode == 294) {  // 选择紧急联系人
            for (int i = 0; i < mDetailsList.size(); i++) {
                if (mDetailsList.get(i).keyName.equals("emergencytelephone2")) {
                    CustomAttrs customAttrs = mDetailsList.get(i);
                    customAttrs.inputStr = data.getStringExtra("mobile").replace(" ", "");
                    mDetailsList.set(i, customAttrs);
                    break;
                }
            }
            CustomAttrs customAttrs = mDetailsList.get(position);
            customAttrs.inputStr = data.getStringExtra("name");
            mDetailsList.set(position, customAttrs);
            mDetailsAdapter.notifyDataSetChanged();
        } else if (requestCode == 4645 && resultCode == 4648) {  // 选择竞争品牌
            CustomAttrs customAttrs = mDetailsList.get(position);
            customAttrs.choiseIdStr = data.getStringExtra("competeId");
            customAttrs.inputStr = data.getStringExtra("competeName");
            mDetailsList.set(position, customAttrs);
            mDetailsAdapter.notifyDataSetChanged();
        } else if (requestCode == 291 && resultCode == 4691) {
            // The project list is stored only when moretype is 1, but the returned score always
            // goes to the row just above the tapped one (position - 1).
            if (data.getIntExtra("moretype", 1) == 1) {
                mProjectMore = (List<WorkerMore>) data.getSerializableExtra("projectMore");
                ToastUtils.showShortCenterToast(this, "保存成功");
            }
            CustomAttrs customAttrs = mDetailsList.get(position - 1);
            customAttrs.inputStr = data.getStringExtra("score");
            mDetailsList.set(position - 1, customAttrs);
            mDetailsAdapter.notifyDataSetChanged();
        } else if (requestCode == 565 && resultCode == 598) {
            CustomAttrs customAttrs = mDetailsList.get(position);
            customAttrs.choiseId = data.getIntExtra("roleId", 0);
            customAttrs.inputStr = data.getStringExtra("rolename");
            mDetailsList.set(position, customAttrs);
            mDetailsAdapter.notifyDataSetChanged();
        } else if (resultCode == Activity.RESULT_OK) {
            //选择图片后调用
            ArrayList<String> path = data.getStringArrayListExtra("selector_results");
            if (path.size() == 0) {
                return;
            }
            File imgFile = new File(path.get(0));
            Uri uri = null;
            if (imgFile.exists()) {
                uri = Uri.fromFile(imgFile);
            } else {
                uri = FileUtils.getUriByResId(R.drawable.default_image);
            }
            // Any cardType other than 1 writes to the back image.
            if (cardType == 1) {
                DraweeUtils.showThumb(uri, mCardJustImg);
                mCardJustImg.setTag(path.get(0));
            } else {
                DraweeUtils.showThumb(uri, mCardBackImg);
                mCardBackImg.setTag(path.get(0));
            }
        } else if (requestCode == 4694 && resultCode == 306) {
            CustomAttrs customAttrs = mOtherList.get(position);
            customAttrs.inputStr = data.getStringExtra("cardStr");
            mOtherList.set(position, customAttrs);
            mOtherAdapter.notifyDataSetChanged();
        } else if (requestCode == 355 && resultCode == 293) {
            // The supplier picker returns an id and a name for the tapped info row.
            CustomAttrs customAttrs = mInfoList.get(position);
            customAttrs.choiseId = data.getIntExtra("projectNameId", 0);
            customAttrs.inputStr = data.getStringExtra("projectName");
            mInfoList.set(position, customAttrs);
            mInfoAdapter.notifyDataSetChanged();
        } else if (requestCode == 10001 && resultCode == 256) {
            // The department picker's plans replace isPlans so the next open starts from this
            // choice; the row takes the returned id string and name.
            ArrayList<Plan> addFaith = (ArrayList<Plan>) data.getSerializableExtra("plans");
            isPlans.clear();
            isPlans.addAll(addFaith);
            CustomAttrs customAttrs = mInfoList.get(position);
            customAttrs.choiseIdStr = data.getStringExtra("partyId");
            customAttrs.inputStr = data.getStringExtra("partyName");
            mInfoList.set(position, customAttrs);
            mInfoAdapter.notifyDataSetChanged();
        } else if (requestCode == 16 && resultCode == 256) {
            ArrayList<Plan> addFaith = (ArrayList<Plan>) data.getSerializableExtra("plans");
            mSelectedList.clear();
            mSelectedList.addAll(addFaith);
            // Ids are joined with commas, and entries with id 0 are skipped. For example, ids 0, 5
            // and 9 give "5,9", while the text is taken as the picker returned it.
            String partyId = "";
            for (int i = 0; i < mSelectedList.size(); i++) {
                if (mSelectedList.get(i).getId() != 0) {
                    if (partyId.equals("")) {
                        partyId = partyId + mSelectedList.get(i).getId();
                    } else {
                        partyId = partyId + "," + mSelectedList.get(i).getId();
                    }
                }
            }
            CustomAttrs customAttrs = mInfoList.get(position);
            customAttrs.choiseIdStr = partyId;
            customAttrs.inputStr = data.getStringExtra("partyName");
            mInfoList.set(position, customAttrs);
            mInfoAdapter.notifyDataSetChanged();
        }
    }

    private void getDefineTypeIntent(int type, String keyName, List<CustomAttrs> list, WorkerAddAdapter adapter) {
        // Known keyNames get dedicated pickers and everything else, including rows with an empty
        // keyName, goes to WorkerOperation by field type. The work-type and category screens are
        // opened without a result request; mReceiver's AddWorkType and AddWork actions write into
        // mInfoList at position.
        if (!TextUtils.isEmpty(keyName)) {
            switch (keyName) {
                case "exidstr": // 集团部门
                    Intent intent = new Intent(this, WorkerNotifyPartyActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("num", 4);
                    intent.putExtra("data", bundle);
                    intent.putExtra("plans", isPlans);
                    startActivityForResult(intent, 10001);
                    break;
                case "typeofworkid": //选择工种角色
                    // The current id string is always read from mInfoList, whichever section was
                    // tapped.
                    startActivity(new Intent(this, SelectWorkerTypeActivity.class).putExtra("idStr", mInfoList.get(position).choiseIdStr));
                    break;
                case "category": //选择类工
                    startActivity(new Intent(this, CheckMemberTypeActivity.class));
                    break;
                case "isseparation": //选择工作状态
                    // Fixed option lists are handed to WorkerOperation, which writes the choice
                    // into the given list at position.
                    WorkerOperation.choiseSingleData(list, adapter, new String[]{"在职", "离职"}, "请选择工作状态", position, this);
                    break;
                case "sex": //选择性别
                    WorkerOperation.choiseSingleData(list, adapter, new String[]{"男", "女"}, "请选择性别", position, this);
                    break;
                case "supplier": //选择供应商
                    startActivityForResult(new Intent(this, SelectWorkerSupplierActivity.class), 355);
                    break;
                case "joblevel":
                    choiseMould = 0;
                    setLoadingDiaLog(true);
                    // The options are fetched first; choiseMould 0 makes getDesignType write the
                    // choice into the info section.
                    _Volley().volleyRequest_GET("/newmobilehandle/InsideEmployee.ashx?action=joblevellist&projectId=" + projectId, 390, this);
                    break;
                case "education": //选择学历
                    WorkerOperation.choiseSingleData(list, adapter, new String[]{"其它", "初中", "中专", "高中", "大专", "本科", "硕士", "博士"}, "请选择学历", position, this);
                    break;
                case "bloodtype": //选择血型
                    WorkerOperation.choiseSingleData(list, adapter, new String[]{"A", "B", "AB", "O"}, "请选择血型", position, this);
                    break;
                case "jointime":  //入职时间
                case "birthday":
                    // The dialog opens on today's date. month is zero-based, so +1 is added and
                    // nothing is zero-padded: month index 0 and day 5 give "<year>.1.5".
                    final Calendar c = Calendar.getInstance();
                    DatePickerDialog dialog = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            CustomAttrs customAttrs = list.get(position);
                            customAttrs.inputStr = year + "." + (month + 1) + "." + dayOfMonth;
                            list.set(position, customAttrs);
                            adapter.notifyItemChanged(position);
                        }
                    }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                    // Blocking descendant focus stops the picker's fields from taking keyboard
                    // input, so the date can only be set by scrolling.
                    dialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                    dialog.show();
                    break;
                case "findProject": // 参与的项目
                    // The current project list goes in so the screen can show it, and its result
                    // comes back under 291.
                    startActivityForResult(new Intent(this, AddWorkerMoreActivity.class)
                            .putExtra("projectMore", (Serializable) mProjectMore).putExtra("moretype", 1).putExtra("title", mDetailsList.get(position).name), 291);
                    break;
                case "squadLeader":
                    // Multiple selection is seeded from mSelectedList, and the result comes back
                    // under request 16.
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
                default:
                    WorkerOperation.getDefineTypeIntent(type, list, adapter, this, position);
                    break;
            }
        } else {
            WorkerOperation.getDefineTypeIntent(type, list, adapter, this, position);
        }
    }

    /**
     * Ignores events without both a name and an id string. Otherwise the id string and name go to
     * the row at position in the section named by checkPeopleIndex, and a stale index is caught.
     */
    public void onEventMainThread(CopyPeople dept) {
        try {
            if (dept != null) {
                if (!TextUtils.isEmpty(dept.name)) {
                    if (!TextUtils.isEmpty(dept.stringId)) {
                        if (checkPeopleIndex == 0) {
                            CustomAttrs customAttrs = mInfoList.get(position);
                            customAttrs.choiseIdStr = dept.stringId;
                            customAttrs.inputStr = dept.name;
                            mInfoList.set(position, customAttrs);
                            mInfoAdapter.notifyItemChanged(position);
                        } else if (checkPeopleIndex == 1) {
                            CustomAttrs customAttrs = mDetailsList.get(position);
                            customAttrs.choiseIdStr = dept.stringId;
                            customAttrs.inputStr = dept.name;
                            mDetailsList.set(position, customAttrs);
                            mDetailsAdapter.notifyItemChanged(position);
                        } else if (checkPeopleIndex == 2) {
                            CustomAttrs customAttrs = mOtherList.get(position);
                            customAttrs.choiseIdStr = dept.stringId;
                            customAttrs.inputStr = dept.name;
                            mOtherList.set(position, customAttrs);
                            mOtherAdapter.notifyItemChanged(position);
                        } else if (checkPeopleIndex == 3) {
                            CustomAttrs customAttrs = mCustomList.get(position);
                            customAttrs.choiseIdStr = dept.stringId;
                            customAttrs.inputStr = dept.name;
                            mCustomList.set(position, customAttrs);
                            mCustomAdapter.notifyItemChanged(position);
                        } else {
                            CustomAttrs customAttrs = mBankList.get(position);
                            customAttrs.choiseIdStr = dept.stringId;
                            customAttrs.inputStr = dept.name;
                            mBankList.set(position, customAttrs);
                            mBankAdapter.notifyItemChanged(position);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions write into mInfoList at position regardless of which section was tapped
            // last; AddWork sets the integer id and AddWorkType the id string.
            if (intent.getAction().equals("AddWork")) {
                CustomAttrs customAttrs = mInfoList.get(position);
                customAttrs.choiseId = intent.getIntExtra("workertypeid", 0);
                customAttrs.inputStr = intent.getStringExtra("name");
                mInfoList.set(position, customAttrs);
                mInfoAdapter.notifyDataSetChanged();
            } else if (intent.getAction().equals("AddWorkType")) {
                CustomAttrs customAttrs = mInfoList.get(position);
                customAttrs.choiseIdStr = intent.getStringExtra("workertypeid");
                customAttrs.inputStr = intent.getStringExtra("name");
                mInfoList.set(position, customAttrs);
                mInfoAdapter.notifyDataSetChanged();
            }
        }
    };


    public void regFilter() {
        // Registered in onCreate and unregistered in onDestroy, so the receiver lives as long as
        // the screen.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("AddWork");
        intentFilter.addAction("AddWorkType");
        registerReceiver(mReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        // The section lists are cleared along with the event and receiver unregistering.
        super.onDestroy();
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

    private void _submit() {

        // Runs in three phases: copy visible text into the lists, validate and collect rows, then
        // call submitBase once unless validation failed or a save is in flight.
        boolean isVerification = false;
        String warningStr = "必填项不能为空！";

        setLoadingDiaLog(true);
        //查询基础数据
        try {
            // Same child-count rule as onInputContent, and the same layout lookup. Any failure
            // aborts the whole save with an alert before validation.
            for (int i = 0; i < mCustomerInfo.getChildCount(); i++) {
                if (mInfoList.size() == mCustomerInfo.getChildCount()) {
                    if (mInfoList.get(i).isinput == 1) {
                        EditText inputEdit = (EditText) ((LinearLayout) ((LinearLayout) mCustomerInfo.getChildAt(i)).getChildAt(1)).findViewById(R.id.input_edit);
                        CustomAttrs customAttrs = mInfoList.get(i);
                        customAttrs.inputStr = inputEdit.getText().toString();
                        mInfoList.set(i, customAttrs);
                    }
                }
            }
            for (int i = 0; i < mProjectDetails.getChildCount(); i++) {
                if (mDetailsList.size() == mProjectDetails.getChildCount()) {
                    if (mDetailsList.get(i).isinput == 1) {
                        EditText inputEdit = (EditText) ((LinearLayout) ((LinearLayout) mProjectDetails.getChildAt(i)).getChildAt(1)).findViewById(R.id.input_edit);
                        CustomAttrs customAttrs = mDetailsList.get(i);
                        customAttrs.inputStr = inputEdit.getText().toString();
                        mDetailsList.set(i, customAttrs);
                    }
                }
            }
            for (int i = 0; i < mOtherRecy.getChildCount(); i++) {
                if (mOtherList.size() == mOtherRecy.getChildCount()) {
                    if (mOtherList.get(i).isinput == 1) {
                        EditText inputEdit = (EditText) ((LinearLayout) ((LinearLayout) mOtherRecy.getChildAt(i)).getChildAt(1)).findViewById(R.id.input_edit);
                        CustomAttrs customAttrs = mOtherList.get(i);
                        customAttrs.inputStr = inputEdit.getText().toString();
                        mOtherList.set(i, customAttrs);
                    }
                }
            }
            for (int i = 0; i < mCustomRecy.getChildCount(); i++) {
                if (mCustomList.size() == mCustomRecy.getChildCount()) {
                    if (mCustomList.get(i).isinput == 1) {
                        EditText inputEdit = (EditText) ((LinearLayout) ((LinearLayout) mCustomRecy.getChildAt(i)).getChildAt(1)).findViewById(R.id.input_edit);
                        CustomAttrs customAttrs = mCustomList.get(i);
                        customAttrs.inputStr = inputEdit.getText().toString();
                        mCustomList.set(i, customAttrs);
                    }
                }
            }
            for (int i = 0; i < mBankRecy.getChildCount(); i++) {
                if (mBankList.size() == mBankRecy.getChildCount()) {
                    if (mBankList.get(i).isinput == 1) {
                        EditText inputEdit = (EditText) ((LinearLayout) ((LinearLayout) mBankRecy.getChildAt(i)).getChildAt(1)).findViewById(R.id.input_edit);
                        CustomAttrs customAttrs = mBankList.get(i);
                        customAttrs.inputStr = inputEdit.getText().toString();
                        mBankList.set(i, customAttrs);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
            setLoadingDiaLog(false);
            return;
        }
        // Cleared so a second save after a failed validation does not send rows twice.
        mSubmitMap.clear();
        mSubmitList.clear();
        for (int i = 0; i < mInfoList.size(); i++) {
            CustomAttrs customAttrs = mInfoList.get(i);
            // isRequired 1 or 2 means required. The first empty required row stops only its own
            // section's loop; later sections are still walked, but the flag blocks the submit.
            if ((customAttrs.isRequired == 1 || customAttrs.isRequired == 2) && TextUtils.isEmpty(customAttrs.inputStr)) {
                isVerification = true;
                warningStr = "必填项不能为空！";
                break;
            } else {
                mSubmitMap.put(mInfoList.get(i).keyId, mInfoList.get(i));
                mSubmitList.add(mInfoList.get(i));//临时字段
            }
        }
        for (int i = 0; i < mDetailsList.size(); i++) {
            if ((mDetailsList.get(i).isRequired == 1 || mDetailsList.get(i).isRequired == 2) && TextUtils.isEmpty(mDetailsList.get(i).inputStr)) {
                isVerification = true;
                warningStr = "必填项不能为空！";
                break;
            } else {
                mSubmitMap.put(mDetailsList.get(i).keyId, mDetailsList.get(i));
                mSubmitList.add(mDetailsList.get(i));
            }
        }
        for (int i = 0; i < mOtherList.size(); i++) {
            CustomAttrs customAttrs = mOtherList.get(i);
            if ((mOtherList.get(i).isRequired == 1 || mOtherList.get(i).isRequired == 2) && TextUtils.isEmpty(mOtherList.get(i).inputStr)) {
                isVerification = true;
                warningStr = "必填项不能为空！";
                break;
            } else if (customAttrs.keyName.equals("idcard") && !TextUtils.isEmpty(customAttrs.inputStr) && !Validator.isIDCard(customAttrs.inputStr)) {
                isVerification = true;
                warningStr = "身份证格式不正确，请检查！";
                break;
            } else {
                mSubmitMap.put(mOtherList.get(i).keyId, mOtherList.get(i));
                mSubmitList.add(mOtherList.get(i));
            }
        }
        // Custom rows are only validated here and are not added to the submit list, because
        // submitBase sends them as JSON.
        for (int i = 0; i < mCustomList.size(); i++) {
            if ((mCustomList.get(i).isRequired == 1 || mCustomList.get(i).isRequired == 2) && TextUtils.isEmpty(mCustomList.get(i).inputStr)) {
                isVerification = true;
                warningStr = "必填项不能为空！";
                break;
            }
        }
        for (int i = 0; i < mBankList.size(); i++) {
            if ((mBankList.get(i).isRequired == 1 || mBankList.get(i).isRequired == 2) && TextUtils.isEmpty(mBankList.get(i).inputStr)) {
                isVerification = true;
                warningStr = "必填项不能为空！";
                break;
            } else {
                mSubmitMap.put(mBankList.get(i).keyId, mBankList.get(i));
                mSubmitList.add(mBankList.get(i));
            }
        }
        if (isVerification) {
            ToastUtils.showShortCenterToast(this, warningStr);
            setLoadingDiaLog(false);
        } else {
            // If an upload set this flag, the upload reply has already reset it to true, so this
            // check lets the save go on.
            if (sumbittype) {
                sumbittype = false;
                submitBase();
            }
        }
    }

    /**
     * 系统默认字段
     */
    private String getKeyName(String keyName) {
        // Server names with no case here are returned unchanged. For example, "EntryDate" becomes
        // "jointime" and "Files" stays "Files".
        switch (keyName) {
            case "name":
                keyName = "username";
                break;
            case "idCard":
                keyName = "idcard";
                break;
            case "stockerModule":
                keyName = "typeofworkid";
                break;
            case "jobLevel":
                keyName = "joblevel";
                break;
            case "EntryDate":
                keyName = "jointime";
                break;
            case "trades":
                keyName = "positionname";
                break;
            case "status":
                keyName = "isseparation";
                break;
            case "exter":
                keyName = "exidstr";
                break;
            case "Remark":
                keyName = "remark";
                break;
            case "IsTemporary":
                keyName = "istemporary";
                break;
        }
        return keyName;
    }

    /**
     * 保存工人
     */
    private void submitBase() {
        Map<String, String> mapData = new HashMap<>();
        // Rows are encoded by type. Types 1, 2, 8 and 9 send their text, types 3 and 5 send
        // choiseId except education and bloodtype, which send text, and every other type sends
        // choiseIdStr.
        for (int i = 0; i < mSubmitList.size(); i++) {
            CustomAttrs customAttrs = mSubmitList.get(i);
            if (customAttrs.type == 1 || customAttrs.type == 2 || customAttrs.type == 8 || customAttrs.type == 9) {
                mapData.put(customAttrs.keyName, customAttrs.inputStr);
            } else if (customAttrs.type == 3 || customAttrs.type == 5) {
                if (customAttrs.keyName.equals("education") || customAttrs.keyName.equals("bloodtype")) {
                    mapData.put(customAttrs.keyName, customAttrs.inputStr);
                } else {
                    mapData.put(customAttrs.keyName, customAttrs.choiseId + "");
                }
            } else {
                mapData.put(customAttrs.keyName, customAttrs.choiseIdStr + "");
            }
        }
        // Host prefixes are stripped from the image paths so only relative paths are sent; no
        // images gives "".
        mapData.put("path", resultPath == null ? "" : resultPath.replace(Utils.FileHost, "").replace(Utils.getHost(), ""));
        mapData.put("type", "1");
        String customStr = "";
        try {
            // If building the custom array throws, a toast is shown and the save still posts
            // without customEntitystr.
            customStr = getDefineCustomerArray(mCustomList).toString();
            mapData.put("customEntitystr", TextUtils.isEmpty(customStr) ? "" : customStr);
        } catch (Exception e) {
            ToastUtils.showShortCenterToast(EditWorkerActivity.this, "数据获取失败");
            e.printStackTrace();
        }
        mapData.put("workerWarrantyDeposit", getTextView(R.id.input_retention_money_edit).getText().toString());
        mapData.put("projectId", projectId + "");
        setLoadingDiaLog(true);
        // The reply arrives as tag 20872, the same tag as delete.
        _Volley().volleyStringRequest_POST("/newmobilehandle/InsideEmployee.ashx?action=editworker&exid=" + exId, 20872, mapData, this);
    }

    /**
     * 自定义字段
     */
    private JSONArray getDefineCustomerArray(List<CustomAttrs> list) {
        // Only rows with keyId at or below 0 are sent. For text types 1, 2, 8 and 9 the remark is
        // choiseIdStr followed by inputStr, each null taken as "", so null and "abc" give "abc";
        // other types send choiseIdStr alone.
        JSONArray definitions = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            CustomAttrs customAttrs = list.get(i);
            if (customAttrs.keyId <= 0) {
                JSONObject object = new JSONObject();
                object.put("ID", customAttrs.customLabelDataID);
                object.put("number", customAttrs.number);
                object.put("type", customAttrs.type);
                object.put("title", customAttrs.name);
                object.put("customLableInfo", customAttrs.id);
                object.put("customLableItemInfo", customAttrs.choiseId);
                if (customAttrs.type == 1 || customAttrs.type == 2 || customAttrs.type == 8 || customAttrs.type == 9) {
                    object.put("remark", (customAttrs.choiseIdStr == null ? "" : customAttrs.choiseIdStr) + (customAttrs.inputStr == null ? "" : customAttrs.inputStr));
                } else {
                    object.put("remark", customAttrs.choiseIdStr);
                }
                definitions.add(object);
            }
        }
        return definitions;
    }

    private int getType(int type, int status) {
        // Sets the input mode. Types 1, 2 and 9 become 0 with status 0 and 1 otherwise, and other
        // types pass through. For example, type 2 with status 3 gives 1 and type 5 gives 5.
        if (type == 1 || type == 2 || type == 9) {
            if (status == 0) {
                return 0;
            } else {
                return 1;
            }
        } else {
            return type;
        }
    }

    @Override
    protected String setTitleString() {
        return "编辑工人";
    }
}
