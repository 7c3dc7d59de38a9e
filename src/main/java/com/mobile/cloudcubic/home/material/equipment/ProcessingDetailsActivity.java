/*
 * Shows one equipment processing record as label and value rows, a remark and an image grid, using
 * the same request and reply path as the maintenance detail screen. onCreate reads type and id
 * from the intent, prepares the list and grid, and sends one GET tagged with request code 357. On
 * a status-200 reply Bind appends nine common rows and then a second group chosen by type. After
 * that it may add an approval row, sets the remark and images, and refreshes the adapter. billId
 * from the reply drives the tracking log, and tapping the approval row opens the approval process
 * screen.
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
 *  功能：设备处理详情
 */
public class ProcessingDetailsActivity extends BaseActivity implements CreateInLibraryEquipmentAdapter.AddCustomerItemClickListener {

    private RecyclerViewRelease mCustomerInfo;                  //基础信息列表
    /**
     * Passed to the adapter while still empty; Bind appends every row and then notifies the
     * adapter.
     */
    private List<CustomAttrs> mInfoList = new ArrayList<>();
    private CreateInLibraryEquipmentAdapter mInfoAdapter;

    private TextView remark_input_edit;                      //备注

    private ImageSelectView mSelectView;               //图片

    /**
     * type is read once in onCreate and picks which extra field group Bind appends. A value other
     * than 1, 2 or 3, including the default 0, shows only the common rows. id selects the record
     * in the request.
     */
    private int type = 0,id;                                            //type，单据类型，1：维修；2：报废；3：遗失
    /**
     * Stays 0 until Bind runs, so a tracking log opened before the reply arrives gets orderId 0.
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
        // Only a non-empty title extra is applied.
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
        // The loading dialog is hidden in both onSuccess and onFailure. Request code 357 lets
        // onSuccess tell the detail reply apart.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/deviceManagement.ashx?action=overhauldetail&id=" + id, 357, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Supplies the layout whose views onCreate finds by id.
        setContentView(R.layout.home_material_equipment_equipmentdetails_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // Opens the tracking log with logType 1 and submitType 5; the maintenance screen differs
        // only by submitType 4.
        Intent intent = new Intent(this, EquipmentTrackingLogActivity.class);
        intent.putExtra("orderId", billId);
        intent.putExtra("logType", 1);
        intent.putExtra("submitType", 5);
        startActivity(intent);
    }

    @Override
    public void onSuccess(String t, int requestCode) {
        // The dialog is hidden before any branch, so it closes for every reply.
        setLoadingDiaLog(false);
        if (requestCode == 357) {
            JSONObject jsonObject = Utils.jsonIsTrue(t);
            // A status other than 200 shows the server msg in an alert and nothing is bound.
            if (jsonObject.getIntValue("status") == 200) {
                Bind(t);
            } else {
                DialogBox.alertFins(ProcessingDetailsActivity.this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(t);
            // A status-200 reply under code 20872 posts the string event AllEquipment on EventBus
            // before alerting msg; other statuses show a short toast.
            if (jsonObject.getIntValue("status") == 200) {
                EventBus.getDefault().post("AllEquipment");
                DialogBox.alertFins(ProcessingDetailsActivity.this, jsonObject.getString("msg"));
            } else {
                ToastUtils.showShortToast(ProcessingDetailsActivity.this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(ProcessingDetailsActivity.this, error);
    }

    /**
     * 绑定数据
     *
     * @param t
     */
    private void Bind(String t) {
        // The record sits under data as a string and is parsed a second time to get the object.
        JSONObject jsonObject = JSON.parseObject(JSONObject.parseObject(t).getString("data"));
        billId = jsonObject.getIntValue("billId");
        // The common labels and values are parallel arrays paired by index. 单位 is at index 8,
        // which getListData gives keyId 3005.
        String keyName[] = new String[]{"设备名称", "设备编号", "设备类别", "单据类别", "单据编号",
                "单据日期", "品牌", "型号", "单位"};
        String keyCode[] = new String[]{jsonObject.getString("name"), jsonObject.getString("number"), jsonObject.getString("categoryName"),
                jsonObject.getString("typeStr"), jsonObject.getString("billNo"), jsonObject.getString("date"), jsonObject.getString("brandName"), jsonObject.getString("barCode"),
                jsonObject.getString("unitName")};
        getListData(mInfoList, keyName, keyCode);
        // Each branch appends its own parallel arrays after the common rows. getListData numbers
        // every call from index 0, so keyIds such as 4000 repeat between the common group and this
        // group.
        if (type == 1) {
            // Nine labels here, so index 8 (审核人) also receives keyId 3005 under the getListData
            // rule.
            String keyName1[] = new String[]{"供应商", "维修日期", "部门", "经手人", "维修情况", "维修金额", "审核状态", "制单人", "审核人"};
            String keyCode1[] = new String[]{jsonObject.getString("supplierName"), jsonObject.getString("handleDate"), jsonObject.getString("department"), jsonObject.getString("managerName")
                    , jsonObject.getString("maintenance"), jsonObject.getString("price"), jsonObject.getString("statusStr"), jsonObject.getString("createBy"), jsonObject.getString("auditUser")};
            getListData(mInfoList, keyName1, keyCode1);
        } else if (type == 2) {
            // Eight labels: indexes 0 to 7 get keyIds 4000 to 4007, and none gets 3005.
            String keyName1[] = new String[]{"项目", "报废日期", "经手人", "报废原因", "回收处理金额", "审核状态", "制单人", "审核人"};
            String keyCode1[] = new String[]{jsonObject.getString("projectName"), jsonObject.getString("handleDate"), jsonObject.getString("managerName"), jsonObject.getString("maintenance"),
                    jsonObject.getString("price"), jsonObject.getString("statusStr"), jsonObject.getString("createBy"), jsonObject.getString("auditUser")};
            getListData(mInfoList, keyName1, keyCode1);
        } else if (type == 3) {
            // Six labels, keyIds 4000 to 4005.
            String keyName1[] = new String[]{"项目", "遗失日期", "经手人", "审核状态", "制单人", "审核人"};
            String keyCode1[] = new String[]{jsonObject.getString("projectName"), jsonObject.getString("handleDate"), jsonObject.getString("managerName"), jsonObject.getString("statusStr"),
                    jsonObject.getString("createBy"), jsonObject.getString("auditUser")};
            getListData(mInfoList, keyName1, keyCode1);
        }
        /** 增加审批流选项 */
        if (jsonObject.getIntValue("myWorkFlowId") > 0) {
            CustomAttrs bean = new CustomAttrs();
            bean.keyId = 5000;
            // A missing nodeName shows as [null] through Java string concatenation.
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
        // Without a parsed image array the grid is left as it is.
        if (jsonArray != null) {
            ArrayList<String> imgs = new ArrayList<>();
            for (int i = 0; i < jsonArray.size(); i++) {
                // Each element is parsed again from its string form, and nulls are skipped, so
                // imgs may hold fewer entries than the array.
                JSONObject jsonObject1 = JSON.parseObject(jsonArray.get(i).toString());
                if (jsonObject1 != null) {
                    imgs.add(Utils.getImageFileUrl(jsonObject1.getString("path")));
                }
            }
            mSelectView.setResults(imgs);
        }
        // One refresh after the common, type-specific and approval rows are all appended.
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
        // Adds one row per label. keyId is 4000 plus the index, except index 8, which gets 3005;
        // for example index 7 gives 4007, index 8 gives 3005 and index 9 gives 4009. keyCode must
        // be at least as long as keyName, or the loop throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keyName.length; i++) {
            CustomAttrs bean = new CustomAttrs();
            if (i == 8) {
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
            // Only the last row of each call gets an empty mMoreAttrs list, so a type 1 to 3
            // record has two such rows.
            if (keyName.length - 1 == i) {
                bean.mMoreAttrs = new ArrayList<>();
            }
            infoList.add(bean);
        }
    }

    @Override
    public void onItemClick(RecyclerViewRelease parent, int position) {
        // Matches only the approval row from Bind. The approval screen gets type 16, deviceType 3
        // and the workflow id kept in choiseId.
        if (mInfoList.get(position).type == 3 && mInfoList.get(position).keyId == 5000) {
            Intent intent = new Intent(ProcessingDetailsActivity.this, ChangeApprovalProcessActivity.class);
            intent.putExtra("type", 16);
            intent.putExtra("deviceType", 3);
            intent.putExtra("id", mInfoList.get(position).choiseId);
            startActivity(intent);
        }
    }

    /**
     * Left empty, like the callbacks below: only item clicks are handled here.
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
        // Default title, kept when no non-empty title extra is passed.
        return "处理记录详情";
    }
}
