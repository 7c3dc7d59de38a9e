/*
 * Loads one contract's field layout and current values from the server, lets the user edit them,
 * and posts the result back. The detail response is parsed by Bind into two lists: system fields
 * (mInfoList, shown by mCustomerInfo) and custom fields (mOtherList, shown by mOtherRecycler).
 * Both lists share one adapter type and this activity as click listener. A tapped row is
 * remembered in position. Its new value arrives later from a dialog, another activity, an EventBus
 * event or the "ContractReceiver" broadcast that keeps day count, start date and end date
 * consistent. Saving reads the text boxes, checks required fields, uploads attachments and then
 * posts the edit form.
 */
package com.mobile.cloudcubic.home.design.details.contract.news;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CalendrCustomChildBean;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.home.design.details.adapter.ContractDefinedAddAdapter;
import com.mobile.cloudcubic.home.design.details.contract.ChoiseBusinessActivity;
import com.mobile.cloudcubic.home.design.details.contract.CreatedReceivablesPlanActivity;
import com.mobile.cloudcubic.home.design.details.utils.ContractCustomerData;
import com.mobile.cloudcubic.mine.AboutUsActivity;
import com.mobile.cloudcubic.mine.panorama.ImageSelectView720Panorama;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DateTimeUtil;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;
import io.rong.imkit.model.FileInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 合同 新增/编辑 ————  新
 */
public class CreatedContractDefinedEditActivity extends BaseActivity implements View.OnClickListener, ContractDefinedAddAdapter.AddCustomerItemClickListener {
    /**
     * mCustomerInfo lists the system fields built from systemList, and mOtherRecycler lists the
     * custom fields from customList. onItemClick and onInputContent tell the two apart by view id.
     */
    private RecyclerViewRelease mCustomerInfo, mOtherRecycler; //基本信息
    private Button mCustomerAddBtn;
    private TextView mSaveAddCustomerTx;
    private ImageSelectView720Panorama mSelectView;
    //
    private ContractDefinedAddAdapter mInfoAdapter, mOtherAdapter;
    /**
     * These are the adapters' backing lists. Bind clears and refills them, and edits replace items
     * in place before the matching adapter is notified.
     */
    private List<CustomAttrs> mInfoList = new ArrayList<>();
    private List<CustomAttrs> mOtherList = new ArrayList<>();
    /**
     * Guards the upload in _submit. It is set to false when an upload starts and back to true by
     * every onSuccess or onFailure, so a second tap during a request starts nothing.
     */
    private Boolean sumbittype = true;
    /**
     * position is the row last tapped, read later by results that arrive asynchronously.
     * checkPeopleIndex is 0 for the system list and 3 for the custom list. isAddType is 1 to
     * continue to the receivables plan after saving. index is the end-date row found by the
     * receiver and reused by the Get_Volley_Remind response. The isfile flags come from the detail
     * response.
     */
    private int position, checkPeopleIndex, isAddType, index, id, projectId, typeId, isfile, isfileCheckNull, isfileCheckEdit;
    private ContractBroadcastReceiver receiver;
    /**
     * Set to 1 when the workday row (keyId 3) has choice 1, from Bind or choiseSingleData. The
     * receiver then asks the server for the dates instead of computing calendar days itself.
     */
    private int isCalculatingHolidays;
    /**
     * Any message runs _submit, so both save buttons defer the submit to a later pass of the main
     * loop instead of running it inside the click.
     */
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            _submit();
        }
    };

    @Override
    protected String setTitleString() {
        return "合同编辑";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The EventBus registration delivers the CopyPeople and String events to the
        // onEventMainThread methods. onDestroy undoes it.
        SysApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        // Missing extras read as 0. All three values go into both the detail URL and the edit URL.
        projectId = getIntent().getIntExtra("projectId", 0);
        typeId = getIntent().getIntExtra("type", 0);
        id = getIntent().getIntExtra("id", 0);
        // A non-empty "title" extra replaces the default title from setTitleString.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitleContent(getIntent().getStringExtra("title"));
        }
        // Receives the "ContractReceiver" broadcasts that choiseSingleData and showDataTimeDialog
        // send after a workday or date choice. It is unregistered in onDestroy.
        IntentFilter filter = new IntentFilter("ContractReceiver");
        receiver = new ContractBroadcastReceiver();
        registerReceiver(receiver, filter);
        mSaveAddCustomerTx = (TextView) findViewById(R.id.save_add_customer_tx);
        mSaveAddCustomerTx.setVisibility(View.GONE);
        mSaveAddCustomerTx.setOnClickListener(this);
        mCustomerAddBtn = (Button) findViewById(R.id.customer_add_btn);
        mCustomerAddBtn.setOnClickListener(this);
        mCustomerInfo = (RecyclerViewRelease) findViewById(R.id.customer_info_recycler);
        mCustomerInfo.setLinearLayoutManager(this, LinearLayoutManager.VERTICAL);
        mCustomerInfo.setNestedScrollingEnabled(false);
        mOtherRecycler = (RecyclerViewRelease) findViewById(R.id.other_details_recycler);
        mOtherRecycler.setLinearLayoutManager(this, LinearLayoutManager.VERTICAL);
        mOtherRecycler.setNestedScrollingEnabled(false);
        // The adapters are created before getData, so Bind always finds them when it calls
        // notifyDataSetChanged.
        initSwap();
        mSelectView = (ImageSelectView720Panorama) findViewById(R.id.imgage_select_view);
        mSelectView.setGridNum(Config.fileMaxSize);
        mSelectView.setPanoramaStr("");
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void click() {
                // Splits the current attachments into server URLs, kept in gallPics, and local
                // paths. The local paths go to the selector as its initial selection, so they come
                // back in its result instead of being added twice.
                gallPics.clear();
                ArrayList<String> no_images = new ArrayList<>(); //记录无网络路径图片地址
                int k = 0;
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                        no_images.add(mSelectView.getResults().get(i));
                    } else {
                        k++;
                        gallPics.add(mSelectView.getResults().get(i));
                    }
                }
                //
                Intent intent = new Intent(CreatedContractDefinedEditActivity.this, ImagesSelectorActivity.class);
                // i is the larger of k and the limit, so num is never negative. With a limit of 9
                // and 3 server files the selector allows 6 more; with 9 or more server files it
                // allows 0.
                int i = k >= Config.fileMaxSize ? k : Config.fileMaxSize;
                int num = i - k;
                // max number of images to be selected
                intent.putExtra("selector_max_image_number", num);
                // min size of image which will be shown; to filter tiny images (mainly icons)
                intent.putExtra("selector_min_image_size", 100000);
                // show camera or not
                intent.putExtra("selector_show_camera", true);
                // pass current selected images as the initial value
                intent.putStringArrayListExtra("selector_initial_selected_list", no_images);
                // start the selector
                startActivityForResult(intent, 732);
            }

            @Override
            public void clickPanorama() {

            }
        });
        mSelectView.clearStyle(R.color.white);
        getData();
    }

    /**
     * 获取详情
     */
    private void getData() {
        // The response is handled under Volley_Get_Code: success goes to Bind, and a failed
        // request closes the screen in onFailure. The "Refresh" event also calls this to reload.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/ContractManagementNew.ashx?action=detail&v=1&projectId=" + projectId + "&id=" + id + "&type=" + typeId, Volley_Get_Code, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_design_details_contract_createdcontractdefinedadd_activity);
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // isAddType must be set before the message is sent, because the Base_Add_Code response
            // reads it to choose between a plain confirmation and opening the receivables plan.
            case R.id.customer_add_btn:
                isAddType = 0;
                mHander.sendEmptyMessage(294);
                break;
            case R.id.save_add_customer_tx:
                isAddType = 1;
                mHander.sendEmptyMessage(294);
                break;
        }

    }


    /**
     * Each request passes one of these codes, and onSuccess and onFailure branch on it to find the
     * matching handler.
     */
    private final int Volley_Get_Code = 355;
    private final int Submit_Code = 20840;
    private final int Base_Add_Code = 20872;
    private final int Get_Volley_Code = 357;
    private final int Get_Volley_Remind = 5682;

    @Override
    public void onSuccess(String result, int code) {
        // Every response, whatever its code, re-enables submitting and hides the loading dialog
        // before it is dispatched.
        sumbittype = true;
        setLoadingDiaLog(false);
        if (code == Volley_Get_Code) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alert602(this, jsonObject.getString("msg"), result);
            }
        } else if (code == Base_Add_Code) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // After a successful save, the contract details screens are told to refresh by
                // broadcast and by the "ContractManagement" EventBus event. This activity ignores
                // that string in its own onEventMainThread.
                BRConstants.sendBroadcastActivity(this, new String[]{"design_contract_details"}, true);
                EventBus.getDefault().post("ContractManagement");
                if (isAddType == 1) { //新增到收款计划
                    Intent intent = new Intent(CreatedContractDefinedEditActivity.this, CreatedReceivablesPlanActivity.class);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("id", id);
                    intent.putExtra("type", typeId);
                    intent.putExtra("totalAmount", jsonObject.getString("totalAmount"));
                    DialogBox.alertIntent(this, jsonObject.getString("msg"), intent);
                } else {
                    DialogBox.alertFins(this, jsonObject.getString("msg"));
                }
            } else if (jsonObject.getIntValue("status") == 400) {
                DialogBox.alert(this, jsonObject.getString("msg"));
                JSONObject object = JSON.parseObject(jsonObject.getString("data"));
                try {
                    for (int i = 0; i < mInfoList.size(); i++) {
                        if (mInfoList.get(i).keyId == 1) {
                            CustomAttrs customAttrs = mInfoList.get(i);
                            customAttrs.inputStr = object.getString("newcode");
                            mInfoList.set(i, customAttrs);
                            mInfoAdapter.notifyItemChanged(i);
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                DialogBox.alert602(this, jsonObject.getString("msg"), result);
            }
        } else if (code == Submit_Code) {
            // The upload response string is handed to submitBase unchanged and becomes the
            // uploaded part of "Files".
            submitBase(result);
        } else if (code == Get_Volley_Code) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") != 200) {
                ToastUtils.showShortToast(this, jsonObject.getString("msg"));
            }
        } else if (code == Get_Volley_Remind) {  //根据工作日日期变化刷新日期值
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject object = JSON.parseObject(jsonObject.getString("data"));
                CustomAttrs customAttrs = mInfoList.get(index - 2);
                customAttrs.inputStr = object.getString("planDateRtn");
                mInfoList.set(index - 2, customAttrs);
                mInfoAdapter.notifyItemChanged(index - 2);
                customAttrs = mInfoList.get(index - 1);
                customAttrs.inputStr = object.getString("planBgnDateRtn");
                mInfoList.set(index - 1, customAttrs);
                mInfoAdapter.notifyItemChanged(index - 1);
                customAttrs = mInfoList.get(index);
                customAttrs.inputStr = object.getString("planEndDateRtn");
                mInfoList.set(index, customAttrs);
                mInfoAdapter.notifyItemChanged(index);
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }

    }

    @Override
    public void onFailure(Object obj, int code) {
        sumbittype = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, obj);
        // Only a failed detail load closes the screen; failed saves leave the user's input in
        // place.
        if (code == Volley_Get_Code) {
            finish();
        }
    }

    /**
     * 绑定信息
     *
     * @param result
     */
    public void Bind(String result) {
        // Rebuilds both lists from the response's data object. Each system row keeps its keyName,
        // which becomes the JSON key when saving. Custom rows are sent back as an array instead.
        JSONObject jsonObject = JSON.parseObject(result);
        JSONObject object = JSON.parseObject(jsonObject.getString("data"));
        //
        mInfoList.clear();
        mOtherList.clear();
        //系统字段
        JSONArray array = JSON.parseArray(object.getString("systemList"));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject object1 = JSON.parseObject(array.get(i).toString());
                if (object1 != null) {
                    CustomAttrs customAttrs = new CustomAttrs();
                    customAttrs.id = object1.getIntValue("ID");
                    customAttrs.keyId = object1.getIntValue("keyId");
                    customAttrs.isEditSource = 1;
                    customAttrs.name = object1.getString("title");
                    customAttrs.keyName = object1.getString("keyName");
                    customAttrs.inputHint = object1.getString("placeholder");
                    customAttrs.custType = object1.getIntValue("type");
                    customAttrs.type = object1.getIntValue("type");
                    // getType gives 1 for text and number types (1, 2, 9) when status is non-zero
                    // and 0 when it is 0. Other types keep their type number. Only rows with
                    // isinput == 1 are read back from their EditText.
                    customAttrs.isinput = getType(object1.getIntValue("type"), object1.getIntValue("status"));
                    customAttrs.auIcon = getDefineTypeIcon(customAttrs.type, customAttrs.keyId);
                    customAttrs.auStr = "";
                    customAttrs.inputStr = object1.getString("value");
                    // A null valueid becomes "". getDefineCustomerObject sends choiseIdStr
                    // whenever choiseId is 0.
                    customAttrs.choiseIdStr = object1.getString("valueid") == null ? "" : object1.getString("valueid");
                    // For the workday row, valueid is the selected option index. Choice 1 switches
                    // date calculation to the server.
                    if (customAttrs.keyId == 3) { //工作日
                        customAttrs.choiseId = object1.getIntValue("valueid");
                        isCalculatingHolidays = customAttrs.choiseId == 1 ? 1 : 0;
                    }
                    if (TextUtils.isEmpty(customAttrs.inputStr)) {
                        customAttrs.inputStr = "";
                    }
                    customAttrs.isRequired = object1.getIntValue("checkNull");
                    customAttrs.ishide = object1.getIntValue("status"); //0 关闭 1启用
                    customAttrs.number = object1.getIntValue("number"); //系统字段已选项
                    customAttrs.category = object1.getIntValue("category");
                    customAttrs.childList = new ArrayList<>();
                    // System rows read their options from "chilrows" and custom rows from
                    // "childRows". System options get empty code and labelData.
                    JSONArray childArray = object1.getJSONArray("chilrows");
                    if (childArray != null && childArray.size() > 0) {
                        for (int j = 0; j < childArray.size(); j++) {
                            JSONObject object2 = childArray.getJSONObject(j);
                            CalendrCustomChildBean bean = new CalendrCustomChildBean();
                            bean.id = object2.getIntValue("id");
                            bean.checkStatus = object2.getIntValue("isCheck");
                            bean.remark = object2.getString("name");
                            bean.code = "";
                            bean.labelData = "";
                            customAttrs.childList.add(bean);
                        }
                    }
                    mInfoList.add(customAttrs);
                }
            }
        }
        mInfoAdapter.notifyDataSetChanged();
        //自定义字段
        JSONArray array2 = JSON.parseArray(object.getString("customList"));
        if (array2 != null) {
            for (int i = 0; i < array2.size(); i++) {
                JSONObject object1 = JSON.parseObject(array2.get(i).toString());
                if (object1 != null) {
                    CustomAttrs customAttrs = new CustomAttrs();
                    // keyId is not set for custom rows. getDefineCustomerArray only sends rows
                    // whose keyId is 0 or below.
                    customAttrs.id = object1.getIntValue("id");
                    customAttrs.name = object1.getString("title");
                    customAttrs.isEditSource = 1;
                    customAttrs.inputHint = object1.getString("defaultContent");
                    customAttrs.type = object1.getIntValue("type");
                    customAttrs.isinput = getType(object1.getIntValue("type"), 1);
                    customAttrs.auIcon = getDefineTypeIcon(customAttrs.type, customAttrs.keyId);
                    customAttrs.auStr = "";
                    // The blank inputStr here is replaced a few lines down by the stored "remark".
                    customAttrs.inputStr = "";
                    customAttrs.isRequired = object1.getIntValue("checkNull");
                    customAttrs.ishide = object1.getIntValue("status"); //0 关闭 1启用
                    customAttrs.number = object1.getIntValue("number");
                    customAttrs.customLabelDataID = object1.getIntValue("customLabelDataID"); // 选择自定义字段ID
                    customAttrs.choiseId = object1.getIntValue("customLableItemInfo");// 选择项ID
                    customAttrs.choiseIdStr = object1.getString("muliteItemID");
                    customAttrs.code = object1.getString("code"); //扣款标识字段
                    customAttrs.inputStr = object1.getString("remark");
                    customAttrs.childList = new ArrayList<>();
                    JSONArray childArray = object1.getJSONArray("childRows");
                    if (childArray != null && childArray.size() > 0) {
                        for (int j = 0; j < childArray.size(); j++) {
                            JSONObject object2 = childArray.getJSONObject(j);
                            CalendrCustomChildBean bean = new CalendrCustomChildBean();
                            bean.id = object2.getIntValue("id");
                            bean.checkStatus = object2.getIntValue("isCheck");
                            bean.remark = object2.getString("remark"); //	明细名称
                            bean.code = object2.getString("code"); //	扣款标识
                            bean.labelData = object2.getString("selectCustomLabelData"); //关联自定义字段
                            customAttrs.childList.add(bean);
                        }
                    }
                    mOtherList.add(customAttrs);
                }
            }
        }
        mOtherAdapter.notifyDataSetChanged();
        //
        isfile = object.getIntValue("isfile");
        isfileCheckNull = object.getIntValue("isfileCheckNull");
        isfileCheckEdit = object.getIntValue("isfileCheckEdit");
        if (isfile == 0 || isfileCheckEdit == 0) {
            mSelectView.setVisibility(View.GONE);
        } else {
            mSelectView.setVisibility(View.VISIBLE);
        }
        JSONArray array1 = JSON.parseArray(object.getString("rows"));
        if (array1 != null) {
            gallPics.clear();
            for (int i = 0; i < array1.size(); i++) {
                JSONObject object1 = JSON.parseObject(array1.get(i).toString());
                if (object1 != null) {
                    // Stored paths become full URLs, so mIncluteDomainUrl treats them as server
                    // files. submitBase strips the host from them again before sending.
                    gallPics.add(Utils.getImageFileUrl(object1.getString("path")));
                }
            }
            mSelectView.setResults(gallPics);
        }
    }

    /**
     * 初始化数据
     */
    private void initSwap() {
        // Both adapters report to this activity. Each callback passes its RecyclerViewRelease,
        // whose id decides which list and adapter are used.
        mInfoAdapter = new ContractDefinedAddAdapter(this, mInfoList, mCustomerInfo);
        mInfoAdapter.setOnItemClickListener(this);
        mCustomerInfo.setAdapter(mInfoAdapter);
        mOtherAdapter = new ContractDefinedAddAdapter(this, mOtherList, mOtherRecycler);
        mOtherAdapter.setOnItemClickListener(this);
        mOtherRecycler.setAdapter(mOtherAdapter);
    }


    /**
     * gallPics holds the attachments already on the server. It is filled by Bind and by the camera
     * click, and selector results are appended after it.
     */
    private ArrayList<String> gallPics = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The new list is gallPics followed by the selector's paths. Example: 2 server files plus
        // 1 local path that was passed as the initial selection; if the selector returns that path
        // and 1 new one, the view shows 2 server files and 2 local paths.
        if (requestCode == 732) { //图集
            if (resultCode == RESULT_OK) { //选择本地图片
                // Get the result list of select image paths
                List<String> images = data.getStringArrayListExtra("selector_results");
                ArrayList<String> gallery = new ArrayList<String>();
                for (int i = 0; i < gallPics.size(); i++) {
                    gallery.add(gallPics.get(i));
                }
                for (int i = 0; i < images.size(); i++) {
                    gallery.add(images.get(i));
                }
                mSelectView.setResults(gallery);
            }
        } else if (requestCode == 1) {
            // Each selected file is resolved to a local path through AboutUsActivity.getPath and
            // appended after the current attachments.
            if (resultCode == Activity.RESULT_OK) {
                HashSet<FileInfo> mSelectedFiles = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
                Iterator iterator = mSelectedFiles.iterator();
                ArrayList<String> images = new ArrayList<>();
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    images.add(mSelectView.getResults().get(i)); //本地路径
                }
                while (iterator.hasNext()) {
                    FileInfo fileInfo = ((FileInfo) iterator.next());
                    String imgpath = AboutUsActivity.getPath(this, Uri.parse("file://" + fileInfo.getFilePath()));
                    images.add(imgpath); //本地路径
                }
                mSelectView.setResults(images);
            }
        } else if (requestCode == 4901) { //选取项目动态
            // Both pickers write the returned id into choiseIdStr and the name into inputStr of
            // the system row at position, which is the row tapped before the picker opened.
            if (resultCode == 293) {
                CustomAttrs customAttrs = mInfoList.get(position);
                customAttrs.choiseIdStr = data.getIntExtra("choseId", 0) + "";
                customAttrs.inputStr = data.getStringExtra("choseName");
                mInfoList.set(position, customAttrs);
                mInfoAdapter.notifyItemChanged(position);
            }
        } else if (requestCode == 1589) { //选取商务交易
            if (resultCode == 1848) {
                CustomAttrs customAttrs = mInfoList.get(position);
                customAttrs.choiseIdStr = data.getIntExtra("id", 0) + "";
                customAttrs.inputStr = data.getStringExtra("name");
                mInfoList.set(position, customAttrs);
                mInfoAdapter.notifyItemChanged(position);
            }
        }
    }

    @Override
    public void onItemClick(RecyclerViewRelease mInfoLayout, int position) {
        // position and checkPeopleIndex are stored before dispatch because the chosen value
        // arrives later through dialogs, onActivityResult or EventBus, and those handlers read
        // both fields.
        this.position = position;
        try {
            if (mInfoLayout.getId() == R.id.customer_info_recycler) {
                checkPeopleIndex = 0;
                getDefineTypeIntent(mInfoList.get(position).type, mInfoList.get(position).keyId, mInfoList, mInfoAdapter);
            } else if (mInfoLayout.getId() == R.id.other_details_recycler) {
                checkPeopleIndex = 3;
                getDefineTypeIntent(mOtherList.get(position).type, mOtherList.get(position).keyId, mOtherList, mOtherAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onAuxiliaryClick(RecyclerViewRelease mInfoLayout, int position) {
        this.position = position;

    }

    @Override
    public void onMobileRequest(RecyclerViewRelease mInfoLayout, int position, String mobile) {
        this.position = position;

    }

    @Override
    public void onInputContent(RecyclerViewRelease mInfoLayout, int position, String content) {
        // Copies typed text into the list items. This runs only when the list size equals the
        // RecyclerView's child count, so child i is item i; otherwise nothing is copied. Each row
        // is expected to be a LinearLayout whose first child holds R.id.input_edit, and any
        // exception is reported with an alert.
        try {
            if (mInfoLayout.getId() == R.id.customer_info_recycler) {
                for (int i = 0; i < mCustomerInfo.getChildCount(); i++) {
                    if (mInfoList.size() == mCustomerInfo.getChildCount()) {
                        if (mInfoList.get(i).isinput == 1) {
                            LinearLayout lin = (LinearLayout) mCustomerInfo.getChildAt(i);
                            LinearLayout lin_item = (LinearLayout) lin.getChildAt(0);
                            EditText inputEdit = (EditText) lin_item.findViewById(R.id.input_edit);
                            CustomAttrs customAttrs = mInfoList.get(i);
                            customAttrs.inputStr = inputEdit.getText().toString();
                            mInfoList.set(i, customAttrs);
                        }
                    }
                }
            } else if (mInfoLayout.getId() == R.id.other_details_recycler) {
                for (int i = 0; i < mOtherRecycler.getChildCount(); i++) {
                    if (mOtherList.size() == mOtherRecycler.getChildCount()) {
                        if (mOtherList.get(i).isinput == 1) {
                            LinearLayout lin = (LinearLayout) mOtherRecycler.getChildAt(i);
                            LinearLayout lin_item = (LinearLayout) lin.getChildAt(0);
                            EditText inputEdit = (EditText) lin_item.findViewById(R.id.input_edit);
                            CustomAttrs customAttrs = mOtherList.get(i);
                            customAttrs.inputStr = inputEdit.getText().toString();
                            mOtherList.set(i, customAttrs);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
        }

    }

    //根据自定义字段状态 type 状态 0关闭 1：单行 2：多行 3 ： 单选 4：多选 5：开始时间 6：结束时间 7：地区 8：日期 9：数字 10：图片 11：附件
    private void getDefineTypeIntent(int type, int keyId, List<CustomAttrs> mList, ContractDefinedAddAdapter mAdapter) {
        // System fields with keyId 3, 30, 5, 6 or 18 are handled here. Every other field,
        // including custom rows, is passed to ContractCustomerData with the same list, adapter and
        // position.
        if (keyId > 0) {
            switch (keyId) {
                // The chosen option's index (0 or 1) becomes choiseId, and 1 switches on
                // server-side date calculation.
                case 3: //工作日
                    choiseSingleData(mList, mAdapter, new String[]{"关闭", "启用"}, "请选择工作日", position, CreatedContractDefinedEditActivity.this);
                    break;
                case 30: //商务单
                    Intent intent = new Intent(this, ChoiseBusinessActivity.class);
                    intent.putExtra("projectId", projectId);
                    startActivityForResult(intent, 1589);
                    break;
                // Assumes the day-count row sits directly above the start date and the end date
                // directly below it. A day count that is not a number throws
                // NumberFormatException, and no dialog opens.
                case 5: //开始日期
                    CustomAttrs customAttrs = mList.get(position);
                    try {
                        String day = mList.get(position - 1).inputStr != null ? "0" + mList.get(position - 1).inputStr : "0";
                        int dayNum = Integer.parseInt(day);
                        showDataTimeDialog(CreatedContractDefinedEditActivity.this, customAttrs, dayNum, mList.get(position + 1), keyId);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    break;
                // For the end date, the day count is two rows up and the start date one row up.
                case 6: //结束日期
                    CustomAttrs customAttrs2 = mList.get(position);
                    try {
                        String day = mList.get(position - 2).inputStr != null ? "0" + mList.get(position - 2).inputStr : "0";
                        int dayNum2 = Integer.parseInt(day);
                        showDataTimeDialog(CreatedContractDefinedEditActivity.this, mList.get(position - 1), dayNum2, customAttrs2, keyId);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    break;
                case 18: //项目动态
                    Intent intentChoseProject = new Intent(this, ChoseProjectEventActivity.class);
                    startActivityForResult(intentChoseProject, 4901);
                    break;
                default:
                    ContractCustomerData.getDefineTypeIntent(type, keyId, mList, mAdapter, position, this);
                    break;

            }
        } else {
            ContractCustomerData.getDefineTypeIntent(type, keyId, mList, mAdapter, position, this);
        }
    }

    /**
     * *******************************
     * 人员选择
     *
     * @param peopleBean
     */
    public void onEventMainThread(CopyPeople peopleBean) {
        // Selections from people-picker screens arrive here. An event with an empty name or
        // stringId is ignored. Otherwise the ids go to choiseIdStr and the names to inputStr of
        // the list chosen by checkPeopleIndex.
        try {
            if (null != peopleBean && !TextUtils.isEmpty(peopleBean.name) && !TextUtils.isEmpty(peopleBean.stringId)) {
                if (checkPeopleIndex == 0) { //基本信息
                    CustomAttrs customAttrs = mInfoList.get(position);
                    customAttrs.choiseIdStr = peopleBean.stringId;
                    customAttrs.inputStr = peopleBean.name;
                    mInfoList.set(position, customAttrs);
                    mInfoAdapter.notifyItemChanged(position);
                } else if (checkPeopleIndex == 3) {//其它信息
                    CustomAttrs customAttrs = mOtherList.get(position);
                    customAttrs.choiseIdStr = peopleBean.stringId;
                    customAttrs.inputStr = peopleBean.name;
                    mOtherList.set(position, customAttrs);
                    mOtherAdapter.notifyItemChanged(position);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortCenterToast(this, "选取人员失败");
        }
    }

    /**
     * 刷新界面
     *
     * @param array
     */
    public void onEventMainThread(String array) {
        // Only "Refresh" reloads the details. Other strings, including the "ContractManagement"
        // event this activity posts, are ignored.
        if (!TextUtils.isEmpty(array)) {
            if (array.equals("Refresh")) {
                getData();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mInfoList.clear();
        mHander.removeCallbacks(null);
        System.gc();
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 提交信息
     */
    private void _submit() {
        // Order matters: copy the text boxes into the lists, check required fields, check
        // attachments, then upload. submitBase runs only when the upload's Submit_Code response
        // arrives.
        setLoadingDiaLog(true);
        try {
            // As in onInputContent, the text boxes are read only when every item has a child view.
            // Otherwise the values already in the lists are used.
            for (int i = 0; i < mCustomerInfo.getChildCount(); i++) { //系统
                if (mInfoList.size() == mCustomerInfo.getChildCount()) {
                    if (mInfoList.get(i).isinput == 1) { //可输入手动获取
                        LinearLayout lin = (LinearLayout) mCustomerInfo.getChildAt(i);
                        LinearLayout lin_item = (LinearLayout) lin.getChildAt(0);
                        EditText inputEdit = (EditText) lin_item.findViewById(R.id.input_edit);
                        CustomAttrs customAttrs = mInfoList.get(i);
                        customAttrs.inputStr = inputEdit.getText().toString();
                        mInfoList.set(i, customAttrs);
                    }
                }
            }
            for (int i = 0; i < mOtherRecycler.getChildCount(); i++) { //自定义
                if (mOtherList.size() == mOtherRecycler.getChildCount()) {
                    if (mOtherList.get(i).isinput == 1) {
                        LinearLayout lin = (LinearLayout) mOtherRecycler.getChildAt(i);
                        LinearLayout lin_item = (LinearLayout) lin.getChildAt(0);
                        EditText inputEdit = (EditText) lin_item.findViewById(R.id.input_edit);
                        CustomAttrs customAttrs = mOtherList.get(i);
                        customAttrs.inputStr = inputEdit.getText().toString();
                        mOtherList.set(i, customAttrs);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
            setLoadingDiaLog(false);
            return;
        }
        boolean isCheckInfoContent = false;
        String contentStr = "必填项不能为空！";
        // isRequired values 1 and 2 both mark a required field. The first empty one stops the
        // scan, and the custom list is checked only if all system fields passed.
        for (int i = 0; i < mInfoList.size(); i++) {
            CustomAttrs customAttrs = mInfoList.get(i);
            if (customAttrs.isRequired == 1 || customAttrs.isRequired == 2) {
                if (TextUtils.isEmpty(customAttrs.inputStr)) {
                    isCheckInfoContent = true;
                    break;
                }
            }
        }
        if (!isCheckInfoContent) {
            for (int i = 0; i < mOtherList.size(); i++) {
                if (mOtherList.get(i).isRequired == 1 || mOtherList.get(i).isRequired == 2) {
                    if (TextUtils.isEmpty(mOtherList.get(i).inputStr)) {
                        isCheckInfoContent = true;
                        break;
                    }
                }
            }

        }
        if (isCheckInfoContent) {
            ToastUtils.showShortCenterToast(this, contentStr);
            setLoadingDiaLog(false);
            return;
        }

        if (isfileCheckNull == 1 && mSelectView.getVisibility() == View.VISIBLE && mSelectView.getResults().size() == 0) { //附件必填
            ToastUtils.showShortCenterToast(this, "请选择附件");
            setLoadingDiaLog(false);
            return;
        }
        // The upload is called even for an empty attachment list; only its response leads to
        // submitBase. Clearing sumbittype first blocks a repeat until onSuccess or onFailure
        // resets it.
        if (sumbittype) {
            sumbittype = false;
            if (mSelectView.getResults().size() > 0) {
                setLoadingContent("上传图片中");
            }
            _Volley().volleyUpload(mSelectView.getResults(), Submit_Code, this);
        }

    }

    /**
     * 提交合同数据
     *
     * @param result 已上传附件路径
     */
    private void submitBase(String result) {
        // Builds the "json" form field from the system rows plus "Files", and "customEntityStr"
        // from the custom rows, then posts both to the edit action.
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        String jsonStr, jsonArrayName;
        Map<String, String> params = new HashMap<String, String>();
        JSONObject json = new JSONObject();
        getDefineCustomerObject(mInfoList, json);
        String fileEdit = "";
        // fileEdit joins the server attachments with the host removed. Example: with host H,
        // results H+"/a.jpg" and H+"/b.jpg" plus an upload result "x" give Files
        // "/a.jpg,/b.jpg,x". With no server files, Files is just "x".
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) { //网络路径
                if (fileEdit.equals("")) {
                    fileEdit += mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                } else {
                    fileEdit += "," + mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                }
            }
        }
        // When there are no server files, only the upload's paths are sent.
        if (result.equals("")) {
            json.put("Files", fileEdit);
        } else {
            json.put("Files", fileEdit.equals("") ? result : fileEdit + "," + result);
        }
        try {
            jsonStr = json.toString();
            if (TextUtils.isEmpty(jsonStr)) {
                jsonStr = "";
            }
            JSONArray array = getDefineCustomerArray(mOtherList);
            jsonArrayName = array.toString();
            if (TextUtils.isEmpty(jsonArrayName)) {
                jsonArrayName = "";
            }
            params.put("json", jsonStr);//
            params.put("customEntityStr", jsonArrayName);
        } catch (Exception e) {
            ToastUtils.showShortCenterToast(CreatedContractDefinedEditActivity.this, "数据获取失败");
            e.printStackTrace();
        }
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_POST("/newmobilehandle/ContractManagementNew.ashx?action=edit&type=" + typeId + "&projectId=" + projectId + "&id=" + id, Base_Add_Code, params, this);
    }


    /**
     * Keys are the rows' keyName values. Text, date and number types (1, 2, 8, 9) send inputStr.
     * Other types send choiseId when it is non-zero, for example 1 for an enabled workday, and
     * otherwise choiseIdStr, such as a comma list of selected ids.
     */
    private void getDefineCustomerObject(List<CustomAttrs> total, JSONObject json) {
        for (int i = 0; i < total.size(); i++) {
            CustomAttrs customAttrs = total.get(i);
            if (customAttrs.type != 1 && customAttrs.type != 2 && customAttrs.type != 8 && customAttrs.type != 9) {
                json.put(customAttrs.keyName, customAttrs.choiseId == 0 ? customAttrs.choiseIdStr : customAttrs.choiseId);
            } else {
                json.put(customAttrs.keyName, customAttrs.inputStr);
            }
        }
    }

    //扩展字段
    private JSONArray getDefineCustomerArray(List<CustomAttrs> total) {
        // Only rows with keyId 0 or below are sent. For text, date and number types, remark is
        // choiseIdStr followed by inputStr, with null read as "". Other types send choiseIdStr as
        // remark.
        JSONArray array = new JSONArray();
        for (int i = 0; i < total.size(); i++) {
            CustomAttrs customAttrs = total.get(i);
            if (customAttrs.keyId <= 0) {
                JSONObject json = new JSONObject();
                json.put("ID", customAttrs.customLabelDataID);//数据ID
                json.put("number", customAttrs.number);//选项点中状况
                json.put("type", customAttrs.type);
                json.put("title", customAttrs.name);//标题
                json.put("customLableInfo", customAttrs.id);//自定义字段ID
                json.put("customLableItemInfo", customAttrs.choiseId);//选择项开关标识如：0,1
                if (customAttrs.type == 1 || customAttrs.type == 2 || customAttrs.type == 8 || customAttrs.type == 9) {
                    json.put("remark", (customAttrs.choiseIdStr == null ? "" : customAttrs.choiseIdStr) + (customAttrs.inputStr == null ? "" : customAttrs.inputStr));//信息
                } else {
                    json.put("remark", customAttrs.choiseIdStr);//信息
                }
                array.add(json);
            }
        }
        return array;
    }


    /**
     * 计算 加法时间
     *
     * @param dateStr
     * @param dayNum
     * @return
     */
    public String getDateStr(String dateStr, long dayNum) {
        // Parses a yyyy-MM-dd date, adds dayNum whole days in milliseconds, and formats it again.
        // The multiplication is done in long because dayNum is long. Example: "2016-07-05" with 9
        // gives "2016-07-14".
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = df.parse(dateStr); //如2016-07-05 时间类型
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long Time = (date.getTime() + (dayNum * 24 * 60 * 60 * 1000)); //几天后的毫秒数
        date.setTime(Time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = sdf.format(date);
        return dateString;
    }

    /**
     * 计算 减法时间
     *
     * @param dateStr
     * @param dayNum
     * @return
     */

    public String getFrontDateStr(String dateStr, long dayNum) {
        // The mirror of getDateStr, subtracting dayNum days. Example: "2016-07-14" with 9 gives
        // "2016-07-05".
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = df.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long Time = (date.getTime() - (dayNum * 24 * 60 * 60 * 1000)); //几天前的毫秒数
        date.setTime(Time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = sdf.format(date);
        return dateString;
    }

    /**
     * 选择单个数据
     *
     */
    public void choiseSingleData(final List<CustomAttrs> mList, final ContractDefinedAddAdapter mAdapter, final String[] strs, String title, final int position, final Activity mContext) {
        // A one-element array lets the anonymous listeners update the choice. If no option index
        // equals the row's choiseId, num stays -1 and nothing is preselected, but confirming then
        // stores option 0.
        final int chose_start[] = new int[1];
        chose_start[0] = 0;
        int num = -1;
        for (int i = 0; i < strs.length; i++) {
            if (i == mList.get(position).choiseId) {
                chose_start[0] = i;
                num = i;
            }
        }
        AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle(title).setSingleChoiceItems(strs, num, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                chose_start[0] = i;
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    CustomAttrs customAttrs = mList.get(position);
                    customAttrs.inputStr = strs[chose_start[0]];
                    customAttrs.choiseId = chose_start[0];
                    customAttrs.choiseIdStr = chose_start[0] + "";
                    if (customAttrs.choiseId == 1) { //启用
                        isCalculatingHolidays = 1;
                    } else {
                        isCalculatingHolidays = 0;
                    }
                    try {
                        Intent intent = new Intent();
                        intent.putExtra("checkTime", 1);
                        intent.setAction("ContractReceiver");
                        mContext.sendBroadcast(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mList.set(position, customAttrs);
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    ToastUtils.showShortCenterToast(mContext, "选项出错，请重新打开尝试");
                    e.printStackTrace();
                }
            }
        }).setNegativeButton("取消", null).create();
        dialog.show();
    }

    /**
     * 显示时间控件
     */
    public void showDataTimeDialog(final Activity mContext, final CustomAttrs open, final int dayNum, final CustomAttrs end, final int keyId) {
        // The picker opens on today's date. The chosen date goes into inputStr of either the start
        // row (keyId 5) or the end row (keyId 6). A broadcast then lets the receiver make the
        // other date and the day count agree.
        Locale.setDefault(mContext.getResources().getConfiguration().locale);
        Calendar c = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(mContext, android.R.style.Theme_Holo_Light_Dialog, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                c.set(year, month, dayOfMonth);
                Intent intent = new Intent();
                // The end date is set to start plus dayNum here. The checkTime 2 broadcast is sent
                // without isRefresh, so the receiver then recomputes the end date: locally as
                // start plus dayNum-1, or through the server with type=1.
                if (keyId == 5) { //日期
                    open.inputStr = DateFormat.format("yyy-MM-dd", c) + "";
                    if (dayNum > 0 && end != null) {
                        end.inputStr = getDateStr(open.inputStr, dayNum);
                    } else {
                        intent.putExtra("isRefresh", true);
                    }
                    intent.putExtra("checkTime", 2);
                    mInfoList.set(position, open);
                    mInfoList.set(position + 1, end);
                } else if (keyId == 6) { //日期
                    // Picking an end date derives the start as end minus dayNum-1. For example,
                    // 2016-07-14 with 10 days gives 2016-07-05. isRefresh stops the receiver from
                    // recomputing the end from the start.
                    end.inputStr = DateFormat.format("yyy-MM-dd", c) + "";
                    if (dayNum > 0 && open != null) {
                        open.inputStr = getFrontDateStr(end.inputStr, dayNum - 1);
                    }
                    intent.putExtra("isRefresh", true);
                    intent.putExtra("checkTime", 3);
                    mInfoList.set(position - 1, open);
                    mInfoList.set(position, end);
                }
                intent.setAction("ContractReceiver");
                try {
                    mContext.sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setTitle("选择时间");
        dialog.show();
    }

    /**
     * Turns a workday or date change into updated date rows. It reads the shared position and
     * isCalculatingHolidays, and stores the end-date row in index for the Get_Volley_Remind
     * response.
     */
    class ContractBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ContractReceiver")) {
                boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
                int checkTime = intent.getIntExtra("checkTime", -1); //1：工作日 2：开始日期 3：结束日期
                // index is the end-date row. If the workday row is at position 4 (checkTime 1),
                // the day count is 5, start 6 and end 7. A start date at position (checkTime 2)
                // puts the end at position+1. An end date (checkTime 3) is the end row itself.
                index = 0;
                if (checkTime == 1) {
                    index = position + 3;
                } else if (checkTime == 2) {
                    index = position + 1;
                } else if (checkTime == 3) {
                    index = position;
                }
                // Layout rule: the day count, start date and end date rows are consecutive in
                // mInfoList, so index-2, index-1 and index address them. The "0" prefix turns a
                // null or empty value into 0, e.g. "15" becomes "015" and parses as 15. A value
                // that is not a number leaves the dates as they are.
                int dayNum;
                try {
                    dayNum = Integer.parseInt(mInfoList.get(index - 2).inputStr != null ? "0" + mInfoList.get(index - 2).inputStr : "0"); //天数
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return;
                }
                CustomAttrs customAttrs = mInfoList.get(index - 1); //开始
                CustomAttrs endAttrs = mInfoList.get(index); //结束
                // The server is asked in three cases. type=1 when a day count and start exist and
                // no refresh was requested; type=0 when a day count and end exist; type=2 when
                // there is no day count but both dates exist. The reply fills all three rows under
                // Get_Volley_Remind.
                if (isCalculatingHolidays == 1) { //由服务端计算日期
                    // isRefresh is set when an end date, or a date with no day count, was picked,
                    // so this branch does not recompute the end date from the start date.
                    if (dayNum > 0 && customAttrs.inputStr.length() > 0 && dayNum > 0 && !isRefresh) {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getdate&planDate=" + dayNum + "&planBgnDate=" + customAttrs.inputStr + "&type=1"
                                + "&planEndDate=" + endAttrs.inputStr + "&projectId=" + projectId, Get_Volley_Remind, CreatedContractDefinedEditActivity.this);
                    } else if (dayNum > 0 && endAttrs.inputStr.length() > 0) {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getdate&planDate=" + dayNum + "&planBgnDate=" + customAttrs.inputStr + "&type=0"
                                + "&planEndDate=" + endAttrs.inputStr + "&projectId=" + projectId, Get_Volley_Remind, CreatedContractDefinedEditActivity.this);
                    } else if (dayNum == 0 && endAttrs.inputStr.length() > 0 && customAttrs.inputStr.length() > 0) {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getdate&planDate=" + dayNum + "&planBgnDate=" + customAttrs.inputStr + "&type=2"
                                + "&planEndDate=" + endAttrs.inputStr + "&projectId=" + projectId, Get_Volley_Remind, CreatedContractDefinedEditActivity.this);
                    }
                } else { //不算工作日
                    try {
                        // Without workdays, the dates are computed locally from calendar days.
                        // Start plus dayNum-1 gives the end date, e.g. 2016-07-05 with 10 days gives
                        // 2016-07-14.
                        if (dayNum > 0 && customAttrs.inputStr.length() > 0 && !isRefresh) {
                            endAttrs.inputStr = getDateStr(customAttrs.inputStr, dayNum - 1); //结束时间
                            mInfoList.set(index, endAttrs);
                        } else if (dayNum > 0 && endAttrs.inputStr.length() > 0) {
                            customAttrs.inputStr = getFrontDateStr(endAttrs.inputStr, dayNum - 1); //开始时间
                        } else if (customAttrs.inputStr.length() == 0 && endAttrs.inputStr.length() > 0 && dayNum > 0) {
                            customAttrs.inputStr = getFrontDateStr(endAttrs.inputStr, dayNum - 1); //开始时间
                        } else if (dayNum == 0 && endAttrs.inputStr.length() > 0 && customAttrs.inputStr.length() > 0) {
                            String content;
                            if (!customAttrs.inputStr.equals(endAttrs.inputStr)) {
                                long day_nums = DateTimeUtil.dateDiff(customAttrs.inputStr, endAttrs.inputStr, "yyyy-MM-dd") + 1;
                                content = day_nums + "";
                            } else {
                                long day_nums = DateTimeUtil.dateDiff(customAttrs.inputStr, endAttrs.inputStr, "yyyy-MM-dd") + 1;
                                content = day_nums + "";
                            }
                            CustomAttrs attrs = mInfoList.get(index - 2);
                            attrs.inputStr = content;
                            mInfoList.set(index - 2, attrs);
                        }
                        // The start row is written back in every case, and the whole list is
                        // redrawn because up to three rows may have changed.
                        mInfoList.set(index - 1, customAttrs);
                        mInfoAdapter.notifyDataSetChanged();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 获取 时间 周期头部图标
     */
    private int getDefineTypeIcon(int type, int keyId) {
        // Types 3 to 7 and 13 get the arrow icon and type 8 gets time2. Text and number types and
        // any other type get the transparent drawable. keyId does not change the result.
        int drawableInt = R.drawable.transparent;
        switch (type) {
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 13:
                drawableInt = R.drawable.arrow;
                break;
            case 8:
                drawableInt = R.mipmap.time2;
                break;
            case 1:
            case 2:
            case 9:
                drawableInt = R.drawable.transparent;
                break;
        }
        return drawableInt;
    }

    /**
     * 判断是否可以输入
     * 0 关闭 1：单行 2：多行 3 ： 单选 4：多选 5：开始时间 6：结束时间 7：地区 8：日期 9：数字 10：图片 11：附件 12：自动获取 13 ：合同状态 14：客户名称简称 15 ：录入时间 16：编号 17：付款状态 18: 合同动态 : 19应收销售合同金额20应收变更合同金额21应收订单合同金额22收款计划金额23已收金额24未收金额25计划应收金额26收款日期27(当前类型逾期状态，不区分日历节点单选（0：即将逾期 1：已逾期 2：完结）28收款状态
     */
    private int getType(int type, int isTrue) {
        // Examples: getType(1, 0) returns 0, getType(9, 1) returns 1, and getType(8, 1) returns 8.
        if (type == 1 || type == 2 || type == 9) { //单行 多行
            if (isTrue == 0) {
                return 0;
            } else {
                return 1;
            }
        } else {
            return type;
        }

    }
}
