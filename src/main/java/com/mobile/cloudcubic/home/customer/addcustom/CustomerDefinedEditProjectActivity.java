/*
 * Loads an existing project's client and project fields from the server, shows them as three
 * editable lists (client info, project details, floor fields) with an image grid, and posts the
 * edited values back. onCreate wires the adapters and requests the detail; onSuccess routes each
 * reply by its tag, so the detail is bound first and the source and company lists follow. Row
 * clicks open dialogs, pickers or other screens. Their answers arrive later through
 * onActivityResult, onSuccess or the event bus and are written into the row at the shared field
 * position. Submitting reads the EditTexts, validates, keys rows by keyId, optionally uploads
 * images, and then posts.
 */
package com.mobile.cloudcubic.home.customer.addcustom;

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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.staff.MobilePhoneAddressBookActivity;
import com.mobile.cloudcubic.home.UploadPicsActivity;
import com.mobile.cloudcubic.home.UploadPicsUtils;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CalendrCustomChildBean;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.customer.CompeteActivity;
import com.mobile.cloudcubic.home.customer.addcustom.adapter.DefinedAddAdapter;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.home.customer.addcustom.utils.CustomerOperation;
import com.mobile.cloudcubic.home.customer.news.activity.RealEstateAddressActivity;
import com.mobile.cloudcubic.home.customer.news.entity.Company;
import com.mobile.cloudcubic.home.customer.news.entity.Source;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.Validator;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自定义新增项目
 */
public class CustomerDefinedEditProjectActivity extends BaseActivity implements View.OnClickListener,
        DefinedAddAdapter.AddCustomerItemClickListener {
    /**
     * Image grid whose result list mixes remote images (paths Utils.mIncluteDomainUrl accepts) and
     * local paths; the camera callback, onActivityResult 732, _submit and submitBase all read or
     * replace this list.
     */
    private ImageSelectView mSelectView;
    private Button mCustomerAddBtn;
    /**
     * Each recycler shows one list through its own adapter; the callbacks tell the lists apart by
     * comparing the parent view id with these recyclers' ids.
     */
    private RecyclerViewRelease mCustomerInfo, mProjectDetails, mFloorInfo;
    private DefinedAddAdapter mInfoAdapter, mDetailsAdapter, mFloorAdapter;
    /**
     * Row beans for the client section, filled by Bind. The adapters keep references to these
     * three list objects, so they are cleared and refilled in place and never reassigned.
     */
    private List<CustomAttrs> mInfoList = new ArrayList<>();
    /**
     * Row beans for the project detail section, filled by Bind, including the extra rows Bind
     * inserts after keyIds 24, 26 and 28.
     */
    private List<CustomAttrs> mDetailsList = new ArrayList<>();
    /**
     * Row beans for the floor section, filled only by FloorBind after a property has been picked.
     */
    private List<CustomAttrs> mFloorList = new ArrayList<>();
    /**
     * Rebuilt on every _submit from client and detail rows keyed by keyId; rows sharing a keyId
     * overwrite each other, so only the last one survives. submitBase reads fixed keyIds from it.
     */
    private HashMap<Integer, CustomAttrs> mSubmitMap = new HashMap<>();
    /**
     * Submit guard: _submit sets it to false when it starts a send, and every onSuccess or
     * onFailure reply, of any tag, sets it back to true.
     */
    private Boolean sumbittype = true;
    /**
     * Options for the keyId 33 sheet, rebuilt from signOrderTypeRows on each Bind.
     */
    private List<Source> mInputTypeList = new ArrayList<>();
    /**
     * Source and company lists are appended to by getCheckData; company entries back the keyId 32
     * sheet.
     */
    private List<Source> mSourceList = new ArrayList<>();
    private List<Company> mCompanyList = new ArrayList<>();
    /**
     * position is the index of the last tapped row in whichever list was tapped. Every
     * asynchronous answer writes into that index, so a second tap before an answer arrives
     * redirects it. choiseMould picks the dialog title when the shared tag 390 reply comes back.
     */
    private int position, choiseMould;
    /**
     * pca holds "province/city/county" joined with slashes. mCompanyCode starts empty and is
     * replaced from preferences or the company sheet. mReadClientMobile keeps the server's
     * original mobile for masked submissions.
     */
    private String pca, mCompanyCode = "", number,mReadClientMobile;
    /**
     * checkPeopleIndex records which list (0 client, 1 details, other floor) a person pick from
     * the event bus belongs to; projectNameId is the buildID that is sent back and replaced by the
     * property picker.
     */
    private int clientId, customerType, isAddProperName, module,
            checkPeopleIndex, projectNameId, isAllow;
    /**
     * Coordinates come from Bind or the property picker and are sent as lng and lat text.
     */
    private double longitude, latitude;
    /**
     * Remote images set aside while the local image selector is open, then put back ahead of the
     * new picks.
     */
    private ArrayList<String> gallPics = new ArrayList<>();
    /**
     * projectId comes from the intent (0 when absent). When isHighForbadeMobile is 1, the keyId 3
     * row gets the hide icon and its auxiliary button fetches the real number.
     */
    private int projectId,isHighForbadeMobile;
    private boolean isMobile;

    /**
     * Registers for events, reads the intent extras, wires the three lists and the image grid, and
     * then starts loading. initSwap must run before getData because Bind notifies the adapters it
     * creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registration is undone in onDestroy; while registered, person picks arrive in
        // onEventMainThread.
        EventBus.getDefault().register(CustomerDefinedEditProjectActivity.this);//注册事件
        projectId = getIntent().getIntExtra("projectId", 0);
        clientId = getIntent().getIntExtra("clientId", 0);
        customerType = getIntent().getIntExtra("customerType", 0);
        // A missing number extra stays null and is then concatenated into the request URLs as the
        // text null.
        number = getIntent().getStringExtra("number");
        mCustomerAddBtn = (Button) findViewById(R.id.customer_add_btn);
        mCustomerAddBtn.setOnClickListener(this);

        mCustomerInfo = (RecyclerViewRelease) findViewById(R.id.customer_info_recycler);
        mCustomerInfo.setLinearLayoutManager(CustomerDefinedEditProjectActivity.this, 1);
        mProjectDetails = (RecyclerViewRelease) findViewById(R.id.project_details_recycler);
        mProjectDetails.setLinearLayoutManager(CustomerDefinedEditProjectActivity.this, 1);
        mFloorInfo = (RecyclerViewRelease) findViewById(R.id.floor_info_recycler);
        mFloorInfo.setLinearLayoutManager(CustomerDefinedEditProjectActivity.this, 1);
        // Nested scrolling is turned off for the floor list only.
        mFloorInfo.setNestedScrollingEnabled(false);

        initSwap();
        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        mSelectView.setGridNum(Config.fileMaxSize);
        // Before the selector opens, remote images are moved into gallPics and only local paths
        // are offered as the initial selection. The selector's maximum is cut by the number of
        // remote images so the merged total stays within Config.fileMaxSize.
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                // Cleared first so that opening the selector repeatedly does not stack duplicates
                // of the same remote images.
                gallPics.clear();
                int gallSize = 0;
                ArrayList<String> gallResults = new ArrayList<>();
                // Example: results [remote A, local B, local C] with a limit of 9 give gallSize 1,
                // a maximum of 8, initial selection [B, C] and gallPics [A].
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                        gallSize++;
                        gallPics.add(mSelectView.getResults().get(i));
                    } else {
                        gallResults.add(mSelectView.getResults().get(i));
                    }
                }
                Intent intent = new Intent(CustomerDefinedEditProjectActivity.this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", Config.fileMaxSize - gallSize);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", gallResults);
                // The reply comes back in onActivityResult under request code 732, which is
                // separate from the network tag 732 used in onSuccess.
                startActivityForResult(intent, 732);
            }
        });
        mSelectView.clearStyle(R.color.white);
        // Issued last, after every view and adapter exists.
        getData();
    }

    /**
     * Turns on the loading dialog and fetches the project detail; onSuccess handles the reply
     * under tag 355 and hands it to Bind.
     */
    private void getData() {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid=" + projectId + "&resingle="
                + number + "&isnew=1&systemfieldupdate=1", 355,this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // The views looked up in onCreate come from this layout.
        setContentView(R.layout.home_customer_addcustom_definedadd_activity);
    }

    @Override
    protected void onBackClick(View v) {
        // Leaves without saving anything that has been typed.
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }


    @Override
    protected String setTitleString() {
        return "新增项目";
    }

    @Override
    public void onClick(View v) {
        // Only the add button is handled here; row taps arrive through the adapter callbacks.
        switch (v.getId()) {
            case R.id.customer_add_btn:
                // Submission goes through the handler, so _submit runs in a later main-thread
                // message; the 503 dialog reuses the same path.
                mHander.sendEmptyMessage(294);
                break;
        }
    }

    /**
     * Every message, whatever its what value, ends in _submit.
     */
    private Handler mHander = new Handler() {
        public void handleMessage(Message msg) { //当handler接受到msg之后执行，这个在主线程中执行
            super.handleMessage(msg);
            _submit();
        }
    };

    /**
     * Routes every network reply by its request tag. The submit guard and the loading dialog are
     * reset before dispatching, whichever request replied.
     */
    @Override
    public void onSuccess(String result, int tag) {
        sumbittype = true;
        this.setLoadingDiaLog(false);
        if (tag == 355) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // Bind runs before the list request is chained, so getCheckData later finds the
                // keyId 32 row already in mDetailsList.
                Bind(result);
                _Volley().volleyRequest_GET("/mobileHandle/client/myclientadd.ashx?action=list", 732,this);
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }else if(tag==5768){
            JSONObject jsonObject=Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                FloorBind(result);
            }else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (tag == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                clientsourceaction = "";
                sendBroadcast(new Intent("com.cloudcubic.mobile.refresh"));//刷新客户页面信息
                sendBroadcast(new Intent("com.cloudcubic.mobile.refresh.OtherProject"));//刷新其他首页
                //传值：返回json中的addUrl、projectName，以及提交表单页面标题。
                int index = UploadPicsUtils.setImageTerm(this, mSelectView.getResults(), jsonObject.getString("addUrl"), jsonObject.getString("projectName"), getTitleContent());
                if (index == 2) {
                    DialogBox.alertCloseIntent(this, jsonObject.getString("msg") + "是否需要跳转到离线上传界面立即上传图片", new Intent(this, UploadPicsActivity.class));
                } else {
                    DialogBox.alertFins(this, jsonObject.getString("msg"));
                }
            } else if (jsonObject.getIntValue("status") == 503) {
                final AlertDialog dialog = new AlertDialog(this);
                dialog.builder();
                // The title is the app name resource in square brackets.
                dialog.setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg(jsonObject.getString("msg")).setCancelable(false).
                        setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                clientsourceaction = "update";
                                mHander.sendEmptyMessage(294);
                            }
                        }).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clientsourceaction = "create";
                        mHander.sendEmptyMessage(294);
                    }
                });
                dialog.show();
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }else if (tag == 20840) {
            submitBase(result);
        } else if (tag == 357) {
            // This tag only reports a failure, as a toast; success needs no action.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") != 200) {
                ToastUtils.showShortToast(this,jsonObject.getString("msg"));
            }
        } else if (tag == 732) {
            // Reply to the list request chained after Bind.
            getCheckData(result);
        } else if (tag == 5765) {
            // Reply to the masked mobile fetch: the real number replaces the text in the row at
            // position, and the icon switches to the show variant.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                CustomAttrs mPhoneBean = mInfoList.get(position);
                mPhoneBean.auIcon = R.mipmap.register_icon_show_n;
                mPhoneBean.inputStr = jsonObject.getString("data");
                mInfoList.set(position, mPhoneBean);
                mInfoAdapter.notifyDataSetChanged();
            } else {
                ToastUtils.showShortToast(this, jsonObject.getString("msg"));
            }
        }else if(tag==390){
            getDesignType(result);
        }
    }

    @Override
    public void onFailure(Object result, int tag) {
        // Failures also re-enable submitting and clear the loading dialog; reporting is left to
        // Config.setRequestFailure.
        sumbittype = true;
        this.setLoadingDiaLog(false);
        Config.setRequestFailure(this, result);
    }


    /**
     * Turns the rows of a tag 390 reply into parallel name and id arrays and opens a single-choice
     * dialog. The choice is written into mDetailsList at position whichever list the tap came
     * from. A non-200 status or missing rows show nothing.
     */
    private void getDesignType(String result){
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") == 200) {
            JSONArray array = jsonObject.getJSONObject("data").getJSONArray("rows");
            if (array != null) {
                // The arrays are filled index by index, so checkStr[i] and checkStrId[i] describe
                // the same row; e.g. rows {id 4, "A"},{id 9, "B"} give ["A","B"] and [4,9].
                String[] checkStr = new String[array.size()];
                Integer[] checkStrId = new Integer[array.size()];
                for (int i = 0; i < array.size(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    checkStrId[i] = obj.getIntValue("id");
                    checkStr[i] = obj.getString("name");
                }
                // An empty rows array gives a toast and no dialog.
                if (checkStr.length == 0) {
                    ToastUtils.showShortCenterToast(this, "暂无内容可选");
                    return;
                }
                // choiseMould 0 is set by keyId 16, 1 by 21, 2 by 135 and 3 by 23 in
                // getDefineTypeIntent. Any other value leaves the reply unused.
                if(choiseMould==0){
                    CustomerOperation.choiseSingleData(mDetailsList, mDetailsAdapter, checkStr, checkStrId, "请选择房屋结构", position, this);
                }else if(choiseMould==1){
                    CustomerOperation.choiseSingleData(mDetailsList, mDetailsAdapter, checkStr, checkStrId, "请选择设计类别", position, this);
                }else if(choiseMould==2){
                    CustomerOperation.choiseSingleData(mDetailsList, mDetailsAdapter, checkStr, checkStrId, "请选择套餐类别", position, this);
                }else if(choiseMould==3){
                    CustomerOperation.choiseSingleData(mDetailsList, mDetailsAdapter, checkStr, checkStrId, "请选择项目活动", position, this);
                }
            }

        }
    }

    /**
     * Parses the list reply after Bind. Sources and companies are appended without clearing, so
     * each call adds entries again. The saved company name and code are then preset into the first
     * keyId 32 detail row.
     */
    private void getCheckData(String str) {
        JSONObject jsonObject = Utils.jsonIsTrue(str);
        if (jsonObject.getIntValue("status") == 200) {
            jsonObject=jsonObject.getJSONObject("data");
            // Passed to the property picker in onItemClick.
            isAddProperName=jsonObject.getIntValue("isAddProperName");
            JSONArray sourceArray=jsonObject.getJSONArray("source");
            JSONArray arrayCompany=jsonObject.getJSONArray("company");
            for (int i = 0; i < sourceArray.size(); i++) {
                JSONObject object=sourceArray.getJSONObject(i);
                Source lineNumberBean = new Source();
                lineNumberBean.name=object.getString("sourceName");
                lineNumberBean.id = object.getIntValue("id");
                mSourceList.add(lineNumberBean);
            }
            for (int i = 0; i < arrayCompany.size(); i++) {
                JSONObject object=arrayCompany.getJSONObject(i);
                Company company = new Company();
                company.name=object.getString("companyname");
                company.companycode=object.getString("companycode");
                mCompanyList.add(company);
            }
            // The code saved in preferences becomes the default that submitBase sends as
            // companycode unless the company sheet is used.
            mCompanyCode = SharePreferencesUtils.getBasePreferencesStr(this, "permission_params_companycode");
            for (int i = 0; i <mDetailsList.size() ; i++) {
                if(mDetailsList.get(i).keyId==32){
                    CustomAttrs mBean = mDetailsList.get(i);
                    mBean.inputStr= SharePreferencesUtils.getBasePreferencesStr(this, "permission_params_companyname");
                    mBean.choiseIdStr=mCompanyCode;
                    // Stops at the first keyId 32 row; the adapter is not notified here, so the
                    // text shows when that row is next bound.
                    break;
                }
            }
        }
    }

    /**
     * Parses the detail reply: order type options, project-level values (buildID, coordinates,
     * region, mobile masking, module), then clientFieldList into mInfoList and projectFieldList
     * into mDetailsList. Each list is cleared and its adapter notified after it is rebuilt.
     */
    public void Bind(String str) {
        String json = JSON.parseObject(str).getString("data");
        JSONObject mJSONObject = JSON.parseObject(json);
        JSONArray mArray = mJSONObject.getJSONArray("signOrderTypeRows");
        mInputTypeList.clear();
        for (int i = 0; i < mArray.size(); i++) {
            JSONObject obj = mArray.getJSONObject(i);
            Source source = new Source();
            source.name = obj.getString("name");
            source.id = obj.getIntValue("value");
            mInputTypeList.add(source);
        }
        String rowsJson = mJSONObject.getString("rows");
        JSONObject mRowsJSONObject = JSON.parseObject(rowsJson);
        // Kept as projectNameId and sent back as buildID unless the property picker replaces it.
        projectNameId = mRowsJSONObject.getIntValue("buildID");
        // Coordinates are read only when x is non-empty. A parse failure is caught and leaves the
        // previous values, which start at 0.
        try {
            if (!TextUtils.isEmpty(mRowsJSONObject.getString("x"))) {
                longitude = mRowsJSONObject.getDoubleValue("x");
                latitude = mRowsJSONObject.getDoubleValue("y");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Missing parts become the text null through concatenation; e.g. province P, city C,
        // county D give "P/C/D", which submitBase later splits back into three.
        pca = mRowsJSONObject.getString("province") + "/" + mRowsJSONObject.getString("city") + "/" + mRowsJSONObject.getString("county");
        isAllow = mRowsJSONObject.getIntValue("isAllow");
        mReadClientMobile=mRowsJSONObject.getString("clientMobile");
        isHighForbadeMobile=mRowsJSONObject.getIntValue("isHighForbadeMobile");
        module=mRowsJSONObject.getIntValue("module");
        // Both lists are emptied before refilling so a repeat Bind does not duplicate rows;
        // mFloorList is left as it is.
        mInfoList.clear();
        mDetailsList.clear();
        String clientFieldList = mJSONObject.getString("clientFieldList");
        JSONArray clientFieldArray = JSON.parseArray(clientFieldList);
        if (clientFieldArray != null) {
            for (int i = 0; i < clientFieldArray.size(); i++) {
                // Each element is serialized and parsed again to get a JSONObject; null elements
                // are skipped.
                JSONObject obj = JSON.parseObject(clientFieldArray.get(i).toString());
                if (obj != null) {
                    CustomAttrs mBean = new CustomAttrs();
                    // System fields (isCustomField 0) use ID, keyId, placeholder and value. Custom
                    // fields use id, defaultContent, remark and childRows and leave keyId as the
                    // bean holds it.
                    if (obj.getIntValue("isCustomField") == 0) {
                        mBean.id = obj.getIntValue("ID");
                        mBean.keyId = obj.getIntValue("keyId");
                        mBean.name = obj.getString("title");
                        mBean.keyName = obj.getString("keyName");
                        mBean.inputHint = obj.getString("placeholder");
                        mBean.custType = obj.getIntValue("type");
                        mBean.type = obj.getIntValue("type");
                        // type keeps the raw server type, while isinput folds input-like types 1,
                        // 2 and 9 into 1, the value the submit code treats as an editable text
                        // row.
                        mBean.isinput = getType(obj.getIntValue("type"));
                        // A masked mobile row gets the hide icon instead of the type-based one;
                        // tapping that icon triggers the fetch in onAuxiliaryClick.
                        if(mBean.keyId==3&&isHighForbadeMobile==1){
                            mBean.auIcon=R.mipmap.register_icon_hide_n;
                        }else{
                            mBean.auIcon = getDefineTypeIcon(mBean.type, mBean.keyId);
                        }
                        mBean.auStr = "";
                        mBean.choiseId = obj.getIntValue("valueid");
                        mBean.inputStr = obj.getString("value");
                        mBean.isRequired = obj.getIntValue("checkNull");
                        mBean.ishide = obj.getIntValue("status");
                        mBean.guid = obj.getIntValue("guid");
                        mBean.number = obj.getIntValue("number");
                        mBean.category = obj.getIntValue("category");
                    } else {
                        mBean.id = obj.getIntValue("id");
                        mBean.name = obj.getString("title");
                        mBean.inputHint = obj.getString("defaultContent");
                        mBean.type = obj.getIntValue("type");
                        mBean.isinput = getType(obj.getIntValue("type"));
                        mBean.auIcon = getDefineTypeIcon(mBean.type, mBean.keyId);
                        mBean.auStr = "";
                        // Cleared and then overwritten by remark a few steps later, so the remark,
                        // or null if the remark is absent, is what the row shows.
                        mBean.inputStr = "";
                        mBean.isRequired = obj.getIntValue("checkNull");
                        mBean.ishide = obj.getIntValue("status");
                        mBean.number = obj.getIntValue("number");
                        mBean.customLabelDataID = obj.getIntValue("customLabelDataID");
                        mBean.choiseId = obj.getIntValue("customLableItemInfo");
                        mBean.choiseIdStr = obj.getString("muliteItemID");
                        mBean.inputStr = obj.getString("remark");
                        // Child options keep their checked state, code and label data; a missing
                        // or empty childRows leaves an empty list.
                        mBean.childList = new ArrayList<>();
                        JSONArray mArrayChild = obj.getJSONArray("childRows");
                        if (mArrayChild != null && mArrayChild.size() > 0) {
                            for (int j = 0; j < mArrayChild.size(); j++) {
                                JSONObject obJChild = mArrayChild.getJSONObject(j);
                                CalendrCustomChildBean child = new CalendrCustomChildBean();
                                child.id = obJChild.getIntValue("id");
                                child.checkStatus = obJChild.getIntValue("isCheck");
                                child.remark = obJChild.getString("remark");
                                child.code = obJChild.getString("code");
                                child.labelData = obJChild.getString("selectCustomLabelData");
                                mBean.childList.add(child);
                            }
                        }
                    }
                    mInfoList.add(mBean);
                }
            }
        }
        // Notified once after the whole client list is rebuilt.
        mInfoAdapter.notifyDataSetChanged();
        String projectFieldList = mJSONObject.getString("projectFieldList");
        JSONArray projectFieldArray = JSON.parseArray(projectFieldList);
        if (projectFieldArray != null) {
            // Holds the valueid of the keyId 26 row seen so far. It is used only if that row
            // precedes the keyId 48 row; e.g. 26 with valueid 1 then 48 gives isShow 1, and 48
            // first gives isShow 0.
            int houseFlag=0;
            for (int i = 0; i < projectFieldArray.size(); i++) {
                JSONObject obj = JSON.parseObject(projectFieldArray.get(i).toString());
                if (obj != null) {
                    if (obj.getIntValue("isCustomField") == 0) {
                        CustomAttrs mBean = new CustomAttrs();
                        mBean.id = obj.getIntValue("ID");
                        mBean.keyId = obj.getIntValue("keyId");
                        mBean.name = obj.getString("title");
                        mBean.keyName = obj.getString("keyName");
                        mBean.inputHint = obj.getString("placeholder");
                        if(mBean.keyId==26){
                            houseFlag=obj.getIntValue("valueid");
                        }
                        // A keyId 48 row is turned into a keyId 27 row with default text, so it
                        // uses the two-choice sheet for 27 and is submitted as roomType.
                        if(mBean.keyId==48){
                            mBean.keyId=27;
                            mBean.keyName="labletype";
                            if(houseFlag==1){
                                mBean.isShow=1;
                            }else {
                                mBean.isShow=0;
                            }
                            mBean.inputStr = "新房";
                        }
                        // Rows 15 and 17, sent as mearea and innerArea, show a square-metre unit.
                        if(mBean.keyId==15||mBean.keyId==17){
                            mBean.auStr = "㎡";
                        }else {
                            mBean.auStr = "";
                        }
                        mBean.type = obj.getIntValue("type");
                        mBean.isinput = getType(obj.getIntValue("type"));
                        // The participant row (keyId 25, keyName Reletaer) becomes a selection row
                        // when input is not allowed, with input replaced by select in its hint. It
                        // always gets the arrow icon, and its auxiliary click opens the person
                        // picker.
                        if(mBean.keyId==25&&mBean.keyName.equals("Reletaer")){
                            if(obj.getIntValue("isInputRelate")==0){//不允许输入时改为选择
                                mBean.inputHint=mBean.inputHint.replace("输入","选择");
                                mBean.type=3;
                                mBean.isinput = getType(mBean.type);
                            }
                            mBean.auIcon = R.drawable.arrow;
                        }else{
                            mBean.auIcon = getDefineTypeIcon(mBean.type, mBean.keyId);
                        }
                        mBean.isRequired = obj.getIntValue("checkNull");
                        mBean.ishide = obj.getIntValue("status");
                        mBean.guid = obj.getIntValue("guid");
                        mBean.number = obj.getIntValue("number");
                        mBean.category = obj.getIntValue("category");
                        mDetailsList.add(mBean);
                        // Two extra text rows (keyIds 18 and 19) are placed right after the keyId
                        // 24 row; submitBase sends them as projectContact and
                        // projectContactMobile. They reuse the parent ID and set no isRequired
                        // value.
                        if (mBean.keyId == 24) {//新增楼盘项目对接字段
                            CustomAttrs mCustomBean = new CustomAttrs();
                            mCustomBean.id = obj.getIntValue("ID");
                            mCustomBean.keyId =18;
                            mCustomBean.name = "项目联系人";
                            mCustomBean.keyName ="prjecttype";
                            mCustomBean.inputHint ="请输入项目联系人";
                            mCustomBean.auStr = "";
                            mCustomBean.isShow=1;
                            mCustomBean.inputStr = "";
                            mCustomBean.type =1;
                            mCustomBean.isinput = getType(1);
                            mCustomBean.auIcon = getDefineTypeIcon(mCustomBean.type,mCustomBean.keyId);
                            mDetailsList.add(mCustomBean);

                            CustomAttrs mPhoneBean = new CustomAttrs();
                            mPhoneBean.id = obj.getIntValue("ID");
                            mPhoneBean.keyId =19;
                            mPhoneBean.name = "电话号码";
                            mPhoneBean.keyName ="prjecttype1";
                            mPhoneBean.inputHint ="请输入项目手机号";
                            mPhoneBean.auStr = "";
                            mPhoneBean.isShow=1;
                            mPhoneBean.inputStr = "";
                            mPhoneBean.type =1;
                            mPhoneBean.isinput = getType(1);
                            mPhoneBean.auIcon = getDefineTypeIcon(mPhoneBean.type,mPhoneBean.keyId);
                            mDetailsList.add(mPhoneBean);
                        } else if(mBean.keyId == 26){//新增选择现房对接字段
                            CustomAttrs mTimeBean = new CustomAttrs();
                            mTimeBean.id = obj.getIntValue("ID");
                            mTimeBean.keyId = 133;
                            mTimeBean.name = "交房时间";
                            mTimeBean.keyName = "datetype";
                            mTimeBean.inputHint = "请选择时间";
                            mTimeBean.auStr = "";
                            mTimeBean.isShow = 1;
                            mTimeBean.inputStr = "";
                            mTimeBean.type = 3;
                            mTimeBean.isinput = getType(3);
                            mTimeBean.auIcon = getDefineTypeIcon(mTimeBean.type, mTimeBean.keyId);
                            mDetailsList.add(mTimeBean);
                        } else if(mBean.keyId == 28){//新增套餐类别对接字段
                            CustomAttrs mTimeBean = new CustomAttrs();
                            mTimeBean.id = obj.getIntValue("ID");
                            mTimeBean.keyId = 135;
                            mTimeBean.name = "套餐类别";
                            mTimeBean.keyName ="labletype";
                            mTimeBean.inputHint ="请选择套餐类别";
                            mTimeBean.auStr = "";
                            mTimeBean.isShow=1;
                            mTimeBean.inputStr = "";
                            mTimeBean.type =3;
                            mTimeBean.isinput = getType(3);
                            mTimeBean.auIcon = getDefineTypeIcon(mTimeBean.type,mTimeBean.keyId);
                            mDetailsList.add(mTimeBean);
                        }
                    } else {
                        CustomAttrs mBean = new CustomAttrs();
                        mBean.id = obj.getIntValue("id");
                        mBean.name = obj.getString("title");
                        mBean.inputHint = obj.getString("defaultContent");
                        mBean.type = obj.getIntValue("type");
                        mBean.isinput = getType(obj.getIntValue("type"));
                        mBean.auIcon = getDefineTypeIcon(mBean.type, mBean.keyId);
                        mBean.auStr = "";
                        mBean.inputStr = "";
                        mBean.isRequired = obj.getIntValue("checkNull");
                        mBean.ishide = obj.getIntValue("status");
                        mBean.number = obj.getIntValue("number");
                        mBean.customLabelDataID = obj.getIntValue("customLabelDataID");
                        mBean.choiseId = obj.getIntValue("customLableItemInfo");
                        mBean.choiseIdStr = obj.getString("muliteItemID");
                        mBean.childList = new ArrayList<>();
                        JSONArray mArrayChild = obj.getJSONArray("childRows");
                        if (mArrayChild != null && mArrayChild.size() > 0) {
                            for (int j = 0; j < mArrayChild.size(); j++) {
                                JSONObject obJChild = mArrayChild.getJSONObject(j);
                                CalendrCustomChildBean child = new CalendrCustomChildBean();
                                child.id = obJChild.getIntValue("id");
                                child.checkStatus = obJChild.getIntValue("isCheck");
                                child.remark = obJChild.getString("remark");
                                child.code = obJChild.getString("code");
                                child.labelData = obJChild.getString("selectCustomLabelData");
                                mBean.childList.add(child);
                            }
                        }
                        mDetailsList.add(mBean);
                    }
                }
            }
        }
        // Notified once after all detail rows, including the inserted ones, are in place.
        mDetailsAdapter.notifyDataSetChanged();

    }
    /**
     * Builds the floor section from customList in the tag 5768 reply. The section is shown when
     * there is at least one field and hidden when there are none; a missing customList leaves
     * visibility unchanged and the list empty. Every row is marked as editable for source and
     * mobile.
     */
    private void FloorBind(String str){
        String json = JSON.parseObject(str).getString("data");
        JSONObject mJSONObject = JSON.parseObject(json);
        mFloorList.clear();
        String customList = mJSONObject.getString("customList");
        JSONArray customArray = JSON.parseArray(customList);
        if (customArray != null) {
            if (customArray.size() > 0) {
                findViewById(R.id.floor_info_linear).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.floor_info_linear).setVisibility(View.GONE);
            }
            for (int i = 0; i < customArray.size(); i++) {
                JSONObject obj = JSON.parseObject(customArray.get(i).toString());
                if (obj != null) {
                    CustomAttrs mBean = new CustomAttrs();
                    mBean.id = obj.getIntValue("id");
                    mBean.name = obj.getString("title");
                    mBean.isEditSource = 1;//可以编辑筛选数据
                    mBean.editMobile = 1;//可以编辑手机号
                    mBean.inputHint = obj.getString("defaultContent");
                    mBean.type = obj.getIntValue("type");
                    mBean.isinput = getType(obj.getIntValue("type"));
                    mBean.auIcon = getDefineTypeIcon(mBean.type, mBean.keyId);
                    mBean.auStr = "";
                    mBean.inputStr = "";
                    mBean.isRequired = obj.getIntValue("checkNull");
                    mBean.ishide = obj.getIntValue("status");
                    mBean.number = obj.getIntValue("number");
                    // Stored with the row, though the submit check only looks at isRequired.
                    mBean.yxcheckNull= obj.getIntValue("yxcheckNull");
                    mBean.customLabelDataID = obj.getIntValue("customLabelDataID");
                    mBean.choiseId = obj.getIntValue("customLableItemInfo");
                    mBean.choiseIdStr = obj.getString("muliteItemID");
                    mBean.inputStr = obj.getString("remark");
                    mBean.childList = new ArrayList<>();
                    JSONArray mArrayChild = obj.getJSONArray("childRows");
                    if (mArrayChild != null && mArrayChild.size() > 0) {
                        for (int j = 0; j < mArrayChild.size(); j++) {
                            JSONObject obJChild = mArrayChild.getJSONObject(j);
                            CalendrCustomChildBean child = new CalendrCustomChildBean();
                            child.id = obJChild.getIntValue("id");
                            child.checkStatus = obJChild.getIntValue("isCheck");
                            child.remark = obJChild.getString("remark");
                            child.code = obJChild.getString("code");
                            child.labelData = obJChild.getString("selectCustomLabelData");
                            mBean.childList.add(child);
                        }
                    }
                    mFloorList.add(mBean);
                }
            }
        }
        // Notified even when no rows were added, so stale floor rows from an earlier property
        // disappear.
        mFloorAdapter.notifyDataSetChanged();
    }

    /**
     * Creates one adapter per list, all reporting to this activity, and attaches them. The
     * adapters keep the list references created with the fields.
     */
    private void initSwap() {
        mInfoAdapter = new DefinedAddAdapter(CustomerDefinedEditProjectActivity.this, mInfoList, mCustomerInfo);
        mInfoAdapter.setOnItemClickListener(this); //设置点击事件
        mDetailsAdapter = new DefinedAddAdapter(CustomerDefinedEditProjectActivity.this, mDetailsList, mProjectDetails);
        mDetailsAdapter.setOnItemClickListener(this);
        mFloorAdapter = new DefinedAddAdapter(CustomerDefinedEditProjectActivity.this, mFloorList, mFloorInfo);
        mFloorAdapter.setOnItemClickListener(this);

        mCustomerInfo.setAdapter(mInfoAdapter);
        mProjectDetails.setAdapter(mDetailsAdapter);
        mFloorInfo.setAdapter(mFloorAdapter);
    }

    /**
     * Routes picker results by request code together with the result codes those screens return.
     * Apart from the image selector, each branch writes into the row at position in the list the
     * picker belongs to.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The new grid is the stored remote images first, then the selector's picks; e.g. gallPics
        // [A] and picks [B, C] give [A, B, C].
        if (requestCode == 732) {// 相册
            if (resultCode == RESULT_OK) {
                ArrayList<String> mResultResults = data.getStringArrayListExtra("selector_results");
                ArrayList<String> all = new ArrayList<>();//相册选择图片
                for (int i = 0; i < gallPics.size(); i++) {
                    all.add(gallPics.get(i));
                }
                for (int i = 0; i < mResultResults.size(); i++) {
                    all.add(mResultResults.get(i));
                }
                mSelectView.setResults(all);
            }
        } else if (requestCode == 296 && resultCode == 294) {
            for (int i = 0; i < mInfoList.size(); i++) {
                if (mInfoList.get(i).keyId == 3) {
                    CustomAttrs mBean = mInfoList.get(i);
                    mBean.inputStr = data.getStringExtra("mobile").replace(" ", "");
                    mInfoList.set(i, mBean);
                    break;
                }
            }
            CustomAttrs mBean = mInfoList.get(position);
            mBean.inputStr = data.getStringExtra("name");
            mInfoList.set(position, mBean);
            mInfoAdapter.notifyDataSetChanged();
        } else if (requestCode == 355 && resultCode == 293) {
            projectNameId = data.getIntExtra("projectNameId", 0);
            pca = data.getStringExtra("pca");
            latitude = data.getDoubleExtra("latitude", 0);
            longitude = data.getDoubleExtra("longitude", 0);
            for (int i = 0; i < mDetailsList.size(); i++) {
                if (mDetailsList.get(i).keyId == 13) {//详细地址
                    CustomAttrs mBean = mDetailsList.get(i);
                    mBean.inputStr = data.getStringExtra("projectAddress").replace(" ", "");
                    mDetailsList.set(i, mBean);
                } else if (mDetailsList.get(i).keyId == 14) {//经纬度
                    CustomAttrs mBean = mDetailsList.get(i);
                    mBean.inputStr = longitude + "," + latitude;
                    mDetailsList.set(i, mBean);
                }
            }
            CustomAttrs mBean = mDetailsList.get(position);
            mBean.inputStr = data.getStringExtra("projectName");
            mDetailsList.set(position, mBean);
            mDetailsAdapter.notifyDataSetChanged();
            setLoadingDiaLog(true);
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/CommanManage/GetFormCustomFieldInfo", 5768,
                    mapParameter(put("number", 20), put("dataId", projectNameId)),this);
        } else if (requestCode == 16 && resultCode == 256) {
            CustomAttrs mBean = mDetailsList.get(position);
            mBean.inputStr = data.getStringExtra("addName");
            mDetailsList.set(position, mBean);
            mDetailsAdapter.notifyDataSetChanged();
        } else if (requestCode == 4645 && resultCode == 4648) {
            CustomAttrs mBean = mDetailsList.get(position);
            mBean.choiseIdStr = data.getStringExtra("competeId");
            mBean.inputStr = data.getStringExtra("competeName");
            mDetailsList.set(position, mBean);
            mDetailsAdapter.notifyDataSetChanged();
        } else if (requestCode == 4901 && resultCode == 293) {//线索来源
            try {
                CustomAttrs mBean = mInfoList.get(position);
                mBean.choiseId = data.getIntExtra("choseId", 0);
                mBean.inputStr = data.getStringExtra("choseName");
                mInfoList.set(position, mBean);
                mInfoAdapter.notifyItemChanged(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 4902 && resultCode == 293) {//客户类型
            try {
                CustomAttrs mBean = mInfoList.get(position);
                mBean.choiseId = data.getIntExtra("choseId", 0);
                mBean.inputStr = data.getStringExtra("choseName");
                mInfoList.set(position, mBean);
                mInfoAdapter.notifyItemChanged(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Records the row index and which list it came from before dispatching, because every later
     * answer relies on both. In details, keyId 10 opens the property picker; all other rows go
     * through getDefineTypeIntent.
     */
    @Override
    public void onItemClick(RecyclerViewRelease parent, final int position) {//条目点击事件
        this.position = position;
        if (parent.getId() == R.id.customer_info_recycler) {
            checkPeopleIndex = 0;
            getDefineTypeIntent(mInfoList.get(position).type, mInfoList.get(position).keyId, mInfoList, mInfoAdapter);
        } else if (parent.getId() == R.id.project_details_recycler) {
            checkPeopleIndex = 1;
            if (mDetailsList.get(position).keyId == 10) {//物业名称
                Intent intent = new Intent(CustomerDefinedEditProjectActivity.this, RealEstateAddressActivity.class);
                intent.putExtra("isAddProperName", isAddProperName);
                startActivityForResult(intent, 355);
            } else {
                getDefineTypeIntent(mDetailsList.get(position).type, mDetailsList.get(position).keyId, mDetailsList, mDetailsAdapter);
            }
        } else if (parent.getId() == R.id.floor_info_recycler) {
            checkPeopleIndex = 2;
            getDefineTypeIntent(mFloorList.get(position).type, mFloorList.get(position).keyId, mFloorList, mFloorAdapter);
        }
    }

    /**
     * Handles the small button at the row's end: contact book for keyId 1, the masked mobile fetch
     * (tag 5765 with projectId and module) for keyId 3, and the person picker for the detail
     * participant row.
     */
    @Override
    public void onAuxiliaryClick(RecyclerViewRelease parent, final int position) {//辅佐按钮点击事件
        this.position = position;
        if (parent.getId() == R.id.customer_info_recycler) {
            if (mInfoList.get(position).keyId == 1) {//联系人跳转手机通讯录
                Intent mIntent = new Intent(CustomerDefinedEditProjectActivity.this, MobilePhoneAddressBookActivity.class);
                this.startActivityForResult(mIntent, 296);
            } else if(mInfoList.get(position).keyId == 3&&isHighForbadeMobile==1){//手机号隐藏点击获取
                setLoadingDiaLog(true);
                _Volley().ok_http_netCodeRequest_GET_JSON("/api/Client/GetClientMobile?projectId="+projectId+"&module="+module,5765,this);
            }
        } else if (parent.getId() == R.id.project_details_recycler) {
            if (mDetailsList.get(position).keyId == 25 && mDetailsList.get(position).keyName.equals("Reletaer")) {//负责人
                Intent intent = new Intent(CustomerDefinedEditProjectActivity.this, XZPersonnelActivity.class);
                Bundle bundle = new Bundle();
                // The num value 32 is passed to the picker as it stands; its reply arrives under
                // request code 16.
                bundle.putInt("num", 32);
                intent.putExtra("data", bundle);
                startActivityForResult(intent, 16);
            }
        }
    }

    /**
     * Only remembers the row; no request is made here.
     */
    @Override
    public void onMobileRequest(RecyclerViewRelease parent, final int position,String mobile) {//重新获取手机号
        this.position = position;
    }

    /**
     * Copies typed text into the beans of input rows. It assumes child i of the recycler is item i
     * and reads only when every row is attached; with any row detached the size check skips every
     * pass. Each row is expected to be a LinearLayout whose first child holds input_edit; a
     * different shape is caught and shown as an alert.
     */
    @Override
    public void onInputContent(RecyclerViewRelease parent, int position, String content) {
        try {
            if (parent.getId() == R.id.customer_info_recycler) {
                for (int i = 0; i < mCustomerInfo.getChildCount(); i++) {
                    if (mInfoList.size() != mCustomerInfo.getChildCount()) {
                        continue;
                    }
                    if (mInfoList.get(i).isinput == 1) {//可输入
                        LinearLayout mInput = (LinearLayout) mCustomerInfo.getChildAt(i);
                        LinearLayout mInputContent = (LinearLayout) mInput.getChildAt(0);
                        EditText mInputContentStr = (EditText) mInputContent.findViewById(R.id.input_edit);
                        CustomAttrs mBean = mInfoList.get(i);
                        mBean.inputStr = mInputContentStr.getText().toString();
                        mInfoList.set(i, mBean);
                    }
                }
            } else if (parent.getId() == R.id.project_details_recycler) {
                for (int i = 0; i < mProjectDetails.getChildCount(); i++) {
                    if (mDetailsList.size() != mProjectDetails.getChildCount()) {
                        continue;
                    }
                    if (mDetailsList.get(i).isinput == 1) {//可输入
                        LinearLayout mInput = (LinearLayout) mProjectDetails.getChildAt(i);
                        LinearLayout mInputContent = (LinearLayout) mInput.getChildAt(0);
                        EditText mInputContentStr = (EditText) mInputContent.findViewById(R.id.input_edit);
                        CustomAttrs mBean = mDetailsList.get(i);
                        mBean.inputStr = mInputContentStr.getText().toString();
                        mDetailsList.set(i, mBean);
                    }
                }
            } else if(parent.getId()==R.id.floor_info_recycler){
                for (int i = 0; i < mFloorInfo.getChildCount(); i++) {
                    if (mFloorList.size() != mFloorInfo.getChildCount()) {
                        continue;
                    }
                    if (mFloorList.get(i).isinput == 1) {//可输入
                        LinearLayout mInput = (LinearLayout) mFloorInfo.getChildAt(i);
                        LinearLayout mInputContent = (LinearLayout) mInput.getChildAt(0);
                        EditText mInputContentStr = (EditText) mInputContent.findViewById(R.id.input_edit);
                        CustomAttrs mBean = mFloorList.get(i);
                        mBean.inputStr = mInputContentStr.getText().toString();
                        mFloorList.set(i, mBean);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
        }
    }


    /**
     * For system fields (keyId above 0) the keyId picks a sheet, dialog, request or screen, and
     * keyIds without a branch do nothing. Custom fields, keyId 0 or below, are handed to
     * CustomerOperation by type. Dialog callbacks read the position field when tapped, not when
     * the dialog is built.
     */
    private void getDefineTypeIntent(int type, int keyId, List<CustomAttrs> mList, DefinedAddAdapter mAdapter) {
        if (keyId > 0) {
            if (keyId == 33) {//录单类型
                List<String> mInputNames = new ArrayList<>();
                mInputNames.add(Utils.getCustomName(this, "custom_params_clerkStr") + "录单");
                mInputNames.add(Utils.getCustomName(this, "custom_params_designStr") + "录单");
                mInputNames.add(Utils.getCustomName(this, "custom_params_serviceStr") + "录单");
                ActionSheetDialog mDialog = new ActionSheetDialog(this);
                mDialog.builder();
                mDialog.setTitle("请选择" + mList.get(position).name);
                mDialog.setCancelable(true);
                mDialog.setCanceledOnTouchOutside(true);
                // Options come from mInputTypeList; the tapped entry's id and name go into the
                // row. An empty list shows a sheet with a title only.
                for (int i = 0; i < mInputTypeList.size(); i++) {
                    final int finalI = i;
                    mDialog.addSheetItem(mInputTypeList.get(i).name, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            CustomAttrs mBean = mList.get(position);
                            mBean.choiseId = mInputTypeList.get(finalI).id;
                            mBean.inputStr = mInputTypeList.get(finalI).name;
                            mList.set(position, mBean);
                            mAdapter.notifyItemChanged(position);
                        }
                    });
                }
                mDialog.show();
            } else if (keyId == 16) {//房屋结构
                choiseMould=0;
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/client/myclientadd.ashx?action=gethoursetype", 390,this);
            } else if (keyId == 21) {//设计类别
                choiseMould=1;
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/designphase/measurementHandle.ashx?action=designtypelist", 390,this);
            } else if (keyId == 22) {//竞争对手
                Intent intent = new Intent(this, CompeteActivity.class);
                // The current competitor ids are passed, or empty text when there are none; the
                // reply comes back as 4645/4648.
                intent.putExtra("competeId", TextUtils.isEmpty(mList.get(position).choiseIdStr) ? "" : mList.get(position).choiseIdStr);
                intent.putExtra("type", 1);
                startActivityForResult(intent, 4645);
            } else if(keyId == 46){//客户类型
                Intent mIntent = new Intent(CustomerDefinedEditProjectActivity.this, ChoseCustomerTypeActivity.class);
                startActivityForResult(mIntent, 4902);
            }else if (keyId == 23) {//项目活动
                choiseMould=3;
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/client/myclientadd.ashx?action=getprojectactivity", 390,this);
            } else if (keyId == 24) {//项目类型
                // The fixed option arrays are passed as shown; how a chosen index becomes the
                // stored choiseId is up to CustomerOperation.
                CustomerOperation.choiseSingleData(mList, mAdapter, new String[]{"家装", "工装", "零售", "旧改"}, "请选择项目类型", position, this);
            }else if(keyId==26){//选择现房
                CustomerOperation.choiseSingleData(mList,mAdapter, new String[]{"现房","期房"}, "请选择交房状态",position,this);
            }else if (keyId == 28) {//是否套餐
                CustomerOperation.choiseSingleData(mList,mAdapter, new String[]{"否","是"}, "请选择是否套餐",position,this);
            } else if(keyId==135){//套餐类别
                choiseMould=2;
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/client/myclientadd.ashx?action=getpackagetype", 390,this);
            } else if (keyId == 36) {//重要程度
                CustomerOperation.choiseSingleData(mList,mAdapter, new String[]{"普通客户", "次重点客户", "重点客户","低优先级"}, "请选择重要程度",position,this);
            } else if(keyId==27){//选择新房
                CustomerOperation.choiseSingleData(mList,mAdapter, new String[]{"新房","旧房"}, "请选择现房类型",position,this);
            } else if (keyId == 7) {//线索来源
                Intent intent = new Intent(CustomerDefinedEditProjectActivity.this, ChoseCustomerSourceActivity.class);
                startActivityForResult(intent, 4901);
            } else if (keyId == 29) {//跟单设置
                CustomerOperation.choiseSingleData(mList,mAdapter, new String[]{"限制跟单设置","不限制跟单设置"}, "请选择跟单设置",position,this);
            } else if (keyId == 32) {//公司名称
                if (mCompanyList.size() > 0) {
                    ActionSheetDialog mDialog = new ActionSheetDialog(this);
                    mDialog.builder();
                    mDialog.setTitle("请选择公司名称");
                    mDialog.setCancelable(true);
                    mDialog.setCanceledOnTouchOutside(true);
                    for (int i = 0; i < mCompanyList.size(); i++) {
                        final int finalI = i;
                        mDialog.addSheetItem(mCompanyList.get(i).name, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                CustomAttrs mBean = mList.get(position);
                                mCompanyCode=mCompanyList.get(finalI).companycode;
                                mBean.choiseIdStr = mCompanyList.get(finalI).companycode;
                                mBean.inputStr = mCompanyList.get(finalI).name;
                                mList.set(position, mBean);
                                mAdapter.notifyItemChanged(position);
                            }
                        });
                    }
                    mDialog.show();
                }
            } else if (keyId == 133 || keyId == 6) {//生日,交房日期
                Calendar calendar = Calendar.getInstance();//获取系统的日期 //年
                int year = calendar.get(Calendar.YEAR);
                //月
                int month = calendar.get(Calendar.MONTH);
                //日
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                @SuppressWarnings("deprecation")
                DatePickerDialog DateDialog = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                        CustomAttrs mBean = mList.get(position);
                        mBean.inputStr = year + "-" + (month + 1) + "-" + dayOfMonth;
                        mList.set(position, mBean);
                        mAdapter.notifyItemChanged(position);
                    }
                }, year, month, day);
                // Blocking descendant focus keeps the keyboard from editing the picker fields.
                DateDialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);//禁止键盘输入
                DateDialog.show();
            }
        } else {
            CustomerOperation.getDefineTypeIntent(type, mList, mAdapter, this, position);
        }
    }

    /**
     * Receives person picks from the event bus on the main thread. An event is ignored unless it
     * has both a name and a stringId. checkPeopleIndex chooses the list (0 client, 1 details,
     * anything else floor), and an exception shows a toast.
     */
    public void onEventMainThread(CopyPeople copyPeopleBean) {
        try {
            if (copyPeopleBean != null && !TextUtils.isEmpty(copyPeopleBean.name) && !TextUtils.isEmpty(copyPeopleBean.stringId)) {
                if (checkPeopleIndex == 0) {
                    CustomAttrs mBean = mInfoList.get(position);
                    mBean.choiseIdStr = copyPeopleBean.stringId;
                    mBean.inputStr = copyPeopleBean.name;
                    mInfoList.set(position, mBean);
                    mInfoAdapter.notifyItemChanged(position);
                } else if (checkPeopleIndex == 1) {
                    CustomAttrs mBean = mDetailsList.get(position);
                    mBean.choiseIdStr = copyPeopleBean.stringId;
                    mBean.inputStr = copyPeopleBean.name;
                    mDetailsList.set(position, mBean);
                    mDetailsAdapter.notifyItemChanged(position);
                }else{
                    CustomAttrs mBean = mFloorList.get(position);
                    mBean.choiseIdStr = copyPeopleBean.stringId;
                    mBean.inputStr = copyPeopleBean.name;
                    mFloorList.set(position, mBean);
                    mFloorAdapter.notifyItemChanged(position);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortCenterToast(this, "选取人员失败");
        }
    }

    /**
     * Unregisters from the event bus so events stop arriving after the screen is gone, and empties
     * the client and detail lists.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(CustomerDefinedEditProjectActivity.this);//注销事件
        mInfoList.clear();
        mDetailsList.clear();
        mHander.removeCallbacks(null);
        System.gc();
    }

    /**
     * Submits in four steps: copy typed text into the beans, check required fields and formats,
     * build mSubmitMap, then either upload images or post directly. Any failure while reading the
     * views stops before validation.
     */
    private void _submit() {
        this.setLoadingDiaLog(true);
        try {
            // Same rule as onInputContent: client rows are read by position only when all of them
            // are attached.
            for (int i = 0; i < mCustomerInfo.getChildCount(); i++) {
                if (mInfoList.size() != mCustomerInfo.getChildCount()) {
                    continue;
                }
                if (mInfoList.get(i).isinput == 1) {//可输入
                    LinearLayout mInput = (LinearLayout) mCustomerInfo.getChildAt(i);
                    LinearLayout mInputContent = (LinearLayout) mInput.getChildAt(0);
                    EditText mInputContentStr = (EditText) mInputContent.findViewById(R.id.input_edit);
                    CustomAttrs mBean = mInfoList.get(i);
                    mBean.inputStr = mInputContentStr.getText().toString();
                    mInfoList.set(i, mBean);
                }
            }
            HashMap<String, String> map = new HashMap<>();
            // Project detail values are collected by the tag on each row's content layout, not by
            // position. The loop then assigns them to input beans by keyName. An input bean whose
            // keyName has no matching tag gets null. Custom input beans without a keyName are read
            // by position when every row is attached, and otherwise keep their stored value. Only
            // rows currently attached to the RecyclerView are read.
            for (int i = 0; i < mProjectDetails.getChildCount(); i++) {
                LinearLayout mInput = (LinearLayout) mProjectDetails.getChildAt(i);
                LinearLayout mInputContent = (LinearLayout) mInput.getChildAt(0);
                EditText mInputContentStr = (EditText) mInputContent.findViewById(R.id.input_edit);
                try {
                    // A row whose tag is not a String is skipped by this inner catch; a null tag
                    // is stored under the null key.
                    String mTag = (String) mInputContent.getTag();
                    map.put(mTag, mInputContentStr.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            for (int i = 0; i < mDetailsList.size(); i++) {
                if (mDetailsList.get(i).isinput == 1) {//可输入(不区分系统字段和自定义字段)
                    CustomAttrs mBean = mDetailsList.get(i);
                    try {
                        if (mBean.keyName != null) {
                            mBean.inputStr = map.get(mBean.keyName);
                        } else if (mDetailsList.size() == mProjectDetails.getChildCount()) {//自定义字段无keyName，按位置读取
                            LinearLayout mInput = (LinearLayout) mProjectDetails.getChildAt(i);
                            LinearLayout mInputContent = (LinearLayout) mInput.getChildAt(0);
                            EditText mInputContentStr = (EditText) mInputContent.findViewById(R.id.input_edit);
                            mBean.inputStr = mInputContentStr.getText().toString();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mDetailsList.set(i, mBean);
                }
            }
            // Floor rows are also read by position only when all of them are attached.
            for (int i = 0; i < mFloorInfo.getChildCount(); i++) {//新增楼层栏位
                if (mFloorList.size() != mFloorInfo.getChildCount()) {
                    continue;
                }
                if (mFloorList.get(i).isinput == 1) {//可输入
                    LinearLayout mInput = (LinearLayout) mFloorInfo.getChildAt(i);
                    LinearLayout mInputContent = (LinearLayout) mInput.getChildAt(0);
                    EditText mInputContentStr = (EditText) mInputContent.findViewById(R.id.input_edit);
                    CustomAttrs mBean = mFloorList.get(i);
                    mBean.inputStr = mInputContentStr.getText().toString();
                    mFloorList.set(i, mBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
            this.setLoadingDiaLog(false);
            return;
        }
        // Validation stops at the first failing row and shows one message. isRequired values 1 and
        // 2 both count as required. Email (keyId 5) and ID card (keyId 31) are checked only when
        // filled in.
        String mAlertMsg = "";
        boolean isErrorComeIn = false;//是否错误 进入
        mSubmitMap.clear();
        for (int i = 0; i < mInfoList.size(); i++) {//固定基础信息
            CustomAttrs mBean = mInfoList.get(i);
            // An empty required row ends the loop, so later rows never enter mSubmitMap; no
            // request is sent anyway.
            if ((mBean.isRequired == 1 || mBean.isRequired == 2) && TextUtils.isEmpty(mBean.inputStr)) {
                isErrorComeIn = true;
                mAlertMsg = "必填项不能为空！";
                break;
            } else if (mBean.keyId > 0) {
                if (mBean.keyId == 5) {

                    if (!TextUtils.isEmpty(mBean.inputStr) && !Validator.isEmail(mBean.inputStr)) {
                        isErrorComeIn = true;
                        mAlertMsg = "邮箱格式不正确，请检查！";
                        break;
                    } else {
                        mSubmitMap.put(mInfoList.get(i).keyId, mInfoList.get(i));
                    }

                } else if (mBean.keyId == 31) {//填写身份证号时验证身份证号是否正确

                    if (!TextUtils.isEmpty(mBean.inputStr) && !Validator.isIDCard(mBean.inputStr)) {
                        isErrorComeIn = true;
                        mAlertMsg = "身份证格式不正确，请检查！";
                        break;
                    } else {
                        mSubmitMap.put(mInfoList.get(i).keyId, mInfoList.get(i));
                    }

                } else {
                    mSubmitMap.put(mInfoList.get(i).keyId, mInfoList.get(i));
                }
            } else {
                mSubmitMap.put(mInfoList.get(i).keyId, mInfoList.get(i));
            }
        }
        // Every detail row that passes is put by keyId. Custom rows sharing a keyId overwrite each
        // other in the map, and submitBase sends them through getDefineCustomerArray.
        for (int i = 0; i < mDetailsList.size(); i++) {//固定项目信息
            if ((mDetailsList.get(i).isRequired == 1 || mDetailsList.get(i).isRequired == 2) &&
                    TextUtils.isEmpty(mDetailsList.get(i).inputStr)) {
                isErrorComeIn = true;
                mAlertMsg = "必填项不能为空！";
                break;
            } else {
                mSubmitMap.put(mDetailsList.get(i).keyId, mDetailsList.get(i));
            }
        }
        // Floor rows are only checked for required values; they are not added to mSubmitMap.
        for (int i = 0; i < mFloorList.size(); i++) {//新增楼层栏位
            CustomAttrs mBean = mFloorList.get(i);
            if ((mBean.isRequired == 1 || mBean.isRequired == 2) && TextUtils.isEmpty(mBean.inputStr)) {
                isErrorComeIn = true;
                mAlertMsg = "必填项不能为空！";
                break;
            }
        }
        if (isErrorComeIn) {
            ToastUtils.showShortCenterToast(this, mAlertMsg);
            this.setLoadingDiaLog(false);
        } else {
            // A second submit while a request is pending passes validation and then does nothing
            // here.
            if (sumbittype) {//防止提交多次
                sumbittype = false;
                // When the image count exceeds Config.fileLimitSize, UploadPicsUtils.getOffLine
                // decides; otherwise getIsWifi does. 1 uploads first, 2 posts straight away.
                int isSubmit;//1=先上传图片再提交，2=直接提交
                if (mSelectView.getResults().size() > Config.fileLimitSize) {
                    isSubmit = UploadPicsUtils.getOffLine(this, mSelectView.getResults().size());
                } else {
                    isSubmit = UploadPicsUtils.getIsWifi(this, mSelectView.getResults());
                }
                if (isSubmit == 1) {//先上传图片
                    if(mSelectView.getResults().size()>0){
                        setLoadingContent("上传图片中");
                    }
                    this.setLoadingDiaLog(true);
                    // The upload reply comes back under tag 20840 and is passed to submitBase.
                    _Volley().volleyUpload(mSelectView.getResults(), 20840,this);
                } else if (isSubmit == 2) {//直接提交
                    submitBase("");
                }
            }
        }
    }

    /**
     * Builds the project JSON from fixed keyIds in mSubmitMap, using empty text for missing text
     * fields and "0" or "-1" for missing ids. It wraps that JSON with the custom field array,
     * company code, resubmit choice and resingle as form fields and posts them under tag 20872.
     */
    private void submitBase(String photoUrlStr) {
        if(mSelectView.getResults().size()>0){
            setLoadingContent("数据提交中");
        }
        Map<String, String> map = new HashMap<>();
        JSONObject postData = new JSONObject();
        postData.put("buildID", "" + projectNameId);
        // The region text without slashes is removed from the property name; e.g. pca "AB/CD/EF"
        // and input "ABCDEFTower" give "Tower".
        postData.put("propertyName", mSubmitMap.get(10) != null && mSubmitMap.get(10).inputStr != null ? mSubmitMap.get(10).inputStr.replace(pca.replace("/", ""), "") : "");
        postData.put("floorCode", mSubmitMap.get(11) != null && mSubmitMap.get(11).inputStr != null ? mSubmitMap.get(11).inputStr : "");
        postData.put("roomCode", mSubmitMap.get(12) != null && mSubmitMap.get(12).inputStr != null ? mSubmitMap.get(12).inputStr : "");
        postData.put("name", mSubmitMap.get(1) != null && mSubmitMap.get(1).inputStr != null ? mSubmitMap.get(1).inputStr : "");
        // A choiseId of 0 means nothing was chosen, and 0 is sent.
        postData.put("clientGrade", mSubmitMap.get(46) != null && mSubmitMap.get(46).choiseId != 0 ? mSubmitMap.get(46).choiseId : 0);
        String phone;
        // When isAllow is 1 and the typed number contains an asterisk, the original number from
        // Bind is sent instead; e.g. "12****34" becomes mReadClientMobile.
        if(isAllow==1&&(mSubmitMap.get(3) != null && mSubmitMap.get(3).inputStr != null ? mSubmitMap.get(3).inputStr : "").contains("*")){//号码含*时使用原号码
            phone=""+mReadClientMobile;
        }else{
            phone=mSubmitMap.get(3) != null && mSubmitMap.get(3).inputStr != null ? mSubmitMap.get(3).inputStr : "";
        }
        postData.put("phone",phone);
        // No chosen source is sent as "-1".
        postData.put("source", mSubmitMap.get(7) != null && mSubmitMap.get(7).choiseId != 0 ? mSubmitMap.get(7).choiseId + "" : "-1");
        postData.put("remark", mSubmitMap.get(30) != null && mSubmitMap.get(30).inputStr != null ? mSubmitMap.get(30).inputStr : "");//备注
        String photo = "";
        // Only remote images go into photo, with the host removed and joined by commas; e.g.
        // host+"/a.jpg" and host+"/b.jpg" give "/a.jpg,/b.jpg". Local images reach the server
        // through photoUrlStr.
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                if (photo.equals("")) {
                    photo += mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                } else {
                    photo += "," + mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                }
            }
        }
        // Existing remote images go into photolist with the host stripped, and newly uploaded
        // paths follow after a comma (none when there were no remote images).
        if (photoUrlStr.equals("")) {
            postData.put("photolist", photo);
        } else {
            postData.put("photolist", photo.equals("") ? photoUrlStr : photo + "," + photoUrlStr);
        }
        postData.put("mearea", mSubmitMap.get(15) != null && mSubmitMap.get(15).inputStr != null ? mSubmitMap.get(15).inputStr : "");
        postData.put("address", mSubmitMap.get(13) != null && mSubmitMap.get(13).inputStr != null ? mSubmitMap.get(13).inputStr : "");
        postData.put("secondname", mSubmitMap.get(8) != null && mSubmitMap.get(8).inputStr != null ? mSubmitMap.get(8).inputStr : "");
        postData.put("secondphone", mSubmitMap.get(9) != null && mSubmitMap.get(9).inputStr != null ? mSubmitMap.get(9).inputStr : "");
        // The region is sent only when pca splits into exactly three parts; "P/C/D" gives province
        // P, city C and county D, while "P/C" or an empty pca sends three empty strings.
        if (!TextUtils.isEmpty(pca)) {
            String[] strings = pca.split("/");
            if (strings.length == 3) {
                postData.put("province", strings[0]);
                postData.put("city", strings[1]);
                postData.put("county", strings[2]);
            } else {
                postData.put("province", "");
                postData.put("city", "");
                postData.put("county", "");
            }
        } else {
            postData.put("province", "");
            postData.put("city", "");
            postData.put("county", "");
        }
        postData.put("clientCode", mSubmitMap.get(2) != null && mSubmitMap.get(2).inputStr != null ? mSubmitMap.get(2).inputStr : "");
        postData.put("qqCode", mSubmitMap.get(4) != null && mSubmitMap.get(4).inputStr != null ? mSubmitMap.get(4).inputStr : "");
        postData.put("clientEmail", mSubmitMap.get(5) != null && mSubmitMap.get(5).inputStr != null ? mSubmitMap.get(5).inputStr : "");
        postData.put("idCard", mSubmitMap.get(31) != null && mSubmitMap.get(31).inputStr != null ? mSubmitMap.get(31).inputStr : "");
        postData.put("birthday", mSubmitMap.get(6) != null && mSubmitMap.get(6).inputStr != null ? mSubmitMap.get(6).inputStr : "");
        postData.put("contactPhone", mSubmitMap.get(47) != null && mSubmitMap.get(47).inputStr != null ? mSubmitMap.get(47).inputStr : "");
        postData.put("lng", "" + longitude);
        postData.put("lat", "" + latitude);
        // roomStructure sends the row's text, or "0" when there is no row or no text.
        postData.put("roomStructure", mSubmitMap.get(16) != null && mSubmitMap.get(16).inputStr != null ? mSubmitMap.get(16).inputStr : "0");
        postData.put("innerArea", mSubmitMap.get(17) != null && mSubmitMap.get(17).inputStr != null ? mSubmitMap.get(17).inputStr : "");

        postData.put("intentionStyle", mSubmitMap.get(20) != null && mSubmitMap.get(20).inputStr != null ? mSubmitMap.get(20).inputStr : "");
        // These selection rows send their chosen id as text, or "0" when none was chosen.
        postData.put("designCategory", mSubmitMap.get(21) != null && mSubmitMap.get(21).choiseId != 0 ? mSubmitMap.get(21).choiseId + "" : "0");
        postData.put("competitor", mSubmitMap.get(22) != null && mSubmitMap.get(22).choiseIdStr != null ? mSubmitMap.get(22).choiseIdStr : "");//竞争对手内容（id值）
        postData.put("competitorname", mSubmitMap.get(22) != null && mSubmitMap.get(22).inputStr != null ? mSubmitMap.get(22).inputStr : "");//竞争对手内容（名称）
        postData.put("projectActive", mSubmitMap.get(23) != null && mSubmitMap.get(23).choiseId != 0 ? mSubmitMap.get(23).choiseId + "" : "0");
        postData.put("fitmentType", mSubmitMap.get(24) != null && mSubmitMap.get(24).choiseId != 0 ? mSubmitMap.get(24).choiseId + "" : "0");
        postData.put("participant", mSubmitMap.get(25) != null && mSubmitMap.get(25).inputStr != null ? mSubmitMap.get(25).inputStr : "");
        postData.put("projectContact", mSubmitMap.get(18) != null && mSubmitMap.get(18).inputStr != null ? mSubmitMap.get(18).inputStr : "");
        postData.put("projectContactMobile", mSubmitMap.get(19) != null && mSubmitMap.get(19).inputStr != null ? mSubmitMap.get(19).inputStr : "");
        postData.put("roomStatus", mSubmitMap.get(26) != null && mSubmitMap.get(26).choiseId != 0 ? mSubmitMap.get(26).choiseId + "" : "0");
        postData.put("leadTime", mSubmitMap.get(133) != null && mSubmitMap.get(133).inputStr != null ? mSubmitMap.get(133).inputStr : "");//交房时间传值选择的时间
        postData.put("roomType", mSubmitMap.get(27) != null && mSubmitMap.get(27).choiseId != 0 ? mSubmitMap.get(27).choiseId + "" : "0");
        postData.put("isPackage", mSubmitMap.get(28) != null && mSubmitMap.get(28).choiseId != 0 ? mSubmitMap.get(28).choiseId + "" : "0");
        postData.put("packageid", mSubmitMap.get(135) != null && mSubmitMap.get(135).choiseId != 0 ? mSubmitMap.get(135).choiseId + "" : "0");
        postData.put("nextTrack", mSubmitMap.get(29) != null && mSubmitMap.get(29).choiseId != 0 ? mSubmitMap.get(29).choiseId + "" : "0");

        String leve = "0";
        postData.put("leve", mSubmitMap.get(36) != null && mSubmitMap.get(36).choiseId != 0 ? mSubmitMap.get(36).choiseId + "" : leve);
        // projectType in the JSON is the customerType extra, while the URL's projectType is the
        // number extra.
        postData.put("projectType", customerType + "");
        // If serializing fails, a toast is shown but the post still goes out without these two
        // fields.
        try {
            String mTempStr = postData.toString();
            String customEntityStr = getDefineCustomerArray(mInfoList, mDetailsList,mFloorList).toString();
            map.put("objectproject", TextUtils.isEmpty(mTempStr) ? "" : mTempStr);
            map.put("customEntityStr", TextUtils.isEmpty(customEntityStr) ? "" : customEntityStr);
        } catch (Exception e) {
            ToastUtils.showShortCenterToast(this, "数据获取失败");
            e.printStackTrace();
        }
        map.put("companycode", mCompanyCode);//公司
        // Empty on the first attempt; the 503 dialog sets update or create before resubmitting,
        // and a 200 reply clears it.
        map.put("clientsourceaction", clientsourceaction);
        String resingle = "-1";
        // The keyId 33 choice is sent as resingle, or "-1" when none was made.
        map.put("resingle", mSubmitMap.get(33) != null && mSubmitMap.get(33).choiseId != 0 ? mSubmitMap.get(33).choiseId + "" : resingle);
        this.setLoadingDiaLog(true);
        _Volley().volleyStringRequest_POST("/mobileHandle/client/myclientadd.ashx?action=addv2&v=202405&clientid=" + clientId + "&projectType=" + number, 20872, map,this);
    }

    /**
     * Resubmit choice shared between the 503 dialog in onSuccess and submitBase.
     */
    private String clientsourceaction = "";
    /**
     * 组装自定义字段（keyId<=0）
     */
    private JSONArray getDefineCustomerArray(List<CustomAttrs> mInfoList, List<CustomAttrs> mDetailsList, List<CustomAttrs> mFloorList) {
        // Runs the same build over the client, detail and floor lists in that order. ID carries
        // customLabelDataID and customLableInfo carries the field's own id.
        JSONArray customerArray = new JSONArray();
        for (int i = 0; i < mInfoList.size(); i++) {
            CustomAttrs mBean = mInfoList.get(i);
            if (mBean.keyId <= 0) {
                JSONObject mobj = new JSONObject();
                mobj.put("ID", mBean.customLabelDataID);
                mobj.put("number", mBean.number);
                mobj.put("type", mBean.type);
                mobj.put("title", mBean.name);
                mobj.put("customLableInfo", mBean.id);
                mobj.put("customLableItemInfo", mBean.choiseId);//自定义内容id
                // For input-style types (1, 2, 8, 9) the remark is choiseIdStr followed by
                // inputStr. For other types only choiseIdStr is sent. A null part is treated as
                // empty text.
                if (mBean.type == 1 || mBean.type == 2 || mBean.type== 8||mBean.type==9) {//输入框
                    mobj.put("remark", (mBean.choiseIdStr == null ? "" : mBean.choiseIdStr) + (mBean.inputStr == null ? "" : mBean.inputStr));
                } else {
                    // Other types send only choiseIdStr, which may be null; e.g. an input row with
                    // choiseIdStr null and inputStr "abc" sends "abc".
                    mobj.put("remark", mBean.choiseIdStr);
                }
                customerArray.add(mobj);
            }
        }
        for (int i = 0; i < mDetailsList.size(); i++) {
            CustomAttrs mBean = mDetailsList.get(i);
            if (mBean.keyId <= 0) {
                JSONObject mobj = new JSONObject();
                mobj.put("ID", mBean.customLabelDataID);
                mobj.put("number", mBean.number);
                mobj.put("type", mBean.type);
                mobj.put("title", mBean.name);
                mobj.put("customLableInfo", mBean.id);
                mobj.put("customLableItemInfo", mBean.choiseId);//自定义内容id
                if (mBean.type == 1 || mBean.type == 2 || mBean.type== 8||mBean.type==9) {//输入框
                    mobj.put("remark", (mBean.choiseIdStr == null ? "" : mBean.choiseIdStr) + (mBean.inputStr == null ? "" : mBean.inputStr));
                } else {
                    mobj.put("remark", mBean.choiseIdStr);
                }
                customerArray.add(mobj);
            }
        }
        for (int i = 0; i < mFloorList.size(); i++) {
            CustomAttrs mBean = mFloorList.get(i);
            if (mBean.keyId <= 0) {
                JSONObject mobj = new JSONObject();
                mobj.put("ID", mBean.customLabelDataID);
                mobj.put("number", mBean.number);
                mobj.put("type", mBean.type);
                mobj.put("title", mBean.name);
                mobj.put("customLableInfo", mBean.id);
                mobj.put("customLableItemInfo", mBean.choiseId);//自定义内容id
                if (mBean.type == 1 || mBean.type == 2 || mBean.type== 8||mBean.type==9) {//输入框
                    mobj.put("remark", (mBean.choiseIdStr == null ? "" : mBean.choiseIdStr) + (mBean.inputStr == null ? "" : mBean.inputStr));
                } else {
                    mobj.put("remark", mBean.choiseIdStr);
                }
                customerArray.add(mobj);
            }
        }
        return customerArray;
    }




    /**
     * Chooses a row's trailing icon. keyId 1 always gets the contacts icon. Types 1, 2 and 9 are
     * transparent; types 3 to 7 get the arrow, except keyId 6, which gets the time icon, and keyId
     * 32, which is transparent. Type 8 gets the time icon, and any other type is transparent.
     */
    private int getDefineTypeIcon(int type, int keyId) {
        int id;
        if(keyId==1){
            id = R.mipmap.icon_forms_tcontacts_n;
        }else{
            if (type == 1 || type == 2|| type == 9) {//输入框
                id = R.drawable.transparent;
            } else if (type == 3 || type == 4 || type == 5 || type == 6 || type == 7) {
                if (keyId == 6) {
                    id = R.mipmap.time2;
                } else if (keyId == 32) {
                    id = R.drawable.transparent;
                } else {
                    id = R.drawable.arrow;
                }
            } else if (type == 8) {
                id = R.mipmap.time2;
            } else {
                id = R.drawable.transparent;
            }
        }
        return id;
    }

    /**
     * Folds the input-like types 1, 2 and 9 into 1 and returns other types unchanged; e.g. 9 gives
     * 1 and 3 gives 3. A row whose isinput is 1 is the kind the submit code reads from its
     * EditText.
     */
    private int getType(int type) {
        if (type == 1 || type == 2|| type == 9) {//输入框
            type = 1;
        }
        return type;
    }
}
