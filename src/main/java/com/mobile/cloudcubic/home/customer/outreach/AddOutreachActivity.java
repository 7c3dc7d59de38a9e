/*
 * Creates a new outreach user from two editable field lists and optional images. Eleven fixed
 * customer fields are built locally in onCreate, and a second list of custom fields is loaded from
 * the server as task 355. Each list is shown in its own recycler with its own AddOutreachAdapter.
 * Tapping a row stores its index in position and its list in checkPeopleIndex, so that choice
 * dialogs and EventBus replies later write back to that row. Submitting runs _submit through
 * mHandler: it copies EditText text into the rows, checks required fields, then either uploads the
 * images (task 20840, whose reply feeds submitBase) or calls submitBase directly, which posts the
 * record as task 20872.
 */
package com.mobile.cloudcubic.home.customer.outreach;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.OrientationHelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.UploadPicsActivity;
import com.mobile.cloudcubic.home.UploadPicsUtils;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CalendrCustomChildBean;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.home.customer.outreach.adapter.AddOutreachAdapter;
import com.mobile.cloudcubic.home.project.dynamic.repair.entity.RepairCustomerData;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 功能：客户外联 -> 新增外联用户
 */
public class AddOutreachActivity extends BaseActivity implements View.OnClickListener,AddOutreachAdapter.AddCustomerItemClickListener{
    private RecyclerViewRelease mCustomerInfo,mOtherRecycler;
    private AddOutreachAdapter mInfoAdapter,mOtherAdapter;
    /**
     * mInfoList holds the fixed rows made by setEntity, with keyId 1 to 11. mOtherList holds rows
     * parsed in Bind, which never sets keyId, keyName or isRequired beyond what the server gives.
     */
    private List<CustomAttrs> mInfoList = new ArrayList<>(),mOtherList = new ArrayList<>();
    /**
     * Written by the row callbacks and read later by the asynchronous pickers, so a pick writes
     * into whichever row was tapped last.
     */
    private int checkPeopleIndex,position;//checkPeopleIndex:0=客户信息列表，3=其他详情列表

    private ContractBroadcastReceiver receiver;
    /**
     * A value of true lets _submit send. It is cleared before an upload or submit starts and set
     * back to true at the start of every onSuccess and onFailure.
     */
    private Boolean mSubmitType = true;
    private ImageSelectView mSelectView;

    /**
     * Any message runs _submit, so the message code 294 sent by onClick is never checked.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            _submit();
        }
    };

    /**
     * initSwap attaches the adapters before setEntity fills mInfoList. The adapters keep
     * references to the same lists, so the rows are still drawn on the first layout pass after
     * onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // This registration is matched by unregister in onDestroy. It is needed for both
        // onEventMainThread handlers to receive events.
        EventBus.getDefault().register(this);
        //注册广播接收
        IntentFilter filter = new IntentFilter("AddOutreachReceiver");
        receiver = new ContractBroadcastReceiver();
        registerReceiver(receiver, filter);

        findViewById(R.id.submit_btn).setOnClickListener(this);
        mCustomerInfo = (RecyclerViewRelease) findViewById(R.id.customer_info_recycler);
        mCustomerInfo.setLinearLayoutManager(this, OrientationHelper.VERTICAL);
        mCustomerInfo.setNestedScrollingEnabled(false);

        mOtherRecycler = (RecyclerViewRelease) findViewById(R.id.other_details_recycler);
        mOtherRecycler.setLinearLayoutManager(this, OrientationHelper.VERTICAL);
        mOtherRecycler.setNestedScrollingEnabled(false);

        initSwap();

        // 图片选择
        mSelectView = findViewById(R.id.imgage_select_view);
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.transparent);
        mSelectView.setGridNum(9);
        mSelectView.setWaterMark(1);
        // The camera tile opens the picker with the current selection preselected. The chosen
        // paths come back through onActivityResult under the same request code, 0x2dc.
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(AddOutreachActivity.this, WaterMarkImagesSelectorActivity.class);
                // 最大图片选择数量
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                startActivityForResult(intent, 0x2dc);
            }
        });

        // The arguments are keyId, submit key, label, hint, required flag and type. getType gives
        // isinput 1 only for types 1, 2 and 9, so "sex" (type 3) and "BirthdayTime" (type 8) get
        // isinput 3 and 8 and are filled by dialogs instead of being read from an EditText.
        setEntity(1, "RealName", "姓名", "请输入姓名",1,1);
        setEntity(2, "LinkMobile", "手机号码", "请输入手机号码",1,1);
        setEntity(3, "sex", "性别", "请选择性别",1,3);
        setEntity(4, "UidCard", "身份证号", "请输入身份证号",0,1);
        setEntity(5, "BirthdayTime", "生日", "请选择生日",0,8);
        setEntity(6, "city", "城市", "请输入城市",0,1);
        setEntity(7, "hobby", "爱好", "请输入爱好",0,1);
        setEntity(8, "job", "职业", "请输入职业",0,1);
        setEntity(9, "WorkUnit1", "工作单位", "请输入工作单位",0,1);
        setEntity(10, "HomeAddress1", "地址", "请输入地址",0,1);
        setEntity(11, "rewardRate", "提成比例 (%)", "请输入提成比例",0,9);

        // Task 355 fills mOtherList through Bind. If the request fails, onFailure closes the
        // screen.
        getData();
    }

    /**
     * 获取客户字段
     */
    private void getData(){
        setLoadingDiaLog(true);
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/CommanManage/GetFormCustomFieldInfo", 355,
                mapParameter(put("number", 31), put("dataId", 0)), this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_outreach_add_outreach_activity);
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected String setTitleString() {
        return "新增外联用户";
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit_btn){
            mHandler.sendEmptyMessage(294);
        }
    }

    /**
     * mSubmitType is reset and the loading dialog hidden for every task, including the 20840
     * upload, before submitBase shows the loading dialog again.
     */
    @Override
    public void onSuccess(String result, int taskID) {
        mSubmitType = true;
        setLoadingDiaLog(false);
        if (taskID == 355){
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alertFins(this,object.getString("msg"));
            }
        }else if (taskID == 20872){
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(this, new String[]{"project_repair"}, true);
                int flagCode = UploadPicsUtils.setImageTerm(this, mSelectView.getResults(),
                        jsonObject.getString("addUrl"),
                        jsonObject.getString("projectName"), getTitleContent());

                if (flagCode == 2) {
                    DialogBox.alertCloseIntent(this, jsonObject.getString("msg") + "，是否需要跳转到离线上传界面立即上传图片", new Intent(this, UploadPicsActivity.class));
                } else {
                    DialogBox.alertFins(this, jsonObject.getString("msg"));
                }
            }else if (jsonObject.getIntValue("status") == 400) {
                DialogBox.alert(this, jsonObject.getString("msg"));
                JSONObject object = JSON.parseObject(jsonObject.getString("data"));
                try {
                    for (int i = 0; i < mInfoList.size(); i++) {
                        if (mInfoList.get(i).keyId == 1) {
                            CustomAttrs mTag = mInfoList.get(i);
                            mTag.inputStr = object.getString("newcode");
                            mInfoList.set(i, mTag);
                            mInfoAdapter.notifyItemChanged(i);
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // 错误提示
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            }
        }else if (taskID == 20840){
            submitBase(result);
        }
    }

    @Override
    public void onFailure(Object error, int taskId) {
        mSubmitType = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
        // The custom field list could not be loaded, so the screen is closed instead of being left
        // half-built.
        if (taskId == 355){
            finish();
        }
    }

    // 数据处理
    public void Bind(String result) {
        JSONObject json = JSON.parseObject(JSON.parseObject(result).getString("data"));
        mOtherList.clear();

        JSONArray jsonarray = JSON.parseArray(json.getString("customList"));
        if (jsonarray != null) {
            for (int i = 0; i < jsonarray.size(); i++) {
                JSONObject ev = JSON.parseObject(jsonarray.get(i).toString());
                if (ev == null)
                    continue;
                CustomAttrs mTag = new CustomAttrs();
                mTag.id = ev.getIntValue("id");
                mTag.name = ev.getString("title");
                mTag.inputHint = ev.getString("defaultContent");
                mTag.type = ev.getIntValue("type");
                mTag.isinput = getType(ev.getIntValue("type"), 1);
                mTag.auIcon = getDefineTypeIcon(mTag.type);
                mTag.auStr = "";
                mTag.inputStr = "";
                mTag.isRequired = ev.getIntValue("checkNull");
                mTag.ishide = ev.getIntValue("status");
                mTag.number = ev.getIntValue("number");
                mTag.yxcheckNull = ev.getIntValue("yxcheckNull");
                mTag.customLabelDataID = ev.getIntValue("customLabelDataID");
                mTag.choiseId = ev.getIntValue("customLableItemInfo");
                mTag.choiseIdStr = ev.getString("muliteItemID");
                // This replaces the empty inputStr set a few lines above, so a server remark
                // becomes the field's starting value.
                mTag.inputStr = ev.getString("remark");

                mTag.childList = new ArrayList<>();
                JSONArray jsonArray = ev.getJSONArray("childRows");
                if (jsonArray != null && jsonArray.size() > 0){
                    for (int j=0; j < jsonArray.size();j++){
                        JSONObject jsonObj = jsonArray.getJSONObject(j);
                        CalendrCustomChildBean bean = new CalendrCustomChildBean();
                        bean.id = jsonObj.getIntValue("id");
                        bean.checkStatus = jsonObj.getIntValue("isCheck");
                        bean.remark = jsonObj.getString("remark");
                        bean.code = jsonObj.getString("code");
                        bean.labelData = jsonObj.getString("selectCustomLabelData");
                        mTag.childList.add(bean);
                    }
                }
                mOtherList.add(mTag);
            }
        }
        mOtherAdapter.notifyDataSetChanged();
    }

    /**
     * 创建字段
     * @param keyId 字段id
     * @param keyName 提交字段名称
     * @param name 字段显示名稱
     * @param inputHint input提示
     * @param isRequired 是否必填（1：是，0：否）
     * @param type 字段类型
     */
    private void setEntity(int keyId, String keyName, String name, String inputHint,int isRequired,int type){
        CustomAttrs mTag = new CustomAttrs();
        mTag.keyId = keyId;
        mTag.name = name;
        mTag.keyName = keyName;
        mTag.inputHint = inputHint;
        mTag.type = type;
        mTag.isinput = getType(type, 1);
        mTag.auIcon = getDefineTypeIcon(mTag.type);
        mTag.auStr = "";
        mTag.isRequired = isRequired;
        mTag.childList = new ArrayList<>();
        mInfoList.add(mTag);
    }

    //配置数据并实现自定义字段填写
    private void initSwap(){
        mInfoAdapter = new AddOutreachAdapter(this, mInfoList,mCustomerInfo);
        mInfoAdapter.setOnItemClickListener(this);
        mCustomerInfo.setAdapter(mInfoAdapter);

        mOtherAdapter = new AddOutreachAdapter(this, mOtherList,mOtherRecycler);
        mOtherAdapter.setOnItemClickListener(this);
        mOtherRecycler.setAdapter(mOtherAdapter);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned list replaces the whole previous selection rather than adding to it.
        if (requestCode == 0x2dc && resultCode == RESULT_OK) {
            ArrayList<String> pathList = data.getStringArrayListExtra("selector_results");
            mSelectView.setResults(pathList);
        }
    }

    /**
     * Stores the row and list before opening a picker, because the picker's callback uses these
     * fields and not its own arguments. Any exception, such as a stale index, is printed and the
     * tap is ignored.
     */
    @Override
    public void onItemClick(RecyclerViewRelease v, int position) {
        this.position = position;
        try {
            if (v.getId() == R.id.customer_info_recycler){
                checkPeopleIndex = 0;
                getDefineTypeIntent(mInfoList.get(position).type, mInfoList.get(position).keyId, mInfoList.get(position).keyName, mInfoList, mInfoAdapter);
            }else if (v.getId() == R.id.other_details_recycler){
                checkPeopleIndex = 3;
                getDefineTypeIntent(mOtherList.get(position).type, mOtherList.get(position).keyId, mOtherList.get(position).keyName, mOtherList, mOtherAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only records the row index, which a later EventBus reply or dialog uses.
     */
    @Override
    public void onAuxiliaryClick(RecyclerViewRelease v, int position) {
        this.position = position;
    }

    @Override
    public void onMobileRequest(RecyclerViewRelease v, int position, String mobile) {
        this.position = position;
    }

    /**
     * Copies the text of every EditText in the touched list into its row. The copy runs only while
     * the recycler has one child view per row: with 11 fixed rows and only 8 laid out, the size
     * check breaks on the first pass and nothing is copied.
     */
    @Override
    public void onInputContent(RecyclerViewRelease v, int position, String content) {
        try {
            if (v.getId() == R.id.customer_info_recycler){
                for (int i = 0; i<mCustomerInfo.getChildCount(); i++) {
                    if (mInfoList.size() != mCustomerInfo.getChildCount()) break;
                    if (mInfoList.get(i).isinput == 1) {
                        // Each row view must be a LinearLayout whose second child is a
                        // LinearLayout holding input_edit. A different layout throws, which is
                        // caught below and shown as an alert.
                        LinearLayout ll = (LinearLayout) mCustomerInfo.getChildAt(i);
                        ll = (LinearLayout) ll.getChildAt(1);
                        EditText inputContent = ll.findViewById(R.id.input_edit);
                        CustomAttrs mTag = mInfoList.get(i);
                        mTag.inputStr = inputContent.getText().toString();
                        mInfoList.set(i,mTag);
                    }
                }
            }else if (v.getId() == R.id.other_details_recycler){
                for (int i = 0; i<mOtherRecycler.getChildCount(); i++) {
                    if (mOtherList.size() != mOtherRecycler.getChildCount()) break;
                    if (mOtherList.get(i).isinput == 1) {
                        LinearLayout ll = (LinearLayout) mOtherRecycler.getChildAt(i);
                        ll = (LinearLayout) ll.getChildAt(1);
                        EditText inputContent = ll.findViewById(R.id.input_edit);
                        CustomAttrs mTag = mOtherList.get(i);
                        mTag.inputStr = inputContent.getText().toString();
                        mOtherList.set(i,mTag);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
        }
    }

    /**
     * 选项
     */
    private void getDefineTypeIntent(int type, int keyId, String keyName, List<CustomAttrs> mList,AddOutreachAdapter mAdapter) {
        if (keyId > 0) {
            switch (keyName) {
                case "sex":
                    choiseSingleData(mList, mAdapter, new String[]{"男", "女"}, "请选择性别", position,AddOutreachActivity.this);
                    break;
                case "BirthdayTime":
                    // 获取日历对象
                    Calendar calendar = Calendar.getInstance();
                    // 创建时间选择器，并设置当前选中的日期为今天
                    DatePickerDialog dateDialog = new DatePickerDialog(AddOutreachActivity.this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                            CustomAttrs mTag = mList.get(position);
                            // DatePicker months are zero-based, so picking the first month stores
                            // 1, written as year.1.day.
                            mTag.inputStr = i + "." + (i1 + 1) + "." + i2;
                            mList.set(position, mTag);
                            mAdapter.notifyItemChanged(position);
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    // Stops the picker's inner fields from taking focus, so the date can only be
                    // changed with the spinners or calendar and not typed.
                    dateDialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                    dateDialog.show();
                    break;
                default:
                    RepairCustomerData.getDefineTypeIntent(type, keyId, mList, mAdapter, position,AddOutreachActivity.this);
                    break;
            }
        }else{
            RepairCustomerData.getDefineTypeIntent(type, keyId, mList, mAdapter, position,AddOutreachActivity.this);
        }
    }

    // 设置单选弹出框
    private void choiseSingleData(List<CustomAttrs> mList,AddOutreachAdapter mAdapter,String[] args, String title, final int position,Context mContext) {
        final int[] whichPosition = {0};
        int index = -1;
        for (int i=0; i < args.length; i++) {
            if (i == mList.get(position).choiseId) {
                whichPosition[0] = i;
                index = i;
            }
        }

        AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setSingleChoiceItems(args, index, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        whichPosition[0] = which;
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        try {
                            CustomAttrs mTag = mList.get(position);
                            // Both the option text and its index are stored:
                            // getDefineCustomerObject sends the text for "sex", while other choice
                            // rows send the index.
                            mTag.inputStr = args[whichPosition[0]];
                            mTag.choiseId = whichPosition[0];
                            mList.set(position, mTag);
                            mAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            ToastUtils.showShortCenterToast(mContext,"选项出错，请重新打开尝试");
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton("取消", null).create();

        alertDialog.show();
    }

    // 人员地区绑定
    public void onEventMainThread(CopyPeople obj) {
        try {
            if (obj != null) {
                if (!TextUtils.isEmpty(obj.name) && !TextUtils.isEmpty(obj.stringId)) {
                    switch (checkPeopleIndex){
                        case 0:
                            CustomAttrs mTag = mInfoList.get(position);
                            mTag.choiseIdStr = obj.stringId;
                            mTag.inputStr = obj.name;
                            mInfoList.set(position, mTag);
                            mInfoAdapter.notifyItemChanged(position);
                            break;
                        case 3:
                            CustomAttrs mTag3 = mOtherList.get(position);
                            mTag3.choiseIdStr = obj.stringId;
                            mTag3.inputStr = obj.name;
                            mOtherList.set(position, mTag3);
                            mOtherAdapter.notifyItemChanged(position);
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortCenterToast(this, "选取人员失败");
        }
    }

    /**
     * A "Refresh" event reloads the custom fields, which rebuilds mOtherList through Bind and
     * drops any values entered there.
     */
    public void onEventMainThread(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            if (msg.equals("Refresh")) {//刷新数据
                getData();
            }
        }
    }

    class ContractBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals("AddOutreachReceiver")){

            }

        }
    }

    /**
     * This undoes the EventBus and receiver registrations made in onCreate. unregisterReceiver
     * throws IllegalArgumentException for a receiver that is not registered, hence the try block.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        mInfoList.clear();
        mHandler.removeCallbacks(null);
        System.gc();
        try {
            unregisterReceiver(receiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * First copies visible EditText text into both lists, under the same one-child-per-row
     * condition as onInputContent. Then it rejects the form if any row with isRequired 1 or 2
     * still has empty inputStr. Only then does it send, and only if mSubmitType allows it.
     */
    private void _submit() {
        setLoadingDiaLog(true);
        try {
            for (int i = 0; i<mCustomerInfo.getChildCount(); i++) {
                if (mInfoList.size()!= mCustomerInfo.getChildCount()) break;
                if (mInfoList.get(i).isinput == 1) {
                    LinearLayout ll = (LinearLayout) mCustomerInfo.getChildAt(i);
                    ll = (LinearLayout) ll.getChildAt(1);
                    EditText inputContent = ll.findViewById(R.id.input_edit);
                    CustomAttrs mTag = mInfoList.get(i);
                    mTag.inputStr = inputContent.getText().toString();
                    mInfoList.set(i,mTag);
                }
            }

            for (int i = 0; i<mOtherRecycler.getChildCount(); i++) {
                if (mOtherList.size()!= mOtherRecycler.getChildCount()) break;
                if (mOtherList.get(i).isinput == 1) {
                    LinearLayout ll = (LinearLayout) mOtherRecycler.getChildAt(i);
                    ll = (LinearLayout) ll.getChildAt(1);
                    EditText inputContent = ll.findViewById(R.id.input_edit);
                    CustomAttrs mTag = mOtherList.get(i);
                    mTag.inputStr = inputContent.getText().toString();
                    mOtherList.set(i,mTag);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
            setLoadingDiaLog(false);
            return;
        }

        // flagType is set by the first empty required row in either list. Both loops use the same
        // message.
        boolean flagType = false;
        String msgString = "必填项不能为空！";

        for (int i = 0; i < mInfoList.size(); i++) {
            if ((mInfoList.get(i).isRequired == 1 || mInfoList.get(i).isRequired == 2)
                    && TextUtils.isEmpty(mInfoList.get(i).inputStr)) {
                flagType = true;
                break;
            }
        }

        for (int i = 0; i < mOtherList.size(); i++) {
            if ((mOtherList.get(i).isRequired == 1 || mOtherList.get(i).isRequired == 2)
                    && TextUtils.isEmpty(mOtherList.get(i).inputStr)) {
                flagType = true;
                break;
            }
        }

        if (flagType) {
            ToastUtils.showShortCenterToast(this, msgString);
            setLoadingDiaLog(false);
            return;
        }

        // The images count against Config.fileLimitSize. Above that limit
        // UploadPicsUtils.getOffLine decides the flag; otherwise getIsWifi does. A flag of 1
        // uploads first and continues in onSuccess as task 20840; 2 submits with an empty image
        // path; any other value sends nothing.
        if (mSubmitType) {
            mSubmitType = false;
            int flag = 0;
            if (mSelectView.getResults().size() > Config.fileLimitSize) {
                flag = UploadPicsUtils.getOffLine(this, mSelectView.getResults().size());
            }else{
                flag = UploadPicsUtils.getIsWifi(this, mSelectView.getResults());
            }

            if (flag == 1) {
                // The upload runs even with no images selected; only the loading text depends on
                // the image count.
                if (mSelectView.getResults().size() > 0) {
                    setLoadingContent("上传图片中");
                }
                _Volley().volleyUpload(mSelectView.getResults(), 20840, this);//文件上传
            } else if (flag == 2) {
                submitBase("");
            }
        }
    }

    /**
     * Builds one JSON object from introduce, Memo, every fixed field as a top-level key, the
     * custom fields as a JSON array string under customLabel, and imagePath. The whole object is
     * then sent as a single With_array string parameter.
     */
    private void submitBase(String path) {
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }

        JSONObject jobj = new JSONObject();
        jobj.put("introduce", ((EditText) findViewById(R.id.introduce_ed)).getText().toString());
        jobj.put("Memo", ((EditText) findViewById(R.id.remark_ed)).getText().toString());
        getDefineCustomerObject(mInfoList, jobj);

        try {
            // An exception while building the array aborts the submit after a toast. mSubmitType
            // was already reset in onSuccess or was never cleared.
            JSONArray array = getDefineCustomerArray(mOtherList);
            jobj.put("customLabel", array.toString());
        } catch (Exception e) {
            ToastUtils.showShortCenterToast(this, "数据获取失败");
            e.printStackTrace();
            return;
        }

        jobj.put("imagePath", path);

        setLoadingDiaLog(true);
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/Y_users/WLUsersCreate/WLUsersCreate", 20872,
                mapParameter(put("With_array", jobj.toString())), this);
    }

    /**
     * 获取自定义字段JSONObject
     * type(1、2、8、9)
     */
    private void getDefineCustomerObject(List<CustomAttrs> mList, JSONObject jobj) {
        for (int i = 0; i < mList.size(); i++) {
            CustomAttrs mTag = mList.get(i);
            if (mTag.type == 1 || mTag.type == 2 || mTag.type == 8 || mTag.type == 9) {
                jobj.put(mTag.keyName, mTag.inputStr);
            } else {
                if (mTag.keyName.equals("sex")) {
                    jobj.put(mTag.keyName, mTag.inputStr);
                } else {
                    jobj.put(mTag.keyName, mTag.choiseId == 0 ? mTag.choiseIdStr : mTag.choiseId);
                }
            }
        }
    }

    /**
     * 获取扩展字段JSONArray
     * 只提交keyId不大于0的字段，type(1、2、8、9，inputStr)，type(4、6，choiseIdStr)，其余为choiseId
     */
    private JSONArray getDefineCustomerArray(List<CustomAttrs> mList) {
        JSONArray arr = new JSONArray();
        for (int i = 0; i < mList.size(); i++) {
            CustomAttrs mTag = mList.get(i);
            // 跳过keyId大于0的固定字段
            if (!(mTag.keyId > 0)) {
                JSONObject obj = new JSONObject();
                obj.put("id", mTag.id);
                if (mTag.type == 1 || mTag.type == 2 || mTag.type == 8 || mTag.type == 9) {
                    obj.put("value", mTag.inputStr);
                } else if (mTag.type == 4 || mTag.type == 6) {
                    obj.put("value", mTag.choiseIdStr);
                } else {
                    obj.put("value", mTag.choiseId);
                }
                arr.add(obj);
            }
        }
        return arr;
    }

    // 根据字段类型获取图标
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
     * With where equal to 1, types 1, 2 and 9 map to 1, which marks them as EditText rows for the
     * copy loops. Every other type is returned unchanged, so no other type can yield 1. Every call
     * in this class passes where as 1.
     */
    private int getType(int type, int where) {
        switch (type) {
            case 1:
            case 2:
            case 9:
                return where == 0 ? 0 : 1;
            default:
                return type;
        }
    }
}
