/*
 * Runs a form screen that creates a customer (submitType 2) or edits one (submitType 1), sending
 * requests through _Volley and handling every reply in onSuccess, where the integer flag picks the
 * branch. In edit mode the detail request (flag 1000) fills the fields first, and its reply then
 * fires the user-info (999) and source/company (SOURCE) requests; in add mode those two start at
 * once. Submitting validates the fields, uploads the images that are not hosted URLs (20840), then
 * joins the hosted URLs with the upload result and posts the form (20872). The property-address
 * box runs keyword searches (355) whose replies fill its dropdown, and searchState and
 * setTextState decide when a text change or a reply counts.
 */
package com.mobile.cloudcubic.home.customer.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.customer.news.entity.Company;
import com.mobile.cloudcubic.home.customer.news.entity.Source;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.EditTextDigits;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddOrEditCustomerActivity extends BaseActivity {
    private static final String TAG = "AddOrEditCumstomer";
    private EditText customerNameEt, customerPhoneEt, customerNameTwoEt, customerPhoneTwoEt, houseNumberEt, roomNumberEt, mProjectAddressTx, areaEt, remarkEt;
    private AutoCompleteTextView addressEt;
    /**
     * SOURCE doubles as the request flag for the source/company list. submitType 1 means edit and
     * 2 means add, and the submit switch posts nothing for any other value. projectNameId holds
     * the id of the chosen property: typing sets it to -1, and picking from the dropdown or the
     * picker sets it again.
     */
    private int projectId = 1, SOURCE = 11, submitType = 0, soucreId = 0, resingleId = 0,projectNameId;
    private ImageView documentClassifyIv, customerSoureIv, companyNameIv, searchAddressIv;
    private ImageSelectView mSelectView;
    private TextView documentClassifyTv, documentPeopleTv, customerSoureTv, companyNameTv;
    /**
     * number is sent as the resingle query value of the detail request. pca and addressStr are
     * only filled from the address picker's result.
     */
    private String number, companyCode, sourceName, phoneNumber, pca = "",addressStr ="";
    private double latitude, longitude;
    private LinearLayout mClassifyLinear, customerSourceLine, companyNameLine;
    /**
     * Holds image URLs that are already hosted: the detail reply fills it, and the camera callback
     * rebuilds it so these URLs can be put back ahead of newly picked files.
     */
    private ArrayList<String> gallPics = new ArrayList<>();
    private List<Source> sourceList;
    private List<Company> companyList;
    /**
     * Reused as the body of the submit post; later puts overwrite earlier keys, so a second submit
     * replaces every value.
     */
    private Map<String, String> map;
    private boolean isCheckMobile;//电话号码查重必填标记
    /**
     * Comes from the SOURCE reply and is also passed to the address picker; when it is 0, submit
     * requires projectNameId > 0.
     */
    private int isAddProperName;
    /**
     * Address-box text changes start searches only once searchState is true; while setTextState is
     * true, search replies (flag 355) are dropped.
     */
    private boolean searchState = false,setTextState = false;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_new_customer);
        // A missing extra falls back to the default given here, so a missing "type" is treated as
        // edit (1) and a missing "sourceId" as 1.
        projectId = getIntent().getIntExtra("projectId", 1);
        submitType = getIntent().getIntExtra("type", 1);
        sourceName = getIntent().getStringExtra("sourceName");
        soucreId = getIntent().getIntExtra("sourceId", 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        number = getIntent().getStringExtra("number");
        map = new HashMap<>();
        setOperationContent("提交");
        sourceList = new ArrayList<>();
        companyList = new ArrayList<>();
        initViews();
        operateDate();
        // Edit mode hides the classify row and loads the details first; the other two requests are
        // sent from that reply so that the fields are filled before searching and phone checks are
        // switched on.
        if (submitType == 1) {
            mClassifyLinear.setVisibility(View.GONE);
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid=" + projectId + "&resingle=" + number,
                    1000, this);
        } else {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/users/UsersInfo.ashx?action=getuserinfo", 999, this);
            _Volley().volleyRequest_GET("/mobileHandle/client/myclientadd.ashx?action=list", SOURCE, this);
            // Add mode enables address searching right away, even before the two replies arrive.
            searchState = true;
        }
    }

    private void initViews() {
        customerNameEt = (EditText) findViewById(R.id.et_customer_name);
        customerPhoneEt = (EditText) findViewById(R.id.et_phone_number);
        customerNameTwoEt = (EditText) findViewById(R.id.et_customer_name_two);
        customerPhoneTwoEt = (EditText) findViewById(R.id.et_phone_number_two);
        houseNumberEt = (EditText) findViewById(R.id.et_house_number);
        roomNumberEt = (EditText) findViewById(R.id.et_room_number);
        mProjectAddressTx = (EditText) findViewById(R.id.project_address_tx);
        areaEt = (EditText) findViewById(R.id.et_area);
        areaEt.addTextChangedListener(new EditTextDigits(areaEt).setDigits(2));
        remarkEt = (EditText) findViewById(R.id.et_remark);
        addressEt = (AutoCompleteTextView) findViewById(R.id.auto_et_address);
        // A click on the address box opens the address picker through the shared listener, in the
        // same way as the search icon.
        addressEt.setOnClickListener(onClickListener);
        addressEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On gaining focus, an empty-keyword search is sent so the dropdown can list
                // properties before anything is typed; its reply is dropped if setTextState is
                // still true.
                if (hasFocus){
                    Map<String,String> map  = new HashMap<>();
                    map.put("KeyWord","");
                    _Volley().volleyStringRequest_POST("/mobileHandle/client/myclientadd.ashx?action=propertyname", 355, map, AddOrEditCustomerActivity.this);
                }
            }
        });
        documentClassifyIv = (ImageView) findViewById(R.id.iv_document_classify);
        customerSoureIv = (ImageView) findViewById(R.id.iv_customer_source);
        companyNameIv = (ImageView) findViewById(R.id.iv_company_name);
        searchAddressIv = (ImageView) findViewById(R.id.iv_serach_address);
        mClassifyLinear = (LinearLayout) findViewById(R.id.classify_linear);
        documentClassifyTv = (TextView) findViewById(R.id.tv_document_classify);
        documentPeopleTv = (TextView) findViewById(R.id.tv_document_people);
        customerSoureTv = (TextView) findViewById(R.id.tv_customer_source);
        companyNameTv = (TextView) findViewById(R.id.tv_company_name);
        mSelectView = (ImageSelectView) findViewById(R.id.image_selelt);
        documentClassifyIv.setOnClickListener(onClickListener);
        customerSoureIv.setOnClickListener(onClickListener);
        companyNameIv.setOnClickListener(onClickListener);
        searchAddressIv.setOnClickListener(onClickListener);
        mSelectView.setGridNum(9);
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.trans);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                //平台图片没有添加到多选列表里
                gallPics.clear();
                // Splits the current selection: hosted URLs are counted in num and kept in
                // gallPics, and local paths become the selector's initial selection. For example,
                // with 3 hosted images the selector allows 9 - 3 = 6 picks. gallPics is cleared
                // first so that reopening the selector does not add duplicates.
                ArrayList<String> gradePics = new ArrayList<>();
                int num = 0;
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                        gradePics.add(mSelectView.getResults().get(i));
                    } else {
                        num++;
                        gallPics.add(mSelectView.getResults().get(i));
                    }
                }
                // start multiple photos selector
                Intent intent = new Intent(AddOrEditCustomerActivity.this, ImagesSelectorActivity.class);
                // max number of images to be selected
                intent.putExtra("selector_max_image_number", 9 - num);
                // min size of image which will be shown; to filter tiny images (mainly icons)
                intent.putExtra("selector_min_image_size", 100000);
                // show camera or not
                intent.putExtra("selector_show_camera", true);
                // pass current selected images as the initial value
                intent.putStringArrayListExtra("selector_initial_selected_list", gradePics);
                // start the selector
                startActivityForResult(intent, 732);
            }
        });
        customerSourceLine = (LinearLayout) findViewById(R.id.line_customer_source);
        companyNameLine = (LinearLayout) findViewById(R.id.line_company_name);
        mClassifyLinear.setOnClickListener(onClickListener);
        customerSourceLine.setOnClickListener(onClickListener);
        companyNameLine.setOnClickListener(onClickListener);
        // Shows the source name passed in the intent as the initial label; the edit reply later
        // overwrites it.
        customerSoureTv.setText(sourceName);

    }

    private void operateDate(){
        customerPhoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The duplicate check runs only when the text is exactly 11 characters long, for
                // example when the eleventh digit is typed; 10 or 12 characters send nothing.
                if (s.length() == 11) {
                    // In edit mode isCheckMobile turns true only at the end of the detail reply,
                    // after setText has already loaded the stored number, so that programmatic
                    // fill returns here without a request.
                    if(submitType == 1){
                        if(!isCheckMobile){//编辑时载入的原号码不查重
                            return;
                        }
                    }
                    // The reply arrives as flag 732 and only shows a toast when the status is not
                    // 200; it does not block submitting.
                    _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=checkclient&mobile=" + s.toString() + "&projectid=1", 732, AddOrEditCustomerActivity.this);
                }
            }
        });
        addressEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // In edit mode searchState is only set after the details have loaded, so filling in the
                // saved propertyName does not start a search. Typing clears projectNameId to -1
                // until a suggestion is picked again.
                if(searchState){
                    // Every text change clears setTextState. A suggestion's click runs after its
                    // text has been set, so the search reply for that text is still ignored.
                    setTextState = false;
                    projectNameId = -1;
                    Map<String,String> map  = new HashMap<>();
                    map.put("KeyWord",s.toString());
                    _Volley().volleyStringRequest_POST("/mobileHandle/client/myclientadd.ashx?action=propertyname", 355, map, AddOrEditCustomerActivity.this);
                }
                Log.e(TAG, "afterTextChanged: "+projectNameId );
            }
        });
    }

    @Override
    public void onSuccess(String result, int flag) {
        // The loading dialog is hidden on every reply, even when other requests that were sent
        // together are still pending.
        setLoadingDiaLog(false);
        JSONObject json = Utils.jsonIsTrue(result);
        // Phone-check replies only ever produce a toast, never the alert dialog.
        if (flag == 732) {
            //查询客户成功检测电话号码
            if (json.getIntValue("status") != 200) {
                ToastUtils.showShortToast(this, json.getString("msg"));
            }
        } else {
            // A non-200 status shows an alert and stops here, except for search (355) and upload
            // (20840) replies, which go on to their branches whatever the status; a search reply
            // without data returns in its branch.
            if (json.getIntValue("status") != 200 && flag != 355 && flag != 20840) {
                DialogBox.alert(this, json.getString("msg"));
            } else {
                if (flag == 999) {
                    //登录人名字
                    if (submitType != 1) {
                        documentPeopleTv.setText(json.getString("RealName"));
                    }
                } else if (flag == 1000) {
                    //详情信息
                    JSONObject rows = json.getJSONObject("data").getJSONObject("rows");
                    areaEt.setText(rows.getString("area"));
                    customerNameEt.setText(rows.getString("clientname"));
                    phoneNumber = rows.getString("contactMobile");
                    customerPhoneEt.setText(phoneNumber);
                    // A number containing "*" is locked against editing; at submit time such a
                    // number is sent as an empty string.
                    if (phoneNumber.contains("*")) {
                        customerPhoneEt.setEnabled(false);
                    }
                    customerNameTwoEt.setText(rows.getString("secondclientname"));
                    customerPhoneTwoEt.setText(rows.getString("secondcontactMobile"));
                    if (customerPhoneTwoEt.getText().toString().contains("*")) {
                        customerPhoneTwoEt.setEnabled(false);
                    }
                    customerSoureTv.setText(rows.getString("source"));
                    addressEt.setText(rows.getString("propertyName"));
                    houseNumberEt.setText(rows.getString("floorCode"));
                    roomNumberEt.setText(rows.getString("roomCode"));
                    companyCode = rows.getString("companycode");
                    soucreId = rows.getIntValue("sourceId");
                    documentPeopleTv.setText(rows.getString("materialClerkName"));
                    companyNameTv.setText(rows.getString("companyName"));
                    // Keeps only the text after the first "]" when that bracket is not at index 0:
                    // "[x]hello" has "]" at 2, so substring(3) gives "hello". A "]" at index 0, or
                    // none at all, keeps the whole text.
                    if (rows.getString("clientDescription").indexOf("]") > 0) {
                        remarkEt.setText(rows.getString("clientDescription").substring(rows.getString("clientDescription").indexOf("]") + 1));
                    } else {
                        remarkEt.setText(rows.getString("clientDescription"));
                    }
                    // Each image entry's path is turned into a full URL by Utils.getImageFileUrl
                    // and collected in gallPics, so these count as hosted images in the selector
                    // and at submit.
                    JSONArray images = JSON.parseArray(rows.getString("imagesrows"));
                    if (images != null) {
                        for (int i = 0; i < images.size(); i++) {
                            JSONObject imageItem = JSON.parseObject(images.get(i).toString());
                            if (imageItem != null) {
                                gallPics.add(Utils.getImageFileUrl(imageItem.getString("path")));
                            }
                        }
                        mSelectView.setResults(gallPics);
                    }
                    // These requests start only after the fields above are filled; searchState and
                    // isCheckMobile are set last so that the setText calls above start neither a
                    // search nor a phone check.
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobileHandle/users/UsersInfo.ashx?action=getuserinfo", 999, this);
                    _Volley().volleyRequest_GET("/mobileHandle/client/myclientadd.ashx?action=list", SOURCE, this);
                    searchState = true;
                    isCheckMobile = true;
                } else if (flag == SOURCE) {
                    JSONObject data = json.getJSONObject("data");
                    isAddProperName = data.getIntValue("isAddProperName");
                    JSONArray sourceArray = data.getJSONArray("source");
                    JSONArray companyArray = data.getJSONArray("company");
                    // The entries are appended to the lists that back the source and company
                    // dialogs; the lists are never cleared, so the dialogs stay empty until this
                    // reply arrives.
                    for (int i = 0; i < sourceArray.size(); i++) {
                        JSONObject item = sourceArray.getJSONObject(i);
                        Source source = new Source();
                        source.name = item.getString("sourceName");
                        source.id = item.getIntValue("id");
                        sourceList.add(source);
                    }
                    for (int i = 0; i < companyArray.size(); i++) {
                        JSONObject item = companyArray.getJSONObject(i);
                        Company company = new Company();
                        company.name = item.getString("companyname");
                        company.companycode = item.getString("companycode");
                        companyList.add(company);
                    }
                    // Add mode takes the first company as its default; edit mode keeps the
                    // companycode from the detail reply.
                    if (submitType != 1 && companyList.size() > 0) {
                        //公司名称默认显示为第一个
                        companyNameTv.setText(companyList.get(0).name);
                        companyCode = companyList.get(0).companycode;
                    }
                } else if (flag == 20840) {
                    //上传图片后
                    map.put("source", soucreId + "");
                    map.put("resingle", resingleId + "");
                    map.put("mearea", areaEt.getText() == null ? "" : areaEt.getText().toString());
                    map.put("propertyname", addressEt.getText().toString());
                    map.put("floorCode", houseNumberEt.getText() == null ? "" : houseNumberEt.getText().toString());
                    map.put("roomCode", roomNumberEt.getText() == null ? "" : roomNumberEt.getText().toString());
                    map.put("projectaddress", mProjectAddressTx.getText() == null ? "" : mProjectAddressTx.getText().toString());
                    map.put("name", customerNameEt.getText() == null ? "" : customerNameEt.getText().toString());
                    if (customerPhoneEt.getText().toString().contains("*")) {
                        map.put("phone", "");
                    } else {
                        map.put("phone", customerPhoneEt.getText().toString());
                    }
                    map.put("secondname", customerNameTwoEt.getText() == null ? "" : customerNameTwoEt.getText().toString());
                    if (customerPhoneTwoEt.getText().toString().contains("*")) {
                        map.put("secondphone", "");
                    } else {
                        map.put("secondphone", customerPhoneTwoEt.getText().toString());
                    }
                    map.put("remark", remarkEt.getText() == null ? "" : remarkEt.getText().toString());
                    map.put("clerkName", documentPeopleTv.getText() == null ? "" : documentPeopleTv.getText().toString());
                    map.put("companycode", companyCode);
                    // Joins the hosted URLs with commas after removing Utils.getHost() from each;
                    // with host h, "h/a.jpg" and "h/b.jpg" become "/a.jpg,/b.jpg". Local paths are
                    // skipped because their uploaded form comes back in result.
                    String photoList = "";
                    for (int i = 0; i < mSelectView.getResults().size(); i++) {
                        if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                            if (photoList.equals("")) {
                                photoList += mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                            } else {
                                photoList += "," + mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                            }
                        }
                    }
                    // The upload result is added after the hosted list: photoList "/a.jpg" with
                    // result "x" gives "/a.jpg,x", and an empty result sends photoList alone.
                    if (result.equals("")) {
                        map.put("photolist", photoList);
                    } else {
                        map.put("photolist", photoList.equals("") ? result : photoList + "," + result);
                    }
                    setLoadingDiaLog(true);
                    setLoadingContent("数据提交中");
                    // Edit posts against projectId; add puts projectNameId in the URL, which is -1
                    // after typing without a pick when isAddProperName allows that. Both replies
                    // come back as flag 20872, and any other submitType sends nothing.
                    switch (submitType) {
                        case 1:
                            _Volley().volleyStringRequest_POST("/mobileHandle/client/myclientdetail.ashx?action=edit&projectid=" + projectId, 20872, map, this);
                            break;
                        case 2:
                            _Volley().volleyStringRequest_POST("/mobileHandle/client/myclientadd.ashx?action=add&phoneType=ios&projectId="+projectNameId, 20872, map, this);
                            break;
                        default:
                            break;
                    }
                } else if (flag == 20872) {
                    //编辑或添加客户成功后返回上一页
                    setLoadingDiaLog(false);
                    ToastUtils.showShortToast(this, json.getString("msg"));
                    // Closes the screen once the server has accepted the edit or add, after
                    // showing its message.
                    finish();
                }else if (flag == 355){
                    // Drops the reply of a search started by the text that a pick just set, so the
                    // dropdown does not reopen over the chosen value.
                    if(setTextState){
                        return;
                    }
                    // The local sourceList shadows the field and holds the reply's ids at the same
                    // indexes as the names in strings; the item listener below captures it to look
                    // up the id by position.
                    strings.clear();
                    JSONObject data = json.getJSONObject("data");
                    if (data == null)return;
                    JSONArray rows = data.getJSONArray("rows");
                    List<Source> sourceList = new ArrayList<>();
                    for (int i=0; i<rows.size(); i++) {
                        JSONObject item = rows.getJSONObject(i);
                       String propter =  item.getString("propterName");
                        Source source = new Source();
                        source.id = item.getIntValue("id");
                        sourceList.add(source);
                        strings.add(propter);
                    }
                    try{
                        Log.e(TAG, "onSuccess: "+strings.size() );
                        // Each reply closes the current dropdown and installs a new adapter and
                        // item listener, so only the latest result set can be picked.
                        addressEt.dismissDropDown();

                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, strings);
                        addressEt.setAdapter(adapter);
                        addressEt.showDropDown();
                        // Choosing an item sets setTextState after AutoCompleteTextView has set
                        // the text, so a search reply for that text does not reopen the dropdown.
                        addressEt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Log.e(TAG, "onItemClick: "+sourceList.get(position).id );
                                projectNameId = sourceList.get(position).id;
                                setTextState = true;
                            }
                        });
                    }catch (Exception e){
                        Log.e("Customer",e.toString());
                    }

                }
            }
        }
    }
    /**
     * Backs the address dropdown adapter; the search branch clears it and fills it again on every
     * accepted reply.
     */
    private List<String> strings = new ArrayList<>();

    @Override
    public void onFailure(Object object, int flag) {
        // Every request failure ends the same way: the dialog closes and a toast is shown, with no
        // retry. If the edit detail request fails, the user-info and source requests chained from
        // it are never sent.
        setLoadingDiaLog(false);
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }

    @Override
    protected String setTitleString() {
        // Edit mode is titled for modifying and any other type for adding.
        if (submitType == 1) {
            return "修改客户";
        } else {
            return "新增客户";
        }
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // The checks run in order and only the first failure is shown. The phone must be exactly
        // 11 characters, so a masked 11-character number that contains "*" also passes.
        if (customerNameEt.getText() == null || customerNameEt.getText().toString().equals("")) {
            ToastUtils.showShortToast(this, "姓名不能为空！");
        } else if (customerPhoneEt.getText() == null || customerPhoneEt.getText().toString().equals("")) {
            ToastUtils.showShortToast(this, "电话号码不能为空！");
        } else if (customerPhoneEt.getText().toString().length() != 11) {
            ToastUtils.showShortToast(this, "电话号码格式不正确！");
        } else if (addressEt.getText() == null || addressEt.getText().toString().equals("")) {
            ToastUtils.showShortToast(this, "楼盘地址不能为空！");
        } else {
            // When isAddProperName is 0, a property must have been picked (projectNameId > 0);
            // typing resets it to -1, so edited text without a new pick is refused.
            if (isAddProperName == 0){
                //不允许
                if (projectNameId>0){
                    postPic();
                }else {
                    ToastUtils.showShortToast(this,"请选择楼盘地址！");
                }
            }else {
                postPic();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                // Builds the new selection as the hosted URLs from gallPics followed by the
                // selector's results; the earlier local picks were passed in as the initial
                // selection, so they come back within images and are not added twice.
                ArrayList<String> images = data.getStringArrayListExtra("selector_results");
                ArrayList<String> path = new ArrayList<>();
                for (int i = 0; i < gallPics.size(); i++) {
                    path.add(gallPics.get(i));
                }
                for (int i = 0; i < images.size(); i++) {
                    path.add(images.get(i));
                }
                mSelectView.setResults(path);
            }
        }else if (requestCode == 355){
            if (resultCode == 0x125){
                // setText fires afterTextChanged, which clears setTextState, sets projectNameId to
                // -1 and starts a search; setting the id and setTextState after it restores the
                // pick and makes that search reply be ignored, so this order must stay.
                addressEt.setText(data.getStringExtra("projectName"));
                projectNameId = data.getIntExtra("projectNameId",0);
                setTextState = true;
                latitude = data.getDoubleExtra("latitude",0);
                longitude = data.getDoubleExtra("longitude",0);
                pca = data.getStringExtra("pca");
                addressStr = data.getStringExtra("projectAddress");
            }
        }
    }

    //照片上传
    private void postPic() {
        // Collects only paths that are not hosted URLs; these are the files the upload has to
        // send.
        ArrayList<String> path = new ArrayList<>();
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                path.add(mSelectView.getResults().get(i));
            }
        }
        // The upload label is shown only when there are files; an empty list is still uploaded so
        // that the 20840 branch builds and posts the form.
        if (path.size() > 0) {
            setLoadingContent("上传图片中");
        }
        setLoadingDiaLog(true);
        _Volley().volleyUpload(path, 20840, this);
    }

    /**
     * One listener serves every clickable row and icon and dispatches on the view id, pairing each
     * row with its icon.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.auto_et_address:
                case R.id.iv_serach_address:
                    // Sends isAddProperName to the picker; the picked result returns through
                    // onActivityResult under 355.
                    Intent intent = new Intent(AddOrEditCustomerActivity.this,RealEstateAddressActivity.class);
                    intent.putExtra("isAddProperName",isAddProperName);
                    startActivityForResult(intent,0x163);
                    break;
                case R.id.classify_linear:
                case R.id.iv_document_classify:
                    //录单分类
                    final List<String> classifyItems = new ArrayList<>();
                    classifyItems.add("业务员录单");
                    classifyItems.add("设计师录单");
                    classifyItems.add("客服录单");
                    final ActionSheetDialog gradeDialog = new ActionSheetDialog(AddOrEditCustomerActivity.this);
                    gradeDialog.builder();
                    gradeDialog.setTitle("请选择录单类型");
                    gradeDialog.setCancelable(true);
                    gradeDialog.setCanceledOnTouchOutside(true);
                    for (int i = 0; i < classifyItems.size(); i++) {
                        final int finalI = i;
                        gradeDialog.addSheetItem(classifyItems.get(i), ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        documentClassifyTv.setText(classifyItems.get(finalI));
                                        resingleId = finalI;
                                    }
                                });
                    }
                    gradeDialog.show();
                    break;
                case R.id.line_customer_source:
                case R.id.iv_customer_source:
                    //点击客户来源
                    final ActionSheetDialog sourceDialog = new ActionSheetDialog(AddOrEditCustomerActivity.this);
                    sourceDialog.builder();
                    sourceDialog.setTitle("请选择客户来源");
                    sourceDialog.setCancelable(true);
                    sourceDialog.setCanceledOnTouchOutside(true);
                    // Items come from sourceList, which the SOURCE reply fills; the chosen id is
                    // sent as "source" at submit.
                    for (int i = 0; i < sourceList.size(); i++) {
                        final int finalI = i;
                        sourceDialog.addSheetItem(sourceList.get(i).name, ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        customerSoureTv.setText(sourceList.get(finalI).name);
                                        soucreId = sourceList.get(finalI).id;
                                    }
                                });
                    }
                    sourceDialog.show();
                    break;
                case R.id.line_company_name:
                case R.id.iv_company_name:
                    //点击公司名称
                    final ActionSheetDialog companyDialog = new ActionSheetDialog(AddOrEditCustomerActivity.this);
                    companyDialog.builder();
                    companyDialog.setTitle("请选择公司名称");
                    companyDialog.setCancelable(true);
                    companyDialog.setCanceledOnTouchOutside(true);
                    // Items come from companyList, which the SOURCE reply fills; the chosen
                    // companycode is sent as "companycode" at submit.
                    for (int i = 0; i < companyList.size(); i++) {
                        final int finalI = i;
                        companyDialog.addSheetItem(companyList.get(i).name, ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        companyNameTv.setText(companyList.get(finalI).name);
                                        companyCode = companyList.get(finalI).companycode;
                                    }
                                });
                    }
                    companyDialog.show();
                    break;
                default:
                    break;
            }
        }
    };
}
