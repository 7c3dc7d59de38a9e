/*
 * Edits an existing customer record. It loads the record and its configurable field lists, shows
 * them in three RecyclerView sections (basic info, project details, building info), lets the user
 * fill rows by typing, with pickers or through other screens, then uploads images and posts the
 * edited record. Each section is a List<CustomAttrs> shared in place with a DefinedAddAdapter, and
 * every asynchronous picker result writes into the slot named by the shared position field. All
 * network replies arrive in onSuccess, where the integer request code picks the handler. The
 * detail load (355) chains the option load (732), and a submit runs _submit, then the image upload
 * (20840), then submitBase and the final post (20872).
 */
package com.mobile.cloudcubic.home.customer.addcustom;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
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
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.Validator;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the DefinedAddAdapter callbacks, so row taps, icon taps, mobile checks and text input
 * from all three sections land in this one activity. The parent RecyclerViewRelease id tells which
 * section and list an event belongs to.
 */
public class CustomerDefinedEditActivity extends BaseActivity implements View.OnClickListener, DefinedAddAdapter.AddCustomerItemClickListener {
    /**
     * Tapping this button posts message 294 to mHander, whose handleMessage runs _submit on the
     * main thread.
     */
    private Button mCustomerAddBtn;
    /**
     * 基本资料
     */
    private RecyclerViewRelease mCustomerInfo;
    /**
     * 项目详情
     */
    private RecyclerViewRelease mProjectDetails;
    /**
     * Building-info section. Its container floor_info_linear is shown or hidden by Bind and
     * FloorBind, depending on whether the server returned any building fields.
     */
    private RecyclerViewRelease mFloorInfo;

    /**
     * Each adapter is built in initSwap over one of the three lists below. The lists are mutated
     * in place and then notified, so the adapter and the activity always see the same row objects.
     */
    private DefinedAddAdapter mInfoAdapter;
    private DefinedAddAdapter mDetailsAdapter;
    private DefinedAddAdapter mFloorAdapter;

    /**
     * 基本资料
     */
    private List<CustomAttrs> mInfoList = new ArrayList<>();
    /**
     * 项目详情
     */
    private List<CustomAttrs> mDetailsList = new ArrayList<>();
    /**
     * 楼盘信息
     */
    private List<CustomAttrs> mFloorList = new ArrayList<>();
    /**
     * Filled by _submit for each submit and read by submitBase through keyId lookups such as
     * get(3) or get(133). A later row with the same keyId replaces an earlier one, so only the
     * last row for each keyId is sent as a named field.
     */
    private HashMap<Integer, CustomAttrs> mSubmitMap = new HashMap<>();
    //是否是提交状态
    private Boolean sumbittype = true;
    /**
     * When 1, a successful submit also fires a GET with code 291. onSuccess has no branch for 291,
     * so that reply only resets the flags and hides the loading dialog.
     */
    private int isMu;
    /**
     * Filled by getCheckData from the 732 option reply. A keyId 7 row opens
     * ChoseCustomerSourceActivity only while this list is non-empty.
     */
    private List<Source> mSourceList = new ArrayList<>(); //客户来源选项
    /**
     * Company options from the same 732 reply. They back the action sheet shown for a keyId 32
     * row.
     */
    private List<Company> mCompanyList = new ArrayList<>(); //公司选项

    /**
     * Set only when a company is picked from the keyId 32 sheet, and sent as the companycode
     * parameter. It stays empty if no company is chosen.
     */
    private String mCompanyCode = ""; //公司编码
    /**
     * Read from the option reply and passed on to RealEstateAddressActivity when the keyId 10 row
     * is tapped.
     */
    private int isAddProperName;
    private ImageSelectView mSelectView;
    /**
     * Holds full URLs of images already on the server. Bind fills it from imageRows, and each
     * camera click rebuilds it. onActivityResult puts these entries before the newly selected
     * local paths.
     */
    private ArrayList<String> gallPics = new ArrayList<>();
    /**
     * Remembers which section was tapped last: 0 for info, 1 for details, 2 for building.
     * onEventMainThread uses it to pick the list that receives a chosen person.
     */
    private int checkPeopleIndex; //选择人员
    private int projectId;
    private String number;
    /**
     * Index of the row tapped last in whichever section sent the event. Dialogs, activity results,
     * EventBus events and network replies all write to this index later, so it must not change
     * between the tap and the result.
     */
    private int position;
    /**
     * Records which of four requests sharing reply code 390 is in flight. keyId 16 sets 0, 21 sets
     * 1, 135 sets 2 and 23 sets 3. getDesignType uses it to pick the dialog title.
     */
    private int choiseMould;
    /**
     * From the loaded record. 0 makes the keyId 7 and keyId 29 rows show a toast instead of
     * opening a picker.
     */
    private int isEditSource; //客户来源是否编辑
    /**
     * Copied onto each system row of the info list. onMobileRequest checks a keyId 3 number only
     * when the row's copy is 1.
     */
    private int editMobile; //手机号是否编辑
    /**
     * Sent as the module query parameter when the hidden mobile number is requested in
     * onAuxiliaryClick.
     */
    private int module;
    /**
     * When 1, the keyId 3 row gets the hide icon in Bind. Its auxiliary icon then requests the
     * unmasked number, and the reply has code 5765.
     */
    private int isHighForbadeMobile;//手机号中间四位是否隐藏
    private boolean isMobile;//是否是填写电话
    /**
     * When 1 and the submitted phone still contains '*', submitBase sends mReadClientMobile
     * instead of the masked text.
     */
    private int isAllow;//是否允许查看手机原始号码
    /**
     * Original numbers from the record. If one of them was non-empty and its field is empty at
     * submit, submitBase adds an isreset flag parameter for it.
     */
    private String mReadClientMobile;//读取到的电话号码
    private String mReadSecondClientMobile;//读取到的第二电话号码
    /**
     * Sent as buildID. Bind sets it from the record, and the address picker result (request 355)
     * replaces it. It is also the dataId for the building custom-field request.
     */
    private int projectNameId; //楼盘id
    /**
     * Text made of three parts joined by "/". submitBase splits it into province, city and county.
     * Its slash-free form is also removed from the propertyName text.
     */
    private String pca;
    /**
     * Coordinates come from the record's x and y, or from the address picker. They are sent as lng
     * and lat and written to the keyId 14 row as "lng,lat".
     */
    private double latitude;
    private double longitude;
    /**
     * When 3, any row whose yxcheckNull is 1 gets isRequired 2. The submit checks treat 2 like 1,
     * so the field becomes required.
     */
    private int projectType; //项目类型
    /**
     * True while a keyId 3 check from the info section is in flight. onItemClick blocks taps on
     * info rows until the 357 reply or a failure clears it. The keyId 19 check does not set it.
     */
    private boolean isMobileIntent;
    /**
     * Selects the row that the 357 reply updates. 3 means the info list, 19 means the details
     * list. onMobileRequest sets it before each check request.
     */
    private int checkMobileKeyId = 3; //校验号码所在行keyId

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers with the activity list and with EventBus so onEventMainThread receives
        // CopyPeople events. onDestroy unregisters from EventBus.
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        // projectId goes into every record request. number is sent as resingle in the detail load.
        projectId = getIntent().getIntExtra("projectId", 0);
        number = getIntent().getStringExtra("number");
        isMu = getIntent().getIntExtra("isMu", 0);
        mCustomerAddBtn = findViewById(R.id.customer_add_btn);
        mCustomerAddBtn.setOnClickListener(this);
        mCustomerInfo = findViewById(R.id.customer_info_recycler);
        mCustomerInfo.setLinearLayoutManager(this, 1);
        mProjectDetails = findViewById(R.id.project_details_recycler);
        mProjectDetails.setLinearLayoutManager(this, 1);
        mFloorInfo = findViewById(R.id.floor_info_recycler);
        mFloorInfo.setLinearLayoutManager(this, 1);
        mFloorInfo.setNestedScrollingEnabled(false);
        // Adapters must exist before getData's reply arrives, because Bind calls
        // notifyDataSetChanged on all three.
        initSwap();
        mSelectView = findViewById(R.id.imgage_select_view);
        mSelectView.setGridNum(Config.fileMaxSize);
        // Before opening the selector, the current results are split in two. Entries that
        // Utils.mIncluteDomainUrl accepts are counted in mImgLocalNum and stored in gallPics. The
        // rest are passed as the initial selection.
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                gallPics.clear();
                int mImgLocalNum = 0;
                ArrayList<String> mresult = new ArrayList<String>();
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) { //本地图片
                        mresult.add(mSelectView.getResults().get(i));
                    } else {
                        mImgLocalNum++;
                        gallPics.add(mSelectView.getResults().get(i));
                    }
                }
                Intent intent = new Intent(CustomerDefinedEditActivity.this, ImagesSelectorActivity.class);
                int max = Config.fileMaxSize;
                // If the limit were 9 and 4 server images were shown, the selector would allow 5
                // more. With 12 server images, max is raised to 12, so the selector gets 0 instead
                // of a negative number.
                if (mImgLocalNum >= max) {
                    max = mImgLocalNum;
                }
                //可选数量为上限减去已上传的图片数
                intent.putExtra("selector_max_image_number", max - mImgLocalNum);
                //传入选择的最小值：size单位Byte（默认100k）
                intent.putExtra("selector_min_image_size", 100000);
                //是否显示相机按钮
                intent.putExtra("selector_show_camera",
                        true);
                //已选中列表
                intent.putStringArrayListExtra(
                        "selector_initial_selected_list",
                        mresult);
                // 732 here is an activity request code handled in onActivityResult. It is separate
                // from network code 732, which arrives in onSuccess.
                startActivityForResult(intent, 732);
            }
        });
        mSelectView.clearStyle(R.color.white);
        getData();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_addcustom_definedadd_activity);
    }

    @Override
    protected String setTitleString() {
        return "客户编辑";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
    }

    /**
     * 获取当前的详细信息
     */
    private void getData() {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid=" +
                projectId + "&resingle=" + number + "&isnew=1&v=1&systemfieldupdate=1&isedit=1", 355, this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.customer_add_btn) {
            // The submit runs through the handler rather than a direct call. The result is the
            // same: _submit on the main thread.
            mHander.sendEmptyMessage(294);
        }
    }

    /**
     * Handler created with the no-argument constructor, so it uses the looper of the thread that
     * builds the activity. It reacts only to message 294.
     */
    private Handler mHander = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 294:
                    _submit();
                    break;
            }
        }
    };

    /**
     * Central reply router keyed by request code. It resets sumbittype and hides the loading
     * dialog for every reply before branching, so a reply to any request re-enables submitting.
     */
    @Override
    public void onSuccess(String result, int code) {
        sumbittype = true;
        setLoadingDiaLog(false);
        if (code == 355) { //客户详情
            JSONObject mJson = Utils.jsonIsTrue(result);
            if (mJson.getIntValue("status") == 200) {
                // Bind runs before the option request is sent, so the record rows are in place
                // before the source and company options arrive.
                Bind(result);
                _Volley().volleyRequest_GET("/mobileHandle/client/myclientadd.ashx?action=list", 732, this);
            } else {
                DialogBox.alert(this, mJson.getString("msg"));
            }
        } else if (code == 5768) { //楼盘自定义字段
            JSONObject mJson = Utils.jsonIsTrue(result);
            if (mJson.getIntValue("status") == 200) {
                FloorBind(result);
            } else {
                DialogBox.alert(this, mJson.getString("msg"));
            }
        } else if (code == 20872) { //提交成功
            JSONObject mJson = Utils.jsonIsTrue(result);
            if (mJson.getIntValue("status") == 200) {
                // For isMu 1, an extra request (code 291) is fired. The refresh broadcast and the
                // dialog follow whether or not isMu is 1.
                if (isMu == 1) {
                    _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid=" +
                            projectId + "&action=youxiaov2&projectType=2&clientType=3&systemfieldupdate=1", 291, this);
                }
                sendBroadcast(new Intent("com.cloudcubic.mobile.refresh"));
                DialogBox.alertFins(this, mJson.getString("msg"));
            } else if (mJson.getIntValue("status") == 605) { //手机号码重复
                // Status 605 means the number was rejected. The search falls back to index 0 when
                // no info row has keyId 3. It stores the message, the raw reply and the permission
                // flag on that row, then refreshes it.
                int mIndexCheckUser = 0;
                try {
                    for (int i = 0; i < mInfoList.size(); i++) {
                        if (mInfoList.get(i).keyId == 3) { //记录手机号码所在位置
                            mIndexCheckUser = i;
                            break;
                        }
                    }
                    CustomAttrs mDetailsAttrs = mInfoList.get(mIndexCheckUser);
                    mDetailsAttrs.seeInformationStr = mJson.getString("msg");
                    mDetailsAttrs.seeInformationArray = result;
                    mDetailsAttrs.haspermission = mJson.getIntValue("haspermission"); //是否有权限
                    mInfoList.set(mIndexCheckUser, mDetailsAttrs);
                    mInfoAdapter.notifyItemChanged(mIndexCheckUser);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                DialogBox.alert(this, mJson.getString("msg"));
            } else {
                DialogBox.alert(this, mJson.getString("msg"));
            }
        } else if (code == 20840) { //上传图片完成
            // Upload finished. The reply text is handed to submitBase and appended to the
            // photolist value there.
            submitBase(result);
        } else if (code == 357) { //验证手机号
            JSONObject mJson = Utils.jsonIsTrue(result);
            // The list and adapter follow checkMobileKeyId: 19 uses the details section, and
            // anything else uses the info section. The row with that keyId is searched, with index
            // 0 as the fallback.
            List<CustomAttrs> mCheckList = checkMobileKeyId == 19 ? mDetailsList : mInfoList;
            DefinedAddAdapter mCheckAdapter = checkMobileKeyId == 19 ? mDetailsAdapter : mInfoAdapter;
            int mIndexCheckUser = 0;
            for (int i = 0; i < mCheckList.size(); i++) {
                if (mCheckList.get(i).keyId == checkMobileKeyId) { //记录手机号码所在位置
                    mIndexCheckUser = i;
                    break;
                }
            }
            // Cleared before the empty-list check, so an empty list does not leave info taps
            // blocked.
            isMobileIntent = false;
            if (mCheckList.size() == 0) {
                ToastUtils.showShortCenterToast(this, "录入数组为空");
                return;
            }
            CustomAttrs mDetailsAttrs = mCheckList.get(mIndexCheckUser);
            // Status 605 stores the message, the raw reply and haspermission. Status 606 also
            // stores a color. Status 200 clears the message and puts the available text in
            // seeInformationArray with permission 0. Any other status only shows a toast.
            if (mJson.getIntValue("status") == 605) {
                try {
                    mDetailsAttrs.seeInformationStr = mJson.getString("msg");
                    mDetailsAttrs.seeInformationArray = result;
                    mDetailsAttrs.haspermission = mJson.getIntValue("haspermission"); //是否有权限
                    mCheckList.set(mIndexCheckUser, mDetailsAttrs);
                    mCheckAdapter.notifyItemChanged(mIndexCheckUser);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (mJson.getIntValue("status") == 606) { //手机号码重复
                try {
                    mDetailsAttrs.seeInformationColor = mJson.getString("color");
                    mDetailsAttrs.seeInformationStr = mJson.getString("msg");
                    mDetailsAttrs.seeInformationArray = result;
                    mDetailsAttrs.haspermission = mJson.getIntValue("haspermission"); //是否有权限
                    mCheckList.set(mIndexCheckUser, mDetailsAttrs);
                    mCheckAdapter.notifyItemChanged(mIndexCheckUser);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (mJson.getIntValue("status") == 200) {  //手机号可用
                try {
                    mDetailsAttrs.seeInformationStr = "";
                    mDetailsAttrs.seeInformationArray = "号码可用";
                    mDetailsAttrs.haspermission = 0; //是否有权限
                    mCheckList.set(mIndexCheckUser, mDetailsAttrs);
                    mCheckAdapter.notifyItemChanged(mIndexCheckUser);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtils.showShortToast(this, mJson.getString("msg"));
            }
        } else if (code == 732) { //来源与公司选项
            // Fills the source and company lists and isAddProperName from the option reply.
            getCheckData(result);
        } else if (code == 390) {  //单选选项数据
            // Shared reply for the four single-choice list requests. choiseMould tells
            // getDesignType which one it is.
            getDesignType(result);
        } else if (code == 5765) { //查看当前手机号码
            // Reply to the reveal request from onAuxiliaryClick. The row at position gets the show
            // icon and the unmasked number from data, then the whole list is refreshed.
            JSONObject mJson = Utils.jsonIsTrue(result);
            if (mJson.getIntValue("status") == 200) {
                CustomAttrs mDetailsAttrs = mInfoList.get(position);
                mDetailsAttrs.auIcon = R.mipmap.register_icon_show_n;
                mDetailsAttrs.inputStr = mJson.getString("data");
                mInfoList.set(position, mDetailsAttrs);
                mInfoAdapter.notifyDataSetChanged();
            } else {
                ToastUtils.showShortToast(this, mJson.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int code) {
        isMobileIntent = false;
        sumbittype = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    /**
     * 获取单选选项（房屋结构、设计类别、套餐类别、项目活动）
     *
     * @param result
     */
    private void getDesignType(String result) {
        JSONObject mJson = Utils.jsonIsTrue(result);
        if (mJson.getIntValue("status") == 200) {
            JSONArray mArray = mJson.getJSONObject("data").getJSONArray("rows");
            if (mArray != null) {
                String[] strings = new String[mArray.size()];
                Integer[] ids = new Integer[mArray.size()];
                for (int i = 0; i < mArray.size(); i++) {
                    JSONObject jsonObject = mArray.getJSONObject(i);
                    ids[i] = jsonObject.getIntValue("id");
                    strings[i] = jsonObject.getString("name");
                }
                if (strings.length == 0) {
                    ToastUtils.showShortCenterToast(this, "暂无内容可选");
                    return;
                }
                // Each branch passes mDetailsList, mDetailsAdapter and position together with the
                // title chosen by choiseMould.
                if (choiseMould == 0) {
                    CustomerOperation.choiseSingleData(mDetailsList, mDetailsAdapter, strings, ids, "请选择房屋结构", position, this);
                } else if (choiseMould == 1) { //设计类别
                    CustomerOperation.choiseSingleData(mDetailsList, mDetailsAdapter, strings, ids, "请选择设计类别", position, this);
                } else if (choiseMould == 2) { //套餐类别
                    CustomerOperation.choiseSingleData(mDetailsList, mDetailsAdapter, strings, ids, "请选择套餐类别", position, this);
                } else if (choiseMould == 3) {
                    CustomerOperation.choiseSingleData(mDetailsList, mDetailsAdapter, strings, ids, "请选择项目活动", position, this);
                }
            }
        }
    }

    /**
     * 获取选项信息
     *
     * @param result
     */
    private void getCheckData(String result) {
        JSONObject mJson = Utils.jsonIsTrue(result);
        if (mJson.getIntValue("status") == 200) {
            JSONObject mDataJson = mJson.getJSONObject("data");
            isAddProperName = mDataJson.getIntValue("isAddProperName");
            JSONArray mArraySource = mDataJson.getJSONArray("source");
            JSONArray mArrayCompany = mDataJson.getJSONArray("company");
            for (int i = 0; i < mArraySource.size(); i++) {
                JSONObject mJsonSource = mArraySource.getJSONObject(i);
                Source mSource = new Source();
                mSource.name = mJsonSource.getString("sourceName");
                mSource.id = mJsonSource.getIntValue("id");
                mSourceList.add(mSource);
            }
            for (int i = 0; i < mArrayCompany.size(); i++) {
                JSONObject mJsonCompany = mArrayCompany.getJSONObject(i);
                Company mCompany = new Company();
                mCompany.name = mJsonCompany.getString("companyname");
                mCompany.companycode = mJsonCompany.getString("companycode");
                mCompanyList.add(mCompany);
            }
        }
    }

    /**
     * Fills all three sections from the detail reply. Record-wide values come from data.rows. The
     * info and details lists are cleared and rebuilt from clientFieldList and projectFieldList.
     * Building fields from buildingFieldList are added to mFloorList, which is not cleared here.
     */
    public void Bind(String result) {
        JSONObject JsonValue = JSON.parseObject(result);
        // data and rows are read as JSON text and parsed again into objects.
        JSONObject JsonData = JSON.parseObject(JsonValue.getString("data"));
        JSONObject rows = JSON.parseObject(JsonData.getString("rows"));
        projectNameId = rows.getIntValue("buildID");
        isEditSource = rows.getIntValue("isEditSource");
        editMobile = rows.getIntValue("editMobile");
        try {
            // x is read as longitude and y as latitude, only when x is non-empty. A parse failure
            // is caught and leaves the coordinates at their previous values.
            if (!TextUtils.isEmpty(rows.getString("x"))) { //经度
                longitude = rows.getDoubleValue("x");
                latitude = rows.getDoubleValue("y");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Missing parts become empty text, for example "//". That still splits
        // into three parts in submitBase.
        pca = emptyIfNull(rows.getString("province")) + "/" + emptyIfNull(rows.getString("city")) + "/" + emptyIfNull(rows.getString("county"));
        isAllow = rows.getIntValue("isAllow");
        mReadClientMobile = rows.getString("clientMobile");
        mReadSecondClientMobile = rows.getString("secondclientMobile");
        isHighForbadeMobile = rows.getIntValue("isHighForbadeMobile");
        projectType = rows.getIntValue("projectType");
        //图片附件
        JSONArray record_array = JSON
                .parseArray(rows.getString("imageRows"));
        if (record_array != null) {
            for (int i = 0; i < record_array.size(); i++) {
                JSONObject jsonObject = JSON.parseObject(record_array.get(i)
                        .toString());
                if (jsonObject != null) {
                    gallPics.add(Utils.getImageFileUrl(jsonObject
                            .getString("path")));
                }
            }
            mSelectView.setResults(this.gallPics);
        }
        mInfoList.clear();
        mDetailsList.clear();
        module = rows.getIntValue("module");
        JSONArray mArrayCustomerFields = JSON.parseArray(JsonData.getString("clientFieldList"));
        if (mArrayCustomerFields != null) {
            for (int i = 0; i < mArrayCustomerFields.size(); i++) {
                JSONObject mJsonFields = JSON.parseObject(mArrayCustomerFields.get(i).toString());
                if (mJsonFields != null) {
                    CustomAttrs mDetailsAttrs = new CustomAttrs();
                    //判断是否自定义  0代表不是 1代表是
                    if (mJsonFields.getIntValue("isCustomField") == 0) {
                        mDetailsAttrs.id = mJsonFields.getIntValue("ID");
                        mDetailsAttrs.keyId = mJsonFields.getIntValue("keyId"); //唯一标识
                        mDetailsAttrs.isEditSource = isEditSource; //编辑来源状态
                        mDetailsAttrs.editMobile = editMobile; //编辑手机状态
                        mDetailsAttrs.name = mJsonFields.getString("title");
                        mDetailsAttrs.keyName = mJsonFields.getString("keyName");
                        mDetailsAttrs.inputHint = mJsonFields.getString("placeholder");
                        mDetailsAttrs.custType=mJsonFields.getIntValue("type");
                        mDetailsAttrs.type = mJsonFields.getIntValue("type");
                        // getType maps types 1, 2 and 9 to 1. Only rows with isinput 1 have their
                        // EditText text copied back in onInputContent and _submit.
                        mDetailsAttrs.isinput = getType(mJsonFields.getIntValue("type"));
                        mDetailsAttrs.yxcheckNull = mJsonFields.getIntValue("yxcheckNull");
                        // The keyId 3 row gets the hide icon when the number is masked, and
                        // onAuxiliaryClick treats that icon as a reveal request.
                        if (mDetailsAttrs.keyId == 3 && isHighForbadeMobile == 1) {
                            mDetailsAttrs.auIcon = R.mipmap.register_icon_hide_n;
                        } else {
                            mDetailsAttrs.auIcon = getDefineTypeIcon(mDetailsAttrs.type, mDetailsAttrs.keyId);
                        }
                        mDetailsAttrs.auStr = "";
                        mDetailsAttrs.choiseId = mJsonFields.getIntValue("valueid");
                        mDetailsAttrs.inputStr = mJsonFields.getString("value");
                        mDetailsAttrs.isRequired = mJsonFields.getIntValue("checkNull");
                        // Example: with projectType 3, yxcheckNull 1 and checkNull 0, isRequired
                        // becomes 2, and _submit then rejects the row if it is empty.
                        if (projectType == 3 && mDetailsAttrs.yxcheckNull == 1) {
                            mDetailsAttrs.isRequired = 2;
                        }
                        mDetailsAttrs.ishide = mJsonFields.getIntValue("status");
                        mDetailsAttrs.guid = mJsonFields.getIntValue("guid");
                        mDetailsAttrs.number = mJsonFields.getIntValue("number");
                        mDetailsAttrs.category = mJsonFields.getIntValue("category");
                    } else {
                        // For custom rows, id is sent as customLableInfo and customLabelDataID as
                        // ID in getDefineCustomerArray. keyId is not assigned in this branch.
                        mDetailsAttrs.id = mJsonFields.getIntValue("id"); //写入数据时作为customLableInfo
                        mDetailsAttrs.name = mJsonFields.getString("title");
                        mDetailsAttrs.inputHint = mJsonFields.getString("defaultContent");
                        mDetailsAttrs.type = mJsonFields.getIntValue("type");
                        mDetailsAttrs.isinput = getType(mJsonFields.getIntValue("type"));
                        mDetailsAttrs.auIcon = getDefineTypeIcon(mDetailsAttrs.type, mDetailsAttrs.keyId);
                        mDetailsAttrs.auStr = "";
                        mDetailsAttrs.inputStr = "";
                        mDetailsAttrs.yxcheckNull = mJsonFields.getIntValue("yxcheckNull");
                        mDetailsAttrs.isRequired = mJsonFields.getIntValue("checkNull");
                        if (projectType == 3 && mDetailsAttrs.yxcheckNull == 1) {
                            mDetailsAttrs.isRequired = 2;
                        }
                        mDetailsAttrs.ishide = mJsonFields.getIntValue("status");
                        mDetailsAttrs.number = mJsonFields.getIntValue("number");
                        mDetailsAttrs.customLabelDataID = mJsonFields.getIntValue("customLabelDataID");
                        mDetailsAttrs.choiseId = mJsonFields.getIntValue("customLableItemInfo");
                        mDetailsAttrs.choiseIdStr = mJsonFields.getString("muliteItemID");
                        // inputStr ends up holding the stored remark. getString returns null when
                        // the key is absent, and getDefineCustomerArray treats null as empty for
                        // text types.
                        mDetailsAttrs.inputStr = mJsonFields.getString("remark");
                        mDetailsAttrs.childList = new ArrayList<>();
                        // Each child row becomes a CalendrCustomChildBean with id, check status,
                        // remark, code and label data. childList stays empty when childRows is
                        // missing or empty.
                        JSONArray mArrayChildRows = mJsonFields.getJSONArray("childRows");
                        if (mArrayChildRows != null && mArrayChildRows.size() > 0) {
                            for (int j = 0; j < mArrayChildRows.size(); j++) {
                                JSONObject mJsonChildRow = mArrayChildRows.getJSONObject(j);
                                CalendrCustomChildBean mCalendrBean = new CalendrCustomChildBean();
                                mCalendrBean.id = mJsonChildRow.getIntValue("id");
                                mCalendrBean.checkStatus = mJsonChildRow.getIntValue("isCheck");
                                mCalendrBean.remark = mJsonChildRow.getString("remark");
                                mCalendrBean.code = mJsonChildRow.getString("code");
                                mCalendrBean.labelData = mJsonChildRow.getString("selectCustomLabelData");
                                mDetailsAttrs.childList.add(mCalendrBean);
                            }
                        }
                    }
                    // System and custom rows share one list in server order. The row index is what
                    // position and the adapter refer to.
                    mInfoList.add(mDetailsAttrs);
                }
            }
        }
        mInfoAdapter.notifyDataSetChanged();
        JSONArray mArrayFields = JSON.parseArray(JsonData.getString("projectFieldList"));
        if (mArrayFields != null) {
            // Taken from the keyId 26 row's valueid. Only keyId 48 rows that come after it see the
            // value. If 48 comes first, the value is still 0, so the row gets isShow 0.
            int projectTypeValueId = 0;
            for (int i = 0; i < mArrayFields.size(); i++) {
                JSONObject mJsonFields = JSON.parseObject(mArrayFields.get(i).toString());
                if (mJsonFields != null) {
                    if (mJsonFields.getIntValue("isCustomField") == 0) {
                        CustomAttrs mDetailsAttrs = new CustomAttrs();
                        mDetailsAttrs.id = mJsonFields.getIntValue("ID");
                        mDetailsAttrs.keyId = mJsonFields.getIntValue("keyId");
                        mDetailsAttrs.name = mJsonFields.getString("title");
                        mDetailsAttrs.keyName = mJsonFields.getString("keyName");
                        mDetailsAttrs.inputHint = mJsonFields.getString("placeholder");
                        mDetailsAttrs.yxcheckNull = mJsonFields.getIntValue("yxcheckNull");
                        if (mDetailsAttrs.keyId == 26) { //现房判断
                            projectTypeValueId = mJsonFields.getIntValue("valueid");
                        }
                        // A keyId 48 row is turned into a keyId 27 row with keyName labletype. It
                        // is shown only when the keyId 26 valueid is 1.
                        if (mDetailsAttrs.keyId == 48) { //将48改为27
                            mDetailsAttrs.keyId = 27;
                            mDetailsAttrs.keyName = "labletype";
                            if (projectTypeValueId == 1) { //期房1 现房0
                                mDetailsAttrs.isShow = 1;
                            } else {
                                mDetailsAttrs.isShow = 0;
                            }
                            mDetailsAttrs.inputStr = "新房";
                        }
                        // Rows 15 and 17 get the square-metre unit text in auStr. All other system
                        // rows get an empty unit.
                        if (mDetailsAttrs.keyId == 15 || mDetailsAttrs.keyId == 17) {
                            mDetailsAttrs.auStr = "㎡";
                        } else {
                            mDetailsAttrs.auStr = "";
                        }
                        if (mDetailsAttrs.keyId == 22) {
                            // The stored competitor ids are kept in choiseIdStr. They preselect
                            // entries in CompeteActivity and are sent as competitor.
                            mDetailsAttrs.choiseIdStr = rows.getString("competitorID");
                        }
                        if (mDetailsAttrs.keyId == 35) {
                            mDetailsAttrs.isDisable = 1; //禁用编辑
                        }
                        mDetailsAttrs.choiseId = mJsonFields.getIntValue("valueid");
                        mDetailsAttrs.inputStr = mJsonFields.getString("value");
                        mDetailsAttrs.type = mJsonFields.getIntValue("type");
                        mDetailsAttrs.isinput = getType(mJsonFields.getIntValue("type"));
                        // The keyId 25 row with keyName Reletaer always gets the arrow icon, which
                        // onAuxiliaryClick uses to open the personnel picker. With isInputRelate 0
                        // it also becomes a type 3 selection row, and "输入" in its hint is replaced
                        // by "选择".
                        if (mDetailsAttrs.keyId == 25 && mDetailsAttrs.keyName.equals("Reletaer")) {
                            //isInputRelate为0时改为选择
                            if (mJsonFields.getIntValue("isInputRelate") == 0) {
                                mDetailsAttrs.inputHint = mDetailsAttrs.inputHint.replace("输入", "选择");
                                mDetailsAttrs.type = 3; //设置类型跳转
                                mDetailsAttrs.isinput = getType(mDetailsAttrs.type);
                            }
                            mDetailsAttrs.auIcon = R.drawable.arrow;
                        } else {
                            mDetailsAttrs.auIcon = getDefineTypeIcon(mDetailsAttrs.type, mDetailsAttrs.keyId);
                        }
                        mDetailsAttrs.isRequired = mJsonFields.getIntValue("checkNull");
                        if (projectType == 3 && mDetailsAttrs.yxcheckNull == 1) {
                            mDetailsAttrs.isRequired = 2;
                        }
                        mDetailsAttrs.ishide = mJsonFields.getIntValue("status");
                        mDetailsAttrs.guid = mJsonFields.getIntValue("guid");
                        mDetailsAttrs.number = mJsonFields.getIntValue("number");
                        mDetailsAttrs.category = mJsonFields.getIntValue("category");
                        mDetailsList.add(mDetailsAttrs);
                        // After a keyId 24 row, two typed rows are inserted: keyId 18 and keyId
                        // 19, filled from projectContact and projectContactMobile. Both get isShow
                        // 0 when the keyId 24 choiseId is 1. Their keyNames prjecttype and
                        // prjecttype1 are what _submit matches EditText tags against.
                        if (mDetailsAttrs.keyId == 24) { //项目类型 增加项目联系人和电话
                            CustomAttrs mDetailsContactAttrs = new CustomAttrs();
                            mDetailsContactAttrs.id = mJsonFields.getIntValue("ID");
                            mDetailsContactAttrs.keyId = 18;
                            mDetailsContactAttrs.name = "项目联系人";
                            mDetailsContactAttrs.keyName = "prjecttype";
                            mDetailsContactAttrs.inputHint = "请输入项目联系人";
                            mDetailsContactAttrs.auStr = "";
                            if (mDetailsAttrs.choiseId == 1) { //选项id等于1为工装
                                mDetailsContactAttrs.isShow = 0;
                            } else {
                                mDetailsContactAttrs.isShow = 1;
                            }
                            mDetailsContactAttrs.inputStr = rows.getString("projectContact");
                            mDetailsContactAttrs.type = 1; //类型输入框
                            mDetailsContactAttrs.isinput = getType(1); //类型输入框
                            mDetailsContactAttrs.auIcon = getDefineTypeIcon(mDetailsContactAttrs.type, mDetailsContactAttrs.keyId);
                            mDetailsList.add(mDetailsContactAttrs);
                            //联系电话
                            CustomAttrs mDetailsContactMobileAttrs = new CustomAttrs();
                            mDetailsContactMobileAttrs.id = mJsonFields.getIntValue("ID");
                            mDetailsContactMobileAttrs.keyId = 19;
                            mDetailsContactMobileAttrs.name = "电话号码";
                            mDetailsContactMobileAttrs.keyName = "prjecttype1";
                            mDetailsContactMobileAttrs.inputHint = "请输入项目手机号";
                            mDetailsContactMobileAttrs.auStr = "";
                            if (mDetailsAttrs.choiseId == 1) { //选项id等于1为工装
                                mDetailsContactMobileAttrs.isShow = 0;
                            } else {
                                mDetailsContactMobileAttrs.isShow = 1;
                            }
                            mDetailsContactMobileAttrs.inputStr = rows.getString("projectContactMobile");
                            mDetailsContactMobileAttrs.type = 1; //类型输入框
                            mDetailsContactMobileAttrs.isinput = getType(1); //类型输入框
                            mDetailsContactMobileAttrs.auIcon = getDefineTypeIcon(mDetailsContactMobileAttrs.type, mDetailsContactMobileAttrs.keyId);
                            mDetailsList.add(mDetailsContactMobileAttrs);
                        } else if (mDetailsAttrs.keyId == 26) { //交房状态 增加交房时间
                            CustomAttrs mDetailsDeliveryTimeAttrs = new CustomAttrs();
                            mDetailsDeliveryTimeAttrs.id = mJsonFields.getIntValue("ID");
                            mDetailsDeliveryTimeAttrs.keyId = 133;
                            mDetailsDeliveryTimeAttrs.name = "交房时间";
                            mDetailsDeliveryTimeAttrs.keyName = "datetype";
                            mDetailsDeliveryTimeAttrs.inputHint = "请选择时间";
                            mDetailsDeliveryTimeAttrs.auStr = "";
                            if (mDetailsAttrs.choiseId == 1) { //选项id等于1为期房
                                mDetailsDeliveryTimeAttrs.isShow = 0;
                            } else {
                                mDetailsDeliveryTimeAttrs.isShow = 1;
                            }
                            mDetailsDeliveryTimeAttrs.inputStr = rows.getString("leadTime");
                            mDetailsDeliveryTimeAttrs.type = 3; //类型跳转选择
                            mDetailsDeliveryTimeAttrs.isinput = getType(3);
                            mDetailsDeliveryTimeAttrs.auIcon = getDefineTypeIcon(mDetailsDeliveryTimeAttrs.type, mDetailsDeliveryTimeAttrs.keyId);
                            mDetailsList.add(mDetailsDeliveryTimeAttrs);
                        } else if (mDetailsAttrs.keyId == 28) { //是否套餐
                            CustomAttrs mDetailsMealTypeAttrs = new CustomAttrs();
                            mDetailsMealTypeAttrs.id = mJsonFields.getIntValue("ID");
                            mDetailsMealTypeAttrs.keyId = 135;
                            mDetailsMealTypeAttrs.name = "套餐类别";
                            mDetailsMealTypeAttrs.keyName = "labletype";
                            mDetailsMealTypeAttrs.inputHint = "请选择套餐类别";
                            mDetailsMealTypeAttrs.auStr = "";
                            if (mDetailsAttrs.choiseId == 1) { //选项id等于1为是
                                mDetailsMealTypeAttrs.isShow = 0;
                            } else {
                                mDetailsMealTypeAttrs.isShow = 1;
                            }
                            mDetailsMealTypeAttrs.choiseId = rows.getIntValue("packageid");
                            mDetailsMealTypeAttrs.inputStr = rows.getString("packagename");
                            mDetailsMealTypeAttrs.type = 3; //类型跳转选择
                            mDetailsMealTypeAttrs.isinput = getType(3);
                            mDetailsMealTypeAttrs.auIcon = getDefineTypeIcon(mDetailsMealTypeAttrs.type, mDetailsMealTypeAttrs.keyId);
                            mDetailsList.add(mDetailsMealTypeAttrs);
                        }
                    } else { //自定义数据
                        CustomAttrs mDetailsAttrs = new CustomAttrs();
                        mDetailsAttrs.id = mJsonFields.getIntValue("id"); //自定义数据  id为customLableInfo
                        mDetailsAttrs.name = mJsonFields.getString("title");
                        // For custom details rows, keyName holds the server code. _submit matches
                        // visible EditText tags against keyName, so the code decides which text
                        // the row receives.
                        mDetailsAttrs.keyName = mJsonFields.getString("code"); //作为标识
                        mDetailsAttrs.inputHint = mJsonFields.getString("defaultContent");
                        mDetailsAttrs.type = mJsonFields.getIntValue("type");
                        mDetailsAttrs.isinput = getType(mJsonFields.getIntValue("type"));
                        mDetailsAttrs.auIcon = getDefineTypeIcon(mDetailsAttrs.type, mDetailsAttrs.keyId);
                        mDetailsAttrs.auStr = "";
                        mDetailsAttrs.inputStr = "";
                        mDetailsAttrs.isRequired = mJsonFields.getIntValue("checkNull");
                        mDetailsAttrs.ishide = mJsonFields.getIntValue("status");
                        mDetailsAttrs.number = mJsonFields.getIntValue("number");
                        mDetailsAttrs.yxcheckNull = mJsonFields.getIntValue("yxcheckNull");
                        mDetailsAttrs.customLabelDataID = mJsonFields.getIntValue("customLabelDataID");
                        mDetailsAttrs.choiseId = mJsonFields.getIntValue("customLableItemInfo");
                        mDetailsAttrs.choiseIdStr = mJsonFields.getString("muliteItemID");
                        mDetailsAttrs.inputStr = mJsonFields.getString("remark");
                        mDetailsAttrs.childList = new ArrayList<>();
                        JSONArray mArrayChildRows = mJsonFields.getJSONArray("childRows");
                        if (mArrayChildRows != null && mArrayChildRows.size() > 0) {
                            for (int j = 0; j < mArrayChildRows.size(); j++) {
                                JSONObject mJsonChildRow = mArrayChildRows.getJSONObject(j);
                                CalendrCustomChildBean mCalendrBean = new CalendrCustomChildBean();
                                mCalendrBean.id = mJsonChildRow.getIntValue("id");
                                mCalendrBean.checkStatus = mJsonChildRow.getIntValue("isCheck");
                                mCalendrBean.remark = mJsonChildRow.getString("remark");
                                mCalendrBean.code = mJsonChildRow.getString("code");
                                mCalendrBean.labelData = mJsonChildRow.getString("selectCustomLabelData");
                                mDetailsAttrs.childList.add(mCalendrBean);
                            }
                        }
                        mDetailsList.add(mDetailsAttrs);
                    }
                }
            }
        }
        mDetailsAdapter.notifyDataSetChanged();
        // The building container becomes visible only for a non-empty array. When the array is
        // null, the container's visibility is left as it is.
        JSONArray mArrayBuildFields = JSON.parseArray(JsonData.getString("buildingFieldList"));
        if (mArrayBuildFields != null) { //楼盘数据
            if (mArrayBuildFields.size() > 0) {
                findViewById(R.id.floor_info_linear).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.floor_info_linear).setVisibility(View.GONE);
            }
            for (int i = 0; i < mArrayBuildFields.size(); i++) {
                JSONObject mJsonFields = JSON.parseObject(mArrayBuildFields.get(i).toString());
                if (mJsonFields != null) {
                    CustomAttrs mDetailsAttrs = new CustomAttrs();
                    mDetailsAttrs.id = mJsonFields.getIntValue("id");
                    mDetailsAttrs.name = mJsonFields.getString("title");
                    mDetailsAttrs.inputHint = mJsonFields.getString("defaultContent");
                    mDetailsAttrs.type = mJsonFields.getIntValue("type");
                    mDetailsAttrs.isinput = getType(mJsonFields.getIntValue("type"));
                    mDetailsAttrs.auIcon = getDefineTypeIcon(mDetailsAttrs.type, mDetailsAttrs.keyId);
                    mDetailsAttrs.auStr = "";
                    mDetailsAttrs.inputStr = "";
                    mDetailsAttrs.ishide = mJsonFields.getIntValue("status");
                    mDetailsAttrs.number = mJsonFields.getIntValue("number");
                    mDetailsAttrs.yxcheckNull = mJsonFields.getIntValue("yxcheckNull");
                    mDetailsAttrs.isRequired = mJsonFields.getIntValue("checkNull");
                    if (projectType == 3 && mDetailsAttrs.yxcheckNull == 1) {
                        mDetailsAttrs.isRequired = 2;
                    }
                    mDetailsAttrs.customLabelDataID = mJsonFields.getIntValue("customLabelDataID");
                    mDetailsAttrs.choiseId = mJsonFields.getIntValue("customLableItemInfo");
                    mDetailsAttrs.choiseIdStr = mJsonFields.getString("muliteItemID");
                    mDetailsAttrs.inputStr = mJsonFields.getString("remark");
                    mDetailsAttrs.childList = new ArrayList<>();
                    JSONArray mArrayChildRows = mJsonFields.getJSONArray("childRows");
                    if (mArrayChildRows != null && mArrayChildRows.size() > 0) {
                        for (int j = 0; j < mArrayChildRows.size(); j++) {
                            JSONObject mJsonChildRow = mArrayChildRows.getJSONObject(j);
                            CalendrCustomChildBean mCalendrBean = new CalendrCustomChildBean();
                            mCalendrBean.id = mJsonChildRow.getIntValue("id");
                            mCalendrBean.checkStatus = mJsonChildRow.getIntValue("isCheck");
                            mCalendrBean.remark = mJsonChildRow.getString("remark");
                            mCalendrBean.code = mJsonChildRow.getString("code");
                            mCalendrBean.labelData = mJsonChildRow.getString("selectCustomLabelData");
                            mDetailsAttrs.childList.add(mCalendrBean);
                        }
                    }
                    mFloorList.add(mDetailsAttrs);
                }
            }
        }
        mFloorAdapter.notifyDataSetChanged();
    }

    /**
     * Called with the 5768 reply after an address is picked. It clears mFloorList and rebuilds it
     * from data.customList, marking each row with isEditSource and editMobile 1. If customList is
     * null, the list ends empty and the container's visibility is left unchanged.
     */
    private void FloorBind(String result) {
        JSONObject JsonData = JSON.parseObject(JSON.parseObject(result).getString("data"));
        mFloorList.clear();
        JSONArray customList = JSON.parseArray(JsonData.getString("customList"));
        if (customList != null) {
            if (customList.size() > 0) {
                findViewById(R.id.floor_info_linear).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.floor_info_linear).setVisibility(View.GONE);
            }
            for (int i = 0; i < customList.size(); i++) {
                JSONObject mJsonFields = JSON.parseObject(customList.get(i).toString());
                if (mJsonFields != null) {
                    CustomAttrs mDetailsAttrs = new CustomAttrs();
                    mDetailsAttrs.id = mJsonFields.getIntValue("id");
                    mDetailsAttrs.name = mJsonFields.getString("title");
                    mDetailsAttrs.isEditSource = 1; //编辑来源状态
                    mDetailsAttrs.editMobile = 1; //编辑手机状态
                    mDetailsAttrs.inputHint = mJsonFields.getString("defaultContent");
                    mDetailsAttrs.type = mJsonFields.getIntValue("type");
                    mDetailsAttrs.isinput = getType(mJsonFields.getIntValue("type"));
                    mDetailsAttrs.auIcon = getDefineTypeIcon(mDetailsAttrs.type, mDetailsAttrs.keyId);
                    mDetailsAttrs.auStr = "";
                    mDetailsAttrs.inputStr = "";
                    mDetailsAttrs.ishide = mJsonFields.getIntValue("status");
                    mDetailsAttrs.number = mJsonFields.getIntValue("number");
                    mDetailsAttrs.yxcheckNull = mJsonFields.getIntValue("yxcheckNull");
                    mDetailsAttrs.isRequired = mJsonFields.getIntValue("checkNull");
                    if (projectType == 3 && mDetailsAttrs.yxcheckNull == 1) {
                        mDetailsAttrs.isRequired = 2;
                    }
                    mDetailsAttrs.yxcheckNull = mJsonFields.getIntValue("yxcheckNull");
                    mDetailsAttrs.customLabelDataID = mJsonFields.getIntValue("customLabelDataID");
                    mDetailsAttrs.choiseId = mJsonFields.getIntValue("customLableItemInfo");
                    mDetailsAttrs.choiseIdStr = mJsonFields.getString("muliteItemID");
                    mDetailsAttrs.inputStr = mJsonFields.getString("remark");
                    mDetailsAttrs.childList = new ArrayList<>();
                    JSONArray mArrayChildRows = mJsonFields.getJSONArray("childRows");
                    if (mArrayChildRows != null && mArrayChildRows.size() > 0) {
                        for (int j = 0; j < mArrayChildRows.size(); j++) {
                            JSONObject mJsonChildRow = mArrayChildRows.getJSONObject(j);
                            CalendrCustomChildBean mCalendrBean = new CalendrCustomChildBean();
                            mCalendrBean.id = mJsonChildRow.getIntValue("id");
                            mCalendrBean.checkStatus = mJsonChildRow.getIntValue("isCheck");
                            mCalendrBean.remark = mJsonChildRow.getString("remark");
                            mCalendrBean.code = mJsonChildRow.getString("code");
                            mCalendrBean.labelData = mJsonChildRow.getString("selectCustomLabelData");
                            mDetailsAttrs.childList.add(mCalendrBean);
                        }
                    }
                    mFloorList.add(mDetailsAttrs);
                }
            }
        }
        mFloorAdapter.notifyDataSetChanged();
    }

    private void initSwap() {
        // Each adapter gets its list and its RecyclerView, and reports clicks back to this
        // activity. The three lists are never replaced, only cleared and refilled, so these
        // references stay valid.
        mInfoAdapter = new DefinedAddAdapter(this, mInfoList, mCustomerInfo);
        mInfoAdapter.setOnItemClickListener(this);
        mDetailsAdapter = new DefinedAddAdapter(this, mDetailsList, mProjectDetails);
        mDetailsAdapter.setOnItemClickListener(this);
        mFloorAdapter = new DefinedAddAdapter(this, mFloorList, mFloorInfo);
        mFloorAdapter.setOnItemClickListener(this);
        mCustomerInfo.setAdapter(mInfoAdapter);
        mProjectDetails.setAdapter(mDetailsAdapter);
        mFloorInfo.setAdapter(mFloorAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The selector returns only the paths picked in this round. The view's results are
        // replaced by gallPics followed by the new paths. With 2 server images and 3 new picks,
        // the view holds 5 entries, server images first.
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                // Get the result list of select image paths
                ArrayList<String> images = data
                        .getStringArrayListExtra("selector_results");
                ArrayList<String> mresult = new ArrayList<String>();
                for (int j = 0; j < gallPics.size(); j++) {
                    mresult.add(gallPics.get(j));
                }
                for (int i = 0; i < images.size(); i++) {
                    mresult.add(images.get(i));
                }
                mSelectView.setResults(mresult);
            }
        } else if (requestCode == 296 && resultCode == 294) {
            for (int i = 0; i < mInfoList.size(); i++) {
                if (mInfoList.get(i).keyId == 3) {
                    CustomAttrs mDetailsAttrs = mInfoList.get(i);
                    mDetailsAttrs.inputStr = data.getStringExtra("mobile")
                            .replace(" ", "");
                    mInfoList.set(i, mDetailsAttrs);
                    break;
                }
            }
            CustomAttrs mDetailsAttrs = mInfoList.get(position);
            mDetailsAttrs.inputStr = data.getStringExtra("name");
            mInfoList.set(position, mDetailsAttrs);
            mInfoAdapter.notifyDataSetChanged();
        } else if (requestCode == 355 && resultCode == 293) {
            projectNameId = data.getIntExtra("projectNameId", 0);
            pca = data.getStringExtra("pca");
            latitude = data.getDoubleExtra("latitude", 0);
            longitude = data.getDoubleExtra("longitude", 0);

            for (int i = 0; i < mDetailsList.size(); i++) {
                if (mDetailsList.get(i).keyId == 13) {
                    CustomAttrs mDetailsAttrs = mDetailsList.get(i);
                    mDetailsAttrs.inputStr = data.getStringExtra("projectAddress")
                            .replace(" ", "");
                    mDetailsList.set(i, mDetailsAttrs);
                } else if (mDetailsList.get(i).keyId == 14) { //经纬度
                    CustomAttrs mDetailsAttrs = mDetailsList.get(i);
                    mDetailsAttrs.inputStr = longitude + "," + latitude;
                    mDetailsList.set(i, mDetailsAttrs);
                }
            }
            CustomAttrs mDetailsAttrs = mDetailsList.get(position);
            mDetailsAttrs.inputStr = data.getStringExtra("projectName");
            mDetailsList.set(position, mDetailsAttrs);
            mDetailsAdapter.notifyDataSetChanged();
            setLoadingDiaLog(true);
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/CommanManage/GetFormCustomFieldInfo", 5768,
                    mapParameter(
                            put("number", 20),
                            put("dataId", projectNameId)
                    ),
                    this);
        } else if (requestCode == 16 && resultCode == 256) { //参与人
            CustomAttrs mDetailsAttrs = mDetailsList.get(position);
            mDetailsAttrs.inputStr = data.getStringExtra("addName"); //名字
            mDetailsList.set(position, mDetailsAttrs);
            mDetailsAdapter.notifyDataSetChanged();
        } else if (requestCode == 4645 && resultCode == 4648) { //竞争对手
            CustomAttrs mDetailsAttrs = mDetailsList.get(position);
            mDetailsAttrs.choiseIdStr = data.getStringExtra("competeId"); //竞争对手选中id
            mDetailsAttrs.inputStr = data.getStringExtra("competeName"); //竞争对手选中名字
            mDetailsList.set(position, mDetailsAttrs);
            mDetailsAdapter.notifyDataSetChanged();
        } else if (requestCode == 4901 && resultCode == 293) {  //客户来源
            // Source and type pickers both return choseId and choseName. The try block covers a
            // position that no longer exists in mInfoList.
            try {
                CustomAttrs mDetailsAttrs = mInfoList.get(position);
                mDetailsAttrs.choiseId = data.getIntExtra("choseId", 0);
                mDetailsAttrs.inputStr = data.getStringExtra("choseName");
                mInfoList.set(position, mDetailsAttrs);
                mInfoAdapter.notifyItemChanged(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 4902 && resultCode == 293) {  //客户分类
            try {
                CustomAttrs mDetailsAttrs = mInfoList.get(position);
                mDetailsAttrs.choiseId = data.getIntExtra("choseId", 0);
                mDetailsAttrs.inputStr = data.getStringExtra("choseName");
                mInfoList.set(position, mDetailsAttrs);
                mInfoAdapter.notifyItemChanged(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores position first because every later callback reads it. The parent id picks the section
     * and sets checkPeopleIndex. The details keyId 10 row opens the address picker, and every
     * other row goes to getDefineTypeIntent with its own list and adapter.
     */
    @Override
    public void onItemClick(RecyclerViewRelease parent,
                            int position) {
        this.position = position;
        if (parent.getId() == R.id.customer_info_recycler) { //基本资料
            // Info taps are refused while a keyId 3 check is pending. The check's reply writes to
            // a row index found by keyId, and position could change in the meantime.
            if (isMobileIntent) { //手机号校验中不跳转
                DialogBox.alert(this, "正在检验手机号码中，请稍后");
                return;
            }
            checkPeopleIndex = 0;
            getDefineTypeIntent(mInfoList.get(position).type, mInfoList.get(position).keyId, mInfoList, mInfoAdapter);
        } else if (parent.getId() == R.id.project_details_recycler) { //项目详情
            checkPeopleIndex = 1;
            if (mDetailsList.get(position).keyId == 10) { //楼盘地址
                Intent it = new Intent(this, RealEstateAddressActivity.class);
                it.putExtra("isAddProperName", isAddProperName);
                startActivityForResult(it, 355);
            } else {
                getDefineTypeIntent(mDetailsList.get(position).type, mDetailsList.get(position).keyId, mDetailsList, mDetailsAdapter);
            }
        } else if (parent.getId() == R.id.floor_info_recycler) { //楼盘信息
            checkPeopleIndex = 2;
            getDefineTypeIntent(mFloorList.get(position).type, mFloorList.get(position).keyId, mFloorList, mFloorAdapter);
        }
    }

    /**
     * 附加 icon   手机通讯录    查看隐藏号码
     *
     * @param parent
     * @param position
     */
    @Override
    public void onAuxiliaryClick(RecyclerViewRelease parent, int position) {
        this.position = position;
        if (parent.getId() == R.id.customer_info_recycler) { //基本资料
            if (mInfoList.get(position).keyId == 1) {
                startActivityForResult(new Intent(this, MobilePhoneAddressBookActivity.class), 296);
            } else if (mInfoList.get(position).keyId == 3 && isHighForbadeMobile == 1) {
                setLoadingDiaLog(true);
                _Volley().ok_http_netCodeRequest_GET_JSON("/api/Client/GetClientMobile?projectId=" + projectId + "&module=" + module, 5765, this);
            }
        } else if (parent.getId() == R.id.project_details_recycler) { //项目详情
            if (mDetailsList.get(position).keyId == 25 && mDetailsList.get(position).keyName.equals("Reletaer")) {
                Intent like = new Intent(this, XZPersonnelActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putInt("num", 32);
                like.putExtra("data", mBundle);
                startActivityForResult(like, 16);
            }
        }
    }

    /**
     * 验证手机号
     *
     * @param parent   Recycler
     * @param position 点击的位置
     * @param mobile   点击的手机号
     */
    @Override
    public void onMobileRequest(RecyclerViewRelease parent, int position,
                                String mobile) {
        this.position = position;
        if (parent.getId() == R.id.customer_info_recycler) { //基本资料
            if (mInfoList.get(position).keyId == 3) { //手机
                if (mInfoList.get(position).editMobile == 1) { //手机号编辑权限
                    if (!mobile.contains("*")) {  //未隐藏号码时候才执行
                        isMobileIntent = true;
                        checkMobileKeyId = 3;
                        _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=checkclient&mobile="
                                + mobile + "&projectid=1&newversion=2&pid=" + projectId, 357, this);
                    }
                }
            }
        } else if (parent.getId() == R.id.project_details_recycler) { //项目详情
            if (mDetailsList.get(position).keyId == 19) { //电话号码
                if (!mobile.contains("*")) {  //未隐藏号码时候才执行
                    checkMobileKeyId = 19;
                    _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=checkclient&mobile="
                            + mobile + "&projectid=2&pid=" + projectId, 357, this);
                }
            }
        }
    }

    /**
     * 输入内容获取
     *
     * @param parent   Recycler
     * @param position 点击的位置
     * @param msg      输入的内容
     */
    @Override
    public void onInputContent(RecyclerViewRelease parent, int position, String msg) {
        try {
            if (parent.getId() == R.id.customer_info_recycler) {
                for (int i = 0; i < mCustomerInfo.getChildCount(); i++) {
                    if (mInfoList.size() != mCustomerInfo.getChildCount()) {
                        break;
                    }
                    if (mInfoList.get(i).isinput == 1) {
                        // Assumes each row is a LinearLayout whose first child is a LinearLayout
                        // containing input_edit. A cast or lookup failure lands in the catch below
                        // and shows an alert.
                        LinearLayout ll = (LinearLayout) mCustomerInfo.getChildAt(i);
                        LinearLayout line = (LinearLayout) ll.getChildAt(0);
                        EditText setIcardnum_edit = line.findViewById(R.id.input_edit);
                        CustomAttrs mAddAttrs = mInfoList.get(i);
                        mAddAttrs.inputStr = setIcardnum_edit.getText().toString() + "";
                        mInfoList.set(i, mAddAttrs);
                    }
                }
            } else if (parent.getId() == R.id.project_details_recycler) {
                for (int i = 0; i < mProjectDetails.getChildCount(); i++) {
                    if (mDetailsList.size() != mProjectDetails.getChildCount()) {
                        break;
                    }
                    if (mDetailsList.get(i).isinput == 1) {
                        LinearLayout ll = (LinearLayout) mProjectDetails.getChildAt(i);
                        LinearLayout line = (LinearLayout) ll.getChildAt(0);
                        EditText setIcardnum_edit = line.findViewById(R.id.input_edit);
                        CustomAttrs mAddAttrs = mDetailsList.get(i);
                        mAddAttrs.inputStr = setIcardnum_edit.getText().toString()
                                + "";
                        mDetailsList.set(i, mAddAttrs);
                    }
                }
            } else if (parent.getId() == R.id.floor_info_recycler) {  //楼盘信息
                for (int i = 0; i < mFloorInfo.getChildCount(); i++) {
                    if (mFloorList.size() != mFloorInfo.getChildCount()) {
                        break;
                    }
                    if (mFloorList.get(i).isinput == 1) {
                        LinearLayout ll = (LinearLayout) mFloorInfo.getChildAt(i);
                        LinearLayout line = (LinearLayout) ll.getChildAt(0);
                        EditText setIcardnum_edit = line.findViewById(R.id.input_edit);
                        CustomAttrs mAddAttrs = mFloorList.get(i);
                        mAddAttrs.inputStr = setIcardnum_edit.getText().toString();
                        mFloorList.set(i, mAddAttrs);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
        }
    }

    /**
     * 获取输入框内容，控件种类
     */
    private void getDefineTypeIntent(final int type, final int keyId,
                                     final List<CustomAttrs> mList, final DefinedAddAdapter mAdapter) {
        if (keyId > 0) { //单选一般数据
            // Date picker starting at today. monthOfYear is zero-based, so 1 is added. The stored
            // text has no padding, so month 3 day 9 appears as single digits.
            if (keyId == 6 || keyId == 133 || keyId == 34) { //6,133,34 是时间选择
                Calendar calendar = Calendar.getInstance();
                DatePickerDialog pickerDialog = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        if (keyId == 34) { //下次跟进时间
                            Date date = null;
                            try {
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                date = sdf.parse(year + "-" + (monthOfYear + 1 < 10 ? ("0" + (monthOfYear + 1)) : (monthOfYear + 1)) + "-" + dayOfMonth);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            Calendar calendar = Calendar.getInstance();
                            calendar.getTimeInMillis();
                            calendar.setTime(date);
                        }
                        CustomAttrs mDetailsAttrs = mList.get(position);
                        mDetailsAttrs.inputStr = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                        mList.set(position, mDetailsAttrs);
                        mAdapter.notifyItemChanged(position);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                DatePicker datePicker = pickerDialog.getDatePicker();
                // FOCUS_BLOCK_DESCENDANTS keeps the picker's inner fields from taking focus, so
                // values change by scrolling and not by keyboard entry.
                datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                // For keyId 34 the earliest selectable day is the current time.
                if (keyId == 34) { //下次跟进时间不能早于今天
                    pickerDialog.getDatePicker().setMinDate(Calendar.getInstance().getTimeInMillis());
                }
                pickerDialog.show();
            } else if (keyId == 7) { //来源
                if (isEditSource == 0) {
                    ToastUtils.showShortCenterToast(this, "当前客户来源暂无权限不可编辑，请联系管理员!");
                    return;
                }
                // With no source options loaded yet, the tap does nothing.
                if (mSourceList.size() > 0) {
                    startActivityForResult(new Intent(this, ChoseCustomerSourceActivity.class), 4901);
                }
            } else if (keyId == 46) { //客户分类
                startActivityForResult(new Intent(this, ChoseCustomerTypeActivity.class), 4902);
            } else if (keyId == 32) { //公司
                if (mCompanyList.size() > 0) {
                    ActionSheetDialog sheetDialog = new ActionSheetDialog(this);
                    sheetDialog.builder();
                    sheetDialog.setTitle("请选择公司名称");
                    sheetDialog.setCancelable(true);
                    sheetDialog.setCanceledOnTouchOutside(true);
                    for (int i = 0; i < mCompanyList.size(); i++) {
                        // The loop index is copied to a final local so each item's listener refers
                        // to its own company.
                        final int finalI = i;
                        sheetDialog.addSheetItem(mCompanyList.get(i).name, ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        CustomAttrs mDetailsAttrs = mList.get(position);
                                        mCompanyCode = mCompanyList.get(finalI).companycode;
                                        mDetailsAttrs.choiseIdStr = mCompanyList.get(finalI).companycode;
                                        mDetailsAttrs.inputStr = mCompanyList.get(finalI).name;
                                        mList.set(position, mDetailsAttrs);
                                        mAdapter.notifyItemChanged(position);
                                    }
                                });
                    }
                    sheetDialog.show();
                }
            } else if (keyId == 21) { //设计类别
                // choiseMould is set before the request so getDesignType can tell which list the
                // shared 390 reply belongs to.
                choiseMould = 1;
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/designphase/measurementHandle.ashx?action=designtypelist", 390, this);
            } else if (keyId == 16) { //房屋结构
                choiseMould = 0;
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/client/myclientadd.ashx?action=gethoursetype", 390, this);
            } else if (keyId == 33) { //录单类型
                // The three labels are built from Utils.getCustomName with a suffix. The chosen
                // sheet index 0, 1 or 2 becomes choiseId, which submitBase sends as resingle.
                final List<String> strings = new ArrayList<>();
                strings.add(Utils.getCustomName(CustomerDefinedEditActivity.this, "custom_params_clerkStr") + "录单");
                strings.add(Utils.getCustomName(CustomerDefinedEditActivity.this, "custom_params_designStr") + "录单");
                strings.add(Utils.getCustomName(CustomerDefinedEditActivity.this, "custom_params_serviceStr") + "录单");
                ActionSheetDialog sheetDialog = new ActionSheetDialog(this);
                sheetDialog.builder();
                sheetDialog.setTitle("请选择录单类型");
                sheetDialog.setCancelable(true);
                sheetDialog.setCanceledOnTouchOutside(true);
                for (int i = 0; i < strings.size(); i++) {
                    final int finalI = i;
                    sheetDialog.addSheetItem(strings.get(i), ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    CustomAttrs mDetailsAttrs = mList.get(position);
                                    mDetailsAttrs.choiseId = finalI;
                                    mDetailsAttrs.inputStr = strings.get(finalI);
                                    mList.set(position, mDetailsAttrs);
                                    mAdapter.notifyItemChanged(position);
                                }
                            });
                }
                sheetDialog.show();
            } else if (keyId == 36) { //重要程度
                // Fixed option sets go to CustomerOperation.choiseSingleData together with the
                // tapped row's list, adapter and position.
                CustomerOperation.choiseSingleData(mList, mAdapter, new String[]{"普通客户", "次重点客户", "重点客户", "低优先级"}, "请选择重要程度", position, this);
            } else if (keyId == 26) { //是否现房
                CustomerOperation.choiseSingleData(mList, mAdapter, new String[]{"现房", "期房"}, "请选择交房状态", position, this);
            } else if (keyId == 27) { //新房
                CustomerOperation.choiseSingleData(mList, mAdapter, new String[]{"新房", "旧房"}, "请选择现房类型", position, this);
            } else if (keyId == 24) { //项目类型
                CustomerOperation.choiseSingleData(mList, mAdapter, new String[]{"家装", "工装", "零售", "旧改"}, "请选择项目类型", position, this);
            } else if (keyId == 28) {  //是否套餐
                CustomerOperation.choiseSingleData(mList, mAdapter, new String[]{"否", "是"}, "请选择是否套餐", position, this);
            } else if (keyId == 135) {  //套餐类别
                choiseMould = 2;
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/client/myclientadd.ashx?action=getpackagetype", 390, this);
            } else if (keyId == 23) { //项目活动
                choiseMould = 3;
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/client/myclientadd.ashx?action=getprojectactivity", 390, this);
            } else if (keyId == 22) { //竞争对手
                Intent mIn = new Intent(this, CompeteActivity.class);
                // Current competitor ids are passed as the preselection, or an empty string when
                // none are set.
                mIn.putExtra("competeId", TextUtils.isEmpty(mList.get(position).choiseIdStr) ? "" : mList.get(position).choiseIdStr);
                mIn.putExtra("type", 1);
                startActivityForResult(mIn, 4645);
            } else if (keyId == 29) { //跟单设置
                // The follow-up setting is gated by the same isEditSource flag as the source row.
                if (isEditSource == 0) {
                    ToastUtils.showShortCenterToast(this, "当前跟单设置暂无权限不可编辑，请联系管理员!");
                    return;
                }
                CustomerOperation.choiseSingleData(mList, mAdapter, new String[]{"限制跟单设置", "不限制跟单设置"}, "请选择跟单设置", position, this);
            }
        } else { //其他数据
            CustomerOperation.getDefineTypeIntent(type, mList, mAdapter, this, position);
        }
    }

    /**
     * 接收选择的人员
     *
     * @param people
     */
    public void onEventMainThread(CopyPeople people) {
        try {
            if (people == null) {
                return;
            }
            if (TextUtils.isEmpty(people.name) || TextUtils.isEmpty(people.stringId)) {
                return;
            }
            if (checkPeopleIndex == 0) {
                CustomAttrs mDetailsAttrs = mInfoList.get(position);
                mDetailsAttrs.choiseIdStr = people.stringId;
                mDetailsAttrs.inputStr = people.name;
                mInfoList.set(position, mDetailsAttrs);
                mInfoAdapter.notifyItemChanged(position);
            } else if (checkPeopleIndex == 1) {
                CustomAttrs mDetailsAttrs = mDetailsList.get(position);
                mDetailsAttrs.choiseIdStr = people.stringId;
                mDetailsAttrs.inputStr = people.name;
                mDetailsList.set(position, mDetailsAttrs);
                mDetailsAdapter.notifyItemChanged(position);
            } else {
                CustomAttrs mDetailsAttrs = mFloorList.get(position);
                mDetailsAttrs.choiseIdStr = people.stringId;
                mDetailsAttrs.inputStr = people.name;
                mFloorList.set(position, mDetailsAttrs);
                mFloorAdapter.notifyItemChanged(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortCenterToast(this, "选取人员失败");
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus so no further CopyPeople events reach this finished activity.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mInfoList.clear();
        mDetailsList.clear();
        mHander.removeCallbacks(null);
        System.gc();
    }

    /**
     * Runs in three stages. First it copies typed text from the rows into the lists, then it
     * validates all rows and fills mSubmitMap, then it starts the image upload whose reply leads
     * to submitBase. A failure in the first stage stops the submit with an alert.
     */
    private void _submit() {
        setLoadingDiaLog(true);
        try {
            // The info and building sections are copied by index, and only when every row is laid
            // out.
            for (int i = 0; i < mCustomerInfo.getChildCount(); i++) {
                if (mInfoList.size() != mCustomerInfo.getChildCount()) {
                    break;
                }
                if (mInfoList.get(i).isinput == 1) {
                    LinearLayout ll = (LinearLayout) mCustomerInfo.getChildAt(i);
                    LinearLayout line = (LinearLayout) ll.getChildAt(0);
                    EditText setIcardnum_edit = line.findViewById(R.id.input_edit);
                    CustomAttrs mAddAttrs = mInfoList.get(i);
                    mAddAttrs.inputStr = setIcardnum_edit.getText().toString() + "";
                    mInfoList.set(i, mAddAttrs);
                }
            }

            // The details section is copied by tag instead of by index. Each visible row's String
            // tag maps to its EditText text, and list rows pick up values by keyName, so rows off
            // screen keep their stored text. For example, a visible row tagged prjecttype with
            // text "abc" updates the keyId 18 row. Rows sharing a keyName all take the same text.
            HashMap<String, String> keyValues = new HashMap<String, String>();
            for (int i = 0; i < mProjectDetails.getChildCount(); i++) {
                LinearLayout ll = (LinearLayout) mProjectDetails.getChildAt(i);
                LinearLayout line = (LinearLayout) ll.getChildAt(0);
                EditText setIcardnum_edit = line.findViewById(R.id.input_edit);
                try {
                    keyValues.put((String) line.getTag(), setIcardnum_edit.getText()
                            .toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Any input-type entry whose keyName has no visible row keeps its stored inputStr.
            for (int i = 0; i < mDetailsList.size(); i++) {
                if (mDetailsList.get(i).isinput == 1) {
                    CustomAttrs mAddAttrs = mDetailsList.get(i);
                    try {
                        if (keyValues.containsKey(mAddAttrs.keyName)) {
                            mAddAttrs.inputStr = keyValues.get(mAddAttrs.keyName);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mDetailsList.set(i, mAddAttrs);
                }
            }

            for (int i = 0; i < mFloorInfo.getChildCount(); i++) {
                if (mFloorList.size() != mFloorInfo.getChildCount()) {
                    break;
                }
                if (mFloorList.get(i).isinput == 1) {
                    LinearLayout ll = (LinearLayout) mFloorInfo.getChildAt(i);
                    LinearLayout line = (LinearLayout) ll.getChildAt(0);
                    EditText setIcardnum_edit = line.findViewById(R.id.input_edit);
                    CustomAttrs mAddAttrs = mFloorList.get(i);
                    mAddAttrs.inputStr = setIcardnum_edit.getText().toString() + "";
                    mFloorList.set(i, mAddAttrs);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
            setLoadingDiaLog(false);
            return;
        }
        // Cleared before each validation pass, so rows from an earlier submit are not kept.
        mSubmitMap.clear();
        boolean ishint = false;
        String msg = "";
        for (int i = 0; i < mInfoList.size(); i++) {
            CustomAttrs mDetailsAttrs = mInfoList.get(i);
            // The first required row (isRequired 1 or 2) with empty text stops validation with a
            // toast. Later rows are neither checked nor added to the map.
            if ((mDetailsAttrs.isRequired == 1 || mDetailsAttrs.isRequired == 2) && TextUtils.isEmpty(mDetailsAttrs.inputStr)) {
                ishint = true;
                msg = "必填项不能为空！";
                break;
            }
            // Custom rows skip format checks. They are sent through getDefineCustomerArray, not
            // through their entry in this map.
            if (mDetailsAttrs.keyId <= 0) { //自定义数据暂时不校验
                mSubmitMap.put(mInfoList.get(i).keyId, mInfoList.get(i));
                continue;
            }
            // An empty email or ID card passes. A non-empty one must pass the matching Validator
            // check, otherwise the submit stops with a format message.
            if (mDetailsAttrs.keyId == 5) { //邮箱
                if (TextUtils.isEmpty(mDetailsAttrs.inputStr)) {
                    mSubmitMap.put(mInfoList.get(i).keyId, mInfoList.get(i));
                    continue;
                }
                if (!Validator.isEmail(mDetailsAttrs.inputStr)) {//邮箱非空验证
                    ishint = true;
                    msg = "邮箱格式不正确，请检查！";
                    break;
                }
            } else if (mDetailsAttrs.keyId == 31) { //身份证
                if (TextUtils.isEmpty(mDetailsAttrs.inputStr)) {
                    mSubmitMap.put(mInfoList.get(i).keyId, mInfoList.get(i));
                    continue;
                }
                if (!Validator.isIDCard(mDetailsAttrs.inputStr)) {//身份证合法性验证
                    ishint = true;
                    msg = "身份证格式不正确，请检查！";
                    break;
                }
            }
            mSubmitMap.put(mInfoList.get(i).keyId, mInfoList.get(i));
        }
        // Derived from the keyId 26 row's text: "现房" gives 0 and any other text gives 1. A null
        // text throws inside the try and keeps the previous value. Only rows after the keyId 26
        // row see the updated value.
        int roomStatus = 0; //1为期房
        for (int i = 0; i < mDetailsList.size(); i++) {
            try {
                if (mDetailsList.get(i).keyId == 26) { //交房状态
                    roomStatus = mDetailsList.get(i).inputStr.equals("现房") ? 0 : 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if ((mDetailsList.get(i).isRequired == 1 || mDetailsList.get(i).isRequired == 2) && TextUtils
                    .isEmpty(mDetailsList.get(i).inputStr)) {
                // An empty required keyId 30 row blocks the submit only while roomStatus is 0. If
                // the keyId 26 row reads "期房", roomStatus is 1 and the empty row is accepted.
                if (mDetailsList.get(i).keyId == 30) { //跟进情况
                    if (roomStatus == 0) { //现房跟进情况非空验证  0为现房 1为期房
                        ishint = true;
                        msg = "必填项不能为空！";
                        break;
                    }
                } else {
                    ishint = true;
                    msg = "必填项不能为空！";
                    break;
                }
            }
            mSubmitMap.put(mDetailsList.get(i).keyId, mDetailsList.get(i));
        }
        // Building rows are only checked for required values. They never enter mSubmitMap and are
        // sent through getDefineCustomerArray.
        for (int i = 0; i < mFloorList.size(); i++) {
            CustomAttrs mDetailsAttrs = mFloorList.get(i);
            if ((mDetailsAttrs.isRequired == 1 || mDetailsAttrs.isRequired == 2) && TextUtils.isEmpty(mDetailsAttrs.inputStr)) {
                ishint = true;
                msg = "必填项不能为空！";
                break;
            }
        }
        if (ishint) {
            ToastUtils.showShortCenterToast(this, msg);
            setLoadingDiaLog(false);
        } else {
            // The upload is called even with no images. Its 20840 reply still leads to submitBase,
            // where an empty result adds nothing to photolist.
            if (sumbittype) {
                sumbittype = false;
                if (mSelectView.getResults().size() > 0) { //有图片时候
                    setLoadingContent("上传图片中");
                }
                _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
            }
        }
    }

    /**
     * Builds the objectproject JSON from mSubmitMap by keyId, with empty text, "0" or "-1"
     * defaults for missing rows. It adds the custom-field array, sends both in plain form and
     * Base64 form, and posts the edit with reply code 20872.
     */
    private void submitBase(String result) {
        if (mSelectView.getResults().size() > 0) { //有图片时候
            setLoadingContent("数据提交中");
        }
        Map<String, String> param = new HashMap<String, String>();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("IsNewVersion", "1");
        jsonObject.put("buildID", projectNameId + ""); //楼盘
        // The region prefix is removed from the building address text. With pca "P/C/D" and the
        // text "PCD Garden", propertyName becomes " Garden".
        jsonObject.put("propertyName", (mSubmitMap.get(10) != null && mSubmitMap.get(10).inputStr != null) ? mSubmitMap.get(10).inputStr.replace(pca.replace("/", ""), "") : ""); //楼盘地址
        jsonObject.put("floorCode", (mSubmitMap.get(11) != null && mSubmitMap.get(11).inputStr != null) ? mSubmitMap.get(11).inputStr : ""); //楼栋号
        jsonObject.put("roomCode", (mSubmitMap.get(12) != null && mSubmitMap.get(12).inputStr != null) ? mSubmitMap.get(12).inputStr : ""); //房间号
        jsonObject.put("name", (mSubmitMap.get(1) != null && mSubmitMap.get(1).inputStr != null) ? mSubmitMap.get(1).inputStr : ""); //姓名
        String phone = (mSubmitMap.get(3) != null && mSubmitMap.get(3).inputStr != null) ? mSubmitMap.get(3).inputStr : "";
        // If the field still shows a masked value such as "12****34" and isAllow is 1, the
        // original number read at load time is sent. Otherwise the field text is sent as it is.
        if (isAllow == 1 && phone.contains("*")) { //允许查看号码 并且 填写的是隐藏号码
            phone = mReadClientMobile; //传入读取到的原始号码
            jsonObject.put("phone", "" + phone); //客户电话
        } else {
            phone = (mSubmitMap.get(3) != null && mSubmitMap.get(3).inputStr != null) ? mSubmitMap.get(3).inputStr : "";
            jsonObject.put("phone", phone); //客户电话
        }
        // Original number present but the result empty means the user cleared it, so the
        // isresetemptyphone flag is added.
        if (!TextUtils.isEmpty(mReadClientMobile) && TextUtils.isEmpty(phone)) { //原有电话号码被清空
            param.put("isresetemptyphone", "1");
        }
        // clientGrade is put as an int, while the other choice fields are put as strings.
        jsonObject.put("clientGrade", (mSubmitMap.get(46) != null && mSubmitMap.get(46).choiseId != 0) ? mSubmitMap.get(46).choiseId : 0); //客户分类
        // A source choiseId of 0 counts as not chosen and is sent as "-1".
        jsonObject.put("source", (mSubmitMap.get(7) != null && mSubmitMap.get(7).choiseId != 0) ? (mSubmitMap.get(7).choiseId + "") : "-1"); //客户来源
        jsonObject.put("remark", (mSubmitMap.get(30) != null && mSubmitMap.get(30).inputStr != null) ? mSubmitMap.get(30).inputStr : ""); //跟进情况
        // deletePhotos joins every server URL still shown in the view, with the host removed. Two
        // such images give "/a.jpg,/b.jpg". The upload result then follows after a comma when both
        // parts are non-empty.
        String deletePhotos = "";
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                if (deletePhotos.equals("")) {
                    deletePhotos += mSelectView.getResults().get(i)
                            .replace(Utils.getHost(), "");
                } else {
                    deletePhotos += "," + mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                }
            }
        }
        if (result.equals("")) {
            jsonObject.put("photolist", deletePhotos); //图片
        } else {
            jsonObject.put("photolist", deletePhotos.equals("") ? result : deletePhotos + "," + result); //图片
        }
        jsonObject.put("mearea", (mSubmitMap.get(15) != null && mSubmitMap.get(15).inputStr != null) ? mSubmitMap.get(15).inputStr : ""); //面积
        jsonObject.put("address", (mSubmitMap.get(13) != null && mSubmitMap.get(13).inputStr != null) ? mSubmitMap.get(13).inputStr : ""); //楼盘详址
        jsonObject.put("secondname", (mSubmitMap.get(8) != null && mSubmitMap.get(8).inputStr != null) ? mSubmitMap.get(8).inputStr : ""); //第二联系人
        // phone is reused for the second number from the keyId 9 row, checked against
        // mReadSecondClientMobile in the same way as the first number.
        phone = (mSubmitMap.get(9) != null && mSubmitMap.get(9).inputStr != null) ? mSubmitMap.get(9).inputStr : "";
        if (!TextUtils.isEmpty(mReadSecondClientMobile) && TextUtils.isEmpty(phone)) { //原有第二电话号码被清空
            param.put("isresetemptysecondphone", "1");
        }
        jsonObject.put("secondphone", phone); //第二客户电话
        String[] mPca;
        // The -1 limit keeps trailing empty parts, so "P//" still gives three entries. Any other
        // part count, for example from a name that contains a slash, sends all three fields empty.
        if (!TextUtils.isEmpty(pca)) {
            mPca = pca.split("/", -1);
            if (mPca.length == 3) {
                jsonObject.put("province", mPca[0]); //省份
                jsonObject.put("city", mPca[1]); //城市
                jsonObject.put("county", mPca[2]); //县
            } else {
                jsonObject.put("province", ""); //省份
                jsonObject.put("city", ""); //城市
                jsonObject.put("county", ""); //县
            }
        } else {
            jsonObject.put("province", ""); //省份
            jsonObject.put("city", ""); //城市
            jsonObject.put("county", ""); //县
        }
        jsonObject.put("clientCode", (mSubmitMap.get(2) != null && mSubmitMap.get(2).inputStr != null) ? mSubmitMap.get(2).inputStr : ""); //客户编号
        jsonObject.put("qqCode", (mSubmitMap.get(4) != null && mSubmitMap.get(4).inputStr != null) ? mSubmitMap.get(4).inputStr : ""); //客户QQ
        jsonObject.put("wechat", (mSubmitMap.get(45) != null && mSubmitMap.get(45).inputStr != null) ? mSubmitMap.get(45).inputStr : ""); //微信号
        jsonObject.put("clientEmail", (mSubmitMap.get(5) != null && mSubmitMap.get(5).inputStr != null) ? mSubmitMap.get(5).inputStr : ""); //邮箱
        jsonObject.put("idCard", (mSubmitMap.get(31) != null && mSubmitMap.get(31).inputStr != null) ? mSubmitMap.get(31).inputStr : ""); //身份证
        jsonObject.put("birthday", (mSubmitMap.get(6) != null && mSubmitMap.get(6).inputStr != null) ? mSubmitMap.get(6).inputStr : ""); //生日
        jsonObject.put("contactPhone", (mSubmitMap.get(47) != null && mSubmitMap.get(47).inputStr != null) ? mSubmitMap.get(47).inputStr : ""); //联系电话
        jsonObject.put("lng", "" + longitude); //经纬度
        jsonObject.put("lat", "" + latitude); //经纬度
        // roomStructure sends the row's text and defaults to "0" when the row is absent.
        jsonObject.put("roomStructure", (mSubmitMap.get(16) != null && mSubmitMap.get(16).inputStr != null) ? mSubmitMap.get(16).inputStr : "0"); //房屋结构
        jsonObject.put("innerArea", (mSubmitMap.get(17) != null && mSubmitMap.get(17).inputStr != null) ? mSubmitMap.get(17).inputStr : ""); //室内面积
        jsonObject.put("intentionStyle", (mSubmitMap.get(20) != null && mSubmitMap.get(20).inputStr != null) ? mSubmitMap.get(20).inputStr : ""); //意向风格
        // For choice fields, choiseId 0 counts as unset and is sent as "0".
        jsonObject.put("designCategory", (mSubmitMap.get(21) != null && mSubmitMap.get(21).choiseId != 0) ? ("" + mSubmitMap.get(21).choiseId) : "0"); //设计类别
        jsonObject.put("competitor", (mSubmitMap.get(22) != null && mSubmitMap.get(22).choiseIdStr != null) ? mSubmitMap.get(22).choiseIdStr : ""); //竞争对手
        jsonObject.put("competitorname", (mSubmitMap.get(22) != null && mSubmitMap.get(22).inputStr != null) ? mSubmitMap.get(22).inputStr : ""); //竞争对手
        jsonObject.put("projectActive", (mSubmitMap.get(23) != null && mSubmitMap.get(23).choiseId != 0) ? ("" + mSubmitMap.get(23).choiseId) : "0"); //项目活动
        jsonObject.put("fitmentType", (mSubmitMap.get(24) != null && mSubmitMap.get(24).choiseId != 0) ? (mSubmitMap.get(24).choiseId + "") : "0"); //项目类型
        jsonObject.put("participant", (mSubmitMap.get(25) != null && mSubmitMap.get(25).inputStr != null) ? mSubmitMap.get(25).inputStr : ""); //参与人
        jsonObject.put("projectContact", (mSubmitMap.get(18) != null && mSubmitMap.get(18).inputStr != null) ? mSubmitMap.get(18).inputStr : ""); //项目联系人
        jsonObject.put("projectContactMobile", (mSubmitMap.get(19) != null && mSubmitMap.get(19).inputStr != null) ? mSubmitMap.get(19).inputStr : ""); //项目联系方式
        jsonObject.put("roomStatus", (mSubmitMap.get(26) != null && mSubmitMap.get(26).choiseId != 0) ? (mSubmitMap.get(26).choiseId + "") : "0"); //交房状态
        jsonObject.put("leadTime", (mSubmitMap.get(133) != null && mSubmitMap.get(133).inputStr != null) ? mSubmitMap.get(133).inputStr : ""); //交房时间
        jsonObject.put("roomType", (mSubmitMap.get(27) != null && mSubmitMap.get(27).choiseId != 0) ? (mSubmitMap.get(27).choiseId + "") : "0"); //现房类型
        jsonObject.put("isPackage", (mSubmitMap.get(28) != null && mSubmitMap.get(28).choiseId != 0) ? (mSubmitMap.get(28).choiseId + "") : "0"); //是否套餐
        jsonObject.put("packageid", (mSubmitMap.get(135) != null && mSubmitMap.get(135).choiseId != 0) ? (mSubmitMap.get(135).choiseId + "") : "0"); //套餐类别
        jsonObject.put("nextTrack", (mSubmitMap.get(29) != null && mSubmitMap.get(29).choiseId != 0) ? (mSubmitMap.get(29).choiseId + "") : "0"); //跟单设置
        // Rows 34 and 35 are read inside a try. A failure there only skips these two fields and
        // the payload is still built.
        try {
            jsonObject.put("trackTime", (mSubmitMap.get(34) != null && mSubmitMap.get(34).inputStr != null) ? mSubmitMap.get(34).inputStr : ""); //下次跟进时间
            jsonObject.put("projectType", (mSubmitMap.get(35) != null && mSubmitMap.get(35).choiseId != 0) ? (mSubmitMap.get(35).choiseId + "") : "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        jsonObject.put("leve", (mSubmitMap.get(36) != null && mSubmitMap.get(36).choiseId != 0) ? (mSubmitMap.get(36).choiseId + "") : "0"); //重要程度
        try {
            // Both payloads are also Base64 encoded with the platform default charset.
            // Base64.DEFAULT inserts line breaks into the encoded text. If building them throws, a
            // toast is shown and the request below is still sent.
            String objectproject = jsonObject.toString();
            String customEntityStr = getDefineCustomerArray(mInfoList, mDetailsList, mFloorList).toString();
            param.put("objectproject", TextUtils.isEmpty(objectproject) ? "" : objectproject);
            param.put("customEntityStr", TextUtils.isEmpty(customEntityStr) ? "" : customEntityStr);
            param.put("encodeObjectproject", TextUtils.isEmpty(objectproject) ? "" : Base64.encodeToString(objectproject.getBytes(), Base64.DEFAULT));
            param.put("encodeCustomEntityStr", TextUtils.isEmpty(customEntityStr) ? "" : Base64.encodeToString(customEntityStr.getBytes(), Base64.DEFAULT));
        } catch (Exception e) {
            ToastUtils.showShortCenterToast(this, "数据获取失败");
            e.printStackTrace();
        }
        param.put("IsNewVersion", "1");
        param.put("companycode", mCompanyCode); //公司编码
        // Entry type choiseId is the sheet index 0 to 2. "-1" is sent when no entry type was
        // chosen, that is when the row has neither a non-zero choiseId nor any text.
        param.put("resingle", (mSubmitMap.get(33) != null && (mSubmitMap.get(33).choiseId != 0 || !TextUtils.isEmpty(mSubmitMap.get(33).inputStr))) ? (mSubmitMap.get(33).choiseId + "") : "-1"); //录单
        // Posts the edit. The 20872 reply either confirms it, marks the mobile row on status 605,
        // or shows the server message.
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_POST("/mobileHandle/client/myclientdetail.ashx?action=editv1&newversion=1&projectId=" +
                projectId + "&systemfieldupdate=1", 20872, param, this);
    }

    /**
     * 获取自定义数组
     *
     * @param mInfoList
     * @return
     */
    private JSONArray getDefineCustomerArray(List<CustomAttrs> mInfoList, List<CustomAttrs> mDetailsList,
                                             List<CustomAttrs> mFloorList) {
        JSONArray mArrayEntity = new JSONArray();
        for (int i = 0; i < mInfoList.size(); i++) { //基本信息自定义
            CustomAttrs mDetailsAttrs = mInfoList.get(i);
            if (mDetailsAttrs.keyId <= 0) { //自定义数据
                JSONObject mEntityObject = new JSONObject();
                mEntityObject.put("ID", mDetailsAttrs.customLabelDataID);
                mEntityObject.put("number", mDetailsAttrs.number);
                mEntityObject.put("type", mDetailsAttrs.type);
                mEntityObject.put("title", mDetailsAttrs.name);
                mEntityObject.put("customLableInfo", mDetailsAttrs.id);
                mEntityObject.put("customLableItemInfo", mDetailsAttrs.choiseId);
                // For text-like types the remark is choiseIdStr followed by inputStr. A null part
                // is treated as empty text.
                if (mDetailsAttrs.type == 1 || mDetailsAttrs.type == 2 || mDetailsAttrs.type == 8 || mDetailsAttrs.type == 9) {
                    mEntityObject.put("remark", (mDetailsAttrs.choiseIdStr == null ? "" : mDetailsAttrs.choiseIdStr) + (mDetailsAttrs.inputStr == null ? "" : mDetailsAttrs.inputStr));  //输入类型remark值对应输入框的值
                } else {
                    mEntityObject.put("remark", mDetailsAttrs.choiseIdStr); //其他类型remark值对应选项的值
                }
                mArrayEntity.add(mEntityObject);
            }
        }
        for (int i = 0; i < mDetailsList.size(); i++) { //项目资料
            CustomAttrs mDetailsAttrs = mDetailsList.get(i);
            if (mDetailsAttrs.keyId <= 0) { //自定义数据
                JSONObject mEntityObject = new JSONObject();
                mEntityObject.put("ID", mDetailsAttrs.customLabelDataID);
                mEntityObject.put("number", mDetailsAttrs.number);
                mEntityObject.put("type", mDetailsAttrs.type);
                mEntityObject.put("title", mDetailsAttrs.name);
                mEntityObject.put("customLableInfo", mDetailsAttrs.id);
                mEntityObject.put("customLableItemInfo", mDetailsAttrs.choiseId);
                if (mDetailsAttrs.type == 1 || mDetailsAttrs.type == 2 || mDetailsAttrs.type == 8 || mDetailsAttrs.type == 9) {
                    mEntityObject.put("remark", (mDetailsAttrs.choiseIdStr == null ? "" : mDetailsAttrs.choiseIdStr) + (mDetailsAttrs.inputStr == null ? "" : mDetailsAttrs.inputStr));  //输入类型remark值对应输入框的值
                } else {
                    mEntityObject.put("remark", mDetailsAttrs.choiseIdStr); //其他类型remark值对应选项的值
                }
                mArrayEntity.add(mEntityObject);
            }
        }
        for (int i = 0; i < mFloorList.size(); i++) { //楼盘信息
            CustomAttrs mDetailsAttrs = mFloorList.get(i);
            if (mDetailsAttrs.keyId <= 0) { //自定义数据
                JSONObject mEntityObject = new JSONObject();
                mEntityObject.put("ID", mDetailsAttrs.customLabelDataID);
                mEntityObject.put("number", mDetailsAttrs.number);
                mEntityObject.put("type", mDetailsAttrs.type);
                mEntityObject.put("title", mDetailsAttrs.name);
                mEntityObject.put("customLableInfo", mDetailsAttrs.id);
                mEntityObject.put("customLableItemInfo", mDetailsAttrs.choiseId);
                if (mDetailsAttrs.type == 1 || mDetailsAttrs.type == 2 || mDetailsAttrs.type == 8 || mDetailsAttrs.type == 9) {
                    mEntityObject.put("remark", (mDetailsAttrs.choiseIdStr == null ? "" : mDetailsAttrs.choiseIdStr) + (mDetailsAttrs.inputStr == null ? "" : mDetailsAttrs.inputStr));  //输入类型remark值对应输入框的值
                } else {
                    mEntityObject.put("remark", mDetailsAttrs.choiseIdStr); //其他类型remark值对应选项的值
                }
                mArrayEntity.add(mEntityObject);
            }
        }
        return mArrayEntity;
    }

    /**
     * 获取类型对应 icon
     *
     * @param Type
     * @return
     */
    private int getDefineTypeIcon(int Type, int keyId) {
        if (keyId == 1) { //联系人
            return R.mipmap.icon_forms_tcontacts_n;
        } else if (Type == 1 || Type == 2 || Type == 9) {
            return R.drawable.transparent;
        } else if (Type == 3 || Type == 4 || Type == 5 || Type == 6 || Type == 7) {
            if (keyId == 6) { //生日 时间选择器比较特殊
                return R.mipmap.time2;
            }
            if (keyId == 32) {
                return R.drawable.transparent;
            }
            return R.drawable.arrow;
        } else if (Type == 8) { //日期选择
            return R.mipmap.time2;
        }
        return R.drawable.transparent;
    }

    /**
     * 获取输入框内容类型
     *
     * @param Type
     * @return
     */
    private int getType(int Type) {
        if (Type == 1 || Type == 2 || Type == 9) {
            return 1;
        } else {
            return Type;
        }
    }

    private String emptyIfNull(String value) {
        return value == null ? "" : value;
    }
}
