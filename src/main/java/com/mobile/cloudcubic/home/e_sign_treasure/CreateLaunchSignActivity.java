/*
 * Collects the signer details needed to launch an e-signature and posts them to the
 * contract-management handler. On creation it reads intent extras, asks the server for the
 * certificate data (request code 355) and builds the editable rows in mInfoList through
 * ESignTreasureContentProvider. It then fills the ID-type rows with option lists from that
 * response. Row clicks, the address-book picker and typed text all write back into mInfoList,
 * using the shared position field to find the row. The save button reaches _submit through
 * mHander, which validates the rows and POSTs them (request code 20872); on success it posts an
 * EventBus event and closes.
 */
package com.mobile.cloudcubic.home.e_sign_treasure;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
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
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.home.e_sign_treasure.utils.ESignTreasureContentProvider;
import com.mobile.cloudcubic.home.e_sign_treasure.utils.ESignTreasureOperation;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.Validator;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：发起签署
 */
public class CreateLaunchSignActivity extends BaseActivity implements View.OnClickListener, LaunchSignAdapter.AddCustomerItemClickListener {
    private Button mCustomerAddBtn;//保存按钮
    private RecyclerViewRelease mCustomerInfo;//联系人信息
    private LaunchSignAdapter mInfoAdapter;//联系人信息适配器
    /**
     * Shared by reference with LaunchSignAdapter, so changing an entry and then calling
     * notifyDataSetChanged redraws that row; the personal ID-type row is expected at index 1.
     */
    private List<CustomAttrs> mInfoList = new ArrayList<>();//联系人信息源
    /**
     * Keyed by each row's keyId and rebuilt on every submit; if two rows share a keyId, the later
     * row replaces the earlier one.
     */
    private HashMap<Integer, CustomAttrs> mSubmitMap = new HashMap<>();//提交的数据源
    /**
     * Sent as IsUseOrg on submit; the value 1 also turns on filling of the organisation
     * certificate options.
     */
    private int signtype;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Defaults to 0 when the extra is absent.
        signtype=this.getIntent().getIntExtra("signtype", 0);
        //设置顶部标题
        setTitleContent(getIntent().getStringExtra("title"));
        //获取控件布局及绑定事件
        mCustomerAddBtn = (Button) findViewById(R.id.customer_add_btn);
        mCustomerAddBtn.setOnClickListener(this);
        mCustomerInfo = (RecyclerViewRelease)findViewById(R.id.customer_info_recycler);
        mCustomerInfo.setLinearLayoutManager(this, 1);
        mCustomerInfo.setNestedScrollingEnabled(false);//禁止RecycleView嵌套滑动

        // Must run before the request so that mInfoAdapter exists when onSuccess calls
        // notifyDataSetChanged.
        initSwap();
        setLoadingDiaLog(true);
        // Three query shapes share request code 355: typeId 3, 4 or 5 adds useType and contractId;
        // otherwise module 8 adds useType, module and contractId; otherwise only projectId is
        // sent. For example typeId 4, projectId 12 and id 7 give
        // "...&projectId=12&useType=1&contractId=7". typeId is tested first, so typeId 3 with
        // module 8 takes the first branch.
        if (getIntent().getIntExtra("typeId", 0) == 3 || getIntent().getIntExtra("typeId", 0) == 4 || getIntent().getIntExtra("typeId", 0) == 5) {
            _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=certificatetlist&projectId=" + getIntent().getIntExtra("projectId", 0) + "&useType=1" + "&contractId=" + getIntent().getIntExtra("id",0), 355, this);
        }else if (getIntent().getIntExtra("module",0)==8){
            _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=certificatetlist&projectId=" + getIntent().getIntExtra("projectId", 0) +"&useType=1"+"&module="+getIntent().getIntExtra("module",0) +"&contractId=" + getIntent().getIntExtra("id",0), 355, this);
        }else {
            _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=certificatetlist&projectId=" + getIntent().getIntExtra("projectId", 0)+"" , 355, this);
        }
    }

    //设置主视图
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        this.setContentView(R.layout.free_staff_addstaffmore_activity);
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected void onBackClick(View view) {
        this.finish();
    }

    @Override
    protected String setTitleString() {
        return "";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.customer_add_btn://添加
                // Submission goes through message 294 on mHander instead of a direct call, so
                // _submit runs on a later pass of the main looper.
                mHander.sendEmptyMessage(294);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String result, int REQCODE) {
        // Clears the loading dialog for both the list request and the save request.
        this.setLoadingDiaLog(false);
        switch (REQCODE) {
            case 355:
                JSONObject json = Utils.jsonIsTrue(result);
                switch (json.getIntValue("status")) {
                    case 200:
                        JSONObject dataObject=JSON.parseObject(json.getString("data"));
                        // Fills mInfoList with the default rows; which rows appear depends on
                        // signtype and on the two isShow flags from the response.
                        ESignTreasureContentProvider.getListData(mInfoList, signtype, dataObject.getString("name"), dataObject.getString("mobile"), dataObject.getIntValue("isShowIdInfoInput"), dataObject.getIntValue("isShowEmailInput"), dataObject.getString("companyName"));
                        try{
                            JSONArray jsonArray;
                            // Personal ID types are filled only when isShowIdInfoInput is 1. The
                            // row at index 1 is taken as the ID-type row; if it is missing, the
                            // inner catch leaves the list as ContentProvider built it.
                            if (dataObject.getIntValue("isShowIdInfoInput")==1&&JSON.parseArray(dataObject.getString("certificateType"))!=null){
                                jsonArray=JSON.parseArray(dataObject.getString("certificateType"));
                                if (jsonArray!=null){
                                    try{
                                        CustomAttrs entity=mInfoList.get(1);
                                        entity.childList=new ArrayList<>();
                                        for (int i=0;i<jsonArray.size();i++){
                                            JSONObject childObject=jsonArray.getJSONObject(i);
                                            CalendrCustomChildBean chileEntity=new CalendrCustomChildBean();
                                            // Each option keeps its list position as id, the
                                            // display name in remark and the server value in code.
                                            chileEntity.id=i;
                                            chileEntity.checkStatus=0;
                                            chileEntity.remark=childObject.getString("name");
                                            chileEntity.code=childObject.getString("value");
                                            chileEntity.labelData="";
                                            entity.childList.add(chileEntity);
                                            // The first option is preselected: its name is shown
                                            // through inputStr and its code goes into choiseIdStr,
                                            // which _submit sends as IdType.
                                            if (i==0){
                                                entity.inputStr=chileEntity.remark;
                                                entity.choiseIdStr=chileEntity.code;
                                            }
                                        }
                                        mInfoList.set(1,entity);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // Organisation ID types are loaded only for organisation signing
                            // (signtype 1).
                            if (signtype==1&&JSON.parseArray(dataObject.getString("orgCertificateType"))!=null){
                                jsonArray=JSON.parseArray(dataObject.getString("orgCertificateType"));
                                if (jsonArray!=null){
                                    try{
                                        int index = 0;
                                        // Finds the row by its display name; index stays 0 when
                                        // nothing matches, and 0 is treated as not found.
                                        for (int i=0;i<mInfoList.size();i++){
                                            if (mInfoList.get(i).name.equals("机构证件类型")){
                                                index=i;
                                                break;
                                            }
                                        }
                                        if (index!=0){
                                            CustomAttrs entity=mInfoList.get(index);
                                            entity.childList=new ArrayList<>();
                                            for (int i=0;i<jsonArray.size();i++){
                                                JSONObject childObject=jsonArray.getJSONObject(i);
                                                CalendrCustomChildBean chileEntity=new CalendrCustomChildBean();
                                                chileEntity.id=i;
                                                chileEntity.checkStatus=0;
                                                chileEntity.remark=childObject.getString("name");
                                                chileEntity.code=childObject.getString("value");
                                                // defaultValue is kept per option; for the first
                                                // option it is copied into the "机构证件号" row as that
                                                // row's starting text.
                                                chileEntity.labelData=childObject.getString("defaultValue");
                                                entity.childList.add(chileEntity);
                                                if (i==0){
                                                    entity.inputStr=chileEntity.remark;
                                                    entity.choiseIdStr=chileEntity.code;
                                                    for (int c=0;c<mInfoList.size();c++){
                                                        CustomAttrs nadEntity=mInfoList.get(c);
                                                        if (nadEntity.name.equals("机构证件号")){
                                                            nadEntity.inputStr=chileEntity.labelData;
                                                            mInfoList.set(c,nadEntity);
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                            mInfoList.set(index,entity);
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // One refresh covers both patches; an exception thrown earlier in the
                            // block skips it through the outer catch.
                            mInfoAdapter.notifyDataSetChanged();
                        }catch (Exception E){
                            E.printStackTrace();
                        }
                        break;
                    default:
                        // Any status other than 200 shows the server's msg in a dialog.
                        DialogBox.alertFins(CreateLaunchSignActivity.this, json.getString("msg"));
                        break;
                }
                break;
            case 20872:
                JSONObject saveJson = Utils.jsonIsTrue(result);
                switch (saveJson.getIntValue("status")) {
                    case 200:
                        try {
                            // Broadcasts "project_Change" so that subscribers to that string can
                            // reload; a failure here does not stop the toast and finish below.
                            EventBus.getDefault().post("project_Change");
                        } catch (Exception E) {
                            E.printStackTrace();
                        }
                        ToastUtils.showShortCenterToast(this, R.mipmap.icon_prompt_one_nor, saveJson.getString("msg"));
                        this.finish();
                        break;
                    default:
                        // On a rejected save the screen stays open, so the user can correct the
                        // fields and submit again.
                        ToastUtils.showShortCenterToast(this, saveJson.getString("msg"));
                        break;
                }
                break;
        }
    }

    @Override
    public void onFailure(Object error, int REQCODE) {
        this.setLoadingDiaLog(false);
        // Clears the loading dialog first, then hands the error object to Config for the shared
        // failure handling.
        Config.setRequestFailure(CreateLaunchSignActivity.this, error);
    }

    /**
     * Created with the no-argument constructor, so it binds to the looper of the thread that
     * builds the activity; message 294 is sent only from onClick.
     */
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 294:
                    _submit();
                    break;
            }
        }
    };

    //初始化联系人信息
    private void initSwap() {
        //联系人信息列表
        mInfoAdapter = new LaunchSignAdapter(CreateLaunchSignActivity.this, mInfoList, mCustomerInfo);
        // The activity receives item, auxiliary, mobile and input callbacks from the adapter.
        mInfoAdapter.setOnItemClickListener(this);
        mCustomerInfo.setAdapter(mInfoAdapter);
    }

    @Override
    public void onContentCheck(RecyclerViewRelease release, int position) {

    }

    /**
     * Holds the index of the row last touched through onItemClick, onAuxiliaryClick or
     * onMobileRequest. onActivityResult and ESignTreasureOperation both read it to know which row
     * to update.
     */
    private int position;

    @Override
    public void onItemClick(RecyclerViewRelease release, int position) {
        this.position = position;
        try {
            switch (release.getId()) {
                case R.id.customer_info_recycler://联系人信息
                    // Delegates the picker navigation for this row's type, using the position
                    // stored above.
                    getDefineTypeIntent(mInfoList.get(position).type, mInfoList.get(position).keyId, mInfoList, mInfoAdapter);
                    break;
            }
        } catch (Exception E) {
            E.printStackTrace();
        }
    }

    //辅助按钮事件回调
    @Override
    public void onAuxiliaryClick(RecyclerViewRelease release, int position) {
        this.position = position;
        try {
            switch (release.getId()) {
                case R.id.customer_info_recycler://联系人信息
                    // Only the contact-number row (keyId 1001) opens the phone address book, with
                    // request code 296.
                    switch (mInfoList.get(position).keyId) {
                        case 1001://联系人号码
                            Intent addressBookIntent = new Intent(CreateLaunchSignActivity.this, MobilePhoneAddressBookActivity.class);
                            startActivityForResult(addressBookIntent, 296);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception E) {
            E.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker answers with result code 294. Spaces are removed from the number, so "138
        // 0000 0000" becomes "13800000000", and it is written into the row saved in position.
        if (requestCode == 296 && resultCode == 294) {//手机通讯录返回的号码写入发起选择的那一行
            CustomAttrs entity = mInfoList.get(position);
            entity.inputStr = data.getStringExtra("mobile").replace(" ", "");
            mInfoList.set(position, entity);
            mInfoAdapter.notifyDataSetChanged();
        }
    }

    //手机号回调
    @Override
    public void onMobileRequest(RecyclerViewRelease release, int position, String mobile) {
        // Records the row so that a later address-book result targets it.
        this.position = position;
        try {
            switch (release.getId()) {
                case R.id.customer_info_recycler://联系人信息
                    switch (mInfoList.get(position).keyId) {
                        case 1001://联系人号码
                            break;
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception E) {
            E.printStackTrace();
        }
    }

    //输入内容
    @Override
    public void onInputContent(RecyclerViewRelease release, int REQCODE, String result) {
        try {
            switch (release.getId()) {
                case R.id.customer_info_recycler://联系信息
                    // Copies each visible EditText back into rows whose isinput is 1. This only
                    // runs when the RecyclerView has one child view per list entry, so that child
                    // i matches list entry i; otherwise the loop stops on its first pass without
                    // copying.
                    for (int i = 0; i < mCustomerInfo.getChildCount(); i++) {
                        if (mInfoList.size() == mCustomerInfo.getChildCount()) {
                                if (mInfoList.get(i).isinput == 1) {
                                    // Expects each row view to be a LinearLayout whose first child
                                    // holds input_edit; a ClassCastException or a null view lands
                                    // in the catch and shows the dialog.
                                    LinearLayout layout = (LinearLayout) mCustomerInfo.getChildAt(i);
                                    LinearLayout layoutInput = (LinearLayout) layout.getChildAt(0);
                                    EditText inputEdit = (EditText) layoutInput.findViewById(R.id.input_edit);
                                    CustomAttrs entity = mInfoList.get(i);
                                    entity.inputStr = inputEdit.getText().toString();
                                    mInfoList.set(i, entity);
                                }
                        } else {
                            break;
                        }
                    }
                    break;
            }
        } catch (Exception E) {
            E.printStackTrace();
            DialogBox.alert(CreateLaunchSignActivity.this, "填写信息获取失败，请检查数据格式！");
        }
    }

    //输入框类型跳转页面获取数据
    private void getDefineTypeIntent(int type, int defineType, List<CustomAttrs> datas, LaunchSignAdapter mAdapter) {
        // Uses the stored position; the defineType argument is not forwarded.
        ESignTreasureOperation.getDefineTypeIntent(type, datas, mAdapter, CreateLaunchSignActivity.this, position);
    }

    //获取保存的数据
    private void _submit() {
        try {
            // Same view-to-list sync as onInputContent, so text still held in the EditTexts is
            // captured before validation reads inputStr.
            for (int i = 0; i < mCustomerInfo.getChildCount(); i++) {
                if (mInfoList.size() == mCustomerInfo.getChildCount()) {
                        if (mInfoList.get(i).isinput == 1) {
                            LinearLayout layout = (LinearLayout) mCustomerInfo.getChildAt(i);
                            LinearLayout layoutInput = (LinearLayout) layout.getChildAt(0);
                            EditText inputEdit = (EditText) layoutInput.findViewById(R.id.input_edit);
                            CustomAttrs entity = mInfoList.get(i);
                            entity.inputStr = inputEdit.getText().toString();
                            mInfoList.set(i, entity);
                        }
                } else {
                    break;
                }
            }

            //关闭输入法
            try {
                // A failure while hiding the keyboard is only logged, so submission continues.
                closeInputMethod();
            } catch (Exception e) {
                e.printStackTrace();
            }

            //判断是否可以提交
            mSubmitMap.clear();
            boolean bool = false;
            String hintStr = "";//提示语
            for (int i = 0; i < mInfoList.size(); i++) {
                CustomAttrs entity = mInfoList.get(i);
                // isRequired values 1 and 2 both count as required; the first empty required row
                // stops the loop with its message.
                if ((entity.isRequired == 1 || entity.isRequired == 2) && TextUtils.isEmpty(entity.inputStr)) {
                    bool = true;
                    hintStr = "必填项不能为空！";
                    break;
                }
                // Format checks run only on non-empty values: 4003 is the ID card, 4004 the mobile
                // number and 4005 the email, so an empty optional field passes.
                if (entity.keyId > 0) {
                    if (entity.keyId == 4003) {//身份证
                        if (!(TextUtils.isEmpty(entity.inputStr) || Validator.isIDCard(entity.inputStr))) {
                            bool = true;
                            hintStr = "身份证格式不正确，请检查！";
                            break;
                        }
                    } else if (entity.keyId == 4004) {//手机号
                        if (!(TextUtils.isEmpty(entity.inputStr) || Validator.isMobile(entity.inputStr))) {
                            bool = true;
                            hintStr = "手机号码格式不正确，请检查！";
                            break;
                        }
                    } else if (entity.keyId == 4005) {//邮箱
                        if (!(TextUtils.isEmpty(entity.inputStr) || Validator.isEmail(entity.inputStr))) {
                            bool = true;
                            hintStr = "邮箱格式不正确，请检查！";
                            break;
                        }
                    }
                }
                // Only rows that pass every check before any break reach the map; when a check
                // fails the method returns before the map is used.
                mSubmitMap.put(mInfoList.get(i).keyId, mInfoList.get(i));
            }

            if (bool) {
                ToastUtils.showShortCenterToast(CreateLaunchSignActivity.this, hintStr);
                // Clears the loading dialog so it does not stay up after the message.
                CreateLaunchSignActivity.this.setLoadingDiaLog(false);
                return;
            }

            Map<String, String> params = new HashMap<>();
            // signtype goes to the server as its decimal string, for example "1" for organisation
            // signing.
            params.put("IsUseOrg",""+signtype);
            // Array index i maps to keyId 4001+i, so Name is 4001, IdType 4002, mobile 4004,
            // OrgIdType 4007 and OrgLegalIdNumber 4010.
            String[] array = new String[]{"Name", "IdType", "IdNumber", "mobile", "Email", "OrgName", "OrgIdType", "OrgIdNumber", "OrgLegalName", "OrgLegalIdNumber"};
            //字段的keyId为4000加上其序号（从1开始）
            for (int i = 0; i < array.length; i++) {
                if (array[i].equals("IdType")) {
                    // The two type fields send the selected option's code from choiseIdStr; all
                    // other fields send inputStr. A missing row or a null value is sent as "".
                    params.put(array[i], mSubmitMap.get(i + 1 + 4000) == null || mSubmitMap.get(i + 1 + 4000).choiseIdStr == null ? "" : mSubmitMap.get(i + 1 + 4000).choiseIdStr);
                } else if (array[i].equals("OrgIdType")) {
                    params.put(array[i], mSubmitMap.get(i + 1 + 4000) == null || mSubmitMap.get(i + 1 + 4000).choiseIdStr == null ? "" : mSubmitMap.get(i + 1 + 4000).choiseIdStr);
                } else {
                    params.put(array[i], mSubmitMap.get(i + 1 + 4000) == null || mSubmitMap.get(i + 1 + 4000).inputStr == null ? "" : mSubmitMap.get(i + 1 + 4000).inputStr);
                }
            }

            CreateLaunchSignActivity.this.setLoadingDiaLog(true);
            // Unlike the list request, the URL is prefixed with Utils.getHost(). id, templateId,
            // typeId (sent as type), projectId and module each default to 0 when the extra is
            // missing; the reply comes back as request code 20872.
            _Volley().volleyRequest_POST(Utils.getHost() + "/newmobilehandle/ContractManagement.ashx?action=createsign&id="+getIntent().getIntExtra("id",0)+"&templateId="+getIntent().getIntExtra("templateId",0)+"&type="+getIntent().getIntExtra("typeId", 0)+"&projectId="+getIntent().getIntExtra("projectId",0)+"&module="+getIntent().getIntExtra("module",0), 20872, params, CreateLaunchSignActivity.this);
        } catch (Exception E) {
            E.printStackTrace();
            // Any exception during collection, validation or request setup ends in this generic
            // dialog.
            DialogBox.alert(CreateLaunchSignActivity.this, "填写信息获取失败，请检查数据格式！");
        }
    }

    //关闭输入法
    private void closeInputMethod() {
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard from the decor view's window only while the input method reports it
        // is active.
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(this.getWindow().peekDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the list shared with the adapter once the base class has finished its teardown.
        mInfoList.clear();
        mHander.removeCallbacks(null);
        System.gc();
    }
}
