/*
 * Edits the sign-off record of a material delivery order. It shows the items passed in by the
 * caller and lets the user enter a confirmed count and remark for each item, pick a sign date,
 * attach photos, add a signature and choose whether the client must also confirm. Pressing confirm
 * copies each row's input into the item list and then uploads the selected images. The upload
 * result is passed as the path to submitData, which builds a per-item string and posts the update.
 * On a 200 status it tells the order and commodity screens to reload and closes, while the
 * sumbittype flag blocks a second upload until a callback resets it.
 */
package com.mobile.cloudcubic.home.project.dynamic.signharvest;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.adapter.MaterialsSignForConfirmAdapter;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.entity.CommodityInfo;
import com.mobile.cloudcubic.mine.AboutUsActivity;
import com.mobile.cloudcubic.mine.panorama.ImageSelectView720Panorama;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.dialog.DateTimeDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SignViewLinearLayout;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;
import io.rong.imkit.model.FileInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as both the click listener and the switch listener, and receives network results through
 * onSuccess and onFailure, which the request flags 20840 (image upload) and 20872 (sign update)
 * route between.
 */
public class EditMaterialsSignForConfirmActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Sign bill id from the intent extra, sent as signbillid in the update URL; it is 0 when the
     * extra is missing.
     */
    private int orderId;
    /**
     * Items to sign for; they are edited in place from the list rows before submitting, and the
     * list is never null after onCreate.
     */
    private List<CommodityInfo> commodityInfos = null;
    private ListViewScroll gencenter_list;
    private TextView mShipmentQuantityTx, mSignforDate;
    private ImageView mSignforDateTime, mSignforPersonnelArrow;
    private TextView mSignforPersonnel;
    private EditText inputTitle, inputRemark;
    private Button mContractSaveBtn;
    private int projectId;
    private MaterialsSignForConfirmAdapter mAdapter;
    /**
     * Re-entry guard: it is set false when an upload starts and back to true in onSuccess or
     * onFailure, so repeated taps during a request start no new upload.
     */
    private Boolean sumbittype = true;
    private ImageSelectView720Panorama mSelectView;
    private int isClientConfirm;//0:不需要客户确认，1:需要客户确认
    private SignViewLinearLayout mSignViewLinear;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_orderactivity_materilssignforconfirm_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        orderId = getIntent().getIntExtra("orderId", 0);
        mSelectView = (ImageSelectView720Panorama) findViewById(R.id.imgage_select_view);
        // The grid starts at 9 cells, matching the picker's maximum, and is later reset to the
        // number of chosen images.
        mSelectView.setGridNum(9);
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {

            @Override
            public void clickPanorama() {

            }

            @Override
            public void click() {
                // Opens the multi-image picker with the current results preselected, so the
                // returned choice replaces the whole set in onActivityResult under request 732.
                Intent imageIntent = new Intent(EditMaterialsSignForConfirmActivity.this,
                        ImagesSelectorActivity.class);
                // 设置最大选择图片数目
                imageIntent.putExtra("selector_max_image_number", 9);
                // 设置最小图片大小
                imageIntent.putExtra("selector_min_image_size", 100000);
                // 设置是否展示相机
                imageIntent.putExtra("selector_show_camera", true);
                // 设置默认选中的图片
                imageIntent.putStringArrayListExtra("selector_initial_selected_list",
                        mSelectView.getResults());
                startActivityForResult(imageIntent, 732);
            }
        });
        mSelectView.clearStyle(R.color.white);
        // The caller passes the items as a serializable list; a missing extra gives an empty list,
        // so later loops do nothing.
        commodityInfos = (List<CommodityInfo>) getIntent().getSerializableExtra("materilslist");
        if (commodityInfos == null) {
            commodityInfos = new ArrayList<CommodityInfo>();
        }
        findViewById(R.id.signfor_date_linear).setOnClickListener(this);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        mShipmentQuantityTx = (TextView) findViewById(R.id.shipment_quantity_tx);
        mSignforDate = (TextView) findViewById(R.id.signfor_date);
        mSignforDateTime = (ImageView) findViewById(R.id.signfor_date_time);
        mSignforPersonnel = (TextView) findViewById(R.id.signfor_personnel);
        mSignforPersonnelArrow = (ImageView) findViewById(R.id.signfor_personnel_arrow);
        // Personnel is fixed to the signed-in user, so its chooser arrow is hidden.
        mSignforPersonnelArrow.setVisibility(View.GONE);
        inputTitle = (EditText) findViewById(R.id.signfor_title);
        Switch switch_view = (Switch) findViewById(R.id.switch_view);
        switch_view.setOnCheckedChangeListener(this);
        mSignViewLinear = (SignViewLinearLayout) findViewById(R.id.signview_linear);
        mSignforDate.setText(getIntent().getStringExtra("orderTime"));
        // Uses the stored real name; if reading the preferences throws, it falls back to the name
        // extra from the intent.
        try {
            mSignforPersonnel.setText(SharePreferencesUtils.getBasePreferencesStr(this, "realName"));
        } catch (Exception e) {
            e.printStackTrace();
            mSignforPersonnel.setText(getIntent().getStringExtra("name"));
        }

        inputTitle.setText(getIntent().getStringExtra("title"));
        inputTitle.setHint("无");
        // Not focusable, so the title shown from the intent cannot be edited here, and the update
        // request does not send it.
        inputTitle.setFocusable(false);
        inputRemark = (EditText) findViewById(R.id.signfor_remark);

        mContractSaveBtn = (Button) findViewById(R.id.comfirm_btn);
        mContractSaveBtn.setOnClickListener(this);

        mAdapter = new MaterialsSignForConfirmAdapter(this, commodityInfos, 1);
        gencenter_list.setAdapter(mAdapter);

        // The header shows the sum of postQty across all items, kept as a float so fractional
        // quantities add up: 1.5 plus 2.7 gives 4.2.
        float shipmentQuantity = 0;
        for (int i = 0; i < commodityInfos.size(); i++) {
            shipmentQuantity += commodityInfos.get(i).postQty;
        }
        mShipmentQuantityTx.setText("（发货数量：" + shipmentQuantity + "）");
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected String setTitleString() {

        return "编辑材料确认";
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 选择签收图片
        if (requestCode == 732) {

            // Request 732 replaces the images with the picker's result and sizes the grid to that
            // count.
            if (resultCode == RESULT_OK) {
                ArrayList<String> path_list = data.getStringArrayListExtra("selector_results");
                mSelectView.setGridNum(path_list.size());
                mSelectView.setResults(path_list);
            }
        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                HashSet<FileInfo> sendSelectedFiles = (HashSet<FileInfo>) data
                        .getSerializableExtra("sendSelectedFiles");
                Iterator iterator = sendSelectedFiles.iterator();
                ArrayList<String> list = new ArrayList<String>();
                // The current results are copied first so that the new files are added rather than
                // substituted.
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    list.add(mSelectView.getResults().get(i));
                }
                while (iterator.hasNext()) {
                    FileInfo obj = (FileInfo) iterator.next();
                    Uri uri = Uri.parse("file://" + obj.getFilePath());
                    list.add(AboutUsActivity.getPath(this, uri));

                }
                mSelectView.setResults(list);
            }
        } else if (requestCode == 5478 && resultCode == 4662) {
            // Request 5478 with result code 4662 carries the signature image URL, which submitData
            // later sends as writestr.
            mSignViewLinear.setSignStr(data.getStringExtra("signImgUrl"));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Switch on means the client must also confirm; the value is sent as 1 or 0 with the
        // update.
        if (isChecked) {
            isClientConfirm = 1;
        } else {
            isClientConfirm = 0;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.comfirm_btn) {
            // isInput ends at 0 when the list is empty or any item has postQty 0, because the loop
            // resets it and breaks; otherwise it holds the postQty sum. For example, 2 then 0
            // gives 0 and opens the warning, while 2 then 3 gives 5 and submits directly.
            float isInput = 0;
            for (int i = 0; i < commodityInfos.size(); i++) {
                if (commodityInfos.get(i).postQty == 0) {// 有材料发货数量为0
                    isInput = 0;
                    break;
                } else {
                    isInput += commodityInfos.get(i).postQty;
                }
            }
            if (isInput == 0) {//当前签收材料有发货数量为0，请确认是否签收
                // The warning only asks whether to proceed; confirming runs the same row copy and
                // upload as the direct branch, and cancelling does nothing.
                new AlertDialog(EditMaterialsSignForConfirmActivity.this).builder()
                        .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                        .setMsg("当前签收材料有发货数量为0，请确认是否签收").setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Rows are read only when the list has exactly one child per item,
                                // so view i matches item i; otherwise every item keeps the count
                                // and remark it already had.
                                for (int i = 0; i < gencenter_list.getChildCount()
                                        && commodityInfos.size() == gencenter_list.getChildCount(); i++) {
                                    RelativeLayout itemLayout = (RelativeLayout) gencenter_list.getChildAt(i);
                                    EditText input = (EditText) itemLayout.findViewById(R.id.input_count);
                                    EditText textRemark = (EditText) itemLayout.findViewById(R.id.signfor_remark);
                                    CommodityInfo cInfo = commodityInfos.get(i);
                                    if (input.getText().length() == 0) {
                                        cInfo.thisConfirmCount = 0;
                                    } else {
                                        // Text that is not a number becomes 0, like an empty
                                        // field, which submitData then rejects.
                                        cInfo.thisConfirmCount = Utils.setDouble(input.getText().toString());
                                    }
                                    cInfo.remark = textRemark.getText().toString();
                                    commodityInfos.set(i, cInfo);
                                }

                                if (sumbittype) {
                                    sumbittype = false;
                                    setLoadingDiaLog(true);
                                    // The upload message is shown only when there are images to
                                    // send.
                                    if (mSelectView.getResults().size() > 0) {
                                        setLoadingContent("上传图片中");
                                    }
                                    // The upload runs even with no images, because its result
                                    // string becomes the path that submitData sends.
                                    _Volley().volleyUpload(mSelectView.getResults(), 20840,
                                            EditMaterialsSignForConfirmActivity.this);
                                }
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
            } else {
                // This is the same copy as in the dialog: an empty input gives a count of 0, which
                // submitData refuses.
                for (int i = 0; i < gencenter_list.getChildCount()
                        && commodityInfos.size() == gencenter_list.getChildCount(); i++) {
                    RelativeLayout itemLayout = (RelativeLayout) gencenter_list.getChildAt(i);
                    EditText input = (EditText) itemLayout.findViewById(R.id.input_count);
                    EditText textRemark = (EditText) itemLayout.findViewById(R.id.signfor_remark);
                    CommodityInfo cInfo = commodityInfos.get(i);
                    if (input.getText().length() == 0) {
                        cInfo.thisConfirmCount = 0;
                    } else {
                        cInfo.thisConfirmCount = Utils.setDouble(input.getText().toString());
                    }
                    cInfo.remark = textRemark.getText().toString();
                    commodityInfos.set(i, cInfo);
                }

                if (sumbittype) {
                    sumbittype = false;
                    setLoadingDiaLog(true);
                    if (mSelectView.getResults().size() > 0) {
                        setLoadingContent("上传图片中");
                    }
                    // Flag 20840 makes onSuccess pass the upload result on to submitData.
                    _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                }
            }

        } else if (id == R.id.signfor_date_linear) {// 日期选择
            new DateTimeDialog(this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                @Override
                public void getDateTime(String DataTime) {
                    // A value holding a date followed by a time splits into two parts, and only
                    // the date part is shown; any other part count leaves the field unchanged.
                    String[] dateTime = DataTime.split("\\s+");
                    if (dateTime.length == 2)
                        mSignforDate.setText(dateTime[0]);
                }
            }).setMaxDate().noTime().show();
        }
    }

    /**
     * 提交数据
     *
     * @param path
     */
    private void submitData(String path) {
        // Called from onSuccess with the image upload result as path; by then the loading dialog
        // is closed and sumbittype is already reset.
        setLoadingContent("数据提交中");
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("path", path);
        paramsMap.put("signDate", mSignforDate.getText().toString());
        paramsMap.put("remark", inputRemark.getText().toString());
        paramsMap.put("writestr", mSignViewLinear.getSignStr());
        // idstr joins id|count|remark for each item with ^. For example, item 7 with count 2.0 and
        // remark ok, and item 9 with count 1.5 and an empty remark, give 7|2.0|ok^9|1.5|.
        String idStr = "";
        for (int i = 0; i < commodityInfos.size(); i++) {
            // Any item with a confirmed count of 0 clears idStr and stops the loop, so after the
            // toast nothing is posted and the user can correct the count and submit again.
            if (commodityInfos.get(i).thisConfirmCount == 0) {
                ToastUtils.showShortCenterToast(this, commodityInfos.get(i).j_name + "签收数量不能为0");
                idStr = "";
                break;
            }
            if (TextUtils.isEmpty(idStr)) {
                idStr = commodityInfos.get(i).id + "|" + commodityInfos.get(i).thisConfirmCount + "|"
                        + commodityInfos.get(i).remark;
            } else {
                idStr += "^" + commodityInfos.get(i).id + "|" + commodityInfos.get(i).thisConfirmCount + "|"
                        + commodityInfos.get(i).remark;
            }
        }

        // This also holds for an empty item list, so no update is sent without items.
        if (TextUtils.isEmpty(idStr)) {
            return;
        }
        setLoadingDiaLog(true);
        paramsMap.put("idstr", idStr);
        paramsMap.put("v", "1");
        paramsMap.put("isClientConfirm", isClientConfirm + "");
        // The sign bill is identified in the query string, and the response comes back under flag
        // 20872.
        _Volley().volleyStringRequest_POST("/mobilehandle/materialapply/" + "goodsdistribution.ashx?action=updateordersign&signbillid=" + orderId,
                20872, paramsMap, this);
    }

    @Override
    public void onSuccess(String result, int flag) {
        // Every callback closes the loading dialog and rearms sumbittype before dispatching on the
        // flag.
        setLoadingDiaLog(false);
        sumbittype = true;
        if (flag == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            // On status 200, both broadcasts and both EventBus posts tell other screens to reload
            // before this one closes; any other status shows the server message and keeps the form
            // open.
            if (jsonObject.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(EditMaterialsSignForConfirmActivity.this,
                        new String[]{"commodity_details"}, true);
                BRConstants.sendBroadcastActivity(EditMaterialsSignForConfirmActivity.this,
                        new String[]{"order_details"}, true);
                EventBus.getDefault().post("OrderDetails");
                EventBus.getDefault().post("SignHarvest");
                ToastUtils.showShortCenterToast(this, R.mipmap.icon_prompt_one_nor, jsonObject.getString("msg"));
                finish();
            } else {
                DialogBox.alert(EditMaterialsSignForConfirmActivity.this, jsonObject.getString("msg"));
            }
        } else if (flag == 355) {// 材料列表

            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // Flag 355 appends the parsed rows to commodityInfos rather than replacing them,
                // then refreshes the adapter; isAllConfirm is 1 for every row unless isShowAllOk
                // is the string 0.
                JSONObject json = jsonObject.getJSONObject("data");
                JSONArray array = json.getJSONArray("rows");
                for (int i = 0; i < array.size(); i++) {
                    JSONObject js = array.getJSONObject(i);
                    CommodityInfo comInfo = new CommodityInfo();
                    comInfo.id = js.getIntValue("id");
                    comInfo.j_name = js.getString("j_name");
                    comInfo.j_spec = js.getString("j_spec");
                    comInfo.j_barCode = js.getString("j_barCode");
                    comInfo.name = js.getString("name");
                    comInfo.qty = js.getFloat("qty");
                    comInfo.postQty = js.getFloat("postQty");
                    comInfo.confirmCount = js.getFloat("confirmCount");
                    comInfo.isConfirm = js.getIntValue("isConfirm");
                    if (!json.getString("isShowAllOk").equals("0")) {
                        comInfo.isAllConfirm = 1;
                    } else {
                        comInfo.isAllConfirm = 0;
                    }
                    commodityInfos.add(comInfo);
                }
                mAdapter.notifyDataSetChanged();
            } else {
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            }
        } else if (flag == 20840) {// 图片上传
            // The upload result becomes the path handed to submitData, which starts the second
            // request.
            submitData(result);
        }
    }

    @Override
    public void onFailure(Object error, int flag) {
        // Resetting here lets the user retry after either request fails; both flags are reported
        // the same way.
        setLoadingDiaLog(false);
        sumbittype = true;
        if (flag == 20840) {
            Config.setRequestFailure(this, error);
        } else {
            Config.setRequestFailure(this, error);
        }
    }

}
