/*
 * Builds a bid-customer entry form from a server definition, lets the user fill it in, and submits
 * it. onCreate attaches one adapter to each of four lists, then getData requests the form
 * definition (type 355). Bind fills mInfoList, mDetailsList, mOutreachList and mOtherList from it,
 * after which a second request (732) loads source and company data. Picker screens, the phone
 * address book and EventBus events write their choices into the row at the shared `position`
 * field. A save click posts a message that runs _submit, which copies typed text out of the rows,
 * validates, uploads images (20840); submitBase then posts the form (20872), and isAddType decides
 * what follows success.
 */
package com.mobile.cloudcubic.home.customer.bid.customer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.staff.MobilePhoneAddressBookActivity;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CalendrCustomChildBean;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.customer.addcustom.ChoseSourceActivity;
import com.mobile.cloudcubic.home.customer.addcustom.utils.BidCustomerOperation;
import com.mobile.cloudcubic.home.customer.bid.adapter.BidDefinedAddAdapter;
import com.mobile.cloudcubic.home.customer.bid.entity.BidCustomAttrs;
import com.mobile.cloudcubic.home.customer.bid.project.NewBidProjectApprovalDefinedAddActivity;
import com.mobile.cloudcubic.home.customer.news.entity.Company;
import com.mobile.cloudcubic.home.customer.news.entity.Source;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BidCustomerDefinedAddActivity extends BaseActivity implements View.OnClickListener,
        BidDefinedAddAdapter.AddCustomerItemClickListener {

    /**
     * position is the index of the last tapped row, set by the row callbacks and read later by
     * onActivityResult, getDesignType and the CopyPeople handler, so every result lands in that
     * row. isAddType (0, 1 or 2) picks what happens after a successful save, checkPeopleIndex (0
     * to 3) names the list a CopyPeople event writes to, and choiseMould picks the prompt shown in
     * getDesignType.
     */
    private int position, isAddType, choiseMould, checkPeopleIndex;
    /**
     * Filled from the location picker result (request 0x163) and sent as "lng"/"lat" in
     * submitBase; both go back to 0 after "save and continue".
     */
    private double longitude, latitude;
    /**
     * Slash-separated region string from the location picker; submitBase splits it into province,
     * city and county only when it has exactly three parts.
     */
    private String pca;
    private EditText mRemarkInputEdit;
    private Button mCustomerAddBtn;
    private TextView mSaveAddCustomerTx, mSaveAddProjectTx;
    private RecyclerViewRelease mCustomerInfo, mProjectDetails, mOutreachRecyclers, mOtherRecycler;
    private ImageSelectView mSelectView;
    private BidDefinedAddAdapter mInfoAdapter, mDetailsAdapter, mOutreachAdapter, mOtherAdapter;
    /**
     * Each list backs the adapter of the same section; the lists are only cleared and refilled in
     * place, never reassigned, and every refill is followed by a notify call on the matching
     * adapter.
     */
    private List<BidCustomAttrs> mInfoList = new ArrayList<>();
    private List<BidCustomAttrs> mDetailsList = new ArrayList<>();
    private List<BidCustomAttrs> mOutreachList = new ArrayList<>();
    private List<BidCustomAttrs> mOtherList = new ArrayList<>();
    /**
     * Guards against a second upload while one is running: _submit sets it false just before
     * uploading, and every onSuccess and onFailure sets it back to true.
     */
    private Boolean sumbittype = true;
    private List<Source> mSourceList = new ArrayList<>(); //客户来源信息
    private List<Company> mCompanyList = new ArrayList<>(); //分公司信息
    /**
     * Set in getCheckData from preferences and sent as "companycode" in submitBase; it stays "" if
     * the 732 response never arrives.
     */
    private String mCompanyCode = ""; //分公司对应的companyCode

    /**
     * Every message, whatever its what value, runs _submit; the three save controls send message
     * 294 after setting isAddType, so validation and upload run from the handler's queue rather
     * than inside onClick itself.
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
        SysApplication.getInstance().addActivity(this);
        // Needed for the two onEventMainThread handlers below (CopyPeople and String events);
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
        // A non-empty "title" extra replaces the default title from setTitleString; an empty or
        // missing one keeps the default.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitleContent(getIntent().getStringExtra("title"));
        }
        mSaveAddCustomerTx = (TextView) findViewById(R.id.save_add_customer_tx);
        mSaveAddCustomerTx.setVisibility(View.VISIBLE);
        mSaveAddCustomerTx.setOnClickListener(this);

        mSaveAddProjectTx = (TextView) findViewById(R.id.save_add_project_tx);
        mSaveAddProjectTx.setVisibility(View.VISIBLE);
        mSaveAddProjectTx.setOnClickListener(this);

        mCustomerAddBtn = (Button) findViewById(R.id.customer_add_btn);
        mCustomerAddBtn.setOnClickListener(this);

        mRemarkInputEdit = (EditText) findViewById(R.id.remark_input_edit);

        mCustomerInfo = (RecyclerViewRelease) findViewById(R.id.customer_info_recycler);
        mCustomerInfo.setLinearLayoutManager(this, 1);
        mCustomerInfo.setNestedScrollingEnabled(false);

        mProjectDetails = (RecyclerViewRelease) findViewById(R.id.project_details_recycler);
        mProjectDetails.setLinearLayoutManager(this, 1);
        mProjectDetails.setNestedScrollingEnabled(false);

        mOutreachRecyclers = (RecyclerViewRelease) findViewById(R.id.outreach_details_recycler);
        mOutreachRecyclers.setLinearLayoutManager(this, 1);
        mOutreachRecyclers.setNestedScrollingEnabled(false);

        mOtherRecycler = (RecyclerViewRelease) findViewById(R.id.other_details_recycler);
        mOtherRecycler.setLinearLayoutManager(this, 1);
        mOtherRecycler.setNestedScrollingEnabled(false);
        // Must run before getData, because Bind and getCheckData call notify methods on the
        // adapters created here.
        initSwap();
        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        // Up to nine images; the camera click opens the selector with the same limit and the
        // current selection preselected, and the chosen list comes back under request code 0x2DC.
        mSelectView.setGridNum(9);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(BidCustomerDefinedAddActivity.this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                startActivityForResult(intent, 0x2DC);
            }
        });
        mSelectView.clearStyle(R.color.white);
        // Starts the load chain: form definition first, then source and company data once Bind has
        // run.
        getData();
    }

    /**
     * Shows the loading dialog and requests the form definition as type 355. Also called after
     * "save and continue" and on a "Refresh" event; each call ends in Bind, which clears and
     * rebuilds all four lists, so any entered values are discarded.
     */
    private void getData() {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobilehandle/tender/tenderClient.ashx?action=getdetailform&v=1",
                355, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_bid_biddefinedadd_activity);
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
        // Default title, used when no "title" extra is supplied.
        return "投标客户录入";
    }


    @Override
    public void onClick(View view) {
        // Each of the three save controls records its mode before posting 294: 0 saves only, 1
        // saves and resets the form for another entry, 2 saves and opens the project screen for
        // the new client. Any other view falls through and does nothing.
        switch (view.getId()) {
            case R.id.customer_add_btn://只保存
                isAddType = 0;
                mHander.sendEmptyMessage(294);
                break;
            case R.id.save_add_customer_tx://保存继续添加
                isAddType = 1;
                mHander.sendEmptyMessage(294);
                break;
            case R.id.save_add_project_tx://保存添加项目
                isAddType = 2;
                mHander.sendEmptyMessage(294);
                break;
        }
    }

    @Override
    public void onSuccess(String result, int type) {
        // Reset for every response type, not only the submit chain, so any completed request
        // re-enables submission.
        sumbittype = true;
        setLoadingDiaLog(false);
        // Dispatch by request type: 355 form definition, 20872 form submit, 20840 image upload
        // finished, 357 error toast only, 732 sources and companies, 390 choice options.
        if (type == 355){//获取添加表单
            JSONObject obj = Utils.jsonIsTrue(result);
            if (obj.getIntValue("status") == 200) {
                // Bind runs before the 732 request is sent, so mDetailsList is populated by the
                // time getCheckData searches it for the keyId 32 row.
                Bind(result);
                _Volley().volleyRequest_GET("/mobileHandle/client/myclientadd.ashx?action=list",
                        732, this);
            } else {//错误信息提示
                DialogBox.alertFins(this, obj.getString("msg"));
            }
        }else if (type == 20872){//提交表单数据
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                // Broadcast as a String event; this activity also receives it through its own
                // String handler but ignores it, since only "Refresh" triggers a reload.
                EventBus.getDefault().post("BidAllCustomerList");
                // Clears state that Bind does not rebuild (location, region, memo, images), then
                // reloads the form definition so every field starts blank again.
                if (isAddType == 1) {//继续添加
                    pca = null;
                    longitude = 0;
                    latitude = 0;
                    mRemarkInputEdit.setText("");
                    mSelectView.setResults(new ArrayList<String>());
                    getData();
                    ToastUtils.showShortCenterToast(this, object.getString("msg"));
                } else if (isAddType == 2) {//添加项目
                    // The new client's id comes from the response "id"; the project screen also
                    // gets "number" set to "2", and alertIntent shows the server message along
                    // with that intent.
                    Intent intent = new Intent(this, NewBidProjectApprovalDefinedAddActivity.class);
                    intent.putExtra("clientId", object.getIntValue("id"));
                    intent.putExtra("number", "2");
                    DialogBox.alertIntent(this, object.getString("msg"), intent);
                } else {
                    DialogBox.alertFins(this, object.getString("msg"));
                }
            } else {
                ToastUtils.showShortCenterToast(this, object.getString("msg"));
            }
        }else if (type == 20840) {//装载图片数据
            // Reached even when no images were chosen, because _submit uploads unconditionally;
            // the raw upload response is passed on and sent as "photolist".
            submitBase(result);
        }else if (type == 357){
            JSONObject obj = Utils.jsonIsTrue(result);
            if (obj.getIntValue("status") != 200) {
                ToastUtils.showShortToast(this, obj.getString("msg"));
            }
        }else if (type == 732){//客户来源信息
            getCheckData(result);
        }else if (type == 390){//选择内容获取
            getDesignType(result);
        }
    }

    @Override
    public void onFailure(Object result, int type) {
        // Re-enables submission and hides the dialog for any failure; only a failed
        // form-definition request closes the screen, since there is then no form to fill in.
        sumbittype = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, result);
        if (type == 355){//添加表单接口请求
            finish();
        }
    }

    //获取选中选项
    private void getDesignType(String result) {
        // Builds parallel arrays from data.rows so that choose[i] is the id of name[i]; a missing
        // rows array does nothing, and an empty one shows a toast instead of a picker. Every
        // branch hands the arrays to BidCustomerOperation for the mDetailsList row at position and
        // differs only in the prompt text.
        JSONObject object = Utils.jsonIsTrue(result);
        if (object.getIntValue("status") == 200) {
            JSONArray array = object.getJSONObject("data").getJSONArray("rows");//返回的选项内容
            if (array != null) {
                Integer[] choose = new Integer[array.size()];//选取的id
                String[] name = new String[array.size()];//选取的内容
                for (int i = 0; i < array.size(); i++) {
                    JSONObject info = array.getJSONObject(i);
                    choose[i] = info.getIntValue("id");
                    name[i] = info.getString("name");
                }
                if (name.length == 0) {//内容为空时提示
                    ToastUtils.showShortCenterToast(this, "暂无内容可选");
                    return;
                }
                if (choiseMould == 0) {//房屋结构
                    BidCustomerOperation.choiseSingleData(mDetailsList, mDetailsAdapter,
                            name, choose, "请选择房屋结构", position, this);
                } else if (choiseMould == 1) {//设计类别
                    BidCustomerOperation.choiseSingleData(mDetailsList, mDetailsAdapter,
                            name, choose, "请选择设计类别", position, this);
                } else if (choiseMould == 2) {//套餐类别
                    BidCustomerOperation.choiseSingleData(mDetailsList, mDetailsAdapter,
                            name, choose, "请选择套餐类别", position, this);
                } else if (choiseMould == 3) {//项目活动
                    BidCustomerOperation.choiseSingleData(mDetailsList, mDetailsAdapter,
                            name, choose, "请选择项目活动", position, this);
                }
            }
        }
    }

    //投标客户来源信息
    private void getCheckData(String result) {
        // Replaces both lists with the server's source and company entries, then pre-fills the
        // first mDetailsList row whose keyId is 32 with the company name and code stored in
        // preferences. For example, with detail keyIds [13, 32, 14] only index 1 is filled;
        // mCompanyCode is set whether or not such a row exists.
        JSONObject obj = Utils.jsonIsTrue(result);
        if (obj.getIntValue("status") == 200) {
            JSONObject dataObj = obj.getJSONObject("data");
            JSONArray sourceArr = dataObj.getJSONArray("source");
            JSONArray companyArr = dataObj.getJSONArray("company");
            mSourceList.clear();
            for (int i = 0; i < sourceArr.size(); i++) {
                JSONObject object = sourceArr.getJSONObject(i);
                Source source = new Source();
                source.name = object.getString("sourceName");
                source.id = object.getIntValue("id");
                mSourceList.add(source);
            }
            mCompanyList.clear();
            for (int i = 0; i < companyArr.size(); i++) {
                JSONObject object = companyArr.getJSONObject(i);
                Company company = new Company();
                company.name = object.getString("companyname");
                company.companycode = object.getString("companycode");
                mCompanyList.add(company);
            }
            // This stored code, not any selection on the form, is what submitBase sends as
            // "companycode".
            mCompanyCode = SharePreferencesUtils.getBasePreferencesStr(this, "permission_params_companycode");
            for (int i = 0; i < mDetailsList.size(); i++) {
                if (mDetailsList.get(i).keyId == 32) {
                    BidCustomAttrs attrs = mDetailsList.get(i);
                    String company_name = SharePreferencesUtils.getBasePreferencesStr(this, "permission_params_companyname");
                    attrs.inputStr = company_name;
                    attrs.choiseIdStr = mCompanyCode;
                    break;
                }
            }
            mDetailsAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Maps each array in "data" to one section: clientRows to mInfoList, behalfRows to
     * mDetailsList, wluserRows to mOutreachList and labels to mOtherList. Each row becomes a
     * BidCustomAttrs with blank auStr and inputStr, an isinput flag from getType and an icon from
     * getDefineTypeIcon; a missing array leaves its list empty, but the adapter is still notified.
     */
    public void Bind(String result) {
        JSONObject jsonobject = JSON.parseObject(JSON.parseObject(result).getString("data"));
        mInfoList.clear();
        mDetailsList.clear();
        mOutreachList.clear();
        mOtherList.clear();
        JSONArray clientRows = JSON.parseArray(jsonobject.getString("clientRows"));
        if (clientRows != null) {
            for (int i = 0; i < clientRows.size(); i++) {
                JSONObject task = JSON.parseObject(clientRows.get(i).toString());
                if (task != null) {
                    BidCustomAttrs customAttrs = new BidCustomAttrs();
                    customAttrs.id = task.getIntValue("ID");
                    customAttrs.keyId = task.getIntValue("keyId");
                    // Set only for client rows and label rows; detail and outreach rows leave it
                    // at its default.
                    customAttrs.isEditSource = 1;
                    customAttrs.name = task.getString("title");
                    customAttrs.keyName = task.getString("keyName");
                    customAttrs.inputHint = task.getString("placeholder");
                    // The raw type is kept in custType only for client rows; type itself is what
                    // the adapters and submit code use.
                    customAttrs.custType = task.getIntValue("type");
                    customAttrs.type = task.getIntValue("type");
                    // getType folds types 1, 2 and 9 into 1, and isinput == 1 is the flag the
                    // copy-back loops use to read an EditText from a row; for example type 9 gives
                    // 1 and type 4 stays 4.
                    customAttrs.isinput = getType(task.getIntValue("type"));
                    customAttrs.auIcon = getDefineTypeIcon(customAttrs.type, customAttrs.keyId);
                    customAttrs.auStr = "";
                    customAttrs.inputStr = "";
                    customAttrs.isRequired = task.getIntValue("checkNull");
                    customAttrs.ishide = task.getIntValue("status");
                    customAttrs.number = task.getIntValue("number");
                    customAttrs.category = task.getIntValue("category");
                    customAttrs.childList = new ArrayList<>();
                    // Child options for these three sections are read from "chilrows", while label
                    // rows read "childRows"; each key has to match what the server sends.
                    JSONArray childRows = task.getJSONArray("chilrows");
                    if (childRows != null && childRows.size() > 0) {
                        for (int j = 0; j < childRows.size(); j++) {
                            JSONObject object = childRows.getJSONObject(j);
                            CalendrCustomChildBean bean = new CalendrCustomChildBean();
                            bean.id = object.getIntValue("id");
                            // Client, detail and outreach options keep only id, check state and
                            // name; code and labelData are blank.
                            bean.checkStatus = object.getIntValue("isCheck");
                            bean.remark = object.getString("name");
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
        // Same mapping as clientRows, but isEditSource and custType are not set.
        JSONArray behalfRows = JSON.parseArray(jsonobject.getString("behalfRows"));
        if (behalfRows != null) {
            for (int i = 0; i < behalfRows.size(); i++) {
                JSONObject task = JSON.parseObject(behalfRows.get(i).toString());
                if (task != null) {
                    BidCustomAttrs customAttrs = new BidCustomAttrs();
                    customAttrs.id = task.getIntValue("ID");
                    customAttrs.keyId = task.getIntValue("keyId");
                    customAttrs.name = task.getString("title");
                    customAttrs.keyName = task.getString("keyName");
                    customAttrs.inputHint = task.getString("placeholder");
                    customAttrs.type = task.getIntValue("type");
                    customAttrs.isinput = getType(task.getIntValue("type"));
                    customAttrs.auIcon = getDefineTypeIcon(customAttrs.type, customAttrs.keyId);
                    customAttrs.auStr = "";
                    customAttrs.inputStr = "";
                    customAttrs.isRequired = task.getIntValue("checkNull");
                    customAttrs.ishide = task.getIntValue("status");
                    customAttrs.number = task.getIntValue("number");
                    customAttrs.category = task.getIntValue("category");
                    customAttrs.childList = new ArrayList<>();
                    JSONArray childRows = task.getJSONArray("chilrows");
                    if (childRows != null && childRows.size() > 0) {
                        for (int j = 0; j < childRows.size(); j++) {
                            JSONObject object = childRows.getJSONObject(j);
                            CalendrCustomChildBean bean = new CalendrCustomChildBean();
                            bean.id = object.getIntValue("id");
                            bean.checkStatus = object.getIntValue("isCheck");
                            bean.remark = object.getString("name");
                            bean.code = "";
                            bean.labelData = "";
                            customAttrs.childList.add(bean);
                        }
                    }
                    mDetailsList.add(customAttrs);
                }
            }
        }
        mDetailsAdapter.notifyDataSetChanged();

        // Same mapping again, into the outreach list.
        JSONArray wluserRows = JSON.parseArray(jsonobject.getString("wluserRows"));
        if (wluserRows != null) {
            for (int i = 0; i < wluserRows.size(); i++) {
                JSONObject task = JSON.parseObject(wluserRows.get(i).toString());
                if (task != null) {
                    BidCustomAttrs customAttrs = new BidCustomAttrs();
                    customAttrs.id = task.getIntValue("ID");
                    customAttrs.keyId = task.getIntValue("keyId");
                    customAttrs.name = task.getString("title");
                    customAttrs.keyName = task.getString("keyName");
                    customAttrs.inputHint = task.getString("placeholder");
                    customAttrs.type = task.getIntValue("type");
                    customAttrs.isinput = getType(task.getIntValue("type"));
                    customAttrs.auIcon = getDefineTypeIcon(customAttrs.type, customAttrs.keyId);
                    customAttrs.auStr = "";
                    customAttrs.inputStr = "";
                    customAttrs.isRequired = task.getIntValue("checkNull");
                    customAttrs.ishide = task.getIntValue("status");
                    customAttrs.number = task.getIntValue("number");
                    customAttrs.category = task.getIntValue("category");
                    customAttrs.childList = new ArrayList<>();
                    JSONArray childRows = task.getJSONArray("chilrows");
                    if (childRows != null && childRows.size() > 0) {
                        for (int j = 0; j < childRows.size(); j++) {
                            JSONObject object = childRows.getJSONObject(j);
                            CalendrCustomChildBean bean = new CalendrCustomChildBean();
                            bean.id = object.getIntValue("id");
                            bean.checkStatus = object.getIntValue("isCheck");
                            bean.remark = object.getString("name");
                            bean.code = "";
                            bean.labelData = "";
                            customAttrs.childList.add(bean);
                        }
                    }
                    mOutreachList.add(customAttrs);
                }
            }
        }
        mOutreachAdapter.notifyDataSetChanged();
        // Label rows use a lowercase "id", take their hint from "defaultContent" and never read
        // keyId, so they keep the field's default; getDefineCustomerArray only sends rows whose
        // keyId is at most 0.
        JSONArray labels = JSON.parseArray(jsonobject.getString("labels"));
        if (labels != null) {
            for (int i = 0; i < labels.size(); i++) {
                JSONObject task = JSON.parseObject(labels.get(i).toString());
                if (task != null) {
                    BidCustomAttrs customAttrs = new BidCustomAttrs();
                    customAttrs.id = task.getIntValue("id");
                    customAttrs.name = task.getString("title");
                    customAttrs.isEditSource = 1;
                    customAttrs.inputHint = task.getString("defaultContent");
                    customAttrs.type = task.getIntValue("type");
                    customAttrs.isinput = getType(task.getIntValue("type"));
                    customAttrs.auIcon = getDefineTypeIcon(customAttrs.type, customAttrs.keyId);
                    customAttrs.auStr = "";
                    customAttrs.inputStr = "";
                    customAttrs.isRequired = task.getIntValue("checkNull");
                    customAttrs.ishide = task.getIntValue("status");
                    customAttrs.number = task.getIntValue("number");
                    // These previously saved values are sent back by getDefineCustomerArray as
                    // "ID", "customLableItemInfo" and "remark".
                    customAttrs.customLabelDataID = task.getIntValue("customLabelDataID");
                    customAttrs.choiseId = task.getIntValue("customLableItemInfo");
                    customAttrs.choiseIdStr = task.getString("muliteItemID");
                    customAttrs.code = task.getString("code");
                    // Overwrites the blank set above, so label rows start with the server's remark
                    // rather than "".
                    customAttrs.inputStr = task.getString("remark");
                    customAttrs.childList = new ArrayList<>();
                    JSONArray childRows = task.getJSONArray("childRows");
                    if (childRows != null && childRows.size() > 0) {
                        for (int j = 0; j < childRows.size(); j++) {
                            JSONObject object = childRows.getJSONObject(j);
                            CalendrCustomChildBean bean = new CalendrCustomChildBean();
                            bean.id = object.getIntValue("id");
                            bean.checkStatus = object.getIntValue("isCheck");
                            // Label options also carry a code and their selected label data.
                            bean.remark = object.getString("remark");
                            bean.code = object.getString("code");
                            bean.labelData = object.getString("selectCustomLabelData");
                            customAttrs.childList.add(bean);
                        }
                    }
                    mOtherList.add(customAttrs);
                }
            }
        }
        mOtherAdapter.notifyDataSetChanged();
    }

    /**
     * One adapter per list, all reporting clicks back to this activity; the callbacks tell the
     * sections apart by the RecyclerView id passed in.
     */
    private void initSwap() {
        //投标客户信息
        mInfoAdapter = new BidDefinedAddAdapter(this, mInfoList, mCustomerInfo);
        mInfoAdapter.setOnItemClickListener(this);
        //项目详情信息
        mDetailsAdapter = new BidDefinedAddAdapter(this, mDetailsList, mProjectDetails);
        mDetailsAdapter.setOnItemClickListener(this);
        mCustomerInfo.setAdapter(mInfoAdapter);
        mProjectDetails.setAdapter(mDetailsAdapter);
        //外联人客户信息
        mOutreachAdapter = new BidDefinedAddAdapter(this, mOutreachList, mOutreachRecyclers);
        mOutreachAdapter.setOnItemClickListener(this);
        //其他信息
        mOtherAdapter = new BidDefinedAddAdapter(this, mOtherList, mOtherRecycler);
        mOtherAdapter.setOnItemClickListener(this);
        mOutreachRecyclers.setAdapter(mOutreachAdapter);
        mOtherRecycler.setAdapter(mOtherAdapter);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent arg2) {
        super.onActivityResult(requestCode, resultCode, arg2);
        // Each branch needs both the request code and the result code to match; apart from the
        // image branch, every branch writes into the row at position.
        if (requestCode == 0x2DC) {
            if (resultCode == Activity.RESULT_OK) {
                // Replaces the whole selection with what the selector returned.
                ArrayList<String> mListResult = arg2.getStringArrayListExtra("selector_results");
                mSelectView.setResults(mListResult);
            }
        } else if (requestCode == 0x128 && resultCode == 0x126) {
            for (int ii = 0; ii < mInfoList.size(); ii++) {
                if (mInfoList.get(ii).keyId == 4) {
                    BidCustomAttrs attrs = mInfoList.get(ii);
                    attrs.inputStr = arg2.getStringExtra("mobile").replace(" ", "");
                    mInfoList.set(ii, attrs);
                    break;
                }
            }
            BidCustomAttrs attrs = mInfoList.get(position);
            attrs.inputStr = arg2.getStringExtra("name");
            mInfoList.set(position, attrs);
            try {
                mInfoAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (requestCode == 0x129 && resultCode == 0x126) {
            for (int ii = 0; ii < mDetailsList.size(); ii++) {
                if (mDetailsList.get(ii).keyId == 11) {
                    BidCustomAttrs attrs = mDetailsList.get(ii);
                    attrs.inputStr = arg2.getStringExtra("mobile").replace(" ", "");
                    mDetailsList.set(ii, attrs);
                    break;
                }
            }
            BidCustomAttrs attrs = mDetailsList.get(position);
            attrs.inputStr = arg2.getStringExtra("name");
            mDetailsList.set(position, attrs);
            try {
                mDetailsAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (requestCode == 0x163 && resultCode == 0x125) {
            pca = arg2.getStringExtra("pca");
            latitude = arg2.getDoubleExtra("latitude", 0);
            longitude = arg2.getDoubleExtra("longitude", 0);
            for (int i = 0; i < mDetailsList.size(); i++) {
                if (mDetailsList.get(i).keyId == 13) {
                    BidCustomAttrs attrs = mDetailsList.get(i);
                    attrs.inputStr = arg2.getStringExtra("projectAddress").replace(" ", "");
                    mDetailsList.set(i, attrs);
                } else if (mDetailsList.get(i).keyId == 14) {
                    BidCustomAttrs attrs = mDetailsList.get(i);
                    attrs.inputStr = longitude + "," + latitude;
                    mDetailsList.set(i, attrs);
                }
            }
            BidCustomAttrs attrs = mDetailsList.get(position);
            attrs.inputStr = arg2.getStringExtra("projectName");
            mDetailsList.set(position, attrs);
            mDetailsAdapter.notifyDataSetChanged();

        } else if (requestCode == 0x1225 && resultCode == 0x1228) {
            // Stores the returned id and name in the tapped details row.
            BidCustomAttrs attrs = mDetailsList.get(position);
            attrs.choiseIdStr = arg2.getStringExtra("competeId");
            attrs.inputStr = arg2.getStringExtra("competeName");
            mDetailsList.set(position, attrs);
            mDetailsAdapter.notifyDataSetChanged();

        } else if (requestCode == 0x1325 && resultCode == 0x125) {
            BidCustomAttrs attrs = mInfoList.get(position);
            attrs.choiseIdStr = arg2.getIntExtra("choseId", 0) + "";
            attrs.inputStr = arg2.getStringExtra("choseName");
            mInfoList.set(position, attrs);
            mInfoAdapter.notifyItemChanged(position);

        } else if (requestCode == 0x100 && resultCode == 0x100) {
            BidCustomAttrs attrs = mInfoList.get(position);
            attrs.choiseIdStr = arg2.getStringExtra("addId");
            attrs.inputStr = arg2.getStringExtra("addName");
            mInfoList.set(position, attrs);
            mInfoAdapter.notifyItemChanged(position);
        } else if (requestCode == 0x101 && resultCode == 0x1526) {
            BidCustomAttrs attrs = mOutreachList.get(position);
            attrs.choiseIdStr = arg2.getStringExtra("liaisonId");
            attrs.inputStr = arg2.getStringExtra("liaisonName");
            attrs.mLiaisonList.clear();
            attrs.mLiaisonList.addAll((List) arg2.getSerializableExtra("checklist"));
            mOutreachList.set(position, attrs);
            mOutreachAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onItemClick(RecyclerViewRelease parent, int position) {
        // Records which row and which list were tapped before opening a picker, so later results
        // and CopyPeople events know where to write; any exception is only printed.
        this.position = position;
        try {
            if (parent.getId() == R.id.customer_info_recycler) {
                checkPeopleIndex = 0;
                getDefineTypeIntent(mInfoList.get(position).type, mInfoList.get(position).keyId, mInfoList, mInfoAdapter);
            } else if (parent.getId() == R.id.project_details_recycler) {
                checkPeopleIndex = 1;
                getDefineTypeIntent(mDetailsList.get(position).type, mDetailsList.get(position).keyId, mDetailsList, mDetailsAdapter);
            } else if (parent.getId() == R.id.outreach_details_recycler) {
                checkPeopleIndex = 2;
                getDefineTypeIntent(mOutreachList.get(position).type, mOutreachList.get(position).keyId, mOutreachList, mOutreachAdapter);
            } else if (parent.getId() == R.id.other_details_recycler) {
                checkPeopleIndex = 3;
                getDefineTypeIntent(mOtherList.get(position).type, mOtherList.get(position).keyId, mOtherList, mOtherAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAuxiliaryClick(RecyclerViewRelease parent, int position) {
        // Only the keyId 3 row in the client section and the keyId 10 row in the details section
        // open the address book; these are the rows that get the contacts icon in
        // getDefineTypeIcon.
        this.position = position;
        try {
            if (parent.getId() == R.id.customer_info_recycler) {
                if (mInfoList.get(position).keyId == 3) {
                    startActivityForResult(new Intent(this, MobilePhoneAddressBookActivity.class), 0x128);
                }
            } else if (parent.getId() == R.id.project_details_recycler) {
                if (mDetailsList.get(position).keyId == 10) {
                    startActivityForResult(new Intent(this, MobilePhoneAddressBookActivity.class), 0x129);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMobileRequest(RecyclerViewRelease parent, int position, String mobile) {
        // Stores the tapped row index in position like the other row callbacks.
        this.position = position;
        try {
            if (parent.getId() == R.id.customer_info_recycler) {
                int keyId = mInfoList.get(position).keyId;
            } else {
                int keyId = mDetailsList.get(position).keyId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onInputContent(RecyclerViewRelease parent, int position, String content) {
        // Copies the typed text of every isinput == 1 row in the given section back into its list.
        // The ii-th child view matches the ii-th list item only when every row has a view; if the
        // list size differs from the child count (some rows off screen or not laid out), the loop
        // breaks on its first pass and nothing is copied. Each row is expected to be a
        // LinearLayout whose first child holds R.id.input_edit; a failed cast or lookup ends in
        // the alert.
        try {
            if (parent.getId() == R.id.customer_info_recycler) {
                for (int ii = 0; ii < mCustomerInfo.getChildCount(); ii++) {
                    if (mInfoList.size() != mCustomerInfo.getChildCount()) {
                        break;
                    }
                    if (mInfoList.get(ii).isinput == 1) {
                        LinearLayout layout = (LinearLayout) mCustomerInfo.getChildAt(ii);
                        LinearLayout base = (LinearLayout) layout.getChildAt(0);
                        EditText input = (EditText) base.findViewById(R.id.input_edit);
                        BidCustomAttrs attrs = mInfoList.get(ii);
                        attrs.inputStr = input.getText().toString();
                        mInfoList.set(ii, attrs);
                    }
                }
            } else if (parent.getId() == R.id.project_details_recycler) {
                for (int ii = 0; ii < mProjectDetails.getChildCount(); ii++) {
                    if (mDetailsList.size() != mProjectDetails.getChildCount()) {
                        break;
                    }
                    if (mDetailsList.get(ii).isinput == 1) {
                        LinearLayout layout = (LinearLayout) mProjectDetails.getChildAt(ii);
                        LinearLayout base = (LinearLayout) layout.getChildAt(0);
                        EditText input = (EditText) base.findViewById(R.id.input_edit);
                        BidCustomAttrs attrs = mDetailsList.get(ii);
                        attrs.inputStr = input.getText().toString();
                        mDetailsList.set(ii, attrs);
                    }
                }
            } else if (parent.getId() == R.id.outreach_details_recycler) {
                for (int ii = 0; ii < mOutreachRecyclers.getChildCount(); ii++) {
                    if (mOutreachList.size() != mOutreachRecyclers.getChildCount()) {
                        break;
                    }
                    if (mOutreachList.get(ii).isinput == 1) {
                        LinearLayout layout = (LinearLayout) mOutreachRecyclers.getChildAt(ii);
                        LinearLayout base = (LinearLayout) layout.getChildAt(0);
                        EditText input = (EditText) base.findViewById(R.id.input_edit);
                        BidCustomAttrs attrs = mOutreachList.get(ii);
                        attrs.inputStr = input.getText().toString();
                        mOutreachList.set(ii, attrs);
                    }
                }
            } else if (parent.getId() == R.id.other_details_recycler) {
                for (int ii = 0; ii < mOtherRecycler.getChildCount(); ii++) {
                    if (mOtherList.size() != mOtherRecycler.getChildCount()) {
                        break;
                    }
                    if (mOtherList.get(ii).isinput == 1) {
                        LinearLayout layout = (LinearLayout) mOtherRecycler.getChildAt(ii);
                        LinearLayout base = (LinearLayout) layout.getChildAt(0);
                        EditText input = (EditText) base.findViewById(R.id.input_edit);
                        BidCustomAttrs attrs = mOtherList.get(ii);
                        attrs.inputStr = input.getText().toString();
                        mOtherList.set(ii, attrs);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
        }
    }


    //选择框
    private void getDefineTypeIntent(int type, int keyId, List<BidCustomAttrs> hList, BidDefinedAddAdapter adapter) {
        // keyId 2 opens the source picker only once sources have loaded; keyId 6 opens the
        // personnel picker with num 1; keyId 8 opens the liaison picker. Any other positive keyId,
        // and any keyId of 0 or below, goes to BidCustomerOperation with the row type, the list,
        // its adapter and position.
        if (keyId > 0) {
            if (keyId == 2) {//选择客户来源
                if (mSourceList.size() > 0) {
                    startActivityForResult(new Intent(this, ChoseSourceActivity.class), 0x1325);
                }
            } else if (keyId == 6) {//选择人员
                Intent intent = new Intent(this, XZPersonnelActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("num", 1);
                intent.putExtra("data", bundle);
                startActivityForResult(intent, 0x100);
            } else if (keyId == 8) {//选择联络人
                Intent intent = new Intent(this, CheckLiaisonActivity.class);
                intent.putExtra("checklist", (Serializable) hList.get(position).mLiaisonList);
                startActivityForResult(intent, 0x101);
            } else {
                BidCustomerOperation.getDefineTypeIntent(type, hList, adapter, this, position);
            }
        } else {
            BidCustomerOperation.getDefineTypeIntent(type, hList, adapter, this, position);
        }
    }

    //选择成员接受
    public void onEventMainThread(CopyPeople people) {
        // Ignores events with an empty name or id. checkPeopleIndex from the last row tap picks
        // the list and position picks the row; for example, tapping row 2 of the details section
        // sets index 1, so mDetailsList[2] receives the id and name. Only that one item is
        // refreshed.
        try {
            if (people != null && !TextUtils.isEmpty(people.name) && !TextUtils.isEmpty(people.stringId)) {
                if (checkPeopleIndex == 0) {//投标客户信息
                    BidCustomAttrs customAttrs = mInfoList.get(position);
                    customAttrs.choiseIdStr = people.stringId;
                    customAttrs.inputStr = people.name;
                    mInfoList.set(position, customAttrs);
                    mInfoAdapter.notifyItemChanged(position);
                } else if (checkPeopleIndex == 1) {//项目详情信息
                    BidCustomAttrs customAttrs = mDetailsList.get(position);
                    customAttrs.choiseIdStr = people.stringId;
                    customAttrs.inputStr = people.name;
                    mDetailsList.set(position, customAttrs);
                    mDetailsAdapter.notifyItemChanged(position);
                } else if (checkPeopleIndex == 2) {//外联人信息
                    BidCustomAttrs customAttrs = mOutreachList.get(position);
                    customAttrs.choiseIdStr = people.stringId;
                    customAttrs.inputStr = people.name;
                    mOutreachList.set(position, customAttrs);
                    mOutreachAdapter.notifyItemChanged(position);
                } else if (checkPeopleIndex == 3) {//自定义信息
                    BidCustomAttrs customAttrs = mOtherList.get(position);
                    customAttrs.choiseIdStr = people.stringId;
                    customAttrs.inputStr = people.name;
                    mOtherList.set(position, customAttrs);
                    mOtherAdapter.notifyItemChanged(position);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortCenterToast(this, "选取人员失败");
        }
    }

    //刷新表单接收
    public void onEventMainThread(String content) {
        // Only the exact string "Refresh" reloads the form; other strings, including this
        // activity's own "BidAllCustomerList", are ignored.
        if (!TextUtils.isEmpty(content) && content.equals("Refresh")) {//刷新方式
            getData();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so events stop reaching this activity after it
        // is destroyed.
        EventBus.getDefault().unregister(this);
        mInfoList.clear();
        mDetailsList.clear();
        mHander.removeCallbacks(null);
        System.gc();
    }

    //提交
    private void _submit() {
        setLoadingDiaLog(true);
        //装载自定义表单信息数据
        Boolean submitType = false;
        try {
            for (int ii = 0; ii < mCustomerInfo.getChildCount(); ii++) {
                if (mInfoList.size() != mCustomerInfo.getChildCount()) {
                    break;
                }
                if (mInfoList.get(ii).isinput == 1) {
                    LinearLayout layout = (LinearLayout) mCustomerInfo.getChildAt(ii);
                    LinearLayout base = (LinearLayout) layout.getChildAt(0);
                    EditText input = (EditText) base.findViewById(R.id.input_edit);
                    BidCustomAttrs attrs = mInfoList.get(ii);
                    attrs.inputStr = input.getText().toString();
                    mInfoList.set(ii, attrs);
                }
            }
            for (int ii = 0; ii < mProjectDetails.getChildCount(); ii++) {
                if (mDetailsList.size() != mProjectDetails.getChildCount()) {
                    break;
                }
                if (mDetailsList.get(ii).isinput == 1) {
                    LinearLayout layout = (LinearLayout) mProjectDetails.getChildAt(ii);
                    LinearLayout base = (LinearLayout) layout.getChildAt(0);
                    EditText input = (EditText) base.findViewById(R.id.input_edit);
                    BidCustomAttrs attrs = mDetailsList.get(ii);
                    attrs.inputStr = input.getText().toString();
                    mDetailsList.set(ii, attrs);
                }
            }
            for (int ii = 0; ii < mOutreachRecyclers.getChildCount(); ii++) {
                if (mOutreachList.size() != mOutreachRecyclers.getChildCount()) {
                    break;
                }
                if (mOutreachList.get(ii).isinput == 1) {
                    LinearLayout layout = (LinearLayout) mOutreachRecyclers.getChildAt(ii);
                    LinearLayout base = (LinearLayout) layout.getChildAt(0);
                    EditText input = (EditText) base.findViewById(R.id.input_edit);
                    BidCustomAttrs attrs = mOutreachList.get(ii);
                    attrs.inputStr = input.getText().toString();
                    mOutreachList.set(ii, attrs);
                }
            }
            for (int ii = 0; ii < mOtherRecycler.getChildCount(); ii++) {
                if (mOtherList.size() != mOtherRecycler.getChildCount()) {
                    break;
                }
                if (mOtherList.get(ii).isinput == 1) {
                    LinearLayout layout = (LinearLayout) mOtherRecycler.getChildAt(ii);
                    LinearLayout base = (LinearLayout) layout.getChildAt(0);
                    EditText input = (EditText) base.findViewById(R.id.input_edit);
                    BidCustomAttrs attrs = mOtherList.get(ii);
                    attrs.inputStr = input.getText().toString();
                    mOtherList.set(ii, attrs);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The loading dialog is hidden before returning, so a failed copy leaves the screen
            // usable.
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
            setLoadingDiaLog(false);
            return;
        }

        // Sections are checked in order: client, details, outreach, others. Each loop stops at its
        // first failing row, but the later loops still run and may replace prompting, so the
        // message shown comes from the last failing section; a bad phone in the client section
        // followed by an empty required outreach field shows the required-field message.
        String prompting = "必填项不能为空！";
        for (int i = 0; i < mInfoList.size(); i++) {//投标客户信息
            BidCustomAttrs customAttrs = mInfoList.get(i);
            // isRequired values 1 and 2 both count as required; a required row fails only when
            // inputStr is empty.
            if ((customAttrs.isRequired == 1 || customAttrs.isRequired == 2) && TextUtils.isEmpty(customAttrs.inputStr)) {
                submitType = true;
                break;
            } else {
                // In the client section only the keyId 4 row is format-checked, and only when it
                // is not empty, so an optional blank phone passes.
                if (customAttrs.keyId > 0) {
                    if (customAttrs.keyId == 4) {
                        if (!TextUtils.isEmpty(customAttrs.inputStr) && !Validator.isMobile(customAttrs.inputStr)) {
                            submitType = true;
                            prompting = "手机号码格式不正确，请检查！";
                            break;
                        }
                    }
                }
            }
        }
        for (int i = 0; i < mDetailsList.size(); i++) {//项目详情
            BidCustomAttrs attrs = mDetailsList.get(i);
            if ((mDetailsList.get(i).isRequired == 1 || mDetailsList.get(i).isRequired == 2) &&
                    TextUtils.isEmpty(mDetailsList.get(i).inputStr)) {
                submitType = true;
                prompting = "必填项不能为空！";
                break;
            } else {
                // Details rows with keyId 12 must pass Validator.isEmail and keyId 11 must pass
                // Validator.isMobile, again only when not empty.
                if (attrs.keyId > 0) {//系统已有
                    if (attrs.keyId == 12) {//客户邮箱
                        if (!TextUtils.isEmpty(attrs.inputStr) && !Validator.isEmail(attrs.inputStr)) {
                            submitType = true;
                            prompting = "邮箱格式不正确，请检查！";
                            break;
                        }
                    } else if (attrs.keyId == 11) {//回访电话
                        if (!TextUtils.isEmpty(attrs.inputStr) && !Validator.isMobile(attrs.inputStr)) {
                            submitType = true;
                            prompting = "手机号码格式不正确，请检查！";
                            break;
                        }
                    }
                }
            }
        }
        // Outreach and other rows are checked only for required values, not for format.
        for (int i = 0; i < mOutreachList.size(); i++) {//外联人信息
            if ((mOutreachList.get(i).isRequired == 1 || mOutreachList.get(i).isRequired == 2) &&
                    TextUtils.isEmpty(mOutreachList.get(i).inputStr)) {
                submitType = true;
                prompting = "必填项不能为空！";
                break;
            }
        }
        for (int i = 0; i < mOtherList.size(); i++) {//其他信息
            if ((mOtherList.get(i).isRequired == 1 || mOtherList.get(i).isRequired == 2) &&
                    TextUtils.isEmpty(mOtherList.get(i).inputStr)) {
                submitType = true;
                prompting = "必填项不能为空！";
                break;
            }
        }

        if (submitType) {//不符合的提交内容
            ToastUtils.showShortCenterToast(this, prompting);
            setLoadingDiaLog(false);
            return;
        }
        // The upload is requested even with an empty image list, because its 20840 response is
        // what calls submitBase; the "uploading images" text is shown only when there are images.
        if (sumbittype) {
            sumbittype = false;
            if (mSelectView.getResults().size() > 0) {
                setLoadingContent("上传图片中");
            }
            _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
        }
    }

    //提交基础数据信息
    private void submitBase(String result) {
        // Builds the "json" payload: province, city and county from pca, coordinates, one entry
        // per field of the first three sections, the memo and the upload response. For example
        // "A/B/C" gives province A, city B, county C, while "A/B" or an empty pca gives three
        // blanks; a longitude of 0 is sent as "0.0".
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        JSONObject jObj = new JSONObject();
        if (!TextUtils.isEmpty(pca)) {
            String[] pcaArr = pca.split("/");
            if (pcaArr.length == 3) {
                jObj.put("province", pcaArr[0]);
                jObj.put("city", pcaArr[1]);
                jObj.put("county", pcaArr[2]);
            } else {
                jObj.put("province", "");
                jObj.put("city", "");
                jObj.put("county", "");
            }
        } else {
            jObj.put("province", "");
            jObj.put("city", "");
            jObj.put("county", "");
        }
        jObj.put("lng", longitude + "");
        jObj.put("lat", latitude + "");
        // Entries are keyed by keyName, so if two sections share a keyName the later section's
        // value replaces the earlier one.
        getDefineCustomerObject(mInfoList, jObj);
        getDefineCustomerObject(mDetailsList, jObj);
        getDefineCustomerObject(mOutreachList, jObj);
        jObj.put("memo", mRemarkInputEdit.getText().toString());
        jObj.put("photolist", result);
        Map<String, String> map = new HashMap<>();
        try {
            String json = jObj.toString();
            // The other section is not merged into "json" but sent as its own array under
            // "customEntityStr".
            String customEntityStr = getDefineCustomerArray(mOtherList).toString();
            map.put("json", TextUtils.isEmpty(json) ? "" : json);
            map.put("customEntityStr", TextUtils.isEmpty(customEntityStr) ? "" : customEntityStr);
        } catch (Exception e) {
            ToastUtils.showShortCenterToast(this, "数据获取失败");
            e.printStackTrace();
        }
        map.put("companycode", mCompanyCode);
        // Shown again here because the upload response has already hidden the dialog in onSuccess.
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_POST("/mobilehandle/tender/tenderClient.ashx?action=add&v=1",
                20872, map, this);
    }

    /**
     * Text-like types 1, 2, 8 and 9 send inputStr; every other type sends choiseId when it is
     * non-zero and choiseIdStr otherwise. For example, choiseId 0 with choiseIdStr "5,7" sends
     * "5,7", while choiseId 12 sends the number 12.
     */
    private void getDefineCustomerObject(List<BidCustomAttrs> customAttrs, JSONObject jObj) {
        for (int ii = 0; ii < customAttrs.size(); ii++) {
            BidCustomAttrs info = customAttrs.get(ii);
            if (info.type != 1 && info.type != 2 && info.type != 8 && info.type != 9) {
                jObj.put(info.keyName, info.choiseId == 0
                        ? info.choiseIdStr : info.choiseId);
            } else {
                jObj.put(info.keyName, info.inputStr);
            }
        }
    }

    /**
     * Only rows with keyId at most 0 are sent. For text-like types the remark is choiseIdStr
     * followed by inputStr, with null read as "" (null and "abc" give "abc"); for other types the
     * remark is choiseIdStr alone.
     */
    private JSONArray getDefineCustomerArray(List<BidCustomAttrs> customAttrs) {
        JSONArray array = new JSONArray();
        for (int ii = 0; ii < customAttrs.size(); ii++) {
            BidCustomAttrs info = customAttrs.get(ii);
            if (info.keyId <= 0) {
                JSONObject jObj = new JSONObject();
                jObj.put("ID", info.customLabelDataID);
                jObj.put("number", info.number);
                jObj.put("type", info.type);
                jObj.put("title", info.name);
                jObj.put("customLableInfo", info.id);
                jObj.put("customLableItemInfo", info.choiseId);
                if (info.type == 1 || info.type == 2 || info.type == 8 || info.type == 9) {
                    jObj.put("remark", (info.choiseIdStr == null ? "" : info.choiseIdStr) + (info.inputStr == null ? "" : info.inputStr));
                } else {
                    jObj.put("remark", info.choiseIdStr);
                }
                array.add(jObj);
            }
        }
        return array;
    }

    /**
     * keyId 3 and 10 always get the contacts icon, matching the rows onAuxiliaryClick handles,
     * whatever their type. Otherwise types 3 to 7 get an arrow, type 8 a time icon, and types 1,
     * 2, 9 or any unknown type a transparent image.
     */
    private int getDefineTypeIcon(int type, int keyId) {
        if (keyId == 3 || keyId == 10) {
            return R.mipmap.icon_forms_tcontacts_n;
        } else {
            if (type == 1 || type == 2 || type == 9) {
                return R.drawable.transparent;
            } else if (type == 3 || type == 4 || type == 5 || type == 6 || type == 7) {
                return R.drawable.arrow;
            } else if (type == 8) {
                return R.mipmap.time2;
            } else {
                return R.drawable.transparent;
            }
        }
    }

    /**
     * Returns 1 for the text-entry types 1, 2 and 9 and passes every other type through unchanged;
     * the result is stored as isinput.
     */
    private int getType(int type) {
        if (type == 1 || type == 2 || type == 9) {
            return 1;
        } else {
            return type;
        }
    }
}
