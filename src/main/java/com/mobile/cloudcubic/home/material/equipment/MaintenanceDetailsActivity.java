/*
 * Loads one equipment maintenance record from the device-management service and shows it as a list
 * of label and value rows plus a remark and an image grid. onCreate builds the list and grid, then
 * sends one GET tagged with request code 357. onSuccess passes a status-200 reply to Bind, which
 * fills mInfoList through getListData, may append an approval-flow row, and then refreshes the
 * adapter. The billId kept by Bind feeds the tracking-log screen. Tapping the approval row opens
 * the approval process screen with the workflow id.
 */
package com.mobile.cloudcubic.home.material.equipment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.home.material.equipment.adapter.CreateInLibraryEquipmentAdapter;
import com.mobile.cloudcubic.home.project.change.ChangeApprovalProcessActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;
import com.mobile.cloudcubic.widget.view.ImageSelectView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 *  功能：设备检修详情
 */
public class MaintenanceDetailsActivity extends BaseActivity implements CreateInLibraryEquipmentAdapter.AddCustomerItemClickListener {

    private RecyclerViewRelease mCustomerInfo;                  //基础信息列表
    /**
     * Passed to the adapter in onCreate while still empty; Bind fills it later and then calls
     * notifyDataSetChanged so the rows appear.
     */
    private List<CustomAttrs> mInfoList = new ArrayList<>();
    private CreateInLibraryEquipmentAdapter mInfoAdapter;

    private TextView remark_input_edit;                      //备注

    private ImageSelectView mSelectView;               //图片

    /**
     * id picks the record in the detail request and is 0 when the intent carries no id extra.
     */
    private int type = 0, id;
    /**
     * Stays 0 until Bind runs, so a tracking log opened before the reply arrives receives orderId
     * 0.
     */
    private int billId;                                              //单据id，用于跟踪日志
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setOperationImage(R.mipmap.icon_trace_log);
        type = getIntent().getIntExtra("type",0);
        id = getIntent().getIntExtra("id",0);

        remark_input_edit = (TextView) findViewById(R.id.remark_input_edit);
        mCustomerInfo = (RecyclerViewRelease) findViewById(R.id.customer_info_recycler);
        mCustomerInfo.setLinearLayoutManager(this, 1);
        // A title extra is applied only when it is non-empty.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitleContent(getIntent().getStringExtra("title"));
        }
        mInfoAdapter = new CreateInLibraryEquipmentAdapter(this, mInfoList, mCustomerInfo);
        mCustomerInfo.setAdapter(mInfoAdapter);
        mInfoAdapter.setOnItemClickListener(this);

        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        mSelectView.setGridNum(9);
        mSelectView.clearMargin();
        mSelectView.setClientUrlStyle();
        mSelectView.clearStyle(R.color.white);
        // The loading dialog shown here is hidden again in both onSuccess and onFailure. Code 357
        // is how onSuccess recognises this detail reply.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/deviceManagement.ashx?action=overhauldetail&id=" + id, 357, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Supplies the layout whose views onCreate looks up by id.
        setContentView(R.layout.home_material_equipment_equipmentdetails_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // Opens the tracking log for this bill with logType 1 and submitType 4. The processing
        // screen sends the same extras except submitType 5.
        Intent intent = new Intent(this, EquipmentTrackingLogActivity.class);
        intent.putExtra("orderId", billId);
        intent.putExtra("logType", 1);
        intent.putExtra("submitType", 4);
        startActivity(intent);
    }

    @Override
    public void onSuccess(String t, int requestCode) {
        // The dialog is hidden before the request code is checked, so it closes whatever reply
        // arrives.
        setLoadingDiaLog(false);
        if (requestCode == 357) {
            JSONObject jsonObject = Utils.jsonIsTrue(t);
            // Any status other than 200 shows the server msg in an alert instead of binding. Bind
            // parses the raw text again itself.
            if (jsonObject.getIntValue("status") == 200) {
                Bind(t);
            } else {
                DialogBox.alertFins(MaintenanceDetailsActivity.this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(t);
            // A status-200 reply under code 20872 posts the string event AllEquipment on EventBus
            // and then alerts msg. Other statuses only get a short toast.
            if (jsonObject.getIntValue("status") == 200) {
                EventBus.getDefault().post("AllEquipment");
                DialogBox.alertFins(MaintenanceDetailsActivity.this, jsonObject.getString("msg"));
            } else {
                ToastUtils.showShortToast(MaintenanceDetailsActivity.this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(MaintenanceDetailsActivity.this, error);
    }

    /**
     * 绑定数据
     */
    private void Bind(String t) {
        // The record sits under data, so it is read out as a string and parsed a second time.
        JSONObject jsonObject = JSON.parseObject(JSONObject.parseObject(t).getString("data"));
        billId = jsonObject.getIntValue("billId");
        // keyName and keyCode are parallel arrays: the label at index i pairs with the value at
        // index i, so a new field needs entries at the same index in both. 单位 sits at index 7,
        // which getListData gives keyId 3005.
        String keyName[] = new String[]{"设备名称", "设备编号", "设备类别", "单据编号",
                "单据日期", "品牌", "型号", "单位", "检修日期", "部门", "经手人", "检修情况", "审核状态", "制单人", "审核人"};
        String keyCode[] = new String[]{jsonObject.getString("name"), jsonObject.getString("number"), jsonObject.getString("categoryName"),
                jsonObject.getString("billNo"), jsonObject.getString("date"), jsonObject.getString("brandName"), jsonObject.getString("barCode"),
                jsonObject.getString("unitName"), jsonObject.getString("overhaulDate"), jsonObject.getString("department"), jsonObject.getString("managerName"),
                jsonObject.getString("overhaulStateStr"), jsonObject.getString("statusStr"), jsonObject.getString("createBy"), jsonObject.getString("auditUser")};
        MaintenanceDetailsActivity.getListData(mInfoList, keyName, keyCode);
        /** 增加审批流选项 */
        if (jsonObject.getIntValue("myWorkFlowId") > 0) {
            CustomAttrs bean = new CustomAttrs();
            bean.keyId = 5000;
            // A missing nodeName shows as [null], because Java string concatenation turns null
            // into that text.
            bean.name = "[" + jsonObject.getString("nodeName") + "]";
            bean.inputHint = "";
            bean.type = 3;
            bean.isRequired = 0;
            bean.isinput = 3;
            bean.auIcon = R.drawable.arrow;
            bean.auStr = "";
            bean.choiseId = jsonObject.getIntValue("myWorkFlowId");
            bean.choiseIdStr = "";
            bean.inputStr = "查看审批流程";
            mInfoList.add(bean);
        }
        remark_input_edit.setText(jsonObject.getString("description"));
        JSONArray jsonArray = JSON.parseArray(jsonObject.getString("imageRows"));
        // With no parsed image array the grid is left untouched.
        if (jsonArray != null) {
            ArrayList<String> imgs = new ArrayList<>();
            for (int i = 0; i < jsonArray.size(); i++) {
                // Each element is parsed again from its string form, and null results are skipped,
                // so imgs can be shorter than the array.
                JSONObject jsonObject1 = JSON.parseObject(jsonArray.get(i).toString());
                if (jsonObject1 != null) {
                    imgs.add(Utils.getImageFileUrl(jsonObject1.getString("path")));
                }
            }
            mSelectView.setResults(imgs);
        }
        // All rows are appended before this single refresh.
        mInfoAdapter.notifyDataSetChanged();
    }

    /**
     * 参数赋值
     *
     * @param infoList
     * @param keyName
     * @param keyCode
     */
    public static void getListData(List<CustomAttrs> infoList, String[] keyName, String[] keyCode) {
        // Adds one row per label to the end of infoList. keyId is 4000 plus the index, except
        // index 7, which gets 3005; for example index 6 gives 4006, index 7 gives 3005 and index 8
        // gives 4008. keyCode must be at least as long as keyName, or indexing it throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keyName.length; i++) {
            CustomAttrs bean = new CustomAttrs();
            if (i == 7) {
                bean.keyId = 3005;
            } else {
                bean.keyId = i + 4000;
            }
            bean.mSubmitParameters = "";
            bean.name = keyName[i];
            bean.inputHint = "";
            bean.type = 11;
            bean.isRequired = 0;
            bean.isinput = 11;
            bean.auIcon = R.drawable.transparent;
            bean.auStr = "";
            bean.choiseId = 0;
            bean.choiseIdStr = "";
            bean.inputStr = keyCode[i];
            // Only the last row added by each call gets an empty mMoreAttrs list.
            if (keyName.length - 1 == i) {
                bean.mMoreAttrs = new ArrayList<>();
            }
            infoList.add(bean);
        }
    }

    @Override
    public void onItemClick(RecyclerViewRelease parent, int position) {
        // Only the approval row built in Bind matches both checks, so taps on other rows do
        // nothing. The approval screen receives type 16 and deviceType 2.
        if (mInfoList.get(position).type == 3 && mInfoList.get(position).keyId == 5000) {
            Intent intent = new Intent(MaintenanceDetailsActivity.this, ChangeApprovalProcessActivity.class);
            intent.putExtra("type", 16);
            intent.putExtra("deviceType", 2);
            intent.putExtra("id", mInfoList.get(position).choiseId);
            startActivity(intent);
        }
    }

    /**
     * Left empty, as are the callbacks below: this screen reacts only to item clicks.
     */
    @Override
    public void onInputContent(RecyclerViewRelease parent, int position, String inputContent) {

    }

    @Override
    public void onAuxiliaryClick(RecyclerViewRelease parent, int position) {

    }

    @Override
    public void onContentCheck(RecyclerViewRelease parent, int position) {

    }

    @Override
    public void onMobileRequest(RecyclerViewRelease parent, int position, String mobile) {

    }

    @Override
    protected String setTitleString() {
        // Default title, used when the intent has no non-empty title extra.
        return "检修记录详情";
    }
}
