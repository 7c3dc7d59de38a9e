/*
 * Shows one equipment use-and-return record as read-only detail. onCreate reads the record id from
 * the intent, sets up the row list and image grid, and sends a GET tagged 357. onSuccess passes a
 * status-200 reply to Bind, which fills mInfoList with labelled rows, adds an approval-flow row if
 * there is one, sets the remark text and image URLs, then refreshes the adapter. Bind also stores
 * billId, which the tracking-log action sends on, so that action carries a real bill id only after
 * the detail has loaded.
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
 * Function:领用归还记录详情
 */

public class CollectionReturnDetailsActivity extends BaseActivity implements CreateInLibraryEquipmentAdapter.AddCustomerItemClickListener{
    /**
     * billId stays 0 until Bind reads it from the detail reply.
     */
    private int type, id, billId;
    private RecyclerViewRelease mCustomerInfo;
    private CreateInLibraryEquipmentAdapter mInfoAdapter;
    /**
     * The adapter is built over this same list instance, so Bind adds rows here and then only has
     * to notify the adapter.
     */
    private List<CustomAttrs> mInfoList = new ArrayList<CustomAttrs>();
    private ImageSelectView mSelectView;
    private TextView remark_input_edit;

    @Override
    protected String setTitleString() {
        return "领用归还记录详情";
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_equipment_equipmentdetails_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {//查看跟踪日志
        Intent intent = new Intent(CollectionReturnDetailsActivity.this, EquipmentTrackingLogActivity.class);
        // If tapped before the detail reply is bound, billId is still 0.
        intent.putExtra("orderId", billId);
        intent.putExtra("logType", 1);
        intent.putExtra("submitType", 3);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setOperationImage(R.mipmap.icon_trace_log);
        // Missing extras default to 0, and id 0 is still sent in the detail request.
        type = getIntent().getIntExtra("type", 0);
        id = getIntent().getIntExtra("id", 0);
        remark_input_edit = (TextView) findViewById(R.id.remark_input_edit);
        mCustomerInfo = (RecyclerViewRelease) findViewById(R.id.customer_info_recycler);
        mCustomerInfo.setLinearLayoutManager(CollectionReturnDetailsActivity.this, 1);
        // A non-empty "title" extra replaces the default title from setTitleString.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitleContent(getIntent().getStringExtra("title"));
        }
        mInfoAdapter = new CreateInLibraryEquipmentAdapter(CollectionReturnDetailsActivity.this, mInfoList, mCustomerInfo);
        mCustomerInfo.setAdapter(mInfoAdapter);
        // Row taps come back to onItemClick in this activity.
        mInfoAdapter.setOnItemClickListener(this);
        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        mSelectView.setGridNum(9);
        mSelectView.clearMargin();
        mSelectView.setClientUrlStyle();
        mSelectView.clearStyle(R.color.white);
        // The loading dialog shown here is hidden in both onSuccess and onFailure, whatever the
        // outcome.
        setLoadingDiaLog(true);
        // Tag 357 is how onSuccess recognises this detail reply.
        _Volley().volleyRequest_GET("/newmobilehandle/deviceManagement.ashx?action=usedetail&id=" + id, 357, this);
    }

    @Override
    public void onSuccess(String data,int settag) {
        setLoadingDiaLog(false);
        switch (settag) {
            case 357:
                // Only status 200 binds the data; any other status shows the server's msg in an
                // alertFins dialog.
                JSONObject jsonObject = Utils.jsonIsTrue(data);
                if (jsonObject.getIntValue("status") == 200) {
                    Bind(data);
                } else {
                    DialogBox.alertFins(CollectionReturnDetailsActivity.this, jsonObject.getString("msg"));
                }
                break;
            // For tag 20872, success posts the string "AllEquipment" on the EventBus so
            // subscribers listening for it can react, then shows the message; failure shows msg as
            // a short toast.
            case 20872:
                JSONObject json = Utils.jsonIsTrue(data);
                if (json.getIntValue("status") == 200) {
                    EventBus.getDefault().post("AllEquipment");
                    DialogBox.alertFins(CollectionReturnDetailsActivity.this,json.getString("msg"));
                }else {
                    ToastUtils.showShortToast(CollectionReturnDetailsActivity.this,json.getString("msg"));
                }
                break;
        }
    }

    @Override
    public void onFailure(Object data,int settag) {
        setLoadingDiaLog(false);
        // Failure handling, such as showing an error, is left to Config.setRequestFailure.
        Config.setRequestFailure(CollectionReturnDetailsActivity.this, data);
    }

    private void Bind(String data) {
        JSONObject json = JSON.parseObject(data);
        // The "data" field is read as a string and parsed again as its own JSON object.
        JSONObject jsonObj = JSON.parseObject(json.getString("data"));
        billId = jsonObj.getIntValue("billId");
        // The labels here and the values in childTwoTwo pair up by index; getListData reads
        // inputStr at every index of nameArray, so a shorter value array would throw
        // ArrayIndexOutOfBoundsException.
        String[] childTwo = {"设备名称", "设备编号", "设备类别", "单据编号", "单据日期", "品牌", "型号", "单位", "领用日期", "部门", "经手人", "归还状态", "审核状态", "制单人", "审核人"};
        String[] childTwoTwo = {jsonObj.getString("name"), jsonObj.getString("number"), jsonObj.getString("categoryName"), jsonObj.getString("billNo"), jsonObj.getString("date"), jsonObj.getString("brandName"), jsonObj.getString("barCode"), jsonObj.getString("unitName"), jsonObj.getString("useDate"), jsonObj.getString("department"), jsonObj.getString("managerName"), jsonObj.getString("returnStateStr"), jsonObj.getString("statusStr"), jsonObj.getString("createBy"), jsonObj.getString("auditUser")};
        getListData(mInfoList, childTwo, childTwoTwo);
        // The approval row is added only for a positive workflow id, after the fifteen detail
        // rows. Its keyId 5000 and type 3 are exactly what onItemClick matches.
        if (jsonObj.getIntValue("myWorkFlowId") > 0) {
            CustomAttrs mCustomAttrs = new CustomAttrs();
            mCustomAttrs.keyId = 5000;
            mCustomAttrs.name = "["+jsonObj.getString("nodeName")+"]";
            mCustomAttrs.inputHint = "";
            mCustomAttrs.type = 3;
            mCustomAttrs.isRequired = 0;
            mCustomAttrs.isinput = 3;
            mCustomAttrs.auIcon = R.drawable.arrow;
            mCustomAttrs.auStr = "";
            mCustomAttrs.choiseId = jsonObj.getIntValue("myWorkFlowId");
            mCustomAttrs.choiseIdStr = "";
            mCustomAttrs.inputStr = "查看审批流程";
            mInfoList.add(mCustomAttrs);
        }
        remark_input_edit.setText(jsonObj.getString("description"));
        // The null check skips the image grid when there is no imageRows field.
        JSONArray jsonArr = JSON.parseArray(jsonObj.getString("imageRows"));
        if (jsonArr != null) {
            ArrayList<String> _ImgList = new ArrayList<String>();
            JSONObject _Object;
            for (int i = 0; i < jsonArr.size(); i++) {
                // Each element is turned back into text and parsed, and its "path" is expanded to
                // a full URL by Utils.getImageFileUrl.
                _Object = JSON.parseObject(jsonArr.get(i).toString());
                if (_Object != null) {
                    _ImgList.add(Utils.getImageFileUrl(_Object.getString("path")));
                }
            }
            mSelectView.setResults(_ImgList);
        }
        // One refresh after every row has been added covers both the detail rows and the optional
        // approval row.
        mInfoAdapter.notifyDataSetChanged();
    }

    /**
     * @param list      解析结果存储集合
     * @param nameArray 名称
     * @param inputStr  显示值
     */
    public static void getListData(List<CustomAttrs> list, String[] nameArray, String[] inputStr) {
        // Each name becomes one row whose keyId is 4000 plus its index, such as index 0 to 4000
        // and index 14 to 4014. Index 7 is the exception and gets 3005 instead.
        for (int i = 0; i < nameArray.length; i++) {
            CustomAttrs mCustomAttrs = new CustomAttrs();
            if (i == 7) {//匹配设备单位的字段
                mCustomAttrs.keyId = 3005;
            } else {
                mCustomAttrs.keyId = i + 4000;//4000起始位置的为单据详情字段
            }
            mCustomAttrs.mSubmitParameters = "";
            mCustomAttrs.name = nameArray[i];
            mCustomAttrs.inputHint = "";
            // Type and isinput are both 11. Because type is not 3, onItemClick ignores taps on
            // these rows.
            mCustomAttrs.type = 11;
            mCustomAttrs.isRequired = 0;
            mCustomAttrs.isinput = 11;
            mCustomAttrs.auIcon = R.drawable.transparent;
            mCustomAttrs.auStr = "";
            mCustomAttrs.choiseId = 0;
            mCustomAttrs.choiseIdStr = "";
            mCustomAttrs.inputStr = inputStr[i];
            // Only the final row gets a non-null, empty mMoreAttrs list.
            if (nameArray.length - 1 == i)
                mCustomAttrs.mMoreAttrs = new ArrayList<CustomAttrs>();
            list.add(mCustomAttrs);
        }
    }

    /**
     * Empty: the listener interface requires this method, and this screen does nothing with it.
     */
    @Override
    public void onMobileRequest(RecyclerViewRelease parent, int position, String data) {

    }

    @Override
    public void onItemClick(RecyclerViewRelease parent, int position) {
        // Rows whose type is not 3 ignore taps, and within type 3 only keyId 5000 is handled.
        if (mInfoList.get(position).type == 3) {
            switch (mInfoList.get(position).keyId) {
                case 5000://跳转审批流程
                    Intent intent = new Intent(CollectionReturnDetailsActivity.this, ChangeApprovalProcessActivity.class);
                    intent.putExtra("type", 16);
                    intent.putExtra("deviceType", 1);
                    // choiseId holds the myWorkFlowId that Bind copied into the approval row.
                    intent.putExtra("id", mInfoList.get(position).choiseId);
                    startActivity(intent);
                    break;
            }
        }
    }

    /**
     * Empty: required by the listener interface.
     */
    @Override
    public void onInputContent(RecyclerViewRelease parent, int position, String result) {

    }

    /**
     * Empty: required by the listener interface.
     */
    @Override
    public void onContentCheck(RecyclerViewRelease parent, int position) {

    }

    /**
     * Empty: required by the listener interface.
     */
    @Override
    public void onAuxiliaryClick(RecyclerViewRelease parent, int position) {

    }

}
