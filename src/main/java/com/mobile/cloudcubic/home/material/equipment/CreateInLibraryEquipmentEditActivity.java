/*
 * Edits an existing equipment record: it loads the record's details, shows built-in fields and
 * custom label fields in two recycler lists, lets the user change them through pickers and
 * sub-screens, recomputes depreciation figures and posts the result back. Control runs from
 * onCreate's detail request to Bind, which fills mInfoList and mGroupList. Row clicks record the
 * shared position field and open pickers, whose answers come back through onActivityResult,
 * MyBroadCast or onEventMainThread and are written into the row at that position. Submitting runs
 * button, handler, _submit (sync, validate, upload images), onSuccess code 20840, submitBase
 * (POST), then onSuccess code 20872, which notifies other screens and closes. Network responses
 * are told apart only by the integer code passed with each request.
 */
package com.mobile.cloudcubic.home.material.equipment;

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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.staff.MobilePhoneAddressBookActivity;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CalendrCustomChildBean;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.home.material.equipment.adapter.CreateInLibraryEquipmentAdapter;
import com.mobile.cloudcubic.home.material.equipment.utils.EquipmentContentProvider;
import com.mobile.cloudcubic.home.material.equipment.utils.EquipmentOperation;
import com.mobile.cloudcubic.home.material.purchase.purchase_order.SelectPurchaseOrderSupplierActivity;
import com.mobile.cloudcubic.mine.AboutUsActivity;
import com.mobile.cloudcubic.mine.panorama.ImageSelectView720Panorama;
import com.mobile.cloudcubic.utils.BRConstants;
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

/**
 * Serves both as the click listener for the submit button and as the row listener for both
 * adapters; each adapter callback receives its RecyclerViewRelease, so a handler tells the two
 * lists apart by the view id.
 */
public class CreateInLibraryEquipmentEditActivity extends BaseActivity implements View.OnClickListener, CreateInLibraryEquipmentAdapter.AddCustomerItemClickListener {
    private Button mCustomerAddBtn;
    private RecyclerViewRelease mCustomerInfo;
    private CreateInLibraryEquipmentAdapter mInfoAdapter;
    /**
     * Built-in equipment fields shown in the upper list; each row's mSubmitParameters names the
     * POST parameter that submitBase writes the row under.
     */
    private List<CustomAttrs> mInfoList = new ArrayList<>();
    private RecyclerViewRelease mGroupInfo;
    private CreateInLibraryEquipmentAdapter mGroupAdapter;
    /**
     * Custom label fields built from the record's labels array; only rows whose keyId is 0 or less
     * are serialized into customEntityStr.
     */
    private List<CustomAttrs> mGroupList = new ArrayList<>();
    /**
     * Index of the row last clicked in either list. Every picker result, broadcast, date choice
     * and EventBus message writes into this index, so it must be set before a picker opens and
     * stays meaningful only while the list is unchanged.
     */
    private int position;
    private int type;//0-未购设备，1已购设备
    /**
     * Record id from the launching intent, 0 when the extra is absent; used for the detail query
     * and sent back as the id parameter.
     */
    private int id;
    /**
     * Rebuilt on each submit from both lists, keyed by keyId; a later row with the same keyId
     * replaces an earlier one.
     */
    private HashMap<Integer, CustomAttrs> mSubmitMap = new HashMap<>();
    /**
     * Cleared just before the image upload and set back to true by every onSuccess or onFailure
     * callback.
     */
    private Boolean sumbittype = true;//防止连续点击
    /**
     * Server-hosted image URLs. Bind fills it from imageRows, and the camera callback rebuilds it
     * with only the entries that Utils.mIncluteDomainUrl recognizes as online before the selector
     * opens.
     */
    private ArrayList<String> gallPics = new ArrayList<>();
    private EditText mRemarkInputEdit;
    private ImageSelectView720Panorama mSelectView;
    /**
     * Receives the ChoseType and ChoseBrand broadcasts sent by the category and brand screens;
     * registered in onCreate and unregistered in onDestroy.
     */
    private MyBroadCast broadCast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Subscribing lets onEventMainThread receive CopyPeople messages from the people picker;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);

        // type selects which field set Bind builds and is sent back unchanged by submitBase.
        type = getIntent().getIntExtra("type", 0);
        id = getIntent().getIntExtra("id", 0);

        mRemarkInputEdit = (EditText) findViewById(R.id.remark_input_edit);
        mCustomerAddBtn = (Button) findViewById(R.id.customer_add_btn);
        mCustomerAddBtn.setOnClickListener(this);
        mCustomerInfo = (RecyclerViewRelease) findViewById(R.id.customer_info_recycler);
        mCustomerInfo.setLinearLayoutManager(this, 1);//纵向
        mCustomerInfo.setNestedScrollingEnabled(false);//防止ScrollView嵌套

        mGroupInfo = (RecyclerViewRelease) findViewById(R.id.project_details_recycler);
        mGroupInfo.setLinearLayoutManager(this, 1);
        mGroupInfo.setNestedScrollingEnabled(false);

        mSelectView = (ImageSelectView720Panorama) findViewById(R.id.imgage_select_view);
        // Caps the grid at nine images, the same total the camera callback uses when it computes
        // the selector's limit.
        mSelectView.setGridNum(9);
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void click() {
                // Splits the current grid into online URLs, kept in gallPics, and local paths,
                // handed to the selector as its initial selection. The selector limit is nine
                // minus the online count: with four online and two local images it may return up
                // to five, starting from the two local ones.
                gallPics.clear();
                ArrayList<String> localImages = new ArrayList();//本地图片地址
                int newNum = 0;
                for (int x = 0; x < mSelectView.getResults().size(); x++) {
                    boolean iss = Utils.mIncluteDomainUrl(mSelectView.getResults().get(x));//标记为线上图片
                    if (!iss) {//判断是否为新增的图片，如果是则重新加载，已经存在的图片不用刷新，否则会一直闪动。
                        localImages.add(mSelectView.getResults().get(x));
                    } else {
                        newNum++;
                        gallPics.add(mSelectView.getResults().get(x));
                    }
                }
                Intent intent = new Intent(CreateInLibraryEquipmentEditActivity.this, ImagesSelectorActivity.class);
                // max number of images to be selected
                intent.putExtra("selector_max_image_number", 9 - newNum);
                // min size of image which will be shown; to filter tiny images (mainly icons)
                intent.putExtra("selector_min_image_size", 100000);
                // show camera or not
                intent.putExtra("selector_show_camera", true);
                // pass current selected images as the initial value
                intent.putStringArrayListExtra("selector_initial_selected_list", localImages);
                // start the selector
                startActivityForResult(intent, 732);
            }

            @Override
            public void clickPanorama() {

            }
        });
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.white);

        broadCast = new MyBroadCast();
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("ChoseType");
        myIntentFilter.addAction("ChoseBrand");
        // The receiver has to be registered before any row click can open the category or brand
        // screen, because those screens reply only by broadcast.
        registerReceiver(broadCast, myIntentFilter);

        // For unpurchased equipment the title from setTitleString is replaced; other type values
        // keep it.
        if (type == 0) {
            setTitleContent("编辑未购设备");
        }

        // The adapters must exist before the detail response arrives, because Bind calls
        // notifyDataSetChanged on both.
        initSwap();

        setLoadingDiaLog(true);
        // Request code 357 marks this detail response in onSuccess. The supplier picker also uses
        // 357 as an activity request code, but the two arrive through different callbacks and do
        // not meet.
        _Volley().volleyRequest_GET("/newmobilehandle/deviceManagement.ashx?action=devicedetail&id=" + id, 357, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_equipment_createinlibraryequipment_activity);
    }

    @Override
    protected String setTitleString() {
        return "编辑在库设备";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The click does not submit directly; it queues message 294 on mHander, so _submit
            // runs on a later turn of the main thread's message loop.
            case R.id.customer_add_btn:
                mHander.sendEmptyMessage(294);
                break;
        }
    }

    @Override
    public void onSuccess(String result, int COde) {
        // Every response re-enables submission and hides the loading dialog before the code is
        // checked, so the flag is already true again when the upload reply (20840) reaches
        // submitBase.
        sumbittype = true;
        setLoadingDiaLog(false);
        // Code 357 is the detail load. A status other than 200 shows the server message in a
        // dialog, and nothing is bound.
        if (COde == 357) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            }
        } else if (COde == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                EventBus.getDefault().post("AllEquipment");
                BRConstants.sendBroadcastActivity(this, new String[]{"DetailsRes"});//刷新设备详情
                ToastUtils.showShortCenterToast(this, R.mipmap.icon_prompt_one_nor, jsonObject.getString("msg"));
                finish();
            } else {
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            }
        } else if (COde == 20840) {
            submitBase(result);
        }
    }

    @Override
    public void onFailure(Object error, int COde) {
        // A failed request also re-enables the submit flag, so the user can try again.
        sumbittype = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    /**
     * Fills both lists from the detail JSON. It appends rather than replaces, relying on the
     * single detail request sent from onCreate. Fields are read by name from the data object: a
     * missing string field comes back null from fastjson and a missing int field as 0.
     */
    public void Bind(String result) {
        JSONObject jsonObject = JSON.parseObject(result);
        JSONObject jsonO = JSON.parseObject(jsonObject.getString("data"));
        // fills and fillIds are parallel arrays. Each display text pairs with the id at the same
        // index, and 0 marks a free-text field with no id; EquipmentContentProvider builds the
        // rows from each pair.
        String[] fills = {jsonO.getString("name"), jsonO.getString("number"), jsonO.getString("categoryName"), jsonO.getString("ParentName"), jsonO.getString("brandName"), jsonO.getString("barCode"), jsonO.getString("unitName")};
        Integer[] fillIds = {0, 0, jsonO.getIntValue("category"), jsonO.getIntValue("parentInfo"), jsonO.getIntValue("brandInfo"), 0, jsonO.getIntValue("unitInfo")};

        EquipmentContentProvider.getListDataEdit(mInfoList, fills, fillIds);//设备信息追加
        // Purchased equipment (type 1) also gets the financial fields; among these, only the
        // storehouse carries an id.
        if (type == 1) {
            String[] fills1 = {jsonO.getString("buyDate"), jsonO.getString("rawValue"), jsonO.getString("planServiceLife"), jsonO.getString("realServiceLife"),
                    jsonO.getString("planScrapValue"), jsonO.getString("deValue"), jsonO.getString("amortizeCost"),
                    jsonO.getString("currentValue"), jsonO.getString("deValueRate"), jsonO.getString("planCost"),
                    jsonO.getString("checkCycle"), jsonO.getString("lastCheckDate"), jsonO.getString("storehouseName")};
            Integer[] fillIds1 = {0, 0, 0, 0,
                    0, 0, 0,
                    0, 0, 0,
                    0, 0, jsonO.getIntValue("storehouse")};

            EquipmentContentProvider.getListOneDataEdit(mInfoList, fills1, fillIds1);//设备信息追加  (已购设备)
        }
        mInfoAdapter.notifyDataSetChanged();

        mRemarkInputEdit.setText(jsonO.getString("remark"));

        // Each image row's relative path is turned into a full URL by Utils.getImageFileUrl, so
        // these entries count as online images in the camera callback and in submitBase. A missing
        // imageRows leaves the grid untouched.
        JSONArray listRows = JSON.parseArray(jsonO.getString("imageRows"));
        if (listRows != null) {
            for (int x = 0; x < listRows.size(); x++) {
                JSONObject jsonObjectImage = JSON.parseObject(listRows.get(x).toString());
                if (jsonObjectImage != null) {
                    String image = Utils.getImageFileUrl(jsonObjectImage.getString("path"));
                    gallPics.add(image);
                }
            }
            // After this call gallPics and the grid hold the same online URLs, which is what the
            // camera callback expects when it splits them again.
            mSelectView.setResults(gallPics);
        }

        //自定义数组id
        JSONArray jsonArray = JSON.parseArray(jsonO.getString("labels"));
        // Each label becomes a custom row. Its type drives isinput through
        // EquipmentContentProvider.getType and the icon through getDefineTypeIcon.
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonOs = JSON.parseObject(jsonArray.get(i).toString());
                if (jsonOs != null) {
                    CustomAttrs customAttrs = new CustomAttrs();
                    customAttrs.id = jsonOs.getIntValue("id");
                    customAttrs.name = jsonOs.getString("title");
                    customAttrs.inputHint = jsonOs.getString("defaultContent");
                    customAttrs.type = jsonOs.getIntValue("type");
                    customAttrs.isinput = EquipmentContentProvider.getType(jsonOs.getIntValue("type"));
                    // No label field sets keyId, so the icon is chosen with whatever keyId the new
                    // object holds at this point.
                    customAttrs.auIcon = getDefineTypeIcon(customAttrs.type, customAttrs.keyId);
                    // inputStr is set empty here and then replaced below by the label's remark.
                    customAttrs.auStr = "";
                    customAttrs.inputStr = "";
                    customAttrs.isRequired = jsonOs.getIntValue("checkNull");
                    customAttrs.ishide = jsonOs.getIntValue("status");
                    customAttrs.number = jsonOs.getIntValue("number");
                    // customLabelDataID goes back as ID in getDefineCustomerArray and id as
                    // customLableInfo, so both must survive edits unchanged.
                    customAttrs.customLabelDataID = jsonOs.getIntValue("customLabelDataID");

                    // Saved selection state, a single chosen item id and a string of several item
                    // ids; getDefineCustomerArray sends both back.
                    customAttrs.choiseId = jsonOs.getIntValue("customLableItemInfo");//选择id
                    customAttrs.choiseIdStr = jsonOs.getString("muliteItemID");//多项id
                    customAttrs.inputStr = jsonOs.getString("remark");//备注

                    customAttrs.childList = new ArrayList<>();
                    // Child rows hold per-option check state and data. An absent or empty
                    // childRows leaves an empty list, never null.
                    JSONArray childList = jsonOs.getJSONArray("childRows");
                    if (childList != null && childList.size() > 0) {
                        for (int y = 0; y < childList.size(); y++) {
                            JSONObject ItemInfo = childList.getJSONObject(y);
                            CalendrCustomChildBean customChildBean = new CalendrCustomChildBean();
                            customChildBean.id = ItemInfo.getIntValue("id");
                            customChildBean.checkStatus = ItemInfo.getIntValue("isCheck");
                            customChildBean.remark = ItemInfo.getString("remark");
                            customChildBean.code = ItemInfo.getString("code");
                            customChildBean.labelData = ItemInfo.getString("selectCustomLabelData");
                            customAttrs.childList.add(customChildBean);
                        }
                    }
                    mGroupList.add(customAttrs);
                }
            }
        }
        mGroupAdapter.notifyDataSetChanged();
    }

    /**
     * Both lists use the same adapter class with the activity as listener. The recycler passed to
     * each adapter is what its callbacks later hand back as parent.
     */
    private void initSwap() {
        mInfoAdapter = new CreateInLibraryEquipmentAdapter(this, mInfoList, mCustomerInfo);
        mInfoAdapter.setOnItemClickListener(this);
        mCustomerInfo.setAdapter(mInfoAdapter);

        mGroupAdapter = new CreateInLibraryEquipmentAdapter(this, mGroupList, mGroupInfo);
        mGroupAdapter.setOnItemClickListener(this);
        mGroupInfo.setAdapter(mGroupAdapter);
    }

    @Override
    public void onItemClick(RecyclerViewRelease parent, int position) {
        // Recording the index first lets the picker's later reply find its row. An index outside
        // the list raises an exception that is caught and printed, so the click does nothing.
        this.position = position;
        try {
            if (parent.getId() == R.id.customer_info_recycler) {
                // The clicked row's type and keyId decide which picker opens. The list and adapter
                // are passed along so that a date choice lands in the right list.
                getDefineTypeIntent(mInfoList.get(position).type, mInfoList.get(position).keyId, mInfoList, mInfoAdapter);
            } else {
                getDefineTypeIntent(mGroupList.get(position).type, mGroupList.get(position).keyId, mGroupList, mGroupAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAuxiliaryClick(RecyclerViewRelease parent, int position) {
        this.position = position;
        try {
            if (parent.getId() == R.id.customer_info_recycler) {
                // Only the info row with keyId 4001 has an auxiliary action: it opens the phone
                // address book, whose reply arrives as request 296 with result 294.
                if (mInfoList.get(position).keyId == 4001) {//选择联系人
                    Intent intent = new Intent(this, MobilePhoneAddressBookActivity.class);
                    startActivityForResult(intent, 296);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMobileRequest(RecyclerViewRelease parent, int position, String phone) {
        // Only the index is recorded here.
        this.position = position;
        try {
            if (parent.getId() == R.id.customer_info_recycler) {
                int keyId = mInfoList.get(position).keyId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onInputContent(RecyclerViewRelease parent, int postion, String content) {
        // Runs when a row's text changes. It first copies the EditText contents of every input row
        // into its CustomAttrs, then recomputes the derived fields if the edited row is a
        // depreciation input.
        try {
            if (parent.getId() == R.id.customer_info_recycler) {
                for (int i = 0; i < mCustomerInfo.getChildCount(); i++) {
                    // Rows are read by child index, which matches the list index only when every
                    // row is laid out; if the recycler holds a different number of children than
                    // the list has items, the sync is skipped entirely.
                    if (mInfoList.size() != mCustomerInfo.getChildCount()) {
                        break;
                    }
                    if (mInfoList.get(i).isinput == 1) {//为输入型才会求输输入的值
                        // Relies on the layout the adapter inflates: the row's root LinearLayout,
                        // its first child LinearLayout and the input_edit EditText inside it. A
                        // different row layout throws a ClassCastException, caught below with an
                        // alert.
                        LinearLayout contentView = (LinearLayout) mCustomerInfo.getChildAt(i);
                        LinearLayout parentH = (LinearLayout) contentView.getChildAt(0);
                        EditText teacourse_num = (EditText) parentH.findViewById(R.id.input_edit);
                        CustomAttrs customAttrs = mInfoList.get(i);
                        customAttrs.inputStr = teacourse_num.getText().toString();
                        mInfoList.set(i, customAttrs);
                    }
                }
                // Only edits to these six fields trigger recalculation; edits to other fields,
                // including the derived currentValue, leave the figures alone.
                if (mInfoList.get(postion).mSubmitParameters.equals("rawValue")//原值
                        || mInfoList.get(postion).mSubmitParameters.equals("planServiceLife")//计划服务年限
                        || mInfoList.get(postion).mSubmitParameters.equals("realServiceLife")//实际服务年限
                        || mInfoList.get(postion).mSubmitParameters.equals("deValueRate")//折旧率
                        || mInfoList.get(postion).mSubmitParameters.equals("deValue")//折旧成本
                        || mInfoList.get(postion).mSubmitParameters.equals("planScrapValue")) {//计划残值

                    // Each value starts as "0" and is overwritten when its row is reached in the
                    // scan below.
                    String rawValueStr = "0";//原值
                    String planServiceLifeStr = "0";//计划服务年限
                    String realServiceLifeStr = "0";//实际服务年限
                    String scrapRateStr = "0";//残值率
                    String deValueRateStr = "0";//折旧率
                    String deValueStr = "0";//折旧成本

                    //残值率=计划残值/原值。
                    //折旧率=（1-残值率）/（12*计划服务年限）*100。
                    //折旧成本=实际服务年限*原值*折旧率。
                    //当前价值=原值-折旧价值（累计折旧）

                    for (int y = 0; y < mInfoList.size(); y++) {
                        if (mInfoList.get(y).mSubmitParameters.equals("rawValue")) {
                            rawValueStr = mInfoList.get(y).inputStr;
                        } else if (mInfoList.get(y).mSubmitParameters.equals("planServiceLife")) {
                            planServiceLifeStr = mInfoList.get(y).inputStr;
                        } else if (mInfoList.get(y).mSubmitParameters.equals("realServiceLife")) {
                            realServiceLifeStr = mInfoList.get(y).inputStr;
                        } else if (mInfoList.get(y).mSubmitParameters.equals("planScrapValue")) {
                            if (!TextUtils.isEmpty(rawValueStr) && !TextUtils.isEmpty(mInfoList.get(y).inputStr)) {
                                try {
                                    // Text that is not a number makes Double.valueOf throw; the
                                    // exception is printed and the scrap rate keeps its previous
                                    // value.
                                    scrapRateStr = (Double.valueOf(mInfoList.get(y).inputStr) / Double.valueOf(rawValueStr)) + "";
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (mInfoList.get(y).mSubmitParameters.equals("deValueRate")) {
                            if (!TextUtils.isEmpty(scrapRateStr) && !TextUtils.isEmpty(planServiceLifeStr)) {
                                try {
                                    CustomAttrs customAttrs = mInfoList.get(y);
                                    // The computed rate overwrites whatever the user typed in the
                                    // rate field, and only that row is redrawn.
                                    deValueRateStr = Utils.mPlanDf.format(((1 - Double.valueOf(scrapRateStr)) / (12 * Double.valueOf(planServiceLifeStr)) * 100)) + "";
                                    customAttrs.inputStr = deValueRateStr;
                                    mInfoList.set(y, customAttrs);
                                    mInfoAdapter.notifyItemChanged(y);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // If the user edited deValue itself, the typed value is kept and used for the
                    // current value. Otherwise deValue is recomputed as rawValue * rate / 100 *
                    // realServiceLife; continuing the example with realServiceLife 12, 1000 * 1.5
                    // / 100 * 12 = 180 before formatting.
                    for (int j = 0; j < mInfoList.size(); j++) {
                        if (mInfoList.get(j).mSubmitParameters.equals("deValue")) {//折旧成本
                            if (mInfoList.get(postion).mSubmitParameters.equals("deValue")) {
                                deValueStr = mInfoList.get(j).inputStr;
                            } else {
                                if (!TextUtils.isEmpty(rawValueStr) && !TextUtils.isEmpty(deValueRateStr) && !TextUtils.isEmpty(realServiceLifeStr)) {
                                    try {
                                        CustomAttrs customAttrs = mInfoList.get(j);
                                        customAttrs.inputStr = Utils.mPlanDf.format(Double.valueOf(rawValueStr) * (Double.valueOf(deValueRateStr) / 100) * Double.valueOf(realServiceLifeStr)) + "";
                                        deValueStr = customAttrs.inputStr;
                                        mInfoList.set(j, customAttrs);
                                        mInfoAdapter.notifyItemChanged(j);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // The scan stops after the first deValue row whose three
                                    // inputs were all non-empty.
                                    break;
                                }
                            }
                        }
                    }
                    // The current value is rawValue minus deValue as a plain double string, so
                    // 1000 - 180 gives "820.0". Only the first currentValue row is updated.
                    for (int k = 0; k < mInfoList.size(); k++) {
                        if (mInfoList.get(k).mSubmitParameters.equals("currentValue")) {//当前价值
                            if (!TextUtils.isEmpty(rawValueStr) && !TextUtils.isEmpty(deValueStr)) {
                                try {
                                    CustomAttrs customAttrs = mInfoList.get(k);
                                    customAttrs.inputStr = (Double.valueOf(rawValueStr) - Double.valueOf(deValueStr)) + "";
                                    mInfoList.set(k, customAttrs);
                                    mInfoAdapter.notifyItemChanged(k);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            }
                        }
                    }
                }
            } else {
                // Custom rows only need their typed text synced; they take no part in the
                // depreciation figures.
                for (int i = 0; i < mGroupInfo.getChildCount(); i++) {
                    if (mGroupList.size() != mGroupInfo.getChildCount()) {
                        break;
                    }
                    if (mGroupList.get(i).isinput == 1) {//为输入型才会求输输入的值
                        LinearLayout contentView = (LinearLayout) mGroupInfo.getChildAt(i);
                        LinearLayout parentH = (LinearLayout) contentView.getChildAt(0);
                        EditText teacourse_num = (EditText) parentH.findViewById(R.id.input_edit);
                        CustomAttrs customAttrs = mGroupList.get(i);
                        customAttrs.inputStr = teacourse_num.getText().toString();
                        mGroupList.set(i, customAttrs);
                    }
                }
            }
        } catch (Exception e) {
            // Any unexpected failure while reading rows, such as a cast or index error, shows a
            // data-format alert instead of crashing.
            e.printStackTrace();
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
        }
    }

    @Override
    public void onContentCheck(RecyclerViewRelease parent, int postion) {

    }

    /**
     * A keyId above 0 marks a built-in field handled here. A keyId of 0 or less marks a custom
     * label row, which is handed to EquipmentOperation together with the current position.
     */
    private void getDefineTypeIntent(final int type, int keyId, final List<CustomAttrs> list, final CreateInLibraryEquipmentAdapter adapter) {
        if (keyId > 0) {
            // Type 8 opens a date picker preset to today. The choice is stored as year-month-day
            // without zero padding, and the zero-based month is raised by one, so the third month
            // is written as 3.
            if (type == 8) {//日期
                Calendar cal = Calendar.getInstance();
                //创建一个日期选择框对话框
                DatePickerDialog dpd1 = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        CustomAttrs customAttrs = list.get(position);
                        customAttrs.inputStr = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                        list.set(position, customAttrs);
                        adapter.notifyItemChanged(position);
                    }
                    //设置日期选择框的默认年月日，这里获取的是系统日期
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
                //屏蔽日期框上的键盘事件
                dpd1.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                dpd1.show();
            } else if (type == 3) {
                // The category (4002) and brand (4004) screens start without a request code; their
                // choice arrives as a ChoseType or ChoseBrand broadcast handled by MyBroadCast.
                // The project, unit and supplier screens reply through onActivityResult with codes
                // 403, 387 and 357.
                if (keyId == 4002) {//设备类目
                    startActivity(new Intent(this, CheckEquipmentTypeActivity.class));
                } else if (keyId == 4003) {//所属项目
                    Intent intent = new Intent(this, CheckEquipmentBelongingToActivity.class);
                    startActivityForResult(intent, 403);
                } else if (keyId == 4004) {//品牌
                    startActivity(new Intent(this, CheckEquipmentBrandActivity.class));
                } else if (keyId == 4006) {//单位选取
                    Intent intent = new Intent(this, CheckEquipmentUnitActivity.class);
                    startActivityForResult(intent, 387);
                } else if (keyId == 4512) {//供应商
                    Intent intentt = new Intent(this, SelectPurchaseOrderSupplierActivity.class);
                    // The supplier picker gets projectId 0 and type 1; its reply carries
                    // projectNameId and projectName.
                    intentt.putExtra("projectId", 0);
                    intentt.putExtra("type", 1);
                    startActivityForResult(intentt, 357);
                }
            }
        } else {
            EquipmentOperation.getDefineTypeIntent(type, list, adapter, this, position);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch matches both the request code and the result code that the sub-screen uses
        // on success, and most write into the row at position.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                // The selector returns the full local selection, which starts from localImages.
                // Appending it to gallPics therefore replaces the earlier local images instead of
                // adding duplicates.
                ArrayList<String> images = data.getStringArrayListExtra("selector_results");
                // Online images come first, then the selector's returned paths, so the grid shows
                // server images followed by local ones.
                ArrayList<String> results = new ArrayList();
                for (int x = 0; x < gallPics.size(); x++) {
                    results.add(gallPics.get(x));
                }
                for (int j = 0; j < images.size(); j++) {
                    results.add(images.get(j));
                }
                mSelectView.setResults(results);
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {//其他文档
            // Request 1 receives a set of FileInfo entries. Each file path is converted through
            // AboutUsActivity.getPath and appended after the current grid contents; a HashSet has
            // no fixed order, so appended files may come in any order.
            HashSet<FileInfo> mSet = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
            ArrayList<String> results = new ArrayList();
            for (int x = 0; x < mSelectView.getResults().size(); x++) {
                results.add(mSelectView.getResults().get(x));
            }
            Iterator<FileInfo> it = mSet.iterator();
            while (it.hasNext()) {
                FileInfo fileInfo = it.next();
                results.add(AboutUsActivity.getPath(this, Uri.parse("file://" + fileInfo.getFilePath())));
            }
            mSelectView.setResults(results);
        } else if (requestCode == 16 && resultCode == 256) {//选取人员
            // Person selection writes the chosen ids and names into the custom row at position,
            // and the whole custom list is redrawn.
            CustomAttrs attrs = mGroupList.get(position);
            attrs.choiseIdStr = data.getStringExtra("addId");
            attrs.inputStr = data.getStringExtra("addName");
            mGroupList.set(position, attrs);
            mGroupAdapter.notifyDataSetChanged();
        } else if (requestCode == 296 && resultCode == 294) {//选取联系人
            // The contact's phone number, spaces removed, goes into the first info row whose keyId
            // is 4002, and the contact's name goes into the row that was clicked.
            for (int i = 0; i < mInfoList.size(); i++) {
                if (mInfoList.get(i).keyId == 4002) {
                    CustomAttrs customAttrs = mInfoList.get(i);
                    customAttrs.inputStr = data.getStringExtra("mobile").replace(" ", "");
                    mInfoList.set(i, customAttrs);
                    break;
                }
            }
            CustomAttrs customAttrs2 = mInfoList.get(position);
            customAttrs2.inputStr = data.getStringExtra("name");
            mInfoList.set(position, customAttrs2);
            try {
                mInfoAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 355 && resultCode == 293) {
            // Every info row with keyId 4004 gets the returned address with spaces removed, not
            // only the clicked row.
            for (int i = 0; i < mInfoList.size(); i++) {
                if (mInfoList.get(i).keyId == 4004) {
                    CustomAttrs customAttrs = mInfoList.get(i);
                    customAttrs.inputStr = data.getStringExtra("projectAddress").replace(" ", "");
                    mInfoList.set(i, customAttrs);
                }
            }
            mInfoAdapter.notifyDataSetChanged();
        } else if (requestCode == 387 && resultCode == 293) {
            // The returned unit id is stored both as choiseId and as its string form, so
            // submitBase sends it whichever of the two it reads; a missing id reads as 0.
            CustomAttrs customAttrs = mInfoList.get(position);
            customAttrs.choiseId = data.getIntExtra("choseId", 0);
            customAttrs.choiseIdStr = data.getIntExtra("choseId", 0) + "";
            customAttrs.inputStr = data.getStringExtra("choseName");
            mInfoList.set(position, customAttrs);
            try {
                mInfoAdapter.notifyItemChanged(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 403 && resultCode == 293) {
            // The project choice is stored the same way as the unit choice, in the clicked info
            // row.
            CustomAttrs customAttrs = mInfoList.get(position);
            customAttrs.choiseId = data.getIntExtra("choseId", 0);
            customAttrs.choiseIdStr = data.getIntExtra("choseId", 0) + "";
            customAttrs.inputStr = data.getStringExtra("choseName");
            mInfoList.set(position, customAttrs);
            try {
                mInfoAdapter.notifyItemChanged(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 357 && resultCode == 293) {
            // The supplier reply uses the keys projectNameId and projectName but is stored like
            // the other selections.
            CustomAttrs customAttrs = mInfoList.get(position);
            customAttrs.choiseId = data.getIntExtra("projectNameId", 0);
            customAttrs.choiseIdStr = data.getIntExtra("projectNameId", 0) + "";
            customAttrs.inputStr = data.getStringExtra("projectName");
            mInfoList.set(position, customAttrs);
            try {
                mInfoAdapter.notifyItemChanged(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Created as a field while the activity is built on the main thread, so its messages run
     * there; any message starts a submit, whatever its what value.
     */
    private Handler mHander = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            _submit();
        }
    };

    /**
     * Submits the form in two network steps. It syncs typed text into both lists, recomputes the
     * depreciation fields, checks required rows and then uploads the image grid; the upload reply
     * (code 20840) leads to submitBase, which posts the fields.
     */
    private void _submit() {
        setLoadingDiaLog(true);
        try {
            //输入值重新赋值获取
            for (int i = 0; i < mCustomerInfo.getChildCount(); i++) {
                if (mInfoList.size() != mCustomerInfo.getChildCount()) {
                    break;
                }
                if (mInfoList.get(i).isinput == 1) {//为输入型才会求输输入的值
                    LinearLayout contentView = (LinearLayout) mCustomerInfo.getChildAt(i);
                    LinearLayout parentH = (LinearLayout) contentView.getChildAt(0);
                    EditText teacourse_num = (EditText) parentH.findViewById(R.id.input_edit);
                    CustomAttrs customAttrs = mInfoList.get(i);
                    customAttrs.inputStr = teacourse_num.getText().toString();
                    mInfoList.set(i, customAttrs);
                }
            }
            for (int i = 0; i < mGroupInfo.getChildCount(); i++) {
                if (mGroupList.size() != mGroupInfo.getChildCount()) {
                    break;
                }
                if (mGroupList.get(i).isinput == 1) {//为输入型才会求输输入的值
                    LinearLayout contentView = (LinearLayout) mGroupInfo.getChildAt(i);
                    LinearLayout parentH = (LinearLayout) contentView.getChildAt(0);
                    EditText teacourse_num = (EditText) parentH.findViewById(R.id.input_edit);
                    CustomAttrs customAttrs = mGroupList.get(i);
                    customAttrs.inputStr = teacourse_num.getText().toString();
                    mGroupList.set(i, customAttrs);
                }
            }
            for (int i = 0; i < mCustomerInfo.getChildCount(); i++) {
                if (mInfoList.size() != mCustomerInfo.getChildCount()) {
                    break;
                }
                if (mInfoList.get(i).isinput == 1) {//为输入型才会求输输入的值
                    LinearLayout contentView = (LinearLayout) mCustomerInfo.getChildAt(i);
                    LinearLayout parentH = (LinearLayout) contentView.getChildAt(0);
                    EditText teacourse_num = (EditText) parentH.findViewById(R.id.input_edit);
                    CustomAttrs customAttrs = mInfoList.get(i);
                    customAttrs.inputStr = teacourse_num.getText().toString();
                    mInfoList.set(i, customAttrs);
                }
            }

            // Recomputes the derived values as onInputContent does, so the figures are current
            // even when no depreciation field was edited last.
            String rawValueStr = "0";//原值
            String planServiceLifeStr = "0";//计划服务年限
            String realServiceLifeStr = "0";//实际服务年限
            String scrapRateStr = "0";//残值率
            String deValueRateStr = "0";//折旧率
            String deValueStr = "0";//折旧成本
            //残值率=计划残值/原值。
            //折旧率=（1-残值率）/（12*计划服务年限）*100。
            //折旧成本=实际服务年限*原值*折旧率。
            //当前价值=原值-折旧价值（累计折旧）
            for (int y = 0; y < mInfoList.size(); y++) {
                if (mInfoList.get(y).mSubmitParameters.equals("rawValue")) {
                    rawValueStr = mInfoList.get(y).inputStr;
                } else if (mInfoList.get(y).mSubmitParameters.equals("planServiceLife")) {
                    planServiceLifeStr = mInfoList.get(y).inputStr;
                } else if (mInfoList.get(y).mSubmitParameters.equals("realServiceLife")) {
                    realServiceLifeStr = mInfoList.get(y).inputStr;
                } else if (mInfoList.get(y).mSubmitParameters.equals("planScrapValue")) {
                    if (!TextUtils.isEmpty(rawValueStr) && !TextUtils.isEmpty(mInfoList.get(y).inputStr)) {
                        try {
                            scrapRateStr = (Double.valueOf(mInfoList.get(y).inputStr) / Double.valueOf(rawValueStr)) + "";
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (mInfoList.get(y).mSubmitParameters.equals("deValueRate")) {
                    if (!TextUtils.isEmpty(scrapRateStr) && !TextUtils.isEmpty(planServiceLifeStr)) {
                        try {
                            CustomAttrs customAttrs = mInfoList.get(y);
                            deValueRateStr = Utils.mPlanDf.format(((1 - Double.valueOf(scrapRateStr)) / (12 * Double.valueOf(planServiceLifeStr)) * 100)) + "";
                            customAttrs.inputStr = deValueRateStr;
                            mInfoList.set(y, customAttrs);
                            mInfoAdapter.notifyItemChanged(y);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            for (int j = 0; j < mInfoList.size(); j++) {
                if (mInfoList.get(j).mSubmitParameters.equals("deValue")) {//折旧成本
                    // This check uses the last clicked row: when that row was deValue, the stored
                    // deValue is kept rather than recomputed.
                    if (mInfoList.get(position).mSubmitParameters.equals("deValue")) {
                        deValueStr = mInfoList.get(j).inputStr;
                    } else {
                        if (!TextUtils.isEmpty(rawValueStr) && !TextUtils.isEmpty(deValueRateStr) && !TextUtils.isEmpty(realServiceLifeStr)) {
                            try {
                                CustomAttrs customAttrs = mInfoList.get(j);
                                customAttrs.inputStr = Utils.mPlanDf.format(Double.valueOf(rawValueStr) * (Double.valueOf(deValueRateStr) / 100) * Double.valueOf(realServiceLifeStr)) + "";
                                deValueStr = customAttrs.inputStr;
                                mInfoList.set(j, customAttrs);
                                mInfoAdapter.notifyItemChanged(j);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                    }
                }
            }
            for (int k = 0; k < mInfoList.size(); k++) {
                if (mInfoList.get(k).mSubmitParameters.equals("currentValue")) {//当前价值
                    if (!TextUtils.isEmpty(rawValueStr) && !TextUtils.isEmpty(deValueStr)) {
                        try {
                            CustomAttrs customAttrs = mInfoList.get(k);
                            customAttrs.inputStr = (Double.valueOf(rawValueStr) - Double.valueOf(deValueStr)) + "";
                            mInfoList.set(k, customAttrs);
                            mInfoAdapter.notifyItemChanged(k);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
            }

            // msg stays empty unless a required row is empty.
            String msg = "";
            try {
                closeInputMethod();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mSubmitMap.clear();
            boolean isokstr = false;
            for (int i = 0; i < mInfoList.size(); i++) {
                CustomAttrs customAttrs = mInfoList.get(i);
                // isRequired values 1 and 2 both mark a mandatory field. The first empty one ends
                // the scan and the submit: a toast shows, the loading dialog closes and nothing is
                // sent.
                if (customAttrs.isRequired == 1 || customAttrs.isRequired == 2) {
                    if (TextUtils.isEmpty(customAttrs.inputStr)) {
                        msg = "必填项不能为空！";
                        isokstr = true;
                        break;
                    }
                }
                mSubmitMap.put(mInfoList.get(i).keyId, mInfoList.get(i));
            }
            boolean isok = false;
            for (int i = 0; i < mGroupList.size(); i++) {
                CustomAttrs customAttrs = mGroupList.get(i);
                if (customAttrs.isRequired == 1 || customAttrs.isRequired == 2) {
                    if (TextUtils.isEmpty(customAttrs.inputStr)) {
                        msg = "必填项不能为空！";
                        isok = true;
                        break;
                    }
                }
                mSubmitMap.put(mGroupList.get(i).keyId, mGroupList.get(i));
            }
            if (isok || isokstr) {
                ToastUtils.showShortCenterToast(this, msg);
                setLoadingDiaLog(false);
                return;
            }

            // Only one upload may be in flight; the flag is cleared here and restored by the next
            // onSuccess or onFailure.
            if (sumbittype) {
                sumbittype = false;
                if (mSelectView.getResults().size() > 0) {
                    setLoadingContent("上传图片中");
                }
                setLoadingDiaLog(true);
                // The whole grid, online URLs and local paths alike, goes to volleyUpload under
                // code 20840, and onSuccess passes the reply to submitBase.
                _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
        }
    }

    private void submitBase(String str) {
        // The loading text changes only when there are images in the grid.
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        Map<String, String> params = new HashMap<>();
        // Built-in fields become POST parameters named by mSubmitParameters. Type 3 rows send
        // their selected id, using choiseIdStr when it is set and otherwise choiseId as text, so a
        // row never picked sends "0" when choiseIdStr is empty; other types send their text.
        for (int x = 0; x < mInfoList.size(); x++) {
            if (mInfoList.get(x).type == 3) {//选取项传id
                if (TextUtils.isEmpty(mInfoList.get(x).choiseIdStr)) {
                    params.put(mInfoList.get(x).mSubmitParameters, mInfoList.get(x).choiseId + "");
                } else {
                    params.put(mInfoList.get(x).mSubmitParameters, mInfoList.get(x).choiseIdStr);
                }
            } else {
                params.put(mInfoList.get(x).mSubmitParameters, mInfoList.get(x).inputStr);
            }
        }

        try {
            // Custom rows go as one JSON array string. A failure while building it shows a toast
            // and stops the submit.
            String customEntityStr = getDefineCustomerArray(mGroupList).toString();
            params.put("customEntityStr", TextUtils.isEmpty(customEntityStr) ? "" : customEntityStr);
        } catch (Exception e) {
            ToastUtils.showShortCenterToast(this, "数据获取失败");
            e.printStackTrace();
            return;
        }
        // id and type are sent as received from the launching intent; remark is the free-text box.
        params.put("id", id + "");
        params.put("type", type + "");
        params.put("remark", mRemarkInputEdit.getText().toString());
        // Online image URLs lose the host part and are joined with commas, then the upload reply
        // str is appended. With online paths p1 and p2 and str p3 the parameter is "p1,p2,p3";
        // with no online images it is "p3"; with an empty str it is "p1,p2".
        String imagePaths = "";
        for (int x = 0; x < mSelectView.getResults().size(); x++) {
            if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(x))) {
                if (imagePaths.equals("")) {
                    imagePaths += mSelectView.getResults().get(x).replace(Utils.getHost(), "");
                } else {
                    imagePaths += "," + mSelectView.getResults().get(x).replace(Utils.getHost(), "");
                }
            }
        }
        if (str.equals("")) {
            params.put("imagePath", imagePaths);
        }else{
            params.put("imagePath", imagePaths.equals("") ? str : imagePaths + "," + str);
        }
        setLoadingDiaLog(true);
        // The reply arrives in onSuccess under code 20872.
        _Volley().volleyStringRequest_POST("/newmobilehandle/deviceManagement.ashx?action=deviceedit", 20872, params, this);
    }

    /**
     * Serializes only custom rows (keyId 0 or less) into objects holding their label ids, number,
     * type, title and selected item id. Rows come out in list order; an empty list gives an empty
     * array, which prints as "[]".
     */
    private JSONArray getDefineCustomerArray(List<CustomAttrs> list) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            CustomAttrs customAttrs = list.get(i);
            if (customAttrs.keyId <= 0) {//只取自定义项
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ID", customAttrs.customLabelDataID);
                jsonObject.put("number", customAttrs.number);
                jsonObject.put("type", customAttrs.type);
                jsonObject.put("title", customAttrs.name);
                jsonObject.put("customLableInfo", customAttrs.id);
                jsonObject.put("customLableItemInfo", customAttrs.choiseId);
                // For types 1, 2, 8 and 9 the remark is choiseIdStr followed by the typed text. A
                // null part is treated as empty text. For every other type only choiseIdStr is
                // sent.
                if (customAttrs.type == 1 || customAttrs.type == 2 || customAttrs.type == 8 || customAttrs.type == 9) {
                    jsonObject.put("remark", (customAttrs.choiseIdStr == null ? "" : customAttrs.choiseIdStr) + (customAttrs.inputStr == null ? "" : customAttrs.inputStr));
                } else {
                    jsonObject.put("remark", customAttrs.choiseIdStr);
                }
                jsonArray.add(jsonObject);
            }
        }
        return jsonArray;
    }

    private void closeInputMethod() {
        // Hides the soft keyboard only while an input method is active, using the window token of
        // the window's decor view.
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);//获取输入法管理器
        boolean isOpen = inputManager.isActive();
        if (isOpen) {
            //隐藏输入法
            inputManager.hideSoftInputFromWindow(getWindow().peekDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 处理发送过来的人员数据
     */
    public void onEventMainThread(CopyPeople str) {
        // Runs on the main thread for CopyPeople events posted while the activity is registered.
        // The custom row at position is filled only when both name and stringId are non-empty; an
        // index error is caught and reported with a toast.
        try {
            if (str != null && !TextUtils.isEmpty(str.name) && !TextUtils.isEmpty(str.stringId)) {
                CustomAttrs attrs = mGroupList.get(position);
                attrs.choiseIdStr = str.stringId;
                attrs.inputStr = str.name;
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
        // Undoes the registrations made in onCreate, so that neither the receiver nor EventBus
        // keeps delivering to this activity.
        super.onDestroy();
        unregisterReceiver(broadCast);
        EventBus.getDefault().unregister(this);
        mInfoList.clear();
        mHander.removeCallbacks(null);
        System.gc();
    }

    /**
     * Picks a row icon. keyId 1 always gets the contact icon. Otherwise types 1, 2 and 9 get a
     * transparent icon; types 3 to 7 get the arrow, except that keyId 6 gets the time icon and
     * keyId 32 a transparent one; type 8 gets the time icon; any other type is transparent.
     */
    private int getDefineTypeIcon(int type, int keyId) {
        if (keyId == 1) {//联系人左右图标
            return R.mipmap.icon_forms_tcontacts_n;
        } else {
            if (type == 1 || type == 2 || type == 9) {
                return R.drawable.transparent;
            } else if (type == 3 || type == 4 || type == 5 || type == 6 || type == 7) {
                if (keyId == 6) {
                    return R.mipmap.time2;
                } else if (keyId == 32) {
                    return R.drawable.transparent;
                } else {
                    return R.drawable.arrow;
                }
            } if (type == 8) {
                return R.mipmap.time2;
            } else {
                return R.drawable.transparent;
            }
        }
    }

    /**
     * Handles replies from the category and brand screens. Both actions carry choseId and
     * choseName and are stored the same way in the info row at position, with the id also kept as
     * text.
     */
    class MyBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ChoseType")) {
                CustomAttrs customAttrs = mInfoList.get(position);
                customAttrs.choiseId = intent.getIntExtra("choseId", 0);
                customAttrs.choiseIdStr = intent.getIntExtra("choseId", 0) + "";
                customAttrs.inputStr = intent.getStringExtra("choseName");
                mInfoList.set(position, customAttrs);
                try {
                    mInfoAdapter.notifyItemChanged(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (intent.getAction().equals("ChoseBrand")) {
                CustomAttrs customAttrs = mInfoList.get(position);
                customAttrs.choiseId = intent.getIntExtra("choseId", 0);
                customAttrs.choiseIdStr = intent.getIntExtra("choseId", 0) + "";
                customAttrs.inputStr = intent.getStringExtra("choseName");
                mInfoList.set(position, customAttrs);
                try {
                    mInfoAdapter.notifyItemChanged(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
