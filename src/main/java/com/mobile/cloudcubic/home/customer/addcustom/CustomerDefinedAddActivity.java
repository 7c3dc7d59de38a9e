/*
 * Builds and submits a new-customer form whose rows are defined by the server. Starting up fetches
 * the form definition (request 355), and Bind parses it into the customer-info and project-details
 * row lists; then request 732 loads customer sources, sub-companies and the property-add flag, and
 * picking a property later fills a third floor list via request 5765. Each list is shown by its
 * own DefinedAddAdapter, and row taps go through onItemClick, onAuxiliaryClick or onMobileRequest
 * to pickers, lookups or child activities whose results are written back into the row at the
 * shared position field. The submit button goes through mHander to _submit, which copies typed
 * text into rows, validates them, fills mSubmitMap, optionally uploads images (20840) and then
 * posts through submitBase (20872).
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新增客户
 */
public class CustomerDefinedAddActivity extends BaseActivity implements View.OnClickListener, DefinedAddAdapter.AddCustomerItemClickListener {
    /**
     * Each RecyclerView is paired with one row list and one adapter: mCustomerInfo with mInfoList,
     * mProjectDetails with mDetailsList, and mFloorInfo with mFloorList.
     */
    private RecyclerViewRelease mCustomerInfo, mProjectDetails, mFloorInfo;
    /**
     * position is the row index of the most recent tap, set by onItemClick, onAuxiliaryClick and
     * onMobileRequest. Dialog callbacks, activity results and the people event read it later, so a
     * new tap before a result returns changes which row gets written. checkProjectType holds the
     * chosen customer type id; while it is 0 the phone check and the address book are refused.
     * checkPeopleIndex (0 info, 1 details, 2 floor) tells onEventMainThread which list to write.
     */
    private int position, isAddProperName, projectNameId, checkPeopleIndex, checkProjectType;//是否允许新增楼盘信息
    /**
     * Both come from the property picker result and stay 0 until a property is chosen. They are
     * sent as lng/lat and also written as "longitude,latitude" into the keyId 14 row.
     */
    private double latitude, longitude;
    /**
     * Set from the property picker. submitBase splits it on "/" into province, city and county,
     * and also removes its slash-free form from the property name.
     */
    private String pca = "";//省市区组合参数
    private ImageSelectView mSelectView;

    /**
     * uploadResult keeps the upload response so the status-501 confirmation can post again without
     * a second upload. inputMobile is the last phone entered on the keyId 3 row; it is reused to
     * re-run the duplicate check when the customer type or list group changes.
     */
    private String uploadResult, inputMobile;//上传图片成功之后的拼接图片地址，输入的手机号
    /**
     * All three adapters share this activity as their click listener and are created in initSwap.
     */
    private DefinedAddAdapter mFloorAdapter, mInfoAdapter, mDetailsAdapter;

    /**
     * The adapters hold these same list objects, so the screen is updated by changing an element
     * and then calling notifyItemChanged or notifyDataSetChanged on the matching adapter.
     */
    private List<CustomAttrs> mInfoList = new ArrayList<>(), mDetailsList = new ArrayList<>(), mFloorList = new ArrayList<>();
    /**
     * Rebuilt on every _submit and keyed by keyId, so submitBase can look up built-in fields by
     * number. When two rows share a keyId the later row replaces the earlier one; every custom row
     * with keyId at or below zero lands on its own key, and those rows are sent separately by
     * getDefineCustomerArray.
     */
    private HashMap<Integer, CustomAttrs> mSubmitMap = new HashMap<>();
    private Button mCustomerAddBtn;
    /**
     * sumbittype becomes false once a submission starts and is set back to true at the start of
     * every onSuccess and onFailure. A second tap while a request is pending still validates but
     * sends nothing.
     */
    private Boolean sumbittype = true;
    /**
     * True while a keyId 3 phone check is pending; taps on customer-info rows are refused until
     * the 357 response or any failure clears it.
     */
    private boolean isMobileIntent;//是否正在检验手机号
    /**
     * Decides which list the 357 response updates: 3 means the customer phone row in mInfoList,
     * and 19 means the project contact phone row in mDetailsList.
     */
    private int checkMobileKeyId = 3; //校验号码所在行keyId
    /**
     * mInputTypeList is filled by Bind from signOrderTypeRows and feeds the keyId 33 sheet.
     * mSourceList is filled by getCheckData; here only its being non-empty matters, because it
     * gates opening the source chooser.
     */
    private List<Source> mInputTypeList = new ArrayList<>(), mSourceList = new ArrayList<>();//录单类型数据，客户来源数据
    /**
     * Rows for the keyId 32 sub-company sheet, rebuilt on each 732 response.
     */
    private List<Company> mCompanyList = new ArrayList<>();//子公司数据
    /**
     * Defaults to the stored preference value in getCheckData, is replaced by the keyId 32 sheet,
     * and is sent as companycode.
     */
    private String mCompanyCode = "";//选择子公司编号
    /**
     * Request code 390 serves four pickers, so this value, set just before each request, tells
     * getDesignType which title to show.
     */
    private int choiseMould = 0;//选择弹框开启类型(0房屋结构、1设计类别、2套餐类别、3项目活动)
    /**
     * Read from the form definition in Bind; it is 0 until then, so the edit shortcut does nothing
     * before the form loads.
     */
    private int isEditCustomFeild;//是否有编辑字段 权限(1有,0没有)
    /**
     * Also read in Bind; decides whether the keyId 33 branch adds its design entry to itemStr.
     */
    private int isAddDesignType;//新增客户时，是否新增设计类别 （1有,0没有）

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registration is undone in onDestroy. It delivers CopyPeople selections and the "Refresh"
        // string event to the two onEventMainThread methods.
        EventBus.getDefault().register(this);

        // The title extra is optional; when it is empty the title is left as it is.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitleContent(getIntent().getStringExtra("title"));
        }

        mCustomerAddBtn = (Button) findViewById(R.id.customer_add_btn);
        mCustomerAddBtn.setOnClickListener(this);

        mCustomerInfo = (RecyclerViewRelease) findViewById(R.id.customer_info_recycler);
        mCustomerInfo.setLinearLayoutManager(this, 1);
        // Nested scrolling is switched off on all three lists, so they scroll as part of the
        // enclosing page instead of on their own.
        mCustomerInfo.setNestedScrollingEnabled(false);

        mProjectDetails = (RecyclerViewRelease) findViewById(R.id.project_details_recycler);
        mProjectDetails.setLinearLayoutManager(this, 1);
        mProjectDetails.setNestedScrollingEnabled(false);

        mFloorInfo = (RecyclerViewRelease) findViewById(R.id.floor_info_recycler);
        mFloorInfo.setLinearLayoutManager(this, 1);
        mFloorInfo.setNestedScrollingEnabled(false);

        initSwap();

        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        // The grid and the selector below share the same limit, Config.fileMaxSize.
        mSelectView.setGridNum(Config.fileMaxSize);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                // The current picks are passed in as the initial selection, and the result comes
                // back in onActivityResult under code 732, where it replaces the whole pick list.
                Intent intent = new Intent(CustomerDefinedAddActivity.this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", Config.fileMaxSize);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                startActivityForResult(intent, 732);
            }
        });
        mSelectView.clearStyle(R.color.white);
        // Loading starts only after the adapters and the image view are ready.
        getData();
    }

    private void getData() {
        // Also called again when the "Refresh" event arrives. If this request fails, onFailure
        // closes the screen, because there is no form to show.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/publicHandler.ashx?action=getclientdetailform&systemfieldupdate=1&v=2", 355, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_addcustom_definedadd_activity);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        // The edit screen opens only when the permission flag from Bind is 1.
        if (isEditCustomFeild == 1) {
            startActivity(new Intent(CustomerDefinedAddActivity.this, CustomerDefinedEditingActivity.class));
        }
    }

    public void onClick(View v) {
        // The submit button does not call _submit directly. It posts message 294 to mHander, whose
        // handleMessage runs _submit on a later pass of the main loop.
        switch (v.getId()) {
            case R.id.customer_add_btn://客户录入
                mHander.sendEmptyMessage(294);
                break;
        }
    }

    @Override
    public void onSuccess(String response, int requestCode) {
        sumbittype = true;
        setLoadingDiaLog(false);
        if (requestCode == 355) {
            JSONObject obj = Utils.jsonIsTrue(response);
            if (obj.getIntValue("status") == 200) {
                // Bind runs first so that mDetailsList already holds its keyId 32 row when the 732
                // response reaches getCheckData and fills in the default company.
                Bind(response);
                _Volley().volleyRequest_GET("/mobileHandle/client/myclientadd.ashx?action=list", 732, this);
            } else {
                DialogBox.alertFins(this, obj.getString("msg"));
            }
        } else if (requestCode == 5765) {//选择完项目名称获取对应的自定义字段
            JSONObject obj = Utils.jsonIsTrue(response);
            if (obj.getIntValue("status") == 200) {
                FloorBind(response);
            } else {
                DialogBox.alert(CustomerDefinedAddActivity.this, obj.getString("msg"));
            }
        } else if (requestCode == 20872) {
            JSONObject obj = Utils.jsonIsTrue(response);
            if (obj.getIntValue("status") == 200) {//提交成功
                // When the helper returns 2 the success message also offers to open
                // UploadPicsActivity. Any other return shows only the message.
                int code = UploadPicsUtils.setImageTerm(this, mSelectView.getResults(), obj.getString("addUrl"), obj.getString("projectName"), getTitleContent());
                if (code == 2) {
                    DialogBox.alertCloseIntent(this, obj.getString("msg") + "是否需要跳转到离线上传界面立即上传图片", new Intent(this, UploadPicsActivity.class));
                } else {
                    DialogBox.alertFins(this, obj.getString("msg"));
                }
            } else if (obj.getIntValue("status") == 605) {//可能存在客户
                try {
                    // This local position shadows the field, so the tapped-row index stays as it
                    // was.
                    int position = 0;
                    for (int i = 0; i < mInfoList.size(); i++) {
                        if (mInfoList.get(i).keyId == 3) {
                            position = i;
                            break;
                        }
                    }
                    CustomAttrs attrs = mInfoList.get(position);
                    attrs.seeInformationStr = obj.getString("msg");
                    attrs.seeInformationArray = response;
                    attrs.haspermission = obj.getIntValue("haspermission");//是否有查看权限 0 没有 1 有
                    mInfoList.set(position, attrs);
                    mInfoAdapter.notifyItemChanged(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ToastUtils.showShortCenterToast(this, obj.getString("msg"));
            } else if (obj.getIntValue("status") == 501) {//手机号已存在，是否继续新增
                // Cancel does nothing. Confirm posts again with isCover 1, reusing the stored
                // uploadResult and the mSubmitMap from the last _submit, without uploading or
                // validating again.
                new AlertDialog(this).builder().setMsg(obj.getString("msg")).setCancelable(false).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitBase(uploadResult, 1);
                    }
                }).show();
            } else {
                // alert602 receives the whole response as well as the message.
                DialogBox.alert602(this, obj.getString("msg"), response);
            }
        } else if (requestCode == 20840) {
            // The upload response is the photo list string. It is stored for a possible 501
            // resubmission and passed on as photolist with cover 0.
            uploadResult = response;
            submitBase(response, 0);
        } else if (requestCode == 357) {
            // Phone-check response. Taps are unblocked first, so a malformed reply cannot leave
            // the info list locked.
            isMobileIntent = false;
            if (mInfoList.size() == 0) {
                return;
            }
            JSONObject obj = Utils.jsonIsTrue(response);
            // The target list follows checkMobileKeyId. A 19 check updates the project contact
            // phone row; anything else updates the customer phone row.
            List<CustomAttrs> mCheckList = checkMobileKeyId == 19 ? mDetailsList : mInfoList;
            DefinedAddAdapter mCheckAdapter = checkMobileKeyId == 19 ? mDetailsAdapter : mInfoAdapter;
            int i = 0;
            for (; i < mCheckList.size(); i++) {
                if (mCheckList.get(i).keyId == checkMobileKeyId) {
                    break;
                }
            }
            // If the phone row cannot be found, the first row of the list takes the result
            // instead.
            if (i >= mCheckList.size()) {//未找到手机号字段时取第一项
                i = 0;
            }
            // Needed even after the mInfoList check above, because mCheckList may be mDetailsList,
            // and that list can be empty while mInfoList is not.
            if (mCheckList.size() == 0) {
                return;
            }
            CustomAttrs attrs = mCheckList.get(i);
            // 605 stores the message, the raw response and the view permission on the row for the
            // adapter to show.
            if (obj.getIntValue("status") == 605) {//可能存在客户
                try {
                    attrs.seeInformationStr = obj.getString("msg");
                    attrs.seeInformationArray = response;
                    attrs.haspermission = obj.getIntValue("haspermission");//是否有查看权限 0 没有 1 有
                    mCheckList.set(i, attrs);
                    mCheckAdapter.notifyItemChanged(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (obj.getIntValue("status") == 606) {
                try {
                    attrs.seeInformationColor = obj.getString("color");
                    attrs.seeInformationStr = obj.getString("msg");
                    attrs.seeInformationArray = response;
                    attrs.haspermission = obj.getIntValue("haspermission");//是否有查看权限 0 没有 1 有
                    mCheckList.set(i, attrs);
                    mCheckAdapter.notifyItemChanged(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (obj.getIntValue("status") == 200) {//号码可用
                try {
                    attrs.seeInformationStr = "";
                    attrs.seeInformationArray = "号码可用";
                    attrs.haspermission = 0;
                    mCheckList.set(i, attrs);
                    mCheckAdapter.notifyItemChanged(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtils.showShortToast(this, obj.getString("msg"));
            }
        } else if (requestCode == 732) {//获取客户来源与子公司数据
            getCheckData(response);
        } else if (requestCode == 390) {//获取选择弹框的内容
            getDesignType(response);
        } else if (requestCode == 391) {
            getProjectType(response);
        } else if (requestCode == 4962) {
            getProjectGroup(response);
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        isMobileIntent = false;
        sumbittype = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
        if (requestCode == 355) {
            finish();
        }
    }

    /**
     * 获取设计类别
     */
    private void getDesignType(String response) {
        JSONObject obj = Utils.jsonIsTrue(response);
        if (obj.getIntValue("status") == 200) {
            JSONObject dataObj = obj.getJSONObject("data");
            JSONArray childArray = dataObj.getJSONArray("rows");
            String[] StringArray;
            Integer[] integerArray;
            // A missing rows array shows nothing at all, while an empty one shows a toast instead
            // of an empty dialog.
            if (childArray != null) {
                StringArray = new String[childArray.size()];
                integerArray = new Integer[childArray.size()];
                for (int i = 0; i < childArray.size(); i++) {
                    JSONObject childObj = childArray.getJSONObject(i);
                    integerArray[i] = childObj.getIntValue("id");
                    StringArray[i] = childObj.getString("name");
                }
                if (StringArray.length == 0) {
                    ToastUtils.showShortCenterToast(this, "暂无内容可选");
                    return;
                }
                if (choiseMould == 0) {
                    CustomerOperation.choiseSingleData(mDetailsList, mDetailsAdapter, StringArray, integerArray, "请选择房屋结构", position, this);
                } else if (choiseMould == 1) {
                    CustomerOperation.choiseSingleData(mDetailsList, mDetailsAdapter, StringArray, integerArray, "请选择设计类别", position, this);
                } else if (choiseMould == 2) {
                    CustomerOperation.choiseSingleData(mDetailsList, mDetailsAdapter, StringArray, integerArray, "请选择套餐类别", position, this);
                } else if (choiseMould == 3) {
                    CustomerOperation.choiseSingleData(mDetailsList, mDetailsAdapter, StringArray, integerArray, "请选择项目活动", position, this);
                }
            }
        }
    }

    /**
     * 选择客户类型
     */
    private void getProjectType(String response) {
        JSONObject obj = Utils.jsonIsTrue(response);
        if (obj.getIntValue("status") == 200) {
            JSONObject dataObj = obj.getJSONObject("data");
            JSONArray childArray = dataObj.getJSONArray("rows");
            if (null != childArray) {
                ActionSheetDialog dialog = new ActionSheetDialog(this);
                dialog.builder();
                dialog.setTitle("请选择客户类型");
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                for (int i = 0; i < childArray.size(); i++) {
                    JSONObject childObj = childArray.getJSONObject(i);
                    dialog.addSheetItem(childObj.getString("typeName"), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // These bounds feed the keyId 34 follow-up date picker. When minDate
                            // is empty there, the picker falls back to a minimum of today.
                            minDate = childObj.getString("minDate");
                            maxDate = childObj.getString("maxDate");
                            // The chosen type is written into the customer-info row at position.
                            // checkProjectType gets the same id, and that unlocks the phone check
                            // and the address book.
                            CustomAttrs attrs = mInfoList.get(position);
                            attrs.choiseId = childObj.getIntValue("id");
                            checkProjectType = childObj.getIntValue("id");
                            attrs.inputStr = childObj.getString("typeName");
                            mInfoList.set(position, attrs);
                            mInfoAdapter.notifyItemChanged(position);

                            // Once a type 3 pick has set yxcheckNull to 1, every later pick first
                            // sets isRequired to 0 on every row whose yxcheckNull is 1, in all
                            // three lists. Rows that the server marked required (checkNull 1) are
                            // included. Nothing shown here sets yxcheckNull back to 0.
                            if (yxcheckNull == 1) {//需要初始化所有的依赖判定字段的参数
                                for (int i = 0; i < mInfoList.size(); i++) {
                                    if (mInfoList.get(i).yxcheckNull == 1) {
                                        attrs = mInfoList.get(i);
                                        attrs.isRequired = 0;
                                        mInfoList.set(i, attrs);
                                        mInfoAdapter.notifyDataSetChanged();
                                    }
                                }
                                for (int i = 0; i < mDetailsList.size(); i++) {
                                    if (mDetailsList.get(i).yxcheckNull == 1) {
                                        attrs = mDetailsList.get(i);
                                        attrs.isRequired = 0;
                                        mDetailsList.set(i, attrs);
                                        mDetailsAdapter.notifyDataSetChanged();
                                    }
                                }
                                for (int i = 0; i < mFloorList.size(); i++) {
                                    if (mFloorList.get(i).yxcheckNull == 1) {
                                        attrs = mFloorList.get(i);
                                        attrs.isRequired = 0;
                                        mFloorList.set(i, attrs);
                                        mFloorAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                            // Type 1 needs a customer list group, so the groups are fetched (4962)
                            // and getProjectGroup inserts or updates the 188888 row.
                            if (childObj.getIntValue("id") == 1) {//需要选择对应的名单组
                                setLoadingDiaLog(true);
                                _Volley().volleyRequest_GET("/mobileHandle/myproject/myProjectCall.ashx?action=clientgroup",4962,CustomerDefinedAddActivity.this);
                            } else if (childObj.getIntValue("id") == 3) {
                                for (int i = 0; i < mInfoList.size(); i++) {
                                    if (mInfoList.get(i).yxcheckNull == 1) {
                                        attrs = mInfoList.get(i);
                                        if (attrs.isRequired == 0) {
                                            yxcheckNull = 1;
                                            attrs.isRequired = 2;//根据 yxcheckNull字段判定
                                            mInfoList.set(i, attrs);
                                            mInfoAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                                for (int i = 0; i < mDetailsList.size(); i++) {
                                    if (mDetailsList.get(i).yxcheckNull == 1) {
                                        attrs = mDetailsList.get(i);
                                        if (attrs.isRequired == 0) {
                                            yxcheckNull = 1;
                                            attrs.isRequired = 2;//根据 yxcheckNull字段判定
                                            mDetailsList.set(i, attrs);
                                            mDetailsAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                                for (int i = 0; i < mFloorList.size(); i++) {
                                    if (mFloorList.get(i).yxcheckNull == 1) {
                                        attrs = mFloorList.get(i);
                                        if (attrs.isRequired == 0) {
                                            yxcheckNull = 1;
                                            attrs.isRequired = 2;//根据 yxcheckNull字段判定
                                            mFloorList.set(i, attrs);
                                            mFloorAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            } else {
                                try {
                                    for (int i = 0; i < mInfoList.size(); i++) {
                                        if (mInfoList.get(i).keyId == 3) {
                                            if (!TextUtils.isEmpty(inputMobile)) {
                                                checkMobileKeyId = 3;
                                                _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=checkclient&mobile=" + inputMobile + "&projectid=1&newversion=2&projectType=" + checkProjectType, 357, CustomerDefinedAddActivity.this);
                                            }
                                            break;
                                        }
                                    }
                                    // Only the row right below position is checked, because
                                    // getProjectGroup inserts the group row at position + 1.
                                    if (position + 1 < mInfoList.size()) {
                                        attrs = mInfoList.get(position + 1);
                                        if (attrs != null) {
                                            if (attrs.keyId == 188888) {//客户名单组字段需要移除
                                                mInfoList.remove(position + 1);
                                                mInfoAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
                dialog.show();
            }
        }
    }

    /**
     * 选择客户名单组
     */
    private void getProjectGroup(String response) {
        JSONObject obj = Utils.jsonIsTrue(response);
        if (obj.getIntValue("status") == 200) {
            JSONObject dataObj = obj.getJSONObject("data");
            JSONArray childArray = dataObj.getJSONArray("group");
            if (null != childArray) {
                if (childArray.size() > 0) {
                    ActionSheetDialog dialog = new ActionSheetDialog(this);
                    dialog.builder();
                    dialog.setTitle("请选择客户名单组");
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelDimss();
                    for (int i = 0; i < childArray.size(); i++) {
                        JSONObject childObj = childArray.getJSONObject(i);
                        dialog.addSheetItem(childObj.getString("name"), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                try {
                                    // An existing 名单组 row, either the tapped row itself or the row
                                    // just after the type row, is updated in place rather than
                                    // inserted again. The row after the last row is never read,
                                    // and with no such row a new one is inserted below.
                                    if (mInfoList.get(position).keyId == 188888 || (position + 1 < mInfoList.size() && mInfoList.get(position + 1).keyId == 188888)) {
                                        // tempCount picks the real group row: the tapped row
                                        // itself when the user tapped the group row, or the next
                                        // row when coming from the type sheet.
                                        int tempCount = position;
                                        if (position + 1 < mInfoList.size() && mInfoList.get(position + 1).keyId == 188888) {
                                            tempCount = position + 1;
                                        }
                                        CustomAttrs attrs = mInfoList.get(tempCount);
                                        attrs.choiseId = childObj.getIntValue("id");
                                        attrs.inputStr = childObj.getString("name");
                                        mInfoList.set(tempCount, attrs);
                                        mInfoAdapter.notifyItemChanged(tempCount);
                                        // checkProjectType is overwritten with the group id, so
                                        // the phone check that follows sends the group id as
                                        // projectType.
                                        checkProjectType = childObj.getIntValue("id");
                                        for (int i1 = 0; i1 < mInfoList.size(); i1++) {
                                            if (mInfoList.get(i1).keyId == 3) {
                                                if (!TextUtils.isEmpty(inputMobile)) {
                                                    checkMobileKeyId = 3;
                                                    _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=checkclient&mobile=" + inputMobile + "&projectid=1&newversion=2&projectType=" + checkProjectType, 357, CustomerDefinedAddActivity.this);
                                                }
                                                break;
                                            }
                                        }
                                        // Returning here stops the code below from adding a second
                                        // group row.
                                        return;
                                    }
                                } catch (Exception e) {
                                }
                                // The row is built on the client: keyId 188888 with type 3, so it
                                // shows as a chooser, a tap on it runs the 4962 request again, and
                                // submitBase sends its choiseId as "template".
                                CustomAttrs attrs = new CustomAttrs();
                                attrs.keyId = 188888;
                                attrs.name = "客户名单组";
                                attrs.keyName = "template";
                                attrs.inputHint = "请选择客户名单组";
                                attrs.auStr = "";
                                attrs.isShow = 0;
                                attrs.choiseId = childObj.getIntValue("id");
                                attrs.inputStr = childObj.getString("name");
                                attrs.type = 3;//动态新增字段的默认类型
                                attrs.isinput = getType(3);
                                attrs.auIcon = getDefineTypeIcon(attrs.type, attrs.keyId);
                                // Inserting instead of setting shifts every later info row down by
                                // one, so the full refresh below is needed.
                                mInfoList.add(position + 1, attrs);
                                mInfoAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                    dialog.show();
                }

            }
        }
    }

    /**
     * 解析客户来源与子公司数据
     */
    private void getCheckData(String response) {
        JSONObject obj = Utils.jsonIsTrue(response);
        if (obj.getIntValue("status") == 200) {
            JSONObject dataObj = obj.getJSONObject("data");
            // The same value also goes into mCompanyCode, so a submit made before any company is
            // picked still sends the default code.
            isAddProperName = dataObj.getIntValue("isAddProperName");
            JSONArray sourceArray = dataObj.getJSONArray("source");
            JSONArray companyArray = dataObj.getJSONArray("company");
            mSourceList.clear();
            for (int i = 0; i < sourceArray.size(); i++) {
                JSONObject custommouldObj = sourceArray.getJSONObject(i);
                Source custom = new Source();
                custom.name = custommouldObj.getString("sourceName");
                custom.id = custommouldObj.getIntValue("id");
                mSourceList.add(custom);
            }
            mCompanyList.clear();
            for (int i = 0; i < companyArray.size(); i++) {
                JSONObject custommouldObj = companyArray.getJSONObject(i);
                Company custom = new Company();
                custom.name = custommouldObj.getString("companyname");
                custom.companycode = custommouldObj.getString("companycode");
                mCompanyList.add(custom);
            }
            mCompanyCode = SharePreferencesUtils.getBasePreferencesStr(this, "permission_params_companycode");
            for (int i = 0; i < mDetailsList.size(); i++) {
                if (mDetailsList.get(i).keyId == 32) {
                    CustomAttrs attrs = mDetailsList.get(i);
                    attrs.inputStr = SharePreferencesUtils.getBasePreferencesStr(this, "permission_params_companyname");
                    attrs.choiseIdStr = mCompanyCode;
                    break;
                }
            }
            mDetailsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 数据绑定
     */
    public void Bind(String result) {
        JSONObject obj = JSON.parseObject(result);
        JSONObject objData = JSON.parseObject(obj.getString("data"));
        isAddDesignType = objData.getIntValue("isAddDesignType");
        isEditCustomFeild = objData.getIntValue("isEditCustomFeild");
        JSONArray signOrderTypeRows = objData.getJSONArray("signOrderTypeRows");
        mInputTypeList.clear();
        for (int i = 0; i < signOrderTypeRows.size(); i++) {
            JSONObject custommouldObj = signOrderTypeRows.getJSONObject(i);
            Source custom = new Source();
            custom.name = custommouldObj.getString("name");
            custom.id = custommouldObj.getIntValue("value");
            mInputTypeList.add(custom);
        }
        // The header action reading "编辑" is shown only with the permission; onIntentClick checks
        // the same flag.
        if (isEditCustomFeild == 1) {
            setOperationContent("编辑");
        }
        mInfoList.clear();
        mDetailsList.clear();
        JSONArray clientFieldArray = JSON.parseArray(objData.getString("clientFieldList"));
        if (null != clientFieldArray) {
            for (int i = 0; i < clientFieldArray.size(); i++) {
                JSONObject customObject = JSON.parseObject(clientFieldArray.get(i).toString());
                if (null != customObject) {
                    CustomAttrs attrs = new CustomAttrs();
                    // isCustomField 0 marks a built-in field identified by keyId. Custom fields
                    // get no keyId here, so they keep the CustomAttrs default and are sent through
                    // getDefineCustomerArray instead of mSubmitMap lookups.
                    if (customObject.getIntValue("isCustomField") == 0) {
                        attrs.id = customObject.getIntValue("ID");
                        attrs.keyId = customObject.getIntValue("keyId");
                        attrs.isEditSource = 1;
                        attrs.editMobile = 1;
                        attrs.name = customObject.getString("title");
                        attrs.keyName = customObject.getString("keyName");
                        attrs.inputHint = customObject.getString("placeholder");
                        attrs.custType = customObject.getIntValue("type");//客户录入的类型
                        attrs.type = customObject.getIntValue("type");
                        // getType folds types 1, 2 and 9 into 1, the text-input layout; other
                        // types pass through unchanged.
                        attrs.isinput = getType(customObject.getIntValue("type"));//获取动态生成布局的类别
                        attrs.auIcon = getDefineTypeIcon(attrs.type, attrs.keyId);
                        attrs.auStr = "";
                        attrs.inputStr = "";
                        // checkNull 1 means required; _submit also treats a value of 2 as
                        // required, and getProjectType assigns 2 to conditional fields.
                        attrs.isRequired = customObject.getIntValue("checkNull");
                        attrs.yxcheckNull = customObject.getIntValue("yxcheckNull");
                        attrs.ishide = customObject.getIntValue("status");
                        attrs.guid = customObject.getIntValue("guid");
                        attrs.number = customObject.getIntValue("number");
                        attrs.category = customObject.getIntValue("category");
                    } else {
                        attrs.id = customObject.getIntValue("id");
                        attrs.name = customObject.getString("title");
                        attrs.isEditSource = 1;
                        attrs.editMobile = 1;
                        attrs.inputHint = customObject.getString("defaultContent");
                        attrs.type = customObject.getIntValue("type");
                        attrs.isinput = getType(customObject.getIntValue("type"));//获取动态生成布局的类别
                        attrs.auIcon = getDefineTypeIcon(attrs.type, attrs.keyId);
                        attrs.auStr = "";
                        attrs.inputStr = "";
                        attrs.isRequired = customObject.getIntValue("checkNull");
                        attrs.ishide = customObject.getIntValue("status");
                        attrs.number = customObject.getIntValue("number");
                        attrs.yxcheckNull = customObject.getIntValue("yxcheckNull");
                        attrs.customLabelDataID = customObject.getIntValue("customLabelDataID");//自定义字段关系表id
                        // For custom fields the server's saved selection is loaded so the row
                        // starts with its current value: the single-choice id, the multi-choice
                        // ids and the remark text.
                        attrs.choiseId = customObject.getIntValue("customLableItemInfo");//自定义字段关系表关联的可选值表ID
                        attrs.choiseIdStr = customObject.getString("muliteItemID");//自定义字段关系表关联的多选可选值表ID
                        attrs.inputStr = customObject.getString("remark");
                        attrs.childList = new ArrayList<>();
                        // Each childRows entry becomes an option with its checked state, giving
                        // the adapter or picker its choices.
                        JSONArray arrayChild = customObject.getJSONArray("childRows");
                        if (arrayChild != null && arrayChild.size() > 0) {
                            for (int j = 0; j < arrayChild.size(); j++) {
                                JSONObject childJson = arrayChild.getJSONObject(j);
                                CalendrCustomChildBean custom = new CalendrCustomChildBean();
                                custom.id = childJson.getIntValue("id");
                                custom.checkStatus = childJson.getIntValue("isCheck");
                                custom.remark = childJson.getString("remark");
                                custom.code = childJson.getString("code");
                                custom.labelData = childJson.getString("selectCustomLabelData");//多选自定义字段
                                attrs.childList.add(custom);
                            }
                        }
                    }
                    mInfoList.add(attrs);
                }
            }
        }
        // The info list is refreshed before the details are parsed, so the customer rows appear
        // even if parsing the details fails.
        mInfoAdapter.notifyDataSetChanged();
        JSONArray projectFieldArray = JSON.parseArray(objData.getString("projectFieldList"));
        if (null != projectFieldArray) {
            for (int i = 0; i < projectFieldArray.size(); i++) {
                JSONObject customObject = JSON.parseObject(projectFieldArray.get(i).toString());
                if (null != customObject) {
                    if (customObject.getIntValue("isCustomField") == 0) {
                        CustomAttrs attrs = new CustomAttrs();
                        attrs.id = customObject.getIntValue("ID");
                        attrs.keyId = customObject.getIntValue("keyId");
                        attrs.name = customObject.getString("title");
                        attrs.keyName = customObject.getString("keyName");
                        attrs.yxcheckNull = customObject.getIntValue("yxcheckNull");
                        // A keyId 48 row is turned into a keyId 27 row preset to "新房", so the 27
                        // picker handles it and submitBase sends it as roomType.
                        if (attrs.keyId == 48) {
                            attrs.keyId = 27;
                            attrs.keyName = "labletype";
                            attrs.isShow = 0;
                            attrs.inputStr = "新房";
                        }
                        attrs.inputHint = customObject.getString("placeholder");
                        // Both area fields (15 and 17) get a square-meter suffix.
                        if (attrs.keyId == 15 || attrs.keyId == 17) {
                            attrs.auStr = "㎡";
                        } else {
                            attrs.auStr = "";
                        }
                        // 24, 26 and 28 start with fixed texts and leave choiseId alone, so
                        // submitBase sends their choiseId default until the user picks. Every
                        // other built-in field takes its value and id from the server.
                        switch (attrs.keyId) {
                            case 24:
                                attrs.inputStr = "家装";
                                break;
                            case 26:
                                attrs.inputStr = "现房";
                                break;
                            case 28:
                                attrs.inputStr = "否";
                                break;
                            default:
                                attrs.choiseId = customObject.getIntValue("valueid");
                                attrs.inputStr = customObject.getString("value");
                                break;
                        }
                        attrs.type = customObject.getIntValue("type");
                        attrs.isinput = getType(customObject.getIntValue("type"));//获取动态生成布局的类别
                        // The participant field is typed text when isInputRelate is 1. With 0 it
                        // becomes a type 3 chooser whose hint has 输入 replaced by 选择. It always
                        // shows the arrow icon, and its accessory opens the personnel picker.
                        if (attrs.keyId == 25 && attrs.keyName.equals("Reletaer")) {//参与人，需要特殊处理
                            if (customObject.getIntValue("isInputRelate") == 0) {//输入是1，选择是0
                                attrs.inputHint = attrs.inputHint.replace("输入", "选择");
                                attrs.type = 3;
                                attrs.isinput = getType(attrs.type);
                            }
                            attrs.auIcon = R.drawable.arrow;
                        } else {
                            attrs.auIcon = getDefineTypeIcon(attrs.type, attrs.keyId);
                        }
                        attrs.isRequired = customObject.getIntValue("checkNull");
                        attrs.ishide = customObject.getIntValue("status");
                        attrs.guid = customObject.getIntValue("guid");
                        attrs.number = customObject.getIntValue("number");
                        attrs.category = customObject.getIntValue("category");//辅助字段类型
                        mDetailsList.add(attrs);

                        // The extra rows are built on the client and inherit the server row's ID.
                        // A 24 row is followed by contact (18) and phone (19) inputs, a 26 row by
                        // a date row (133), and a 28 row by a package chooser (135). For example,
                        // a server list [24, 26] gives rows 24, 18, 19, 26, 133.
                        if (attrs.keyId == 24) {//项目类别 增加项目联系人与电话号码字段
                            attrs = new CustomAttrs();
                            attrs.id = customObject.getIntValue("ID");
                            attrs.keyId = 18;
                            attrs.name = "项目联系人";
                            attrs.keyName = "prjecttype";
                            attrs.inputHint = "请输入项目联系人";
                            attrs.auStr = "";
                            attrs.isShow = 1;//该字段默认显示
                            attrs.inputStr = "";
                            attrs.type = 1;//输入
                            attrs.isinput = getType(1);//获取动态生成布局的类别
                            attrs.auIcon = getDefineTypeIcon(attrs.type, attrs.keyId);
                            mDetailsList.add(attrs);
                            attrs = new CustomAttrs();
                            attrs.id = customObject.getIntValue("ID");
                            attrs.keyId = 19;
                            attrs.name = "电话号码";
                            attrs.keyName = "prjecttype1";
                            attrs.inputHint = "请输入项目手机号";
                            attrs.auStr = "";
                            attrs.isShow = 1;//该字段默认显示
                            attrs.inputStr = "";
                            attrs.type = 1;//输入
                            attrs.isinput = getType(1);//获取动态生成布局的类别
                            attrs.auIcon = getDefineTypeIcon(attrs.type, attrs.keyId);
                            mDetailsList.add(attrs);
                        } else if (attrs.keyId == 26) {//现房交房时间相关联
                            attrs = new CustomAttrs();
                            attrs.id = customObject.getIntValue("ID");
                            attrs.keyId = 133;
                            attrs.name = "交房时间";
                            attrs.keyName = "datetype";
                            attrs.inputHint = "请选择时间";
                            attrs.auStr = "";
                            attrs.isShow = 1;//该字段默认显示
                            attrs.inputStr = "";
                            attrs.type = 3;//下拉
                            attrs.isinput = getType(3);//获取动态生成布局的类别
                            attrs.auIcon = getDefineTypeIcon(attrs.type, attrs.keyId);
                            mDetailsList.add(attrs);
                        } else if (attrs.keyId == 28) {//是否套餐 关联套餐类别
                            attrs = new CustomAttrs();
                            attrs.id = customObject.getIntValue("ID");
                            attrs.keyId = 135;
                            attrs.name = "套餐类别";
                            attrs.keyName = "labletype";
                            attrs.inputHint = "请选择套餐类别";
                            attrs.auStr = "";
                            attrs.isShow = 1;//该字段默认显示
                            attrs.inputStr = "";
                            attrs.type = 3;//下拉
                            attrs.isinput = getType(3);//获取动态生成布局的类别
                            attrs.auIcon = getDefineTypeIcon(attrs.type, attrs.keyId);
                            mDetailsList.add(attrs);
                        }
                    } else {
                        CustomAttrs attrs = new CustomAttrs();
                        attrs.id = customObject.getIntValue("id");
                        attrs.name = customObject.getString("title");
                        attrs.keyName = customObject.getString("code");
                        attrs.inputHint = customObject.getString("defaultContent");
                        attrs.type = customObject.getIntValue("type");
                        attrs.isinput = getType(customObject.getIntValue("type"));//获取动态生成布局的类别
                        attrs.auIcon = getDefineTypeIcon(attrs.type, attrs.keyId);
                        attrs.auStr = "";
                        attrs.inputStr = "";
                        attrs.isRequired = customObject.getIntValue("checkNull");
                        attrs.ishide = customObject.getIntValue("status");
                        attrs.number = customObject.getIntValue("number");
                        attrs.customLabelDataID = customObject.getIntValue("customLabelDataID");//自定义字段关系表id
                        attrs.choiseId = customObject.getIntValue("customLableItemInfo");//自定义字段关系表关联的可选值表ID
                        attrs.choiseIdStr = customObject.getString("muliteItemID");//自定义字段关系表关联的多选可选值表ID
                        attrs.inputStr = customObject.getString("remark");
                        attrs.childList = new ArrayList<>();
                        JSONArray arrayChild = customObject.getJSONArray("childRows");
                        if (arrayChild != null && arrayChild.size() > 0) {
                            for (int j = 0; j < arrayChild.size(); j++) {
                                JSONObject childJson = arrayChild.getJSONObject(j);
                                CalendrCustomChildBean custom = new CalendrCustomChildBean();
                                custom.id = childJson.getIntValue("id");
                                custom.checkStatus = childJson.getIntValue("isCheck");
                                custom.remark = childJson.getString("remark");
                                custom.code = childJson.getString("code");
                                custom.labelData = childJson.getString("selectCustomLabelData");//多选自定义字段
                                attrs.childList.add(custom);
                            }
                        }
                        mDetailsList.add(attrs);
                    }
                }
            }
        }
        mDetailsAdapter.notifyDataSetChanged();
    }

    /**
     * 楼栋楼层初始化
     */
    private void FloorBind(String result) {
        JSONObject obj = JSON.parseObject(result);
        JSONObject objData = JSON.parseObject(obj.getString("data"));

        mFloorList.clear();
        JSONArray clientFieldArray = JSON.parseArray(objData.getString("customList"));

        if (null != clientFieldArray) {
            if (clientFieldArray.size() > 0) {
                findViewById(R.id.floor_info_linear).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.floor_info_linear).setVisibility(View.GONE);
            }
            // The rows are parsed like custom fields in Bind, so they carry no keyId and are sent
            // only through getDefineCustomerArray.
            for (int i = 0; i < clientFieldArray.size(); i++) {
                JSONObject customObject = JSON.parseObject(clientFieldArray.get(i).toString());
                if (null != customObject) {
                    CustomAttrs attrs = new CustomAttrs();
                    attrs.id = customObject.getIntValue("id");
                    attrs.name = customObject.getString("title");
                    attrs.isEditSource = 1;
                    attrs.editMobile = 1;
                    attrs.inputHint = customObject.getString("defaultContent");
                    attrs.type = customObject.getIntValue("type");
                    attrs.isinput = getType(customObject.getIntValue("type"));//获取动态生成布局的类别
                    attrs.auIcon = getDefineTypeIcon(attrs.type, attrs.keyId);
                    attrs.auStr = "";
                    attrs.inputStr = "";
                    attrs.isRequired = customObject.getIntValue("checkNull");
                    attrs.ishide = customObject.getIntValue("status");
                    attrs.number = customObject.getIntValue("number");
                    attrs.yxcheckNull = customObject.getIntValue("yxcheckNull");
                    attrs.customLabelDataID = customObject.getIntValue("customLabelDataID");//自定义字段关系表id
                    attrs.choiseId = customObject.getIntValue("customLableItemInfo");//自定义字段关系表关联的可选值表ID
                    attrs.choiseIdStr = customObject.getString("muliteItemID");//自定义字段关系表关联的多选可选值表ID
                    attrs.inputStr = customObject.getString("remark");
                    attrs.childList = new ArrayList<>();
                    JSONArray arrayChild = customObject.getJSONArray("childRows");
                    if (arrayChild != null && arrayChild.size() > 0) {
                        for (int j = 0; j < arrayChild.size(); j++) {
                            JSONObject childJson = arrayChild.getJSONObject(j);
                            CalendrCustomChildBean custom = new CalendrCustomChildBean();
                            custom.id = childJson.getIntValue("id");
                            custom.checkStatus = childJson.getIntValue("isCheck");
                            custom.remark = childJson.getString("remark");
                            custom.code = childJson.getString("code");
                            custom.labelData = childJson.getString("selectCustomLabelData");//多选自定义字段
                            attrs.childList.add(custom);
                        }
                    }
                    mFloorList.add(attrs);
                }
            }
        }
        mFloorAdapter.notifyDataSetChanged();
    }

    /**
     * Each adapter gets its list, its RecyclerView and this activity as listener. The callbacks
     * tell the lists apart by comparing the parent's view id.
     */
    private void initSwap() {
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {//返回参数的接收判断
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                mSelectView.setResults(mResults);
            }
        } else if (requestCode == 296 && resultCode == 294) {//获取手机通讯录返回数据
            for (int i = 0; i < mInfoList.size(); i++) {
                if (mInfoList.get(i).keyId == 3) {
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
        } else if (requestCode == 355 && resultCode == 293) {//楼盘信息
            projectNameId = data.getIntExtra("projectNameId", 0);
            pca = data.getStringExtra("pca");//获取省市区
            latitude = data.getDoubleExtra("latitude", 0);//纬度
            longitude = data.getDoubleExtra("longitude", 0);//经度
            for (int i = 0; i < mDetailsList.size(); i++) {
                if (mDetailsList.get(i).keyId == 13) {
                    CustomAttrs attrs = mDetailsList.get(i);
                    attrs.inputStr = data.getStringExtra("projectAddress").replace(" ", "");//剔除中间的空格
                    mDetailsList.set(i, attrs);
                } else if (mDetailsList.get(i).keyId == 14) {
                    CustomAttrs attrs = mDetailsList.get(i);
                    attrs.inputStr = longitude + "," + latitude;
                    mDetailsList.set(i, attrs);
                }
            }
            try {
                CustomAttrs attrs = mDetailsList.get(position);
                attrs.inputStr = data.getStringExtra("projectName");
                mDetailsList.set(position, attrs);
                mDetailsAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
            setLoadingDiaLog(true);
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/CommanManage/GetFormCustomFieldInfo", 5765, mapParameter(put("number", 20), put("dataId", projectNameId)), this);
        } else if (requestCode == 4645 && resultCode == 4648) {//竞争对手
            try {
                CustomAttrs attrs = mDetailsList.get(position);
                attrs.choiseIdStr = data.getStringExtra("competeId");
                attrs.inputStr = data.getStringExtra("competeName");
                mDetailsList.set(position, attrs);
                mDetailsAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 16 && resultCode == 256) {//参与人
            try {
                CustomAttrs attrs = mDetailsList.get(position);
                attrs.inputStr = data.getStringExtra("addName");
                mDetailsList.set(position, attrs);
                mDetailsAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 4901 && resultCode == 293) {//客户来源
            try {
                CustomAttrs attrs = mInfoList.get(position);
                attrs.choiseId = data.getIntExtra("choseId", 0);
                attrs.inputStr = data.getStringExtra("choseName");
                mInfoList.set(position, attrs);
                mInfoAdapter.notifyItemChanged(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 4902 && resultCode == 293) {//客户类型
            try {
                CustomAttrs attrs = mInfoList.get(position);
                attrs.choiseId = data.getIntExtra("choseId", 0);
                attrs.inputStr = data.getStringExtra("choseName");
                mInfoList.set(position, attrs);
                mInfoAdapter.notifyItemChanged(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onItemClick(RecyclerViewRelease parent, int position) {
        this.position = position;
        try {
            if (parent.getId() == R.id.customer_info_recycler) {//客户信息
                if (isMobileIntent) {
                    DialogBox.alert(this, "正在检验手机号码中，请稍后");
                    return;
                }
                checkPeopleIndex = 0;
                getDefineTypeIntent(mInfoList.get(position).type, mInfoList.get(position).keyId, mInfoList, mInfoAdapter);
            } else if (parent.getId() == R.id.project_details_recycler) {//项目信息
                checkPeopleIndex = 1;
                if (mDetailsList.get(position).keyId == 10) {//选择楼盘
                    Intent intent = new Intent(this, RealEstateAddressActivity.class);
                    intent.putExtra("isAddProperName", isAddProperName);
                    startActivityForResult(intent, 355);
                } else {
                    getDefineTypeIntent(mDetailsList.get(position).type, mDetailsList.get(position).keyId, mDetailsList, mDetailsAdapter);
                }
            } else if (parent.getId() == R.id.floor_info_recycler) {//楼栋楼层
                checkPeopleIndex = 2;
                getDefineTypeIntent(mFloorList.get(position).type, mFloorList.get(position).keyId, mFloorList, mFloorAdapter);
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
                if (mInfoList.get(position).keyId == 1) {//选择手机通讯录
                    if (checkProjectType == 0) {
                        ToastUtils.showShortCenterToast(this, "请先选择客户类型");
                        return;
                    }
                    startActivityForResult(new Intent(this, MobilePhoneAddressBookActivity.class), 296);
                }
            } else if (parent.getId() == R.id.project_details_recycler) {
                if (mDetailsList.get(position).keyId == 25 && mDetailsList.get(position).keyName.equals("Reletaer")) {//选择参与人
                    Intent intent = new Intent(this, XZPersonnelActivity.class);
                    Bundle bData = new Bundle();
                    bData.putInt("num", 32);
                    intent.putExtra("data", bData);
                    startActivityForResult(intent, 16);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any message runs _submit; the message's what value is never checked.
     */
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            _submit();
        }
    };

    @Override
    public void onMobileRequest(RecyclerViewRelease parent, int position, String mobile) {
        this.position = position;
        try {
            if (parent.getId() == R.id.customer_info_recycler) {//客户信息
                if (mInfoList.get(position).keyId == 3) {
                    inputMobile = mobile;
                    if (checkProjectType == 0) {
                        ToastUtils.showShortCenterToast(this, "请先选择客户类型");
                        return;
                    }
                    isMobileIntent = true;
                    checkMobileKeyId = 3;
                    _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=checkclient&mobile=" + mobile + "&projectid=1&newversion=2&projectType=" + checkProjectType, 357, this);
                }
            } else if (parent.getId() == R.id.project_details_recycler) {//项目信息
                if (mDetailsList.get(position).keyId == 19) {//项目联系人电话
                    // The project contact phone (19) is checked without projectType. Its response
                    // updates the contact phone row.
                    checkMobileKeyId = 19;
                    _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=checkclient&mobile=" + mobile + "&projectid=1&newversion=2", 357, this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onInputContent(RecyclerViewRelease parent, int position, String content) {
        try {
            if (parent.getId() == R.id.customer_info_recycler) {
                for (int i = 0; i < mCustomerInfo.getChildCount(); i++) {
                    if (mInfoList.size() != mCustomerInfo.getChildCount()) break;
                    if (mInfoList.get(i).isinput == 1) {
                        LinearLayout linear = (LinearLayout) ((LinearLayout) mCustomerInfo.getChildAt(i)).getChildAt(0);
                        EditText editText = (EditText) linear.findViewById(R.id.input_edit);
                        CustomAttrs attrs = mInfoList.get(i);
                        attrs.inputStr = editText.getText().toString();
                        mInfoList.set(i, attrs);
                    }
                }
            } else if (parent.getId() == R.id.project_details_recycler) {
                for (int i = 0; i < mProjectDetails.getChildCount(); i++) {
                    if (mDetailsList.size() != mProjectDetails.getChildCount()) break;
                    if (mDetailsList.get(i).isinput == 1) {
                        LinearLayout linear = (LinearLayout) ((LinearLayout) mProjectDetails.getChildAt(i)).getChildAt(0);
                        EditText editText = (EditText) linear.findViewById(R.id.input_edit);
                        CustomAttrs attrs = mDetailsList.get(i);
                        attrs.inputStr = editText.getText().toString();
                        mDetailsList.set(i, attrs);
                    }
                }
            } else if (parent.getId() == R.id.floor_info_recycler) {
                for (int i = 0; i < mFloorInfo.getChildCount(); i++) {
                    if (mFloorList.size() != mFloorInfo.getChildCount()) break;
                    if (mFloorList.get(i).isinput == 1) {
                        LinearLayout linear = (LinearLayout) ((LinearLayout) mFloorInfo.getChildAt(i)).getChildAt(0);
                        EditText editText = (EditText) linear.findViewById(R.id.input_edit);
                        CustomAttrs attrs = mFloorList.get(i);
                        attrs.inputStr = editText.getText().toString();
                        mFloorList.set(i, attrs);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
        }
    }

    /**
     * 根据字段类别执行对应的选择操作
     */
    private int yxcheckNull;//需要判定下拉类型是否需要控制其他输入框
    private String minDate,maxDate;//客户类型 切换时返回的入库时间范围 该分类下最小入库时间和最大入库时间
    /**
     * A positive keyId picks a built-in behavior from the switch below, and keyIds the switch does
     * not name do nothing. Custom fields, whose keyId is not positive, are handled by
     * CustomerOperation according to their type.
     */
    private void getDefineTypeIntent(int type, int keyId, List<CustomAttrs> mList, DefinedAddAdapter mAdapter) throws ParseException {
        if (keyId > 0) {//根据字段类别去获取 实际对应功能执行
            switch (keyId) {
                case 6://生日
                case 133://交房时间
                case 34:
                    // 6, 133 and 34 share one date picker. For 34 the picker opens on tomorrow.
                    Calendar calendar = Calendar.getInstance();
                    if (keyId == 34) {//跟单时间，今天以后
                        calendar.add(Calendar.DAY_OF_MONTH, 1);//明天开始算
                    }
                    DatePickerDialog dialog = new DatePickerDialog(this, R.style.dialog_date, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            if (keyId == 34) {
                                Calendar cal = Calendar.getInstance();
                                Date date = null;
                                try {
                                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                                    date = sdf1.parse(year + "-" + ((month + 1) < 10 ? "0" + (month + 1) : (month + 1)) + "-" + dayOfMonth);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                cal.getTimeInMillis();
                                cal.setTime(date);
                            }
                            CustomAttrs attrs = mList.get(position);
                            // The date is stored without zero padding: month index 2 and day 5
                            // give a value ending in "-3-5".
                            attrs.inputStr = year + "-" + (month + 1) + "-" + dayOfMonth;
                            mList.set(position, attrs);
                            mAdapter.notifyItemChanged(position);
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
                    // Descendant focus is blocked so that the date fields do not raise the soft
                    // keyboard.
                    dialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);//禁止弹出软键盘
                    // For 34 the range comes from the chosen customer type: minDate and, if
                    // present, maxDate, parsed as yyyy-MM-dd. With no minDate the minimum is now.
                    if (keyId == 34) {//跟单时间限制可选范围
                        if (!TextUtils.isEmpty(minDate)) {
                            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                            Date date = sdf1.parse(minDate);
                            dialog.getDatePicker().setMinDate(date.getTime());
                            if (!TextUtils.isEmpty(maxDate)) {
                                Date dates = sdf1.parse(maxDate);
                                dialog.getDatePicker().setMaxDate(dates.getTime());
                            }
                        } else {
                            dialog.getDatePicker().setMinDate(Calendar.getInstance().getTimeInMillis());
                        }
                    }
                    dialog.show();
                    break;
                case 29:
                    // Fixed option lists go to CustomerOperation.choiseSingleData, which writes
                    // the chosen option into the row at position.
                    CustomerOperation.choiseSingleData(mList, mAdapter, new String[]{"限制跟单设置", "不限制跟单设置"}, "请选择跟单设置", position, this);
                    break;
                // 23, 135, 21 and 16 all use request 390; choiseMould is set first so
                // getDesignType shows the right title.
                case 23:
                    choiseMould = 3;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobileHandle/client/myclientadd.ashx?action=getprojectactivity",390,this);
                    break;
                case 22://竞争对手
                    Intent intent = new Intent(this, CompeteActivity.class);
                    // Earlier choices are passed back so CompeteActivity can preselect them; a
                    // null value becomes an empty string.
                    intent.putExtra("competeId", TextUtils.isEmpty(mList.get(position).choiseIdStr) ? "" : mList.get(position).choiseIdStr);
                    intent.putExtra("type", 1);
                    startActivityForResult(intent, 4645);
                    break;
                case 135:
                    choiseMould = 2;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobileHandle/client/myclientadd.ashx?action=getpackagetype",390,this);
                    break;
                case 26:
                    CustomerOperation.choiseSingleData(mList, mAdapter, new String[]{"现房", "期房"}, "请选择交房状态", position, this);
                    break;
                case 21:
                    choiseMould = 1;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobileHandle/designphase/measurementHandle.ashx?action=designtypelist",390,this);
                    break;
                case 24:
                    CustomerOperation.choiseSingleData(mList, mAdapter, new String[]{"家装", "工装", "零售", "旧改"}, "请选择项目类型", position, this);
                    break;
                // The customer type list is loaded on every tap and shown by getProjectType.
                case 35:
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobileHandle/client/myclientadd.ashx?action=getprojecttype",391, this);
                    break;
                // Picking a company also sets mCompanyCode, the code sent with the post. With no
                // companies loaded the tap does nothing.
                case 32://子公司
                    if (mCompanyList.size() > 0) {
                        ActionSheetDialog dialog1 = new ActionSheetDialog(this);
                        dialog1.builder();
                        dialog1.setTitle("请选择公司名称");
                        dialog1.setCancelable(true);
                        dialog1.setCanceledOnTouchOutside(true);
                        for (int i = 0; i < mCompanyList.size(); i++) {
                            final int finalI = i;
                            dialog1.addSheetItem(mCompanyList.get(i).name, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    CustomAttrs attrs = mList.get(position);
                                    mCompanyCode = mCompanyList.get(finalI).companycode;
                                    attrs.choiseIdStr = mCompanyList.get(finalI).companycode;
                                    attrs.inputStr = mCompanyList.get(finalI).name;
                                    mList.set(position, attrs);
                                    mAdapter.notifyItemChanged(position);
                                }
                            });
                        }
                        dialog1.show();
                    }
                    break;
                case 36:
                    CustomerOperation.choiseSingleData(mList, mAdapter, new String[]{"普通客户", "次重点客户", "重点客户", "低优先级"}, "请选择重要程度", position, this);
                    break;
                case 46:
                    Intent intent2 = new Intent(this, ChoseCustomerTypeActivity.class);
                    startActivityForResult(intent2, 4902);
                    break;
                case 16://项目房屋结构
                    choiseMould = 0;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobileHandle/client/myclientadd.ashx?action=gethoursetype",390, this);
                    break;
                case 27://新房老房
                    CustomerOperation.choiseSingleData(mList, mAdapter, new String[]{"新房", "旧房"}, "请选择现房类型", position, this);
                    break;
                case 28://是否需要套餐
                    CustomerOperation.choiseSingleData(mList, mAdapter, new String[]{"否", "是"}, "请选择是否套餐", position, this);
                    break;
                case 188888:
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobileHandle/myproject/myProjectCall.ashx?action=clientgroup",4962,this);
                    break;
                case 33:
                    //签单工作职务 普通、设计(判定是否有权限开启)、服务
                    ArrayList<String> itemStr = new ArrayList<>();
                    itemStr.add(Utils.getCustomName(this,"custom_params_clerkStr") + "录单");
                    if (isAddDesignType == 1) {//设计权限
                        itemStr.add(Utils.getCustomName(this,"custom_params_designStr") + "录单");
                    }
                    itemStr.add(Utils.getCustomName(this,"custom_params_serviceStr") + "录单");
                    // The sheet lists the entries of mInputTypeList. The chosen value becomes
                    // choiseId, which submitBase sends as resingle.
                    ActionSheetDialog dialog2 = new ActionSheetDialog(this);
                    dialog2.builder();
                    dialog2.setTitle("请选择" + mList.get(position).name);
                    dialog2.setCancelable(true);
                    dialog2.setCanceledOnTouchOutside(true);
                    for (int i = 0; i < mInputTypeList.size(); i++) {
                        final int finalI = i;
                        dialog2.addSheetItem(mInputTypeList.get(i).name, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                CustomAttrs attrs = mList.get(position);
                                attrs.choiseId = mInputTypeList.get(finalI).id;
                                attrs.inputStr = mInputTypeList.get(finalI).name;
                                mList.set(position, attrs);
                                mAdapter.notifyItemChanged(position);
                            }
                        });
                    }
                    dialog2.show();
                    break;
                case 7://客户来源
                    // The chooser opens only once getCheckData has loaded sources; its result
                    // returns under code 4901.
                    if (mSourceList.size() > 0) {
                        startActivityForResult(new Intent(this, ChoseCustomerSourceActivity.class), 4901);
                    }
                    break;
            }
        } else {
            CustomerOperation.getDefineTypeIntent(type, mList, mAdapter, this, position);
        }
    }

    //人员选择之后的返回值
    public void onEventMainThread(CopyPeople people) {
        try {
            if (people == null || TextUtils.isEmpty(people.name) || TextUtils.isEmpty(people.stringId)) {
                return;
            }
            if (checkPeopleIndex == 0) {
                CustomAttrs attrs = mInfoList.get(position);
                attrs.choiseIdStr = people.stringId;
                attrs.inputStr = people.name;
                mInfoList.set(position, attrs);
                mInfoAdapter.notifyItemChanged(position);
            } else if (checkPeopleIndex == 1) {
                CustomAttrs attrs = mDetailsList.get(position);
                attrs.choiseIdStr = people.stringId;
                attrs.inputStr = people.name;
                mDetailsList.set(position, attrs);
                mDetailsAdapter.notifyItemChanged(position);
            } else {
                CustomAttrs attrs = mFloorList.get(position);
                attrs.choiseIdStr = people.stringId;
                attrs.inputStr = people.name;
                mFloorList.set(position, attrs);
                mFloorAdapter.notifyItemChanged(position);
            }
        }catch (Exception e){
            e.printStackTrace();
            ToastUtils.showShortCenterToast(this,"选取人员失败");
        }
    }


    /**
     * A "Refresh" event reloads the form definition, which rebuilds both lists and drops what was
     * entered in them.
     */
    public void onEventMainThread(String refresh) {
        if (!TextUtils.isEmpty(refresh) && refresh.equals("Refresh")) {
            getData();
        }
    }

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
     * 提交信息
     */
    private void _submit() {
        setLoadingDiaLog(true);
        try {
            // Info rows are read by index, just as onInputContent does, and only when every row
            // has an attached view.
            for (int i = 0; i < mCustomerInfo.getChildCount(); i++) {
                if (mInfoList.size() != mCustomerInfo.getChildCount()) break;
                if (mInfoList.get(i).isinput == 1) {
                    LinearLayout linear = (LinearLayout) ((LinearLayout) mCustomerInfo.getChildAt(i)).getChildAt(0);
                    EditText editText = (EditText) linear.findViewById(R.id.input_edit);
                    CustomAttrs attrs = mInfoList.get(i);
                    attrs.inputStr = editText.getText().toString();
                    mInfoList.set(i, attrs);
                }
            }
            HashMap<String, String> contentMap = new HashMap<>();
            // Details are read by matching each view's tag to a row's keyName instead of by index.
            // A text row whose keyName has no attached view finds no entry, and its inputStr
            // becomes null.
            for (int i = 0; i < mProjectDetails.getChildCount(); i++) {
                LinearLayout linear = (LinearLayout) ((LinearLayout) mProjectDetails.getChildAt(i)).getChildAt(0);
                EditText editText = (EditText) linear.findViewById(R.id.input_edit);
                try {
                    contentMap.put((String) linear.getTag(), editText.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            for (int i = 0; i < mDetailsList.size(); i++) {
                if (mDetailsList.get(i).isinput == 1) {
                    CustomAttrs attrs = mDetailsList.get(i);
                    try {
                        attrs.inputStr = contentMap.get(attrs.keyName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mDetailsList.set(i, attrs);
                }
            }

            for (int i = 0; i < mFloorInfo.getChildCount(); i++) {
                if (mFloorList.size() != mFloorInfo.getChildCount()) break;
                if (mFloorList.get(i).isinput == 1) {
                    LinearLayout linear = (LinearLayout) ((LinearLayout) mFloorInfo.getChildAt(i)).getChildAt(0);
                    EditText editText = (EditText) linear.findViewById(R.id.input_edit);
                    CustomAttrs attrs = mFloorList.get(i);
                    attrs.inputStr = editText.getText().toString();
                    mFloorList.set(i, attrs);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
            setLoadingDiaLog(false);
            return;
        }
        mSubmitMap.clear();
        int flag = 0;
        String tip = "";
        // Info rows are checked in list order and the loop stops at the first error. Custom rows
        // with keyId at or below zero skip the format checks, keyId 5 must pass the email check,
        // and keyId 31 must pass the ID card check, in each case only when the field is not empty.
        for (int i = 0; i < mInfoList.size(); i++) {
            if ((mInfoList.get(i).isRequired == 1 || mInfoList.get(i).isRequired == 2 ) && TextUtils.isEmpty(mInfoList.get(i).inputStr)) {
                flag = 1;
                tip = "必填项不能为空！";
                break;
            }
            if (mInfoList.get(i).keyId <= 0) {
                mSubmitMap.put(mInfoList.get(i).keyId, mInfoList.get(i));
                continue;
            }
            if (mInfoList.get(i).keyId == 5) {//邮箱
                if (!TextUtils.isEmpty(mInfoList.get(i).inputStr) && !Validator.isEmail(mInfoList.get(i).inputStr)) {
                    flag = 1;
                    tip = "邮箱格式不正确，请检查！";
                    break;
                }
            } else if (mInfoList.get(i).keyId == 31) {//身份证号
                if (!TextUtils.isEmpty(mInfoList.get(i).inputStr) && !Validator.isIDCard(mInfoList.get(i).inputStr)) {
                    flag = 1;
                    tip = "身份证格式不正确，请检查！";
                    break;
                }
            }
            mSubmitMap.put(mInfoList.get(i).keyId, mInfoList.get(i));
        }
        // Starts at 0, which is 现房, and becomes 1 once a keyId 26 row whose text is not "现房" has
        // been passed.
        int roomStatus = 0;//0 现房 1期房
        for (int i = 0; i < mDetailsList.size(); i++) {
            try {
                if (mDetailsList.get(i).keyId == 26) {
                    roomStatus = mDetailsList.get(i).inputStr.equals("现房") ? 0 : 1;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            if ((mDetailsList.get(i).isRequired == 1 || mDetailsList.get(i).isRequired == 2 )&& TextUtils.isEmpty(mDetailsList.get(i).inputStr)) {
                // When the remark field (keyId 30) is empty and required, the outcome depends on
                // roomStatus. For 期房 (roomStatus 1) no tip is shown, and the loop goes on to the
                // later detail rows. roomStatus comes from an earlier
                // keyId 26 row only if that row comes before this one in the list.
                if(mDetailsList.get(i).keyId == 30 && roomStatus != 0){//期房时备注为空不提示，继续收集
                    continue;
                }
                flag = 1;
                tip = "必填项不能为空！";
                break;
            }
            // A skipped keyId 30 row is never added to the map, so submitBase sends an empty
            // remark for it.
            mSubmitMap.put(mDetailsList.get(i).keyId, mDetailsList.get(i));
        }
        // Floor rows are only checked for required values. They are not put into mSubmitMap and
        // reach the server only through getDefineCustomerArray.
        for (int i = 0; i < mFloorList.size(); i++) {
            if ((mFloorList.get(i).isRequired == 1 || mFloorList.get(i).isRequired == 2 )&& TextUtils.isEmpty(mFloorList.get(i).inputStr)) {
                flag = 1;
                tip = "必填项不能为空！";
                break;
            }
        }
        if (flag == 1) {//校验未通过
            ToastUtils.showShortCenterToast(this, tip);
            setLoadingDiaLog(false);
            return;
        }
        if (sumbittype) {
            sumbittype = false;
            int isWifi;//1上传图片 2直接提交
            // Above Config.fileLimitSize images, getOffLine decides; otherwise getIsWifi does. A
            // result of 1 uploads first (20840), and the post follows in onSuccess. A result of 2
            // posts at once with an empty photolist.
            if (mSelectView.getResults().size() > Config.fileLimitSize) {
                isWifi = UploadPicsUtils.getOffLine(this, mSelectView.getResults().size());
            } else {
                isWifi = UploadPicsUtils.getIsWifi(this, mSelectView.getResults());//是否是wifi上传
            }
            if (isWifi == 1) {//有图片的才提示上传
                if (mSelectView.getResults().size() > 0) {
                    setLoadingContent("上传图片中");
                }
                setLoadingDiaLog(true);
                _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
            } else if (isWifi == 2) {//不上传图片信息直接提交
                submitBase("", 0);
            }
        }
    }

    /**
     * 客户基本信息提交
     * cover 当手机号存在时，是否继续新增
     */
    private void submitBase(String uploadResult, int cover) {
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        Map<String, String> map = new HashMap<>();
        JSONObject object = new JSONObject();
        object.put("buildID", projectNameId + "");
        // The property name loses its region prefix: with pca "A/B/C", the text "ABC" is removed,
        // so "ABC Garden" becomes " Garden".
        object.put("propertyName", mSubmitMap.get(10) != null && mSubmitMap.get(10).inputStr != null ? mSubmitMap.get(10).inputStr.replace(pca.replace("/", ""), "") : "");//剔除省市区
        object.put("floorCode", mSubmitMap.get(11) != null && mSubmitMap.get(11).inputStr != null ? mSubmitMap.get(11).inputStr : "");
        object.put("roomCode", mSubmitMap.get(12) != null && mSubmitMap.get(12).inputStr != null ? mSubmitMap.get(12).inputStr : "");
        object.put("name", mSubmitMap.get(1) != null && mSubmitMap.get(1).inputStr != null ? mSubmitMap.get(1).inputStr : "");
        object.put("phone", mSubmitMap.get(3) != null && mSubmitMap.get(3).inputStr != null ? mSubmitMap.get(3).inputStr : "");
        object.put("clientGrade", mSubmitMap.get(46) != null && mSubmitMap.get(46).choiseId != 0 ? mSubmitMap.get(46).choiseId : 0);//客户类型 字段
        // -1 is sent when no source has been chosen, and choiseId values of 0 count as no choice.
        object.put("source", mSubmitMap.get(7) != null && mSubmitMap.get(7).choiseId != 0 ? mSubmitMap.get(7).choiseId + "" : "-1");//-1表示未知的数据
        object.put("remark", mSubmitMap.get(30) != null && mSubmitMap.get(30).inputStr != null ? mSubmitMap.get(30).inputStr : "");
        object.put("photolist", uploadResult);
        object.put("mearea", mSubmitMap.get(15) != null && mSubmitMap.get(15).inputStr != null ? mSubmitMap.get(15).inputStr : "");
        object.put("address", mSubmitMap.get(13) != null && mSubmitMap.get(13).inputStr != null ? mSubmitMap.get(13).inputStr : "");
        object.put("secondname", mSubmitMap.get(8) != null && mSubmitMap.get(8).inputStr != null ? mSubmitMap.get(8).inputStr : "");
        object.put("secondphone", mSubmitMap.get(9) != null && mSubmitMap.get(9).inputStr != null ? mSubmitMap.get(9).inputStr : "");
        // The region fields are filled only when pca has exactly three parts; otherwise all three
        // are sent empty.
        if (!TextUtils.isEmpty(pca)) {
            String[] pcaString = pca.split("/");
            if (pcaString.length == 3) {
                object.put("province", pcaString[0]);
                object.put("city", pcaString[1]);
                object.put("county", pcaString[2]);
            } else {
                object.put("province", "");
                object.put("city", "");
                object.put("county", "");
            }
        } else {
            object.put("province", "");
            object.put("city", "");
            object.put("county", "");
        }
        object.put("clientCode", mSubmitMap.get(2) != null && mSubmitMap.get(2).inputStr != null ? mSubmitMap.get(2).inputStr : "");
        object.put("qqCode", mSubmitMap.get(4) != null && mSubmitMap.get(4).inputStr != null ? mSubmitMap.get(4).inputStr : "");
        object.put("wechat", mSubmitMap.get(45) != null && mSubmitMap.get(45).inputStr != null ? mSubmitMap.get(45).inputStr : "");
        object.put("clientEmail", mSubmitMap.get(5) != null && mSubmitMap.get(5).inputStr != null ? mSubmitMap.get(5).inputStr : "");
        object.put("idCard", mSubmitMap.get(31) != null && mSubmitMap.get(31).inputStr != null ? mSubmitMap.get(31).inputStr : "");
        object.put("birthday", mSubmitMap.get(6) != null && mSubmitMap.get(6).inputStr != null ? mSubmitMap.get(6).inputStr : "");
        object.put("contactPhone", mSubmitMap.get(47) != null && mSubmitMap.get(47).inputStr != null ? mSubmitMap.get(47).inputStr : "");
        object.put("lng", longitude + "");
        object.put("lat", latitude + "");
        // This text field defaults to "0" instead of "" when the row is missing.
        object.put("roomStructure", mSubmitMap.get(16) != null && mSubmitMap.get(16).inputStr != null ? mSubmitMap.get(16).inputStr : "0");
        object.put("innerArea", mSubmitMap.get(17) != null && mSubmitMap.get(17).inputStr != null ? mSubmitMap.get(17).inputStr : "");
        object.put("intentionStyle", mSubmitMap.get(20) != null && mSubmitMap.get(20).inputStr != null ? mSubmitMap.get(20).inputStr : "");
        object.put("designCategory", mSubmitMap.get(21) != null && mSubmitMap.get(21).choiseId != 0 ? mSubmitMap.get(21).choiseId + "" : "0");//这个为0代表没有选择 所以以0为判定基准
        object.put("competitor", mSubmitMap.get(22) != null && mSubmitMap.get(22).choiseIdStr != null ? mSubmitMap.get(22).choiseIdStr : "");//竞争对手id
        object.put("competitorname", mSubmitMap.get(22) != null && mSubmitMap.get(22).inputStr != null ? mSubmitMap.get(22).inputStr : "");//竞争对手名称
        object.put("projectActive", mSubmitMap.get(23) != null && mSubmitMap.get(23).choiseId != 0 ? mSubmitMap.get(23).choiseId + "" : "0");
        object.put("fitmentType", mSubmitMap.get(24) != null && mSubmitMap.get(24).choiseId != 0 ? mSubmitMap.get(24).choiseId + "" : "0");
        object.put("participant", mSubmitMap.get(25) != null && mSubmitMap.get(25).inputStr != null ? mSubmitMap.get(25).inputStr : "");
        object.put("projectContact", mSubmitMap.get(18) != null && mSubmitMap.get(18).inputStr != null ? mSubmitMap.get(18).inputStr : "");//项目联系人
        object.put("projectContactMobile", mSubmitMap.get(19) != null && mSubmitMap.get(19).inputStr != null ? mSubmitMap.get(19).inputStr : "");//项目联系人电话
        object.put("roomStatus", mSubmitMap.get(26) != null && mSubmitMap.get(26).choiseId != 0 ? mSubmitMap.get(26).choiseId + "" : "0");//现房期房 交房时间关联
        object.put("leadTime", mSubmitMap.get(133) != null && mSubmitMap.get(133).inputStr != null ? mSubmitMap.get(133).inputStr : "");//交房时间
        object.put("roomType", mSubmitMap.get(27) != null && mSubmitMap.get(27).choiseId != 0 ? mSubmitMap.get(27).choiseId + "" : "0");//新房老房
        object.put("isPackage", mSubmitMap.get(28) != null && mSubmitMap.get(28).choiseId != 0 ? mSubmitMap.get(28).choiseId + "" : "0");//是否套餐
        object.put("packageid", mSubmitMap.get(135) != null && mSubmitMap.get(135).choiseId != 0 ? mSubmitMap.get(135).choiseId + "" : "0");//套餐选择
        object.put("nextTrack", mSubmitMap.get(29) != null && mSubmitMap.get(29).choiseId != 0 ? mSubmitMap.get(29).choiseId + "" : "0");//下次跟单设置
        object.put("trackTime", mSubmitMap.get(34) != null && mSubmitMap.get(34).inputStr != null ? mSubmitMap.get(34).inputStr : "");
        object.put("projectType", mSubmitMap.get(35) != null && mSubmitMap.get(35).choiseId != 0 ? mSubmitMap.get(35).choiseId + "" : "0");
        object.put("leve", mSubmitMap.get(36) != null && mSubmitMap.get(36).choiseId != 0 ? mSubmitMap.get(36).choiseId + "" : "0");//重要程度
        object.put("template", mSubmitMap.get(188888) != null && mSubmitMap.get(188888).choiseId != 0 ? mSubmitMap.get(188888).choiseId + "" : "0");//客户名单组
        // Both payloads are sent twice, once as plain JSON and once Base64-encoded with
        // Base64.DEFAULT, which wraps long output across lines.
        try {
            String objectproject = object.toString();
            String customEntityStr = getDefineCustomerArray(mInfoList, mDetailsList, mFloorList).toString();
            map.put("objectproject", TextUtils.isEmpty(objectproject) ? "" : objectproject);
            map.put("customEntityStr", TextUtils.isEmpty(customEntityStr) ? "" : customEntityStr);

            map.put("encodeObjectproject", TextUtils.isEmpty(objectproject) ? "" : Base64.encodeToString(objectproject.getBytes(), Base64.DEFAULT));
            map.put("encodeCustomEntityStr", TextUtils.isEmpty(customEntityStr) ? "" : Base64.encodeToString(customEntityStr.getBytes(), Base64.DEFAULT));
        } catch (Exception e) {
            ToastUtils.showShortCenterToast(this, "数据获取失败");
            e.printStackTrace();
        }
        map.put("IsNewVersion", "1");
        map.put("companycode", mCompanyCode);//子公司编号 添加客户时传递
        map.put("resingle", mSubmitMap.get(33) != null && mSubmitMap.get(33).choiseId != 0 ? mSubmitMap.get(33).choiseId + "" : "0");
        setLoadingDiaLog(true);
        // The server reply arrives in onSuccess under 20872.
        _Volley().volleyStringRequest_POST("/mobileHandle/client/myclientadd.ashx?action=addv1&systemfieldupdate=1&v=202405&newversion=1&isCover=" + cover, 20872, map, this);
    }

    /**
     * 获取自定义字段数据 数组化处理
     */
    private JSONArray getDefineCustomerArray(List<CustomAttrs> mInfoList, List<CustomAttrs> mDetailsList, List<CustomAttrs> mFloorList) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < mInfoList.size(); i++) {
            CustomAttrs Attrs = mInfoList.get(i);
            if (Attrs.keyId <= 0) {
                JSONObject ojbect = new JSONObject();
                ojbect.put("ID", Attrs.customLabelDataID);
                ojbect.put("number", Attrs.number);
                ojbect.put("type", Attrs.type);
                ojbect.put("title", Attrs.name);
                ojbect.put("customLableInfo", Attrs.id);
                ojbect.put("customLableItemInfo", Attrs.choiseId);//单选  多选
                // For types 1, 2, 8 and 9 the remark is choiseIdStr followed directly by inputStr
                // with no separator. A null part is treated as empty text. Other types send only
                // choiseIdStr.
                if (Attrs.type == 1 || Attrs.type == 2 || Attrs.type == 8 || Attrs.type == 9) {
                    ojbect.put("remark", (Attrs.choiseIdStr == null ? "" : Attrs.choiseIdStr) + (Attrs.inputStr == null ? "" : Attrs.inputStr));
                } else {
                    ojbect.put("remark", Attrs.choiseIdStr);
                }
                array.add(ojbect);
            }
        }
        for (int i = 0; i < mDetailsList.size(); i++) {
            CustomAttrs Attrs = mDetailsList.get(i);
            if (Attrs.keyId <= 0) {
                JSONObject ojbect = new JSONObject();
                ojbect.put("ID", Attrs.customLabelDataID);
                ojbect.put("number", Attrs.number);
                ojbect.put("type", Attrs.type);
                ojbect.put("title", Attrs.name);
                ojbect.put("customLableInfo", Attrs.id);
                ojbect.put("customLableItemInfo", Attrs.choiseId);//单选  多选
                if (Attrs.type == 1 || Attrs.type == 2 || Attrs.type == 8 || Attrs.type == 9) {
                    ojbect.put("remark", (Attrs.choiseIdStr == null ? "" : Attrs.choiseIdStr) + (Attrs.inputStr == null ? "" : Attrs.inputStr));
                } else {
                    ojbect.put("remark", Attrs.choiseIdStr);
                }
                array.add(ojbect);
            }
        }
        for (int i = 0; i < mFloorList.size(); i++) {
            CustomAttrs Attrs = mFloorList.get(i);
            if (Attrs.keyId <= 0) {
                JSONObject ojbect = new JSONObject();
                ojbect.put("ID", Attrs.customLabelDataID);
                ojbect.put("number", Attrs.number);
                ojbect.put("type", Attrs.type);
                ojbect.put("title", Attrs.name);
                ojbect.put("customLableInfo", Attrs.id);
                ojbect.put("customLableItemInfo", Attrs.choiseId);//单选  多选
                if (Attrs.type == 1 || Attrs.type == 2 || Attrs.type == 8 || Attrs.type == 9) {
                    ojbect.put("remark", (Attrs.choiseIdStr == null ? "" : Attrs.choiseIdStr) + (Attrs.inputStr == null ? "" : Attrs.inputStr));
                } else {
                    ojbect.put("remark", Attrs.choiseIdStr);
                }
                array.add(ojbect);
            }
        }
        return array;
    }

    //返回图片资源id
    private int getDefineTypeIcon(int type, int keyId) {
        switch (keyId) {
            case 1://客户姓名 显示通讯录图标
                return R.mipmap.icon_forms_tcontacts_n;
        }
        switch (type) {
            case 1:
            case 2:
            case 9:
                return R.drawable.transparent;//透明图片占位
            case 3://下拉选择都需要图标
            case 4:
            case 5:
            case 6:
            case 7:
                if (keyId == 6) {//选择时间显示时钟图标
                    return R.mipmap.time2;
                }
                if(keyId == 32){//子公司不需要展示右键
                    return R.drawable.transparent;
                }
                return R.drawable.arrow;
            case 8:
                return R.mipmap.time2;
        }
        return R.drawable.transparent;
    }

    //获取输入图标类型
    private int getType(int type) {
        if (type == 1 || type == 2 || type == 9) {
            return 1;
        }
        return type;
    }

    @Override
    protected String setTitleString() {
        return "客户录入";
    }
}
