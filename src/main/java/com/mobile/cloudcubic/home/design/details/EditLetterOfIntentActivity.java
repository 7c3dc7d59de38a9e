/*
 * Loads an existing letter of intent into an edit form and sends the edited version back to the
 * server. Loading happens in two requests. The detail request (flag 355) fills mInfoHash with the
 * saved system values and the image list. The field-configuration request (flag 5717) then builds
 * the rows of mInfoList and merges in those saved values. Saving copies typed text from the rows
 * into mInfoList and checks required fields. It then uploads new local images (flag 20840) and
 * posts the assembled JSON (flag 20872). Row pickers, the people EventBus event and the image
 * picker all write into mInfoList at the index last stored in position.
 */
package com.mobile.cloudcubic.home.design.details;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CalendrCustomChildBean;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.home.design.details.adapter.CreatedLetterOfIntentAdapter;
import com.mobile.cloudcubic.home.design.details.contract.news.ChoseProjectEventActivity;
import com.mobile.cloudcubic.home.finance_new.project_payment.activity.SelectOrderBaseActivity;
import com.mobile.cloudcubic.home.material.purchase.purchase_order.SelectPurchaseOrderSupplierActivity;
import com.mobile.cloudcubic.home.project.dynamic.repair.entity.RepairCustomerData;
import com.mobile.cloudcubic.home.project.rectification.NoticeConfigView;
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Screen for editing a letter of intent. It acts as the click target for its own views, as the
 * item listener of the custom-field adapter, and as the receiver of every network callback, which
 * are told apart by their flag.
 */
public class EditLetterOfIntentActivity extends BaseActivity implements View.OnClickListener, CreatedLetterOfIntentAdapter.AddCustomerItemClickListener {
    private LinearLayout mAddLinear,typeLinear;
    private RecyclerViewRelease mCustomerInfo;
    /**
     * One entry per form row, shared with mInfoAdapter. Rows are added only in Bind, and each
     * adapter callback refers to rows by their index here.
     */
    private List<CustomAttrs> mInfoList = new ArrayList<>();
    private CreatedLetterOfIntentAdapter mInfoAdapter;
    /**
     * projectId, letterId, type and isShowMoreCompany come from the launching intent. letterId is
     * later replaced by the id in the detail response. The remaining values are filled from the
     * detail response or from picker results.
     */
    private int projectId, letterId, type, isShowMoreCompany, isEditMoreCompany, activityId, companyId, typeId;
    private Button mContractSaveBtn;//保存按钮
    /**
     * Attachment flags read in Bind. isfile and isfileCheckEdit decide whether the picker shows,
     * and isfileCheckNull makes at least one attachment mandatory in submit.
     */
    private int isfile, isfileCheckEdit, isfileCheckNull;//是否有附件/是否可以编辑/是否必添
    private ImageSelectView720Panorama mSelectView;//图片多选插件
    private EditText namePayment, downPayment, inputContact;
    private TextView typeTv;
    //项目活动
    private String[] mDesignType = null;
    /**
     * Kept in step with mDesignType, so the entry at index i is the id of title i. The
     * single-choice dialog maps the chosen index through this array.
     */
    private int[] mDesingTypeId = null;
    /**
     * Full server URLs of images already attached. The camera click clears and rebuilds it, and
     * onActivityResult puts these URLs in front of the newly picked local files.
     */
    private ArrayList<String> gallPics = new ArrayList<>();
    /**
     * mCheckTypeId is the checked index in the activity dialog. position is the index of the row
     * the user last acted on, and every picker result and the people event write to that row.
     */
    private int mCheckTypeId, position;//单选
    /**
     * View id that initConstruction gives to the activity choice group and that onClick compares
     * against to open the activity dialog.
     */
    int d100001052 = 100001052;

    @Override
    protected void onCreateView(Bundle bundle) {
        setContentView(R.layout.home_design_details_createletterofintent_activity);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected String setTitleString() {
        return "编辑意向书";
    }

    @Override
    protected void onIntentClick(View view) {
        // The title-bar "保存" action saves with submitType 0. The bottom button in onClick uses 1.
        isSubmitType=0;
        submit();
    }

    /**
     * Set just before the image upload starts. It is cleared when the edit response arrives or
     * when any request fails, so a second tap during a save does nothing.
     */
    private boolean isSubmit;//判断多次点击
    private int isSubmitType;//0保存;1提交

    /**
     * System-field values taken from the detail response, keyed by keyName. Bind reads them, so
     * getDetailsList must run before Bind, which the 355 → 5717 request chain ensures.
     */
    private HashMap<String, CustomAttrs> mInfoHash = new HashMap<>();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        SysApplication.getInstance().addActivity(this);
        // Needed so onEventMainThread receives CopyPeople events; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        letterId = getIntent().getIntExtra("id", 0);
        isShowMoreCompany = getIntent().getIntExtra("isShowMoreCompany", 0);
        type = getIntent().getIntExtra("type", 0);
        setOperationContent("保存");
        mAddLinear = findViewById(R.id.add_linear);
        typeLinear = findViewById(R.id.type_linear);
        typeLinear.setOnClickListener(this);
        typeTv = findViewById(R.id.tv_type);

        typeTv.setOnClickListener(this);
        findViewById(R.id.company_linear).setOnClickListener(this);
        // The company row stays hidden unless the caller passed a non-zero isShowMoreCompany.
        if (isShowMoreCompany == 0) {
            findViewById(R.id.company_linear).setVisibility(View.GONE);
        }
        mCustomerInfo = findViewById(R.id.customer_info_recycler);//自定义对象
        mCustomerInfo.setLinearLayoutManager(this, 1);//纵向
        mCustomerInfo.setNestedScrollingEnabled(false);
        // The adapter gets the list itself, so changes to mInfoList show once a notify call is
        // made.
        mInfoAdapter = new CreatedLetterOfIntentAdapter(this, mInfoList, mCustomerInfo);
        mInfoAdapter.setOnItemClickListener(this);
        mCustomerInfo.setAdapter(mInfoAdapter);
        namePayment = findViewById(R.id.name_payment);
        downPayment = findViewById(R.id.down_payment);
        inputContact = findViewById(R.id.input_letterocontent);
        mContractSaveBtn = findViewById(R.id.contractsave_btn);
        mContractSaveBtn.setOnClickListener(this);
        mSelectView = findViewById(R.id.imgage_select_view);
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.white);
        // Nine grid cells, matching the limit of 9 images used in the camera click below.
        mSelectView.setGridNum(9);
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void click() {//拍照
                // Splits the current results into server URLs, kept in gallPics, and local paths,
                // which are passed back to the picker as its initial selection. Example: 3 URLs
                // and 2 local paths give a limit of 9 − 3 = 6, with the 2 local paths preselected.
                gallPics.clear();
                ArrayList<String> orignalUrls = new ArrayList<>();
                int nums = 0;
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                        orignalUrls.add(mSelectView.getResults().get(i));//本地地址
                    } else {
                        nums = nums + 1;
                        gallPics.add(mSelectView.getResults().get(i));
                    }
                }
                Intent intent = new Intent(EditLetterOfIntentActivity.this,//引入自己的界面
                        ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9 - nums);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", orignalUrls);
                // The result comes back in onActivityResult under request code 732.
                startActivityForResult(intent, 732);
            }

            @Override
            public void clickPanorama() {

            }
        });
        setLoadingDiaLog(true);
        // Starts the loading chain: the 355 branch of onSuccess parses this detail and then
        // requests the field configuration.
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/LetterInfo/Detail", 355, mapParameter(
                put("id", letterId), put("type", type)), this);
    }

    @Override
    public void onClick(View view) {


        // Only a view created by initConstruction carries this id. The dialog reads mDesignType,
        // which getDateList fills.
        if(view.getId()==d100001052){
            showSingleChoiceDialog(mDesignType);
        }else if(view.getId()==R.id.contractsave_btn){
            isSubmitType = 1;
            submit();
        }else if(view.getId()==R.id.type_linear){
            Intent intent = new Intent(EditLetterOfIntentActivity.this, SelectPurchaseOrderSupplierActivity.class);
            intent.putExtra("type", 3);
            startActivityForResult(intent, 357);
        }else if(view.getId()==R.id.company_linear){
            // The company can be picked only when the detail response returned a non-zero
            // isEditMoreCompany.
            if(isEditMoreCompany==0){
                return;
            }
            Intent intent = new Intent(EditLetterOfIntentActivity.this, SelectOrderBaseActivity.class);
            intent.putExtra("type", 8);
            intent.putExtra("projectId", projectId);
            startActivityForResult(intent, 358);
        }

    }

    private void submit() {
        // isok becomes 1 at the first required field that is empty; content holds the message to
        // show.
        int isok = 0;
        String content = "";

        try {
            // Reads each laid-out row's EditText back into mInfoList. Only rows whose isinput is 1
            // have one, as child 1 of the row layout. This copy runs only when every row is laid
            // out, meaning the list size equals the child count; otherwise the stored inputStr
            // values are used as they are.
            for (int i = 0; i < mCustomerInfo.getChildCount(); i++) {
                if (mInfoList.size() == mCustomerInfo.getChildCount()) {
                    if (mInfoList.get(i).isinput == 1) {//判断是否为输入框
                        LinearLayout contentLin = (LinearLayout) ((LinearLayout) mCustomerInfo.getChildAt(i)).getChildAt(1);
                        EditText mEdit = contentLin.findViewById(R.id.input_edit);
                        CustomAttrs customAttrs = mInfoList.get(i);
                        customAttrs.inputStr = mEdit.getText().toString();
                        mInfoList.set(i, customAttrs);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(EditLetterOfIntentActivity.this, "填写信息获取失败，请检查数据格式！");
            return;
        }
        // Rows with isRequired 1 or 2 must have text unless their type is 14. For example, a
        // type-1 row with isRequired 2 and an empty inputStr stops the save with a toast.
        for (int i = 0; i < mInfoList.size(); i++) {
            if ((mInfoList.get(i).isRequired == 1 || mInfoList.get(i).isRequired == 2) && TextUtils.isEmpty(mInfoList.get(i).inputStr) && mInfoList.get(i).type != 14) {
                isok = 1;
                content = "必填项不能为空！";
                break;
            }
        }
        if (isok != 0) {
            ToastUtils.showShortCenterToast(EditLetterOfIntentActivity.this, content);
            setLoadingDiaLog(false);
            return;
        }
        // The attachment requirement is checked only while the picker is visible, which Bind
        // decides from isfile and isfileCheckEdit.
        if (isfileCheckNull == 1 && mSelectView.getVisibility() == View.VISIBLE) {
            if (mSelectView.getResults().size() == 0) {
                ToastUtils.showShortCenterToast(EditLetterOfIntentActivity.this, "请选择附件");
                setLoadingDiaLog(false);
                return;
            }
        }
        // Only local paths, those without a domain, are uploaded. The upload's success result
        // becomes the imagPath argument of submitData through the 20840 branch of onSuccess.
        if (!isSubmit) {//判断重复提交
            isSubmit = true;
            ArrayList<String> uploadImgUrl = new ArrayList<>();
            for (int i = 0; i < mSelectView.getResults().size(); i++) {
                if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {//判断这是不是全地址,如果不是就选择上传
                    uploadImgUrl.add(mSelectView.getResults().get(i));
                }
            }
            // The upload call is made even when the list is empty. The status text changes only
            // when there are files to send.
            if (uploadImgUrl.size() > 0) {
                setLoadingContent("上传图片中");
            }
            setLoadingDiaLog(true);
            // Only the local paths in uploadImgUrl are handed to the upload call; remote images
            // are added back by path in submitData.
            _Volley().volleyUpload(uploadImgUrl, 20840, this);//图片提交
        }
    }

    /**
     * Builds the edit request from the current form and posts it. imagPath is whatever the upload
     * returned for the newly uploaded files.
     */
    private void submitData(String imagPath) {
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        json.put("id", letterId);
        // isMain is 1 only when the launching intent's type is 1; any other type, such as 2, sends
        // 0.
        json.put("isMain", type == 1 ? type : 0);
        json.put("version", "20260331");
        json.put("projectid", projectId);
        json.put("submitType", isSubmitType);
        com.alibaba.fastjson.JSONObject systemJson = new com.alibaba.fastjson.JSONObject();
        String imgeStr = "";
        // Joins the server images with commas after removing Utils.getHost() from each. For
        // example, "<host>/a.jpg" and "<host>/b.jpg" become "/a.jpg,/b.jpg". A non-empty upload
        // result is then appended after a further comma.
        for (int i = 0; i < mSelectView.getResults().size(); i++) {//判断是当前路径还是全路径
            if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {//这里表示互联网地址
                if (imgeStr.equals("")) {
                    imgeStr = imgeStr + mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                } else {
                    imgeStr = imgeStr + "," + mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                }
            }
        }
        if (imagPath.equals("")) {
            systemJson.put("Files", Config.getFilePathList(imgeStr));
        } else {
            imgeStr = imgeStr + "," + imagPath;
            systemJson.put("Files", Config.getFilePathList(imgeStr));
        }
        // System fields go into systemField, keyed by their keyName. Custom fields go into
        // customLabelData as a list of id/value pairs.
        getDefineCustomerObject(mInfoList, systemJson);
        json.put("systemField", systemJson);
        json.put("customLabelData", getDefineCustomerArray(mInfoList));
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/LetterInfo/edit", 20872, mapParameter(
                put("With_array", json.toString())), this);
    }

    /**
     * Writes every row with a non-zero isSystemField into json under its keyName. The value
     * written depends on the row type.
     */
    private void getDefineCustomerObject(List<CustomAttrs> labelDatas, com.alibaba.fastjson.JSONObject json) {
        for (int i = 0; i < labelDatas.size(); i++) {
            CustomAttrs customModel = labelDatas.get(i);
            if (customModel.isSystemField != 0) {
                // Text types 1, 2, 8 and 9 send the typed text; type 3 sends the chosen id. Every
                // other type sends choiseIdStr, which the string concatenation turns into text.
                if (customModel.type == 1 || customModel.type == 2 || customModel.type == 8 || customModel.type == 9) {//输入框
                    json.put(customModel.keyName, customModel.inputStr);
                } else if (customModel.type == 3) {//单选框
                    json.put(customModel.keyName, customModel.choiseId);
                } else {
                    json.put(customModel.keyName, "" + customModel.choiseIdStr);
                }
            }
        }
    }

    /**
     * Builds one {id, value} object for each row whose keyId is zero or negative, in list order.
     */
    private JSONArray getDefineCustomerArray(List<CustomAttrs> labelDatas) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < labelDatas.size(); i++) {
            CustomAttrs customModel = labelDatas.get(i);
            if (customModel.keyId <= 0) {
                com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
                json.put("id", customModel.id);
                // Text types send the typed text; types 4 and 6 send the comma-style id string
                // choiseIdStr; all other types send the single chosen id.
                if (customModel.type == 1 || customModel.type == 2 || customModel.type == 8 || customModel.type == 9) {//输入框
                    json.put("value", customModel.inputStr);
                } else if (customModel.type == 4 || customModel.type == 6) {//单选框多选
                    json.put("value", customModel.choiseIdStr);//成员ID
                } else {
                    json.put("value", customModel.choiseId);
                }
                jsonArray.add(json);
            }
        }
        return jsonArray;
    }

    /**
     * Dispatches each response by the flag given when the request was made.
     */
    @Override
    public void onSuccess(String result, int flag) {
        // The upload result is passed straight to submitData as the path string of the new files.
        if (flag == 20840) {//图片上传
            submitData(result);
        } else if (flag == 20872) {
            setLoadingDiaLog(false);
            isSubmit = false;
            com.alibaba.fastjson.JSONObject json = Utils.jsonIsTrue(result);
            // On 200 the screen broadcasts "project_topayfor" so other screens can refresh, then
            // shows the message with alertFins.
            if (json.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(this, new String[]{"project_topayfor"}, true);
                DialogBox.alertFins(EditLetterOfIntentActivity.this, json.getString("msg"));
            } else if (json.getIntValue("status") == 400) {//查看是否存在相同的编号
                DialogBox.alert(this, json.getString("msg"));

                //再次填写
                com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(json.getString("data"));
                try {
                    for (int i = 0; i < mInfoList.size(); i++) {
                        CustomAttrs data = mInfoList.get(i);
                        if (mInfoList.get(i).keyName.equals("Code")) {
                            data.inputStr = jsonObject.getString("newcode");
                            mInfoList.set(i, data);//存入
                            mInfoAdapter.notifyItemChanged(i);
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                DialogBox.alert602(this, json.getString("msg"), result);
            }
        } else if (flag == 357) {
            setLoadingDiaLog(false);
            getDateList(result);
        } else if (flag == 355) {
            getDetailsList(result);
            setLoadingDiaLog(true);
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/SystemAndCustomField", 5717, mapParameter(
                    put("type", 12), put("projectId", projectId), put("version", "20260331"), put("dataId", letterId)), this);
        } else if (flag == 5717) {
            setLoadingDiaLog(false);
            // Rows are built only on status 200; otherwise the message and the raw result are
            // shown.
            com.alibaba.fastjson.JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alert602(this, json.getString("msg"), result);
            }
        }
    }

    /**
     * Reads data.row into the parallel title and id arrays used by the activity dialog. A non-200
     * status shows the message, and a missing data object returns before any further request.
     */
    private void getDateList(String result) {
        com.alibaba.fastjson.JSONObject json = Utils.jsonIsTrue(result);
        if (json.getIntValue("status") != 200) {
            DialogBox.alert(this, json.getString("msg"));
            return;
        }
        com.alibaba.fastjson.JSONObject data = JSON.parseObject(JSON.parseObject(result).getString("data"));
        if (data == null) {
            return;
        }
        com.alibaba.fastjson.JSONArray jsonArray = JSON.parseArray(data.getString("row"));
        if (jsonArray != null) {
            mDesignType = new String[jsonArray.size()];
            mDesingTypeId = new int[jsonArray.size()];
            for (int i = 0; i < jsonArray.size(); i++) {
                com.alibaba.fastjson.JSONObject selectData = jsonArray.getJSONObject(i);
                mDesingTypeId[i] = selectData.getIntValue("id");
                mDesignType[i] = selectData.getString("title");
            }
        }

        // The follow-up GET reuses flag 355, so its response is handled like the detail response.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/designphase/letterInfoHandle.ashx?action=list&projectid=" + projectId, 355, this);

    }

    /**
     * Copies the saved letter into fields, the header views, mInfoHash and gallPics. A non-200
     * status or a missing data object leaves them all unchanged.
     */
    private void getDetailsList(String result) {
        com.alibaba.fastjson.JSONObject json = Utils.jsonIsTrue(result);
        if (json.getIntValue("status") != 200) {
            DialogBox.alert(this, json.getString("msg"));
            return;
        }
        com.alibaba.fastjson.JSONObject data = JSON.parseObject(JSON.parseObject(result).getString("data"));
        if (data == null) {
            return;
        }

        // The id in the response replaces the one from the intent and is the id sent back by
        // submitData.
        letterId = data.getIntValue("id");
        activityId = data.getIntValue("activeId");
        typeId = data.getIntValue("lettertype");
        typeTv.setText(data.getString("lettertypeStr"));
        isEditMoreCompany = data.getIntValue("isEditMoreCompany");
        companyId = data.getIntValue("subjectCompanyInfo");
        TextView compayText = getTextView(R.id.tv_company);
        compayText.setText(data.getString("subjectCompanyName"));

        // Any error while reading the code is swallowed, so the remaining fields still load.
        try {
        setSystemData("Code", data.getString("code"), 0, "");

        } catch (Exception e) {
        }
        // Keys match the keyName values of the configured rows; Bind looks each one up by the same
        // string.
        setSystemData("LetterType", data.getString("lettertypeStr"), data.getIntValue("lettertype"), "");
        setSystemData("Name", data.getString("name"), 0, "");
        setSystemData("ReceivableDeposit", data.getString("receivableDeposit"), 0, "");
        setSystemData("Remark", data.getString("memo"), 0, "");
        setSystemData("SubjectCompany", data.getString("subjectCompanyName"), data.getIntValue("subjectCompanyInfo"), "");

        // These plain EditTexts mirror the Name, ReceivableDeposit and Remark values already
        // stored in mInfoHash.
        namePayment.setText(data.getString("name"));
        downPayment.setText(data.getString("receivableDeposit"));
        inputContact.setText(data.getString("memo"));
        // Each element of rows is an attachment whose path is turned into a full URL. The picker
        // is filled only when rows is present.
        com.alibaba.fastjson.JSONArray jsonArray = JSON.parseArray(data.getString("rows"));
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(jsonArray.get(i).toString());
                if (jsonObject != null) {
                    gallPics.add(Utils.getImageFileUrl(jsonObject.getString("path")));
                }
            }
            mSelectView.setResults(gallPics);
        }
    }

    /**
     * Stores one system value in mInfoHash under keyName, replacing any earlier entry with the
     * same key.
     */
    private void setSystemData(String keyName, String inputStr, int code, String choiseCode) {
        CustomAttrs contractModel = new CustomAttrs();
        contractModel.keyName = keyName;
        contractModel.inputStr = inputStr;
        contractModel.choiseId = code;
        contractModel.choiseIdStr = choiseCode;
        // A null or empty input is stored as "", so Bind copies an empty string instead of null.
        // For example, a null memo gives Remark "".
        if (TextUtils.isEmpty(contractModel.inputStr)) {
            contractModel.inputStr = "";
        }
        contractModel.childList = new ArrayList<>();
        mInfoHash.put(contractModel.keyName, contractModel);
    }

    /**
     * Turns data.customList into rows of mInfoList, then sets the attachment picker from the
     * configuration flags. It assumes data is present, which the 5717 status check only partly
     * guarantees.
     */
    public void Bind(String result) {
        com.alibaba.fastjson.JSONObject data = JSON.parseObject(JSON.parseObject(result).getString("data"));
        com.alibaba.fastjson.JSONArray jsonArray = JSON.parseArray(data.getString("customList"));//自定义对象
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(jsonArray.get(i).toString());
                if (jsonObject != null) {
                    CustomAttrs attrs = new CustomAttrs();
                    attrs.id = jsonObject.getIntValue("id");
                    attrs.name = jsonObject.getString("title");
                    attrs.keyName = jsonObject.getString("keyName");
                    // The "Files" entry is not a row; attachments are handled by mSelectView.
                    if (attrs.keyName.equals("Files")) {
                        continue;
                    }
                    attrs.inputHint = jsonObject.getString("defaultContent");
                    attrs.type = jsonObject.getIntValue("type");    //是不是自定义对象（1单行文字、2多行文字、8数字、9小数、3单选框、5时间、4、6多选框）只用处理单选多选
                    // For text types 1, 2 and 9, isinput is 1 when status is non-zero and 0
                    // otherwise; other types keep their type number. For example, type 2 with
                    // status 1 gives 1, and type 3 gives 3.
                    attrs.isinput = getType(jsonObject.getIntValue("type"), jsonObject.getIntValue("status"));
                    attrs.auIcon = getDefineTypeIcon(attrs.type);
                    attrs.auStr = "";
                    attrs.isRequired = jsonObject.getIntValue("checkNull");  //是否必填 (0不必填1后台需要必填端也要输入2只是看感觉是后台必填端也必填)
                    attrs.ishide = jsonObject.getIntValue("status");   //是否隐藏(0.否1.是)
                    attrs.editStatus = jsonObject.getIntValue("status");
                    attrs.number = jsonObject.getIntValue("number");   //暂时可忽略该字段
                    attrs.customLabelDataID = jsonObject.getIntValue("customLabelDataID");//关联表ID
                    attrs.choiseId = jsonObject.getIntValue("customLableItemInfo");//自定义字段的ID
                    attrs.choiseIdStr = jsonObject.getString("muliteItemID");
                    attrs.code = jsonObject.getString("code");
                    attrs.inputStr = jsonObject.getString("remark");
                    attrs.isSystemField = jsonObject.getIntValue("isSystemField");
                    // System fields take their values from the detail response through mInfoHash.
                    // A system field with no saved value shows a "数据为空" toast, except
                    // ActivityInfo.
                    if (attrs.isSystemField == 1) {
                        if (mInfoHash.get(attrs.keyName) != null) {
                            if (attrs.keyName.equals("Code")) {
                                // For Code, the saved value wins unless it is empty, in which case
                                // the remark from the configuration is used.
                                attrs.inputStr = TextUtils.isEmpty(mInfoHash.get(attrs.keyName).inputStr) ? jsonObject.getString("remark") : mInfoHash.get(attrs.keyName).inputStr;
                            } else {
                                attrs.inputStr = mInfoHash.get(attrs.keyName).inputStr;
                            }
                            attrs.choiseId = mInfoHash.get(attrs.keyName).choiseId;
                            attrs.choiseIdStr = mInfoHash.get(attrs.keyName).choiseIdStr;
                        } else {
                            if (!attrs.keyName.equals("ActivityInfo")) {
                                ToastUtils.showShortCenterToast(this, attrs.name + "数据为空");
                            }
                        }
                    } else {
                        // Custom fields keep the values the configuration response returned for
                        // this dataId.
                        attrs.choiseId = jsonObject.getIntValue("customLableItemInfo");//自定义字段的ID
                        attrs.choiseIdStr = jsonObject.getString("muliteItemID");
                        attrs.inputStr = jsonObject.getString("remark");
                    }
                    attrs.childList = new ArrayList<>();
                    // Child rows become CalendrCustomChildBean entries. When childRows is absent
                    // or empty, childList stays empty but never null.
                    JSONArray childCustomerJson = jsonObject.getJSONArray("childRows");
                    if (childCustomerJson != null && childCustomerJson.size() > 0) {
                        for (int a = 0; a < childCustomerJson.size(); a++) {
                            com.alibaba.fastjson.JSONObject childData = childCustomerJson.getJSONObject(a);
                            CalendrCustomChildBean calClendarCustomChildBean = new CalendrCustomChildBean();
                            calClendarCustomChildBean.id = childData.getIntValue("id");
                            calClendarCustomChildBean.checkStatus = childData.getIntValue("isCheck");
                            calClendarCustomChildBean.remark = childData.getString("remark");
                            calClendarCustomChildBean.code = childData.getString("code");
                            calClendarCustomChildBean.labelData = childData.getString("selectCustomLabelData");
                            attrs.childList.add(calClendarCustomChildBean);
                        }
                    }
                    mInfoList.add(attrs);
                }
            }
        }
        // One full refresh after all rows are added. Bind only appends, so calling it twice would
        // duplicate the rows.
        mInfoAdapter.notifyDataSetChanged();
        // These flags drive the visibility below and the attachment check in submit.
        isfile = data.getIntValue("isfile");//原来配置的是否有附件(不编辑附件默认隐藏)
        isfileCheckNull = data.getIntValue("isfileCheckNull");//是否必填
        isfileCheckEdit = data.getIntValue("isfileCheckEdit");//手机端是否可以编辑({1:是; 0:否 原来配置的编辑附件)
        // The picker is shown only when attachments are configured and can be edited on mobile.
        // isfileCheckNull is enforced in submit only while the picker shows.
        if (isfile == 0 || isfileCheckEdit == 0) {
            mSelectView.setVisibility(View.GONE);
        } else {
            mSelectView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 选择框的获取
     */
    private int getType(int type, int status) {
        // Only text types 1, 2 and 9 map to a 0/1 editable flag from status. Any other type passes
        // through unchanged, so for example type 8 never equals 1.
        switch (type) {
            case 1:
            case 2:
            case 9:
                if (status == 0) {
                    return 0;
                } else {
                    return 1;
                }
            default:
                return type;
        }
    }

    /**
     * Picks the row's trailing icon: transparent for text types, the "more" arrow for picker types
     * 3–7 and 13, a clock for type 8, and transparent for everything else.
     */
    private int getDefineTypeIcon(int type) {
        switch (type) {
            case 1:
            case 2:
            case 9:
                return R.drawable.transparent;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 13:
                return R.mipmap.icon_all_more;
            case 8:
                return R.mipmap.time2;
            default:
                return R.drawable.transparent;
        }
    }

    /**
     * Clearing isSubmit lets the user retry after any failed request, the image upload included.
     * Both branches report the failure the same way.
     */
    @Override
    public void onFailure(Object result, int flag) {
        isSubmit = false;
        setLoadingDiaLog(false);
        if (flag == 20840) {//图片上传
            Config.setRequestFailure(this, result);
        } else {
            Config.setRequestFailure(this, result);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker results are local paths. The server URLs saved in gallPics at the camera click go
        // first, so the earlier images are kept.
        if (requestCode == 732) {//图片多选选择的返回接口
            if (resultCode == RESULT_OK) {
                // Assumes a non-null intent, which holds whenever the picker returns RESULT_OK
                // with its results.
                ArrayList<String> selectresultList = data.getStringArrayListExtra("selector_results");
                ArrayList<String> push = new ArrayList<>();
                for (int i = 0; i < gallPics.size(); i++) {
                    push.add(gallPics.get(i));
                }
                for (int i = 0; i < selectresultList.size(); i++) {
                    push.add(selectresultList.get(i));
                }
                mSelectView.setResults(push);
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {//选择文件的返回
            HashSet<FileInfo> selectedFiles = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
            Iterator<FileInfo> sfi = selectedFiles.iterator();
            ArrayList<String> push = new ArrayList<>();
            for (int i = 0; i < mSelectView.getResults().size(); i++) {
                push.add(mSelectView.getResults().get(i));
            }
            while (sfi.hasNext()) {
                FileInfo fileInfo = sfi.next();
                String path = AboutUsActivity.getPath(EditLetterOfIntentActivity.this, Uri.parse("file://" + fileInfo.getFilePath()));
                push.add(path);
            }
            mSelectView.setResults(push);
        } else if (requestCode == 357 && resultCode == 293) {
            typeId = data.getIntExtra("projectNameId", 0);
            typeTv.setText(data.getStringExtra("projectName"));

            CustomAttrs data1 = mInfoList.get(position);
            data1.choiseId = data.getIntExtra("projectNameId", 0);//选择的id
            data1.inputStr = data.getStringExtra("projectName");//选择的名称
            mInfoList.set(position, data1);
            mInfoAdapter.notifyItemChanged(position);
        } else if (requestCode == 358 && resultCode == 293) {
            companyId = data.getIntExtra("projectNameId", 0);
            TextView compayText = getTextView(R.id.tv_company);
            compayText.setText(data.getStringExtra("projectName"));
            CustomAttrs data1 = mInfoList.get(position);
            data1.choiseId = data.getIntExtra("projectNameId", 0);//选择的id
            data1.inputStr = data.getStringExtra("projectName");//选择的名称
            mInfoList.set(position, data1);
            mInfoAdapter.notifyItemChanged(position);
        } else if (requestCode == 4901 && resultCode == 293) {
            CustomAttrs data1 = mInfoList.get(position);
            data1.choiseId = data.getIntExtra("choseId", 0);//选择的id
            data1.inputStr = data.getStringExtra("choseName");//选择的名称
            mInfoList.set(position, data1);
            mInfoAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Stores position before dispatching, because the pickers' results later write to mInfoList at
     * that index.
     */
    @Override
    public void onItemClick(RecyclerViewRelease recyclerView, int position) {
        this.position = position;
        try {
            if (recyclerView.getId() == R.id.customer_info_recycler) {
                // Rows whose status from the configuration is 0 are read-only and open nothing.
                if (mInfoList.get(position).editStatus == 0) {
                    return;
                }
                // Any exception here, such as an index outside the list, is only logged.
                getDefineTypeIntent(mInfoList.get(position).type, mInfoList.get(position).keyName, mInfoList, mInfoAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onAuxiliaryClick(RecyclerViewRelease recyclerView, int position) {
        this.position = position;
    }

    @Override
    public void onMobileRequest(RecyclerViewRelease recyclerView, int position, String mobile) {
        this.position = position;
    }

    /**
     * Runs on each text change and copies every laid-out EditText into mInfoList, the same way as
     * in submit. The id and content arguments are not used.
     */
    @Override
    public void onInputContent(RecyclerViewRelease recyclerView, int id, final String content) {
        try {
            if (recyclerView.getId() == R.id.customer_info_recycler) {
                for (int i = 0; i < mCustomerInfo.getChildCount(); i++) {
                    if (mInfoList.size() == mCustomerInfo.getChildCount()) {
                        if (mInfoList.get(i).isinput == 1) {//表示可以操作
                            LinearLayout contentLin = (LinearLayout) ((LinearLayout) mCustomerInfo.getChildAt(i)).getChildAt(1);
                            EditText mEdit = contentLin.findViewById(R.id.input_edit);
                            CustomAttrs customAttrs = mInfoList.get(i);
                            customAttrs.inputStr = mEdit.getText().toString();
                            mInfoList.set(i, customAttrs);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(EditLetterOfIntentActivity.this, "填写信息获取失败，请检查数据格式！");
        }
    }

    /**
     * Rows with keyName LetterType, SubjectCompany or ActivityInfo open the pickers of this
     * screen, under request codes 357, 358 and 4901. All other rows, and rows with no keyName, are
     * passed to RepairCustomerData with the stored position.
     */
    private void getDefineTypeIntent(int type, String keyString, List<CustomAttrs> labelDatas, CreatedLetterOfIntentAdapter adapter) {
        if(!TextUtils.isEmpty(keyString)){
        switch (keyString) {
            case "LetterType":
                Intent intent = new Intent(EditLetterOfIntentActivity.this, SelectPurchaseOrderSupplierActivity.class);
                intent.putExtra("type", 3);
                startActivityForResult(intent, 357);
                break;
            case "SubjectCompany":
                intent = new Intent(EditLetterOfIntentActivity.this, SelectOrderBaseActivity.class);
                intent.putExtra("type", 8);
                intent.putExtra("projectId", projectId);
                startActivityForResult(intent, 358);
                break;
            case "ActivityInfo":
                Intent activityIntent = new Intent(EditLetterOfIntentActivity.this, ChoseProjectEventActivity.class);
                startActivityForResult(activityIntent, 4901);
                break;
            default:
                RepairCustomerData.getDefineTypeIntent(type, 0, labelDatas, adapter, position, this);
                break;
        }
        }else {
            RepairCustomerData.getDefineTypeIntent(type, 0, labelDatas, adapter, position, this);
        }
    }

    /**
     * Receives people chosen through the EventBus on the main thread. The event fills the row at
     * position only when both the name and the id string are non-empty; failures show a toast.
     */
    public void onEventMainThread(CopyPeople copyPeople) {
        try {
            if (copyPeople != null && !TextUtils.isEmpty(copyPeople.name) && !TextUtils.isEmpty(copyPeople.stringId)) {
                CustomAttrs data = mInfoList.get(position);
                data.choiseIdStr = copyPeople.stringId;
                data.inputStr = copyPeople.name;
                mInfoList.set(position, data);//存入
                mInfoAdapter.notifyItemChanged(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortCenterToast(EditLetterOfIntentActivity.this, "选取人员失败");
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so no events reach the closed screen.
        EventBus.getDefault().unregister(this);
        mInfoList.clear();
    }

    /**
     * Adds a separator and the activity choice group. The group uses d100001052 as its clickable
     * id and 100002052 as the text view that the dialog updates.
     */
    private void initConstruction() {
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, ViewUtils.dip2px(this, 0), 1));
        mAddLinear.addView(NoticeConfigView.getChoiceGroup(this, d100001052, 100002052, ViewUtils.getDrawView(this, 100564654, 12, 17, R.drawable.tuner), "项目活动", "请选择参加的项目活动(选填)"));
    }

    /**
     * Shows single_list with mCheckTypeId checked. Choosing index i stores i, sets activityId to
     * mDesingTypeId[i] and writes the title into the 100002052 label.
     */
    private void showSingleChoiceDialog(final String[] single_list) {
        AlertDialog.Builder singleChoiceDialog = new AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog);
        singleChoiceDialog.setTitle("选择项目活动");
        singleChoiceDialog.setSingleChoiceItems(single_list, mCheckTypeId,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mCheckTypeId = which;
                        activityId = mDesingTypeId[mCheckTypeId];
                        TextView design_xz_type = findViewById(100002052);
                        design_xz_type.setText(single_list[which]);
                        dialog.dismiss();
                    }
                });
        singleChoiceDialog.setPositiveButton("取 消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = singleChoiceDialog.create();
        // A transparent window background so only the Holo dialog content is drawn.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }
}
