/*
 * Builds and submits a form that registers a piece of equipment: fixed device rows from
 * EquipmentContentProvider, custom label rows loaded from the server, optional photos and a
 * remark. A tapped row is routed by its type and keyId to a date picker, a picker activity or
 * EquipmentOperation. The chosen values come back through onActivityResult, a broadcast receiver
 * or an EventBus event, and each writes into the row at the shared position field. Before
 * submitting, text typed into the visible rows is copied into the lists and the depreciation
 * fields are recomputed. Submission is two requests in sequence: a photo upload whose reply feeds
 * submitBase, then a POST of all fields, after which the screen closes.
 */
package com.mobile.cloudcubic.home.material.equipment;

import android.annotation.SuppressLint;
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
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.staff.MobilePhoneAddressBookActivity;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CalendrCustomChildBean;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.home.customer.news.entity.Source;
import com.mobile.cloudcubic.home.material.equipment.adapter.CreateInLibraryEquipmentAdapter;
import com.mobile.cloudcubic.home.material.equipment.utils.EquipmentContentProvider;
import com.mobile.cloudcubic.home.material.equipment.utils.EquipmentOperation;
import com.mobile.cloudcubic.home.material.purchase.purchase_order.SelectPurchaseOrderSupplierActivity;
import com.mobile.cloudcubic.mine.AboutUsActivity;
import com.mobile.cloudcubic.mine.panorama.ImageSelectView720Panorama;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;
import io.rong.imkit.model.FileInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serves as the click listener for the submit button and as the item listener for both row
 * adapters, so each adapter callback checks the recycler id to learn which list the index belongs
 * to.
 */
public class CreateInLibraryEquipmentActivity extends BaseActivity implements View.OnClickListener,
        CreateInLibraryEquipmentAdapter.AddCustomerItemClickListener {
    private Button mCustomerAddBtn;
    private RecyclerViewRelease mCustomerInfo;
    private RecyclerViewRelease mGroupInfo;
    private EditText mRemarkInputEdit;
    private ImageSelectView720Panorama mSelectView;

    /**
     * Fixed device rows. Each row's mSubmitParameters is its form key in submitBase, and the
     * depreciation code finds its fields by that name.
     */
    private List<CustomAttrs> mInfoList = new ArrayList<>();//设备信息
    /**
     * Custom label rows appended by Bind. Only rows with keyId <= 0 are serialized into
     * customEntityStr.
     */
    private List<CustomAttrs> mGroupList = new ArrayList<>();//自定义栏位
    /**
     * Rebuilt on every submit attempt and keyed by keyId, so rows that share a keyId overwrite one
     * another.
     */
    private HashMap<Integer, CustomAttrs> mSubmitMap = new HashMap<>();
    private CreateInLibraryEquipmentAdapter mInfoAdapter;//设备信息
    private CreateInLibraryEquipmentAdapter mGroupAdapter;//自定义
    /**
     * Index of the last row clicked in either list. Picker results, broadcasts and events all
     * write to this index, so it must still point at the row that started the pick when the result
     * arrives.
     */
    private int position;//item 记录单击的位置

    /**
     * Cleared when the upload starts. onSuccess and onFailure set it back to true for any reply,
     * so a second tap before a reply does not start another upload.
     */
    private Boolean sumbittype = true;// 防止重复提交
    /**
     * A value of 1 keeps the default title; any other value sets a different title. The value is
     * also sent as the type field of the save request.
     */
    private int type;  // 1 台账登记
    /**
     * When 1, a successful save returns result code 293 with googsId 0 to the caller before the
     * screen finishes.
     */
    private int auxiliary;
    private MyBroadCast broadCast;
    private List<Source> mSourceList = new ArrayList<>();

    @SuppressLint("HandlerLeak")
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
        // The EventBus registration is what lets onEventMainThread receive CopyPeople events;
        // onDestroy removes it.
        SysApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);

        type = getIntent().getIntExtra("type", 0);
        auxiliary = getIntent().getIntExtra("auxiliary", 0);

        mRemarkInputEdit = (EditText) findViewById(R.id.remark_input_edit);
        mCustomerAddBtn = (Button) findViewById(R.id.customer_add_btn);
        mCustomerAddBtn.setOnClickListener(this);

        mCustomerInfo = (RecyclerViewRelease) findViewById(R.id.customer_info_recycler);
        mCustomerInfo.setLinearLayoutManager(this, 1);
        mCustomerInfo.setNestedScrollingEnabled(false);

        mGroupInfo = (RecyclerViewRelease) findViewById(R.id.project_details_recycler);
        mGroupInfo.setLinearLayoutManager(this, 1);
        mGroupInfo.setNestedScrollingEnabled(false);

        mSelectView = (ImageSelectView720Panorama) findViewById(R.id.imgage_select_view);
        // Allows up to nine images in the grid, the same maximum given to the selector below.
        mSelectView.setGridNum(9);
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void clickPanorama() {
            }

            @Override
            public void click() {
                Intent intent = new Intent(CreateInLibraryEquipmentActivity.this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                // Passing the current picks keeps them selected when the selector reopens. The
                // selector's reply, under request code 732, replaces the grid contents.
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                startActivityForResult(intent, 732);
            }
        });
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.white);
        // Both actions fill the row at position; see MyBroadCast.
        broadCast = new MyBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ChoseType");
        filter.addAction("ChoseBrand");
        registerReceiver(broadCast, filter);

        // The rows must be in place before initSwap so the adapters start with them. For type 1,
        // getListOneData is applied to the same list after the base rows.
        EquipmentContentProvider.getListData(mInfoList);
        if (type == 1) {//台账登记
            EquipmentContentProvider.getListOneData(mInfoList);
        } else {//新增设备
            setTitleContent("新增未购设备");
        }
        // The adapters are created before the labels request goes out, because Bind notifies
        // mGroupAdapter when the reply arrives.
        initSwap();

        String url = "/newmobilehandle/deviceManagement.ashx?action=getlabels";
        // Here 732 is the request flag checked in onSuccess. It is separate from the image
        // selector's request code of the same value.
        _Volley().volleyRequest_GET(url, 732, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_equipment_createinlibraryequipment_activity);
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
        // Default title. onCreate replaces it when type is not 1.
        return "新增在库设备";
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.customer_add_btn:
                // The handler does not read the value 294; any message triggers _submit.
                mHander.sendEmptyMessage(294);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String result, int flag) {
        // Runs for every reply, including the labels load, so the submit guard and the loading
        // dialog are reset whatever the flag.
        sumbittype = true;
        setLoadingDiaLog(false);
        // Reply to the final save. On status 200 it posts AllEquipment on EventBus, shows the
        // server message and closes. On any other status only the message is shown and the form
        // stays open for another try.
        if (flag == 20872) {
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                EventBus.getDefault().post("AllEquipment");
                ToastUtils.showShortCenterToast(this, R.mipmap.icon_prompt_one_nor,object.getString("msg"));
                if (auxiliary == 1) {
                    Intent intent = new Intent();
                    // googsId is always 0 here, so the caller learns only that a save happened.
                    intent.putExtra("googsId", 0);
                    setResult(293, intent);
                }
                finish();
            }else{
                ToastUtils.showShortCenterToast(this, object.getString("msg"));
            }
        } else if (flag == 732) {
            // Reply to the labels request. A non-200 status shows an alert instead of building
            // custom rows.
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alertFins(this, object.getString("msg"));
            }
        }else if(flag == 20840){
            // Reply to the upload. The whole result string is passed on unchanged and becomes the
            // imagePath value of the save request.
            submitBase(result);
        }
    }

    @Override
    public void onFailure(Object error, int flag) {
        // Resets the guard so the user can tap submit again after a network error.
        sumbittype = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    @Override
    public void onContentCheck(RecyclerViewRelease recycler, int postion) {

    }

    /**
     * 自定义绑定
     */
    public void Bind(String str) {
        // Unwraps the reply in three steps, from the root object to its data string to the labels
        // array. It appends one row per label to mGroupList without clearing the list. A missing
        // labels array adds no rows but still refreshes the adapter.
        JSONObject jsStr = JSONObject.parseObject(str);
        str = jsStr.getString("data");
        jsStr = JSONObject.parseObject(str);
        str = jsStr.getString("labels");
        JSONArray array = JSONArray.parseArray(str);
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject object = JSONObject.parseObject(array.get(i).toString());
                if (object != null) {
                    CustomAttrs attrs = new CustomAttrs();
                    attrs.id = object.getIntValue("id");
                    attrs.name = object.getString("title");
                    attrs.inputHint = object.getString("defaultContent");
                    attrs.type = object.getIntValue("type");//1-文字 2-数字 3-过滤 5-人员 7 附件 8-日期 9-文字
                    // isinput controls whether onInputContent and _submit copy text from the row's
                    // EditText; they do so only when it is 1.
                    attrs.isinput = EquipmentContentProvider.getType(object.getIntValue("type"));
                    // Bind assigns no keyId, so the icon is chosen with whatever keyId a new
                    // CustomAttrs holds.
                    attrs.auIcon = getDefineTypeIcon(attrs.type, attrs.keyId);
                    attrs.auStr = "";
                    attrs.inputStr = "";
                    attrs.isRequired = object.getIntValue("checkNull");//是否为必填项 1、2-不能为空
                    attrs.ishide = object.getIntValue("status");//是否在表单中显示 0-显示 1-不显示
                    attrs.number = object.getIntValue("number");//顺序号
                    attrs.customLabelDataID = object.getIntValue("customLabelDataID");//值ID
                    attrs.choiseId = object.getIntValue("customLableItemInfo");//选中的id
                    attrs.choiseIdStr = object.getString("muliteItemID");
                    // The remark value replaces the empty inputStr set above and becomes the
                    // prefilled text.
                    attrs.inputStr = object.getString("remark");
                    attrs.childList = new ArrayList<>();
                    // Option rows for choice labels; isCheck marks the options that are already
                    // selected.
                    JSONArray arrayChild = object.getJSONArray("childRows");
                    if (arrayChild != null && arrayChild.size() > 0) {
                        for (int h = 0; h < arrayChild.size(); h++) {
                            JSONObject objectChild = arrayChild.getJSONObject(h);
                            CalendrCustomChildBean childBean = new CalendrCustomChildBean();
                            childBean.id = objectChild.getIntValue("id");
                            childBean.checkStatus = objectChild.getIntValue("isCheck");//0未选中1已选
                            childBean.remark = objectChild.getString("remark");
                            childBean.code = objectChild.getString("code");
                            childBean.labelData = objectChild.getString("selectCustomLabelData");
                            attrs.childList.add(childBean);
                        }
                    }
                    mGroupList.add(attrs);
                }
            }
        }

        mGroupAdapter.notifyDataSetChanged();
    }


    /**
     * 初始化适配器
     */
    private void initSwap() {
        // Both adapters share one listener, this activity. Each adapter is bound to its own
        // recycler, so callbacks can tell the two lists apart by recycler id.
        mInfoAdapter = new CreateInLibraryEquipmentAdapter(this, mInfoList, mCustomerInfo);
        mInfoAdapter.setOnItemClickListener(this);
        mCustomerInfo.setAdapter(mInfoAdapter);

        mGroupAdapter = new CreateInLibraryEquipmentAdapter(this, mGroupList, mGroupInfo);
        mGroupAdapter.setOnItemClickListener(this);
        mGroupInfo.setAdapter(mGroupAdapter);
    }

    @Override
    public void onItemClick(RecyclerViewRelease recycler, int postion) {
        // The index is recorded before dispatch because the date callback and all pick results
        // read it later.
        this.position = postion;
        try {
            if (recycler.getId() == R.id.customer_info_recycler) {
                getDefineTypeIntent(mInfoList.get(postion).type, mInfoList.get(postion).keyId, mInfoList, mInfoAdapter);
            } else {
                getDefineTypeIntent(mGroupList.get(postion).type, mGroupList.get(postion).keyId, mGroupList, mGroupAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAuxiliaryClick(RecyclerViewRelease recycler, int postion) {
        this.position = postion;
        try {
            if (recycler.getId() == R.id.customer_info_recycler) {
                // Only the fixed row with keyId 4001 reacts to the auxiliary icon, by opening the
                // phone address book. The reply under 296/294 fills the contact's name into this
                // row.
                if (mInfoList.get(postion).keyId == 4001) {//负责人
                    Intent in = new Intent(CreateInLibraryEquipmentActivity.this, MobilePhoneAddressBookActivity.class);
                    startActivityForResult(in, 296);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMobileRequest(RecyclerViewRelease recycler, int postion, String phone) {
        this.position = postion;
        try {
            if (recycler.getId() == R.id.customer_info_recycler) {
                int keyId = mInfoList.get(postion).keyId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onInputContent(RecyclerViewRelease recycler, int postion, String content) {
        // Text fields are not pushed into the list as the user types, so current values are first
        // read back from the EditTexts. The copy runs only when the recycler has exactly one child
        // per row, because it assumes child i is row i. If the list is only partly laid out, the
        // copy is skipped entirely.
        try {
            if (recycler.getId() == R.id.customer_info_recycler) {
                for (int i = 0; i < mCustomerInfo.getChildCount() && mInfoList.size() == mCustomerInfo.getChildCount(); i++) {
                    if (mInfoList.get(i).isinput == 1) {//可以输入的类型
                        LinearLayout layout = (LinearLayout) mCustomerInfo.getChildAt(i);
                        layout = (LinearLayout) layout.getChildAt(0);
                        EditText inputEdit = (EditText) layout.findViewById(R.id.input_edit);
                        CustomAttrs attrs = mInfoList.get(i);
                        attrs.inputStr = inputEdit.getText().toString();
                        mInfoList.set(i, attrs);
                    }
                }
                // Derived values are recomputed only when the edited row is one of the six
                // depreciation inputs. Edits to other rows stop after the copy.
                if (mInfoList.get(postion).mSubmitParameters.equals("rawValue") ||
                        mInfoList.get(postion).mSubmitParameters.equals("planServiceLife") ||
                        mInfoList.get(postion).mSubmitParameters.equals("realServiceLife") ||
                        mInfoList.get(postion).mSubmitParameters.equals("deValueRate") ||
                        mInfoList.get(postion).mSubmitParameters.equals("deValue") ||
                        mInfoList.get(postion).mSubmitParameters.equals("planScrapValue")) {

                    // Rows are scanned in list order, and each derived value uses only what the
                    // rows above it supplied. rawValue must come before planScrapValue, and
                    // planServiceLife before deValueRate, for the typed numbers to be used;
                    // otherwise the defaults of 0 stand.
                    String rawValue = "0";
                    String planServiceLife = "0";
                    String realServiceLife = "0";
                    String scarp = "0";
                    String deValueRate = "0";
                    String deValue = "0";
                    for (int i = 0; i < mInfoList.size(); i++) {
                        if (mInfoList.get(i).mSubmitParameters.equals("rawValue")) {
                            rawValue = mInfoList.get(i).inputStr;
                        } else if (mInfoList.get(i).mSubmitParameters.equals("planServiceLife")) {
                            planServiceLife = mInfoList.get(i).inputStr;
                        } else if (mInfoList.get(i).mSubmitParameters.equals("realServiceLife")) {
                            realServiceLife = mInfoList.get(i).inputStr;
                        } else if (mInfoList.get(i).mSubmitParameters.equals("planScrapValue")) {
                            if (!TextUtils.isEmpty(rawValue) && !TextUtils.isEmpty(mInfoList.get(i).inputStr)) {
                                try {
                                    // Residual ratio is planScrapValue / rawValue, so 500 / 10000
                                    // gives 0.05. A non-numeric value throws; the exception is
                                    // printed and scarp keeps its previous value.
                                    scarp = "" + (Double.valueOf(mInfoList.get(i).inputStr) / Double.valueOf(rawValue));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        } else if (mInfoList.get(i).mSubmitParameters.equals("deValueRate")) {
                            if (!TextUtils.isEmpty(scarp) && !TextUtils.isEmpty(planServiceLife)) {
                                try {
                                    CustomAttrs attrs = mInfoList.get(i);
                                    // Monthly rate in percent is (1 - residual ratio) /
                                    // (planServiceLife * 12) * 100. With a ratio of 0.05 and
                                    // planServiceLife 5 that is 0.95 / 60 * 100, about 1.58, which
                                    // is formatted by Utils.mPlanDf and written back into the row.
                                    deValueRate = "" + Utils.mPlanDf.format(((1 - Double.valueOf(scarp)) / (Double.valueOf(planServiceLife) * 12)) * 100);
                                    attrs.inputStr = deValueRate;
                                    mInfoList.set(i, attrs);
                                    mInfoAdapter.notifyItemChanged(i);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    for (int i = 0; i < mInfoList.size(); i++) {
                        // Accumulated depreciation is rawValue * rate / 100 * realServiceLife.
                        // Continuing the example, 10000 * 0.0158 * 12 is about 1900 before
                        // formatting. If the row being edited is deValue itself, the typed value
                        // is kept instead.
                        if (mInfoList.get(i).mSubmitParameters.equals("deValue")) {
                            //deValue = 原值 * 月折旧率 * 已使用月份
                            if (mInfoList.get(postion).mSubmitParameters.equals("deValue")) {
                                //当月折旧额改变
                                deValue = mInfoList.get(i).inputStr;
                            } else {
                                if (!TextUtils.isEmpty(rawValue) && !TextUtils.isEmpty(deValueRate) && !TextUtils.isEmpty(realServiceLife)) {
                                    try {
                                        CustomAttrs attrs = mInfoList.get(i);
                                        deValue = "" + Utils.mPlanDf.format(Double.valueOf(rawValue) * (Double.valueOf(deValueRate) / 100) * Double.valueOf(realServiceLife));
                                        attrs.inputStr = deValue;
                                        mInfoList.set(i, attrs);
                                        mInfoAdapter.notifyItemChanged(i);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // The loop stops after the first recomputed deValue row; the
                                    // branch that keeps the typed value does not stop it.
                                    break;
                                }
                            }
                        }
                    }

                    // Current value is rawValue - deValue, so 10000 - 1900 gives 8100. With no
                    // deValue row, deValue stays 0 and the current value equals the original
                    // value. This difference is not passed through mPlanDf.
                    for (int i = 0; i < mInfoList.size(); i++) {
                        if (mInfoList.get(i).mSubmitParameters.equals("currentValue")) {
                            if (!TextUtils.isEmpty(rawValue) && !TextUtils.isEmpty(deValue)) {
                                try {
                                    CustomAttrs attrs = mInfoList.get(i);
                                    attrs.inputStr = "" + (Double.valueOf(rawValue) - Double.valueOf(deValue));
                                    mInfoList.set(i, attrs);
                                    mInfoAdapter.notifyItemChanged(i);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            }
                        }
                    }
                }
            } else {
                // Custom rows only get the EditText copy; no values are derived from them.
                for (int i = 0; i < mGroupInfo.getChildCount() && mGroupList.size() == mGroupInfo.getChildCount(); i++) {
                    if (mGroupList.get(i).isinput == 1) {//可以输入的类型
                        LinearLayout layout = (LinearLayout) mGroupInfo.getChildAt(i);
                        layout = (LinearLayout) layout.getChildAt(0);
                        EditText inputEdit = (EditText) layout.findViewById(R.id.input_edit);
                        CustomAttrs attrs = mGroupList.get(i);
                        attrs.inputStr = inputEdit.getText().toString();
                        mGroupList.set(i, attrs);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any unexpected failure, such as a row whose layout is not the expected LinearLayout
            // nesting, ends with this alert.
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
        }
    }

    /**
     * 根据type返回数据
     */
    private void getDefineTypeIntent(int type, int keyId, final List<CustomAttrs> list, final CreateInLibraryEquipmentAdapter adapter) {
        // Fixed rows (keyId > 0) are handled here by keyId. Custom rows (keyId <= 0) go to
        // EquipmentOperation with the same list, adapter and position. A fixed row of another
        // type, or a type 3 row with an unlisted keyId, does nothing.
        if (keyId > 0) {//填写类型不是自定义的类型
            if (type == 8) {//日期
                Calendar ca = Calendar.getInstance();//得到一个Calendar的实例
                DatePickerDialog dialog = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // The listener reads position when the date is set, not when the dialog
                        // opened.
                        CustomAttrs attrs = list.get(position);
                        // DatePicker months are zero-based, hence the + 1. No zero padding is
                        // added, so month index 2 and day 5 end in -3-5.
                        attrs.inputStr = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                        list.set(position, attrs);
                        adapter.notifyItemChanged(position);
                    }
                }, ca.get(Calendar.YEAR), ca.get(Calendar.MONTH), ca.get(Calendar.DAY_OF_MONTH));
                //解决DatePickerDialog键盘打开问题
                dialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                dialog.show();
            } else if (type == 3) {
                // Pickers for 4002 and 4004 are started without a result request. Their row is
                // filled when this screen's receiver gets a ChoseType or ChoseBrand broadcast.
                if (keyId == 4002) {
                    Intent aIntent = new Intent(this, CheckEquipmentTypeActivity.class);
                    startActivity(aIntent);
                } else if (keyId == 4003) {
                    Intent aIntent = new Intent(this, CheckEquipmentBelongingToActivity.class);
                    // Each request code here pairs with a branch in onActivityResult: 403 for this
                    // one, and 387 and 357 below.
                    startActivityForResult(aIntent, 403);
                } else if (keyId == 4004) {
                    Intent aIntent = new Intent(this, CheckEquipmentBrandActivity.class);
                    startActivity(aIntent);
                } else if (keyId == 4006) {
                    Intent aIntent = new Intent(this, CheckEquipmentUnitActivity.class);
                    startActivityForResult(aIntent, 387);
                } else if (keyId == 4512) {//采购供应商
                    Intent aIntent = new Intent(this, SelectPurchaseOrderSupplierActivity.class);
                    aIntent.putExtra("projectId", 0);//项目id
                    aIntent.putExtra("type", 1);
                    startActivityForResult(aIntent, 357);
                }
            }
        } else {
            EquipmentOperation.getDefineTypeIntent(type, list, adapter, this, position);
        }
    }

    /**
     * 获取返回值
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch is chosen by request code together with the specific result code the picker
        // returns. Any other combination, including a cancelled pick, is ignored.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                // Replaces the grid with the selector's full result list, which already includes
                // the earlier picks that were passed in.
                ArrayList<String> arrayList = data.getStringArrayListExtra("selector_results");
                mSelectView.setResults(arrayList);
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            Set<FileInfo> dSet = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
            Iterator it = dSet.iterator();
            ArrayList<String> arrayList = new ArrayList<>();
            for (int i = 0; i < mSelectView.getResults().size(); i++) {
                arrayList.add(mSelectView.getResults().get(i));
            }
            while (it.hasNext()) {
                FileInfo info = (FileInfo) it.next();
                Uri uri = Uri.parse("file://" + info.getFilePath());
                String pathscoure = AboutUsActivity.getPath(this, uri);
                arrayList.add(pathscoure);
            }
            mSelectView.setResults(arrayList);

        } else if (requestCode == 16 && resultCode == 256) {
            // Writes the returned ids and names into the custom row at position.
            CustomAttrs attrs = mGroupList.get(position);
            attrs.choiseIdStr = data.getStringExtra("addId");
            attrs.inputStr = data.getStringExtra("addName");
            mGroupList.set(position, attrs);
            mGroupAdapter.notifyDataSetChanged();
        } else if (requestCode == 296 && resultCode == 294) {
            // Puts the contact's mobile number, with spaces removed, into the first row with keyId
            // 4002. It then puts the contact's name into the row that was clicked.
            for (int i = 0; i < mInfoList.size(); i++) {
                if (mInfoList.get(i).keyId == 4002) {
                    CustomAttrs attrs = mInfoList.get(i);
                    attrs.inputStr = data.getStringExtra("mobile").replace(" ", "");
                    mInfoList.set(i, attrs);
                    break;
                }
            }
            CustomAttrs attrs = mInfoList.get(position);
            attrs.inputStr = data.getStringExtra("name");
            mInfoList.set(position, attrs);
            try {
                mInfoAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 355 && resultCode == 293) {
            // Unlike the branches around it, this one writes to every row with keyId 4004, not
            // only the clicked row.
            for (int i = 0; i < mInfoList.size(); i++) {
                if (mInfoList.get(i).keyId == 4004) {
                    CustomAttrs attrs = mInfoList.get(i);
                    attrs.inputStr = data.getStringExtra("projectAddress").replace(" ", "");
                    mInfoList.set(i, attrs);
                }
            }
            mInfoAdapter.notifyDataSetChanged();
        } else if (requestCode == 387 && resultCode == 293) {//单位
            // Unit, owner and supplier picks each store the returned id in choiseId and the name
            // in inputStr of the clicked row. choiseIdStr is left as it was, and submitBase sends
            // choiseId only while choiseIdStr is empty.
            CustomAttrs attrs = mInfoList.get(position);
            attrs.choiseId = data.getIntExtra("choseId", 0);
            attrs.inputStr = data.getStringExtra("choseName");
            mInfoList.set(position, attrs);
            try {
                mInfoAdapter.notifyItemChanged(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 403 && resultCode == 293) {//所属
            CustomAttrs attrs = mInfoList.get(position);
            attrs.choiseId = data.getIntExtra("choseId", 0);
            attrs.inputStr = data.getStringExtra("choseName");
            mInfoList.set(position, attrs);
            try {
                mInfoAdapter.notifyItemChanged(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 357 && resultCode == 293) {//采购供应商
            CustomAttrs attrs = mInfoList.get(position);
            attrs.choiseId = data.getIntExtra("projectNameId", 0);
            attrs.inputStr = data.getStringExtra("projectName");
            mInfoList.set(position, attrs);
            try {
                mInfoAdapter.notifyItemChanged(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Receives type and brand picks as broadcasts. Both actions set choiseId and its string form,
     * so choseId 12 gives 12 and "12", and submitBase then sends the string form.
     */
    class MyBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ChoseType")) {
                // Writes to mInfoList at position, the fixed row that opened the picker.
                CustomAttrs attrs = mInfoList.get(position);
                attrs.choiseId = intent.getIntExtra("choseId", 0);
                attrs.choiseIdStr = intent.getIntExtra("choseId", 0) + "";
                attrs.inputStr = intent.getStringExtra("choseName");
                mInfoList.set(position, attrs);
                try {
                    mInfoAdapter.notifyItemChanged(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (intent.getAction().equals("ChoseBrand")) {
                CustomAttrs attrs = mInfoList.get(position);
                attrs.choiseId = intent.getIntExtra("choseId", 0);
                attrs.choiseIdStr = intent.getIntExtra("choseId", 0) + "";
                attrs.inputStr = intent.getStringExtra("choseName");
                mInfoList.set(position, attrs);
                try {
                    mInfoAdapter.notifyItemChanged(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 校验必填项并上传图片
     */
    private void _submit() {
        // Runs from the handler in a fixed order: text is copied out of the EditTexts, derived
        // values are recomputed, the keyboard is closed, required rows are checked, and only then
        // is the upload sent. The loading dialog is shown first and turned off again if validation
        // fails.
        setLoadingDiaLog(true);
        try {
            //保存未保存的
            for (int i = 0; i < mCustomerInfo.getChildCount() && mInfoList.size() == mCustomerInfo.getChildCount(); i++) {
                if (mInfoList.get(i).isinput == 1) {//可以输入的类型
                    LinearLayout layout = (LinearLayout) mCustomerInfo.getChildAt(i);
                    layout = (LinearLayout) layout.getChildAt(0);
                    EditText inputEdit = (EditText) layout.findViewById(R.id.input_edit);
                    CustomAttrs attrs = mInfoList.get(i);
                    attrs.inputStr = inputEdit.getText().toString();
                    mInfoList.set(i, attrs);
                }
            }
            for (int i = 0; i < mGroupInfo.getChildCount() && mGroupList.size() == mGroupInfo.getChildCount(); i++) {
                if (mGroupList.get(i).isinput == 1) {//可以输入的类型
                    LinearLayout layout = (LinearLayout) mGroupInfo.getChildAt(i);
                    layout = (LinearLayout) layout.getChildAt(0);
                    EditText inputEdit = (EditText) layout.findViewById(R.id.input_edit);
                    CustomAttrs attrs = mGroupList.get(i);
                    attrs.inputStr = inputEdit.getText().toString();
                    mGroupList.set(i, attrs);
                }
            }

            // Same depreciation chain as in onInputContent, run every time so the derived rows are
            // current even if no depreciation field was edited last.
            String rawValue = "0";
            String planServiceLife = "0";
            String realServiceLife = "0";
            String scarp = "0";
            String deValueRate = "0";
            String deValue = "0";
            for (int i = 0; i < mInfoList.size(); i++) {
                if (mInfoList.get(i).mSubmitParameters.equals("rawValue")) {
                    rawValue = mInfoList.get(i).inputStr;
                } else if (mInfoList.get(i).mSubmitParameters.equals("planServiceLife")) {
                    planServiceLife = mInfoList.get(i).inputStr;
                } else if (mInfoList.get(i).mSubmitParameters.equals("realServiceLife")) {
                    realServiceLife = mInfoList.get(i).inputStr;
                } else if (mInfoList.get(i).mSubmitParameters.equals("planScrapValue")) {
                    if (!TextUtils.isEmpty(rawValue) && !TextUtils.isEmpty(mInfoList.get(i).inputStr)) {
                        try {
                            scarp = "" + (Double.valueOf(mInfoList.get(i).inputStr) / Double.valueOf(rawValue));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (mInfoList.get(i).mSubmitParameters.equals("deValueRate")) {
                    if (!TextUtils.isEmpty(scarp) && !TextUtils.isEmpty(planServiceLife)) {
                        try {
                            CustomAttrs attrs = mInfoList.get(i);
                            deValueRate = "" + Utils.mPlanDf.format(((1 - Double.valueOf(scarp)) / (Double.valueOf(planServiceLife) * 12)) * 100);
                            attrs.inputStr = deValueRate;
                            mInfoList.set(i, attrs);
                            mInfoAdapter.notifyItemChanged(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            for (int i = 0; i < mInfoList.size(); i++) {
                if (mInfoList.get(i).mSubmitParameters.equals("deValue")) {
                    //deValue = 原值 * 月折旧率 * 已使用月份
                    if (mInfoList.get(position).mSubmitParameters.equals("deValue")) {
                        //当月折旧额改变
                        deValue = mInfoList.get(i).inputStr;
                    } else {
                        if (!TextUtils.isEmpty(rawValue) && !TextUtils.isEmpty(deValueRate) && !TextUtils.isEmpty(realServiceLife)) {
                            try {
                                CustomAttrs attrs = mInfoList.get(i);
                                deValue = "" + Utils.mPlanDf.format(Double.valueOf(rawValue) * (Double.valueOf(deValueRate) / 100) * Double.valueOf(realServiceLife));
                                attrs.inputStr = deValue;
                                mInfoList.set(i, attrs);
                                mInfoAdapter.notifyItemChanged(i);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                    }
                }
            }

            for (int i = 0; i < mInfoList.size(); i++) {
                if (mInfoList.get(i).mSubmitParameters.equals("currentValue")) {
                    if (!TextUtils.isEmpty(rawValue) && !TextUtils.isEmpty(deValue)) {
                        try {
                            CustomAttrs attrs = mInfoList.get(i);
                            attrs.inputStr = "" + (Double.valueOf(rawValue) - Double.valueOf(deValue));
                            mInfoList.set(i, attrs);
                            mInfoAdapter.notifyItemChanged(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
            }

            try {
                closeInputMethod();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Rows are checked in order, and the first required row with empty text stops the scan
            // of that list. A miss in mInfoList still lets mGroupList be scanned, and the toast is
            // the same either way.
            mSubmitMap.clear();
            String string = "";
            boolean mType = false;
            for (int i = 0; i < mInfoList.size(); i++) {
                CustomAttrs attrs = mInfoList.get(i);
                // isRequired values 1 and 2 both mean required. Any other value, including 0, lets
                // the row through empty.
                if ((attrs.isRequired == 1 || attrs.isRequired == 2) && TextUtils.isEmpty(attrs.inputStr)) {
                    string = "必填项不能为空！";
                    mType = true;
                    break;
                }
                mSubmitMap.put(mInfoList.get(i).keyId, mInfoList.get(i));
            }
            for (int i = 0; i < mGroupList.size(); i++) {
                CustomAttrs attrs = mGroupList.get(i);
                if ((attrs.isRequired == 1 || attrs.isRequired == 2) && TextUtils.isEmpty(attrs.inputStr)) {
                    string = "必填项不能为空！";
                    mType = true;
                    break;
                }
                mSubmitMap.put(mGroupList.get(i).keyId, mGroupList.get(i));
            }

            if (mType) {
                ToastUtils.showShortCenterToast(this, string);
                setLoadingDiaLog(false);
            } else {
                // The guard blocks a second upload while one is in flight. The upload is sent even
                // when no photos are selected; only the loading text changes.
                if(sumbittype) {
                    sumbittype = false;
                    if(mSelectView.getResults().size() > 0){
                        setLoadingContent("上传图片中");
                    }
                    setLoadingDiaLog(true);
                    // The reply to this upload, flag 20840, triggers submitBase with the upload
                    // result.
                    _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
        }
    }

    private void submitBase(String fileName){
        // Builds the save form from every fixed row, keyed by mSubmitParameters, so rows with the
        // same key overwrite earlier ones.
        if(mSelectView.getResults().size() > 0){
            setLoadingContent("数据提交中");
        }
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < mInfoList.size(); i++) {
            // Choice rows send ids: the string form when choiseIdStr is set, otherwise choiseId,
            // so choiseId 7 with no string gives "7".
            if (mInfoList.get(i).type == 3) {//如果是过滤项
                if (TextUtils.isEmpty(mInfoList.get(i).choiseIdStr)) {//单选
                    map.put(mInfoList.get(i).mSubmitParameters, mInfoList.get(i).choiseId + "");
                } else {
                    map.put(mInfoList.get(i).mSubmitParameters, mInfoList.get(i).choiseIdStr);
                }
            } else {
                map.put(mInfoList.get(i).mSubmitParameters, mInfoList.get(i).inputStr);
            }
        }
        try {
            // Custom rows are sent as one JSON array string in customEntityStr. A failure here
            // aborts the save with a toast, and the loading dialog stays closed as onSuccess left
            // it.
            String objString = getDefineCustomerArray(mGroupList).toString();
            if (TextUtils.isEmpty(objString)) {
                objString = "";
            }
            map.put("customEntityStr", objString);
        } catch (Exception e) {
            ToastUtils.showShortCenterToast(this, "数据获取失败");
            e.printStackTrace();
            return;
        }

        // type echoes the intent extra. The remark comes from the remark box, not from a row.
        map.put("type", type + "");
        map.put("remark", mRemarkInputEdit.getText().toString());
        // fileName is the raw upload response string and is not parsed here.
        map.put("imagePath",fileName);
        setLoadingDiaLog(true);
        String _StrUrl = "/newmobilehandle/deviceManagement.ashx?action=deviceadd";
        _Volley().volleyStringRequest_POST(_StrUrl, 20872, map, this);
    }

    /**
     * 筛选非模板类型的数据
     */
    private JSONArray getDefineCustomerArray(List<CustomAttrs> list) {
        // Keeps only custom rows (keyId <= 0), so any fixed rows in the list are skipped. For
        // types 1, 2, 8 and 9, remark is choiseIdStr followed by inputStr with nulls treated as
        // empty, so null and "abc" give "abc". Other types send choiseIdStr alone.
        JSONArray array = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            CustomAttrs attrs = list.get(i);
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
     * 关闭键盘事件
     */
    private void closeInputMethod() {
        // Hides the keyboard only if the input method reports itself active, using the window
        // token of the decor view.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.hideSoftInputFromWindow(CreateInLibraryEquipmentActivity.this.getWindow().peekDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 选取人员
     */
    public void onEventMainThread(CopyPeople copyPeople) {
        // Called through EventBus on the main thread when a CopyPeople event is posted. The
        // person's id string and name go into the custom row at position. Events with an empty
        // name or id are ignored.
        try {
            if (copyPeople != null && !TextUtils.isEmpty(copyPeople.name) && !TextUtils.isEmpty(copyPeople.stringId)) {
                CustomAttrs attrs = mGroupList.get(position);
                attrs.choiseIdStr = copyPeople.stringId;
                attrs.inputStr = copyPeople.name;
                mGroupList.set(position, attrs);
                mGroupAdapter.notifyItemChanged(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortCenterToast(this, "选取人员失败");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These calls undo the receiver and EventBus registrations made in onCreate.
        unregisterReceiver(broadCast);
        EventBus.getDefault().unregister(this);
        mInfoList.clear();
        mHander.removeCallbacks(null);
        System.gc();
    }


    /**
     * 根据Type类型返回相应布局右边的图标
     */
    private int getDefineTypeIcon(int type, int keyId) {
        // keyId 1 always gets the contacts icon. Otherwise, types 1, 2 and 9 get no icon, and
        // types 3 to 7 get the arrow, except keyId 6 (time2 icon) and keyId 32 (no icon). Type 8
        // gets time2, and any other type gets no icon. For example, type 5 with keyId 0 gives the
        // arrow.
        if (keyId == 1) {
            return R.mipmap.icon_forms_tcontacts_n;
        } else {
            if (type == 1 || type == 2 || type == 9) {
                return R.drawable.transparent;//不显示图标
            } else if (type == 3 || type == 4 || type == 5 || type == 6 || type == 7) {
                if (keyId == 6) {
                    return R.mipmap.time2;
                }
                if (keyId == 32) {
                    return R.drawable.transparent;//不显示图标
                }
                return R.drawable.arrow;
            } else if (type == 8) {
                return R.mipmap.time2;
            }
        }
        return R.drawable.transparent;//不显示图标
    }
}
