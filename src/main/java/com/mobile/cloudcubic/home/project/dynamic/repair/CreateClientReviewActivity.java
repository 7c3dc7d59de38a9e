/*
 * Shows a client follow-up form for one repair record and sends it to the server. onCreate reads
 * projectId and repairDataId from the intent, then getData asks the server for custom fields
 * (request 355), and Bind turns the reply into CustomAttrs rows shown through
 * AddRepairOrderAdapter. Two pass/fail toggles set siteType and setType, and tapping the rank row
 * loads options (request 357) into an action sheet that sets typeId. The submit button goes
 * through mHandler to _submit, which validates the form, copies typed text out of the visible rows
 * and calls submitBase to post everything (request 20872). Every reply resets mSubmitType, the
 * flag that keeps a second submit from starting while one is in flight.
 */
package com.mobile.cloudcubic.home.project.dynamic.repair;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CalendrCustomChildBean;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.home.project.dynamic.repair.adapter.AddRepairOrderAdapter;
import com.mobile.cloudcubic.home.project.dynamic.repair.entity.RepairCustomerData;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.DateTimeDialog;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CreateClientReviewActivity extends BaseActivity implements View.OnClickListener, AddRepairOrderAdapter.AddCustomerItemClickListener {

    /**
     * Set to 3 when a row of the custom-field list is tapped; the CopyPeople event handler only
     * writes a picked person into the list when this is 3.
     */
    private int checkPeopleIndex;//选择的人员
    private RecyclerViewRelease mOtherRecycler;//自定义列表
    private AddRepairOrderAdapter mOtherAdapter;
    private List<CustomAttrs> mOtherList = new ArrayList<>();
    /**
     * Index of the row the user last touched; the date dialog callback and the person-pick event
     * write into this row, so it must be set before they return.
     */
    private int position;
    /**
     * True when a submit may be sent; _submit clears it just before submitBase, and onSuccess and
     * onFailure set it back to true.
     */
    private Boolean mSubmitType = true;
    private View passView, noPassView;
    private View passView1, noPassView1;
    /**
     * siteType and setType hold 1 for pass and 0 for fail and are sent as questionFinishResult and
     * feeCheckResult; typeId is the chosen rank id, and 0 means none was chosen, which blocks
     * submission.
     */
    private int siteType = 1, setType = 1, typeId;
    private ContractBroadcastReceiver receiver;
    private int projectId, repairDataId;

    /**
     * Any message, whatever its what value, runs _submit on the main thread; the submit button
     * posts one, so validation runs after the click handler returns.
     */
    private Handler mHandler = new Handler() {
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
        // Registration is needed for the onEventMainThread handlers below to receive events;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        // Missing extras fall back to 0, and these ids are then sent as they are in every request.
        projectId = getIntent().getIntExtra("projectId", 0);
        repairDataId = getIntent().getIntExtra("repairDataId", 0);
        setTitleContent(getIntent().getStringExtra("title"));
        IntentFilter homeFilter = new IntentFilter("RepairReceiver");
        receiver = new ContractBroadcastReceiver();
        registerReceiver(receiver, homeFilter);//注册广播
        passView = findViewById(R.id.pass_view);
        noPassView = findViewById(R.id.no_pass_view);
        findViewById(R.id.pass_added_follow_up).setOnClickListener(this);
        findViewById(R.id.no_pass_added_follow_up).setOnClickListener(this);
        passView1 = findViewById(R.id.pass_view1);
        noPassView1 = findViewById(R.id.no_pass_view1);
        findViewById(R.id.pass_added_follow_up1).setOnClickListener(this);
        findViewById(R.id.no_pass_added_follow_up1).setOnClickListener(this);
        findViewById(R.id.repair_type_linear).setOnClickListener(this);
        findViewById(R.id.submit_btn).setOnClickListener(this);
        mOtherRecycler = (RecyclerViewRelease) findViewById(R.id.other_details_recycler);
        mOtherRecycler.setLinearLayoutManager(this, 1);
        mOtherRecycler.setNestedScrollingEnabled(false);
        // initSwap has to run before getData, because Bind calls notifyDataSetChanged on
        // mOtherAdapter, which initSwap creates.
        initSwap();
        getData();
    }

    private void getData() {
        setLoadingDiaLog(true);
        // Code 355 sends the reply to the Bind branch of onSuccess; a failure with this code
        // closes the screen.
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/AfterSaleRepair/GetCustomField", 355, mapParameter(put("id", repairDataId), put("number", 27)), this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_repair_create_client_review_activity);
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Each pair of views works like a radio group: the tapped one gets the selected icon, its
        // partner the unchecked one, and the matching flag becomes 1 or 0.
        switch (v.getId()) {
            case R.id.pass_added_follow_up:
                passView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                siteType = 1;
                break;
            case R.id.no_pass_added_follow_up:
                passView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                siteType = 0;
                break;
            case R.id.pass_added_follow_up1:
                passView1.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                noPassView1.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                setType = 1;
                break;
            case R.id.no_pass_added_follow_up1:
                passView1.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                noPassView1.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                setType = 0;
                break;
            case R.id.repair_type_linear:
                setLoadingDiaLog(true);
                // The rank options are fetched again on every tap, and the reply arrives with code
                // 357.
                _Volley().ok_http_netCodeRequest_GET_JSON("/api/AfterSaleRepair/GetAppraiseRank?id=" + repairDataId, 357, this);
                break;
            case R.id.submit_btn:
                // Only the message is sent here; the checks and the request happen in _submit.
                mHandler.sendEmptyMessage(294);
                break;
        }
    }

    @Override
    protected String setTitleString() {
        return "客户回访";
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // Every reply re-enables submission and hides the loading dialog before the request code
        // picks a branch.
        mSubmitType = true;
        setLoadingDiaLog(false);
        if (requestCode == 355) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // After a successful submit, a broadcast goes out with the project_repair and
                // ClientReview keys before the server message is shown.
                BRConstants.sendBroadcastActivity(this,
                        new String[]{"project_repair", "ClientReview"}, true);
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            } else {
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 357) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // If data is missing or not an array, array is null and only the server message is
                // shown; otherwise each element becomes one sheet entry.
                JSONArray array = JSON.parseArray(jsonObject.getString("data"));
                if (array != null) {
                    ActionSheetDialog dialog = new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(false);
                    for (int i = 0; i < array.size(); i++) {
                        // Declared final so the sheet listener can read this entry's id and name
                        // when the user taps it.
                        final JSONObject object = JSON.parseObject(array.get(i).toString());
                        if (object != null) {
                            dialog.addSheetItem(object.getString("name"), ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    typeId = object.getIntValue("id");
                                    getTextView(R.id.chose_type).setText(object.getString("name"));
                                }
                            });
                        }
                    }
                    dialog.show();
                } else {
                    DialogBox.alert(this, jsonObject.getString("msg"));
                }
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        mSubmitType = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
        // Without the field list the form cannot be built, so a failed field load closes the
        // screen.
        if (requestCode == 355) {
            finish();
        }
    }

    /**
     * Parses data.customList into CustomAttrs rows and attaches each childRows entry as a
     * CalendrCustomChildBean. The list is cleared first, so a reload after a Refresh event
     * replaces the rows instead of appending to them.
     */
    public void Bind(String data) {
        JSONObject obj = JSON.parseObject(JSON.parseObject(data).getString("data"));
        mOtherList.clear();
        JSONArray array = JSON.parseArray(obj.getString("customList"));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject item = JSON.parseObject(array.get(i).toString());
                if (item != null) {
                    CustomAttrs customAttrs = new CustomAttrs();
                    customAttrs.id = item.getIntValue("id");
                    customAttrs.name = item.getString("title");
                    customAttrs.inputHint = item.getString("defaultContent");
                    customAttrs.type = item.getIntValue("type");
                    // getType(type, 1) gives 1 for types 1, 2 and 9 and the type itself for the
                    // rest, so only those text types pass the isinput == 1 checks; for example,
                    // type 8 gives 8.
                    customAttrs.isinput = getType(item.getIntValue("type"), 1);
                    customAttrs.auIcon = getDefineTypeIcon(customAttrs.type);
                    customAttrs.auStr = "";
                    customAttrs.inputStr = "";
                    customAttrs.isRequired = item.getIntValue("checkNull");
                    customAttrs.ishide = item.getIntValue("status");
                    customAttrs.number = item.getIntValue("number");
                    customAttrs.customLabelDataID = item.getIntValue("customLabelDataID");
                    customAttrs.choiseId = item.getIntValue("customLableItemInfo");
                    customAttrs.choiseIdStr = item.getString("muliteItemID");
                    customAttrs.code = item.getString("code");
                    // The server remark becomes the row's starting text, replacing the empty
                    // string set above.
                    customAttrs.inputStr = item.getString("remark");
                    customAttrs.childList = new ArrayList<>();
                    JSONArray childRows = item.getJSONArray("childRows");
                    if (childRows != null && childRows.size() > 0) {
                        for (int j = 0; j < childRows.size(); j++) {
                            JSONObject childObj = childRows.getJSONObject(j);
                            CalendrCustomChildBean childBean = new CalendrCustomChildBean();
                            childBean.id = childObj.getIntValue("id");
                            childBean.checkStatus = childObj.getIntValue("isCheck");
                            childBean.remark = childObj.getString("remark");
                            childBean.code = childObj.getString("code");
                            childBean.labelData = childObj.getString("selectCustomLabelData");
                            customAttrs.childList.add(childBean);
                        }
                    }
                    mOtherList.add(customAttrs);
                }
            }
        }
        mOtherAdapter.notifyDataSetChanged();
    }

    private void initSwap() {
        mOtherAdapter = new AddRepairOrderAdapter(this, mOtherList, mOtherRecycler);
        mOtherAdapter.setOnItemClickListener(this);
        mOtherRecycler.setAdapter(mOtherAdapter);
    }

    @Override
    public void onItemClick(RecyclerViewRelease recyclerView, int position) {
        // The index is stored before dispatch so that pickers which answer later know which row to
        // fill.
        this.position = position;
        try {
            if (recyclerView.getId() == R.id.other_details_recycler) {
                checkPeopleIndex = 3;
                // The row's keyId and keyName decide whether a built-in picker opens or
                // RepairCustomerData handles the tap.
                getDefineTypeIntent(mOtherList.get(position).type, mOtherList.get(position).keyId, mOtherList.get(position).keyName, mOtherList, mOtherAdapter);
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

    @Override
    public void onInputContent(RecyclerViewRelease recyclerView, int position, String content) {
        try {
            if (recyclerView.getId() == R.id.other_details_recycler) {
                for (int j = 0; j < mOtherRecycler.getChildCount(); j++) {
                    // The copy only runs when the list size equals the number of on-screen
                    // children, which makes child j the same row as list item j.
                    if (mOtherList.size() == mOtherRecycler.getChildCount()) {
                        if (mOtherList.get(j).isinput == 1) {
                            // Each row is expected to be a LinearLayout whose second child is a
                            // LinearLayout holding input_edit; any other layout throws and ends in
                            // the alert below.
                            LinearLayout layout0 = (LinearLayout) mOtherRecycler.getChildAt(j);
                            LinearLayout layout1 = (LinearLayout) layout0.getChildAt(1);
                            EditText editTextHas = (EditText) layout1.findViewById(R.id.input_edit);
                            CustomAttrs customAttrs = mOtherList.get(j);
                            customAttrs.inputStr = editTextHas.getText().toString();
                            mOtherList.set(j, customAttrs);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
        }
    }

    /**
     * When keyId is positive, keyName picks a built-in picker: channel source, repair type and
     * priority open ChoseRepairDataActivity with types 2, 4 and 3 and request codes 310, 360 and
     * 359. Service date opens a date-time dialog. Every other case is handed to
     * RepairCustomerData.
     */
    private void getDefineTypeIntent(final int type, final int keyId, final String keyName, final List<CustomAttrs> list, final AddRepairOrderAdapter adapter) {
        if (keyId > 0) {
            switch (keyName) {
                case "ChannelSource"://渠道来源
                    Intent intent2 = new Intent(this, ChoseRepairDataActivity.class);
                    intent2.putExtra("type", 2);
                    intent2.putExtra("projectId", projectId);
                    startActivityForResult(intent2, 310);
                    break;
                case "RepairType"://保修类型
                    Intent intent3 = new Intent(this, ChoseRepairDataActivity.class);
                    intent3.putExtra("type", 4);
                    intent3.putExtra("projectId", projectId);
                    startActivityForResult(intent3, 360);
                    break;
                case "ServiceDate"://服务时间
                    final DateTimeDialog dialog = new DateTimeDialog(this);
                    dialog.setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                        @Override
                        public void getDateTime(String curTime) {
                            // Reads the activity's position field when the date is picked, so the
                            // row tapped last gets the value.
                            CustomAttrs customAttrs = list.get(CreateClientReviewActivity.this.position);
                            customAttrs.inputStr = curTime;
                            list.set(CreateClientReviewActivity.this.position, customAttrs);
                            adapter.notifyDataSetChanged();
                        }
                    });
                    dialog.show();
                    break;
                case "Priority"://保修优先级
                    Intent intent4 = new Intent(this, ChoseRepairDataActivity.class);
                    intent4.putExtra("type", 3);
                    intent4.putExtra("projectId", projectId);
                    startActivityForResult(intent4, 359);
                    break;
                default://后台自定义字段
                    // Passes this activity's position field, the row index stored by onItemClick.
                    RepairCustomerData.getDefineTypeIntent(type, keyId, list, adapter, position, this);
                    break;
            }
        } else {
            RepairCustomerData.getDefineTypeIntent(type, keyId, list, adapter, position, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mHandler.removeCallbacks(null);
        System.gc();
        try {
            // unregisterReceiver throws IllegalArgumentException if the receiver is not
            // registered, so the call is wrapped.
            unregisterReceiver(receiver);//注销广播
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 单人员选择
     */
    public void onEventMainThread(CopyPeople copyPeople) {
        try {
            // The pick is ignored unless it has both a name and an id.
            if (copyPeople != null && !TextUtils.isEmpty(copyPeople.name) && !TextUtils.isEmpty(copyPeople.stringId)) {
                if (checkPeopleIndex == 3) {
                    CustomAttrs customAttrs = mOtherList.get(position);
                    // The id is stored for submission and the name becomes the row's visible text;
                    // notifyItemChanged redraws just that row.
                    customAttrs.choiseIdStr = copyPeople.stringId;
                    customAttrs.inputStr = copyPeople.name;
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
     * 刷新详情
     */
    public void onEventMainThread(String type) {
        // A "Refresh" event reloads the fields from the server, and Bind then rebuilds the list.
        if (!TextUtils.isEmpty(type)) {
            if (type.equals("Refresh")) {
                getData();
            }
        }
    }

    /***
     * 提交数据
     */
    private void _submit() {
        // Checks run in this order: rank chosen, remark filled, row text copied, required rows
        // filled. Each failure shows a message and stops before any request.
        if (typeId == 0) {
            ToastUtils.showShortCenterToast(this, "请选择满意度评价");
            return;
        }
        if (TextUtils.isEmpty(getTextView(R.id.remark_ed).getText().toString())) {
            ToastUtils.showShortCenterToast(this, "请输入备注");
            return;
        }
        setLoadingDiaLog(true);
        try {
            // Same copy-back as onInputContent, done again so text typed since the last callback
            // is included.
            for (int j = 0; j < mOtherRecycler.getChildCount(); j++) {
                if (mOtherList.size() == mOtherRecycler.getChildCount()) {
                    if (mOtherList.get(j).isinput == 1) {
                        LinearLayout layout0 = (LinearLayout) mOtherRecycler.getChildAt(j);
                        LinearLayout layout1 = (LinearLayout) layout0.getChildAt(1);
                        EditText editTextHas = (EditText) layout1.findViewById(R.id.input_edit);
                        CustomAttrs customAttrs = mOtherList.get(j);
                        customAttrs.inputStr = editTextHas.getText().toString();
                        mOtherList.set(j, customAttrs);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
            setLoadingDiaLog(false);
            return;
        }
        boolean isRequired = false;
        String requiredStr = "";
        for (int i = 0; i < mOtherList.size(); i++) {
            // isRequired values 1 and 2 are both treated as mandatory; the first empty inputStr
            // stops the scan and shows one message.
            if (mOtherList.get(i).isRequired == 1 || mOtherList.get(i).isRequired == 2) {
                if (TextUtils.isEmpty(mOtherList.get(i).inputStr)) {
                    isRequired = true;
                    requiredStr = "必填项不能为空！";
                    break;
                }
            }
        }
        if (isRequired) {
            ToastUtils.showShortCenterToast(this, requiredStr);
            setLoadingDiaLog(false);
            return;
        }
        // The flag guard sits after validation, so a form that fails a check never clears it.
        if (mSubmitType) {
            mSubmitType = false;
            submitBase();
        }
    }

    /**
     * Builds the request body. customLabel holds the custom-field array as a JSON string, and the
     * whole object is then sent as a string under With_array, so the server gets JSON text nested
     * inside JSON text.
     */
    private void submitBase() {
        setLoadingContent("数据提交中");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("projectId", projectId);
        jsonObject.put("id", repairDataId);
        jsonObject.put("questionFinishResult", siteType);
        jsonObject.put("feeCheckResult", setType);
        jsonObject.put("appraiseRankID", typeId);
        jsonObject.put("remark", getTextView(R.id.remark_ed).getText().toString());
        try {
            JSONArray defineCustomerArray = getDefineCustomerArray(mOtherList);
            jsonObject.put("customLabel", defineCustomerArray.toString());
        } catch (Exception e) {
            ToastUtils.showShortCenterToast(this, "数据获取失败");
            e.printStackTrace();
            return;
        }
        // Shown again after setLoadingContent so the dialog displays the submitting text while the
        // request runs.
        setLoadingDiaLog(true);
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/AfterSaleRepair/ClientReview", 20872, mapParameter(put("With_array", jsonObject.toString())), this);
    }

    class ContractBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getAction().equals("RepairReceiver");
        }
    }

    /**
     * 获取自定义字段数组
     */
    private JSONArray getDefineCustomerArray(List<CustomAttrs> list) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            CustomAttrs attrs = list.get(i);
            if (attrs.keyId <= 0) {//非系统自定义取值
                JSONObject object = new JSONObject();
                object.put("id", attrs.id);
                if (attrs.type == 1 || attrs.type == 2 || attrs.type == 8 || attrs.type == 9) {
                    object.put("value", attrs.inputStr);
                } else if (attrs.type == 4 || attrs.type == 6) {
                    object.put("value", attrs.choiseIdStr);
                } else {
                    object.put("value", attrs.choiseId);
                }
                array.add(object);
            }
        }
        return array;
    }

    /***
     * 获取自定义图标
     */
    private int getDefineTypeIcon(int type) {
        int resourceId = R.drawable.transparent;
        if (type == 1 || type == 2 || type == 9) {
            resourceId = R.drawable.transparent;
        } else if (type == 5 || type == 7 || type == 3 || type == 4 || type == 13 || type == 6) {
            resourceId = R.mipmap.icon_all_more;
        } else if (type == 8) {
            resourceId = R.mipmap.time2;
        }
        return resourceId;
    }

    /**
     * For types 1, 2 and 9 this returns 0 when i is 0 and 1 otherwise; every other type is
     * returned unchanged, whatever i is.
     */
    private int getType(int type, int i) {
        if (type == 1 || type == 2 || type == 9) {
            if (i == 0) {
                return 0;
            }
            return 1;
        }
        return type;
    }
}
