/*
 * Lets the user refuse a delivery of materials. onCreate fills the screen from the Intent's item
 * list, date and title, and shows the summed shipped quantity. On confirm, onClick requires a
 * reason, warns when the list is empty or any item has zero shipped quantity, copies each row's
 * count and remark into commodityInfos, and uploads the chosen images (request 20840). The upload
 * reply goes to submitData, which posts the refusal (request 20872); on success other screens are
 * notified and this one closes. sumbittype blocks a second submission until a reply arrives.
 */
package com.mobile.cloudcubic.home.project.dynamic.signharvest;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.adapter.MaterialsSignDenyVisaForConfirmAdapter;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.entity.CommodityInfo;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SignViewLinearLayout;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 项目动态-材料物料拒签
 */
public class EditMaterialsSignDenyVisaActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the signature image string, set from the 5478 result and sent as writestr in
     * submitData.
     */
    private SignViewLinearLayout mSignViewLinear;
    private ListViewScroll gencenter_list;
    private ImageView mSignforDateTime;
    private TextView mSignforDate, mShipmentQuantityTx,
            mSignforPersonnel;
    private ImageView mSignforPersonnelArrow;


    private MaterialsSignDenyVisaForConfirmAdapter mAdapter;
    private ImageSelectView mSelectView;
    private EditText inputTitle, inputRemark;
    private int projectId, orderId;
    private Button mContractSaveBtn;
    /**
     * Items being refused, passed in as "materilslist" and never null after onCreate; onClick
     * writes each row's entered count and remark into these objects, and submitData reads them
     * back in order.
     */
    private List<CommodityInfo> commodityInfos = null;
    /**
     * True while no upload or submit is pending; onClick sets it false before starting the upload
     * and onSuccess/onFailure set it true again for any request code, so a double tap sends only
     * one upload.
     */
    private Boolean sumbittype = true;


    /**
     * Reads projectId and orderId (0 when absent), wires the image picker, fills the read-only
     * date, signer and title views and binds the item list to the adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        orderId = getIntent().getIntExtra("orderId", 0);
        mSelectView = (ImageSelectView) this.findViewById(R.id.imgage_select_view);
        mSelectView.setGridNum(9);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(EditMaterialsSignDenyVisaActivity.this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                // The picker's answer comes back in onActivityResult under request code 732; the
                // current picks are passed as the initial selection.
                startActivityForResult(intent, 732);
            }
        });
        mSelectView.clearStyle(R.color.white);
        commodityInfos = (List<CommodityInfo>) getIntent().getSerializableExtra("materilslist");
        // A missing extra leaves an empty list, so the loops below and in onClick run zero times
        // instead of failing.
        if (commodityInfos == null) commodityInfos = new ArrayList<CommodityInfo>();

        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        mShipmentQuantityTx = (TextView) findViewById(R.id.shipment_quantity_tx);

        mSignforDate = (TextView) findViewById(R.id.signfor_date);
        mSignforDateTime = (ImageView) findViewById(R.id.signfor_date_time);
        mSignforDateTime.setVisibility(View.GONE);

        mSignforPersonnel = (TextView) findViewById(R.id.signfor_personnel);
        mSignforPersonnelArrow = (ImageView) findViewById(R.id.signfor_personnel_arrow);
        mSignforPersonnelArrow.setVisibility(View.GONE);

        inputTitle = (EditText) findViewById(R.id.signfor_title);
        mSignViewLinear = (SignViewLinearLayout) this.findViewById(R.id.signview_linear);

        mSignforDate.setText(getIntent().getStringExtra("orderTime"));
        // If reading the stored real name throws, the signer falls back to the Intent's "name"
        // extra.
        try {
            mSignforPersonnel.setText(SharePreferencesUtils.getBasePreferencesStr(this, "realName"));
        } catch (Exception e) {
            e.printStackTrace();
            mSignforPersonnel.setText(getIntent().getStringExtra("name"));//签收人
        }
        inputTitle.setText(getIntent().getStringExtra("title"));//标题
        inputTitle.setHint("无");//标题
        // The title is shown but cannot be edited.
        inputTitle.setFocusable(false);
        inputRemark = (EditText) findViewById(R.id.signfor_remark);
        mContractSaveBtn = (Button) this.findViewById(R.id.comfirm_btn);
        mContractSaveBtn.setOnClickListener(this);


        MaterialsSignDenyVisaForConfirmAdapter adapter = new MaterialsSignDenyVisaForConfirmAdapter(this, commodityInfos, 1);
        mAdapter = adapter;
        gencenter_list.setAdapter(adapter);
        //默认发货数量
        float postQty = 0;
        // Sums every item's postQty as a float for display; e.g. items with 2 and 1.5 give
        // "（发货数量：3.5）", and an empty list shows 0.0.
        for (int i = 0; i < commodityInfos.size(); i++) {
            postQty += commodityInfos.get(i).postQty;
        }
        mShipmentQuantityTx.setText("（发货数量：" + postQty + "）");
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_orderactivity_materilssigndenyvisa_activity);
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
        return "拒签确认";
    }

    /**
     * Handles two results: 732 from the image picker, where only RESULT_OK carries data, and 5478
     * answered with 4662, whose signImgUrl becomes the signature.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> images = data.getStringArrayListExtra("selector_results");
                // setGridNum is given the number of images picked, replacing the 9 set in
                // onCreate.
                mSelectView.setGridNum(images.size());
                mSelectView.setResults(images);
            }
        } else if (requestCode == 5478 && resultCode == 4662) {//签字回来
            mSignViewLinear.setSignStr(data.getStringExtra("signImgUrl"));
        }
    }

    /**
     * Only the confirm button is handled. An empty reason stops here with a toast; otherwise the
     * same row copy and upload run, either directly or after the user accepts the zero-quantity
     * warning.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.comfirm_btn) {//提交
            if (TextUtils.isEmpty(inputRemark.getText().toString())) {
                ToastUtils.showShortCenterToast(EditMaterialsSignDenyVisaActivity.this, "请输入拒签理由");
                return;
            }
            //判断是否有0数据
            float postQty = 0;
            for (int i = 0; i < commodityInfos.size(); i++) {
                if (commodityInfos.get(i).postQty == 0) {
                    postQty = 0;
                    break;
                } else {
                    postQty += commodityInfos.get(i).postQty;
                }
            }
            if (postQty == 0) {
                new AlertDialog(this).builder()
                        .setTitle("[" + this.getResources().getString(R.string.activity_name) + "]")
                        .setMsg("当前签收材料有发货数量为0，请确认是否拒签")
                        .setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // getChildCount counts the row views the list holds; if it differs
                                // from the item count the loop breaks on its first pass and no
                                // row's count or remark is copied, so submitData sees whatever
                                // counts the items already had.
                                for (int i = 0; i < gencenter_list.getChildCount(); i++) {
                                    if (commodityInfos.size() == gencenter_list.getChildCount()) {
                                        RelativeLayout commodityLinear = (RelativeLayout) gencenter_list.getChildAt(i);
                                        TextView inputCont = (TextView) commodityLinear.findViewById(R.id.input_count);
                                        EditText inputRemainInfo = (EditText) commodityLinear.findViewById(R.id.signfor_remark);


                                        CommodityInfo commodityInfo = commodityInfos.get(i);
                                        // An empty count field sets thisConfirmCount to 0, which
                                        // submitData then rejects.
                                        if (inputCont.getText().length() == 0) {
                                            commodityInfo.thisConfirmCount = 0;
                                        } else {
                                            // Text that is not a number counts as 0, like an
                                            // empty field.
                                            commodityInfo.thisConfirmCount = Utils.setDouble(inputCont.getText().toString());
                                        }
                                        // The row's remark replaces the item's remark; the set
                                        // call stores the same object back at index i.
                                        commodityInfo.remark = inputRemainInfo.getText().toString();
                                        commodityInfos.set(i, commodityInfo);
                                    } else {
                                        break;
                                    }
                                }

                                // The upload starts only if none is pending; the loading text
                                // changes only when images were picked, and the reply arrives in
                                // onSuccess or onFailure as 20840.
                                if (sumbittype) {
                                    sumbittype = false;
                                    setLoadingDiaLog(true);
                                    if (mSelectView.getResults().size() > 0) {
                                        setLoadingContent("上传图片中");
                                    }
                                    _Volley().volleyUpload(mSelectView.getResults(), 20840, EditMaterialsSignDenyVisaActivity.this);
                                }
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            } else {
                // Same copy as in the dialog's handler: each row's count and remark go into the
                // item at the same index, only while the row count matches the item count.
                for (int i = 0; i < gencenter_list.getChildCount(); i++) {

                    if (commodityInfos.size() == gencenter_list.getChildCount()) {
                        RelativeLayout commodityLinear = (RelativeLayout) gencenter_list.getChildAt(i);
                        TextView inputCont = (TextView) commodityLinear.findViewById(R.id.input_count);
                        EditText inputRemainInfo = (EditText) commodityLinear.findViewById(R.id.signfor_remark);


                        CommodityInfo commodityInfo = commodityInfos.get(i);
                        if (inputCont.getText().length() == 0) {
                            commodityInfo.thisConfirmCount = 0;
                        } else {
                            commodityInfo.thisConfirmCount = Utils.setDouble(inputCont.getText().toString());
                        }
                        commodityInfo.remark = inputRemainInfo.getText().toString();
                        commodityInfos.set(i, commodityInfo);
                    } else {
                        break;
                    }
                }

                // Same guarded upload as in the dialog's handler.
                if (sumbittype) {
                    sumbittype = false;
                    setLoadingDiaLog(true);
                    if (mSelectView.getResults().size() > 0) {
                        setLoadingContent("上传图片中");
                    }
                    _Volley().volleyUpload(mSelectView.getResults(), 20840, EditMaterialsSignDenyVisaActivity.this);
                }
            }
        }
    }

    /**
     * Builds and posts the refusal; path is the upload reply string, sent as is. Each item becomes
     * id|thisConfirmCount|remark, joined by ^; e.g. ids 5 and 7 with remarks "a" and "" give
     * 5|c5|a^7|c7| with c5 and c7 the counts as Java prints them.
     */
    private void submitData(String path) {
        setLoadingContent("数据提交中");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("path", path);//图片
        params.put("reason", inputRemark.getText().toString());//拒签理由
        params.put("writestr", mSignViewLinear.getSignStr());//签字图片
        //品号|收货数量|备注^品号|收货数量|备注^...
        String idstr = "";
        for (int i = 0; i < commodityInfos.size(); i++) {
            // Any item with a count of 0 shows a toast and clears idstr, so the early return below
            // sends nothing; onSuccess has already closed the loading dialog and reset sumbittype,
            // so confirming again uploads the images again.
            if (commodityInfos.get(i).thisConfirmCount == 0) {
                ToastUtils.showShortCenterToast(EditMaterialsSignDenyVisaActivity.this, commodityInfos.get(i).j_name + "签收数量不能为0");
                idstr = "";
                break;
            }
            if (TextUtils.isEmpty(idstr)) {
                idstr += commodityInfos.get(i).id + "|" + commodityInfos.get(i).thisConfirmCount + "|" + commodityInfos.get(i).remark;
            } else {
                idstr += "^" + commodityInfos.get(i).id + "|" + commodityInfos.get(i).thisConfirmCount + "|" + commodityInfos.get(i).remark;
            }
        }
        // An empty item list also leaves idstr empty and returns without a request.
        if (TextUtils.isEmpty(idstr)) return;
        setLoadingDiaLog(true);
        params.put("idstr", idstr);
        params.put("v", "1");
        // The reply returns with code 20872; the order id goes in the query string as signbillid.
        _Volley().
                volleyStringRequest_POST("/mobilehandle/materialapply/goodsdistribution.ashx?action=refusesign&signbillid="
                        + orderId, 20872, params, this);
    }

    /**
     * Every reply first closes the loading dialog and clears the pending flag, then is routed by
     * request code.
     */
    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        sumbittype = true;
        if (requestCode == 20872) {//提交数据提交
            JSONObject resultInfo = Utils.jsonIsTrue(result);
            // Status 200 tells the detail screens to refresh through two broadcasts and two
            // EventBus posts, shows the server msg and closes; any other status shows msg in a
            // dialog and the screen stays open.
            if (resultInfo.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(this, new String[]{"commodity_details"}, true);
                BRConstants.sendBroadcastActivity(this, new String[]{"order_details"}, true);
                EventBus.getDefault().post("OrderDetails");
                EventBus.getDefault().post("SignHarvest");

                ToastUtils.showShortCenterToast(EditMaterialsSignDenyVisaActivity.this, R.mipmap.icon_prompt_one_nor, resultInfo.getString("msg"));
                finish();
            } else {
                DialogBox.alert(EditMaterialsSignDenyVisaActivity.this, resultInfo.getString("msg"));
            }
        } else if (requestCode == 355) {//获取数据
            JSONObject resultinfo = Utils.jsonIsTrue(result);
            if (resultinfo.getIntValue("status") == 200) {
                JSONObject objData = resultinfo.getJSONObject("data");
                JSONArray rowsArr = objData.getJSONArray("rows");
                // Each row becomes a new CommodityInfo appended to the existing list, which is not
                // cleared first; isAllConfirm is 0 only when data.isShowAllOk is the string "0".
                for (int i = 0; i < rowsArr.size(); i++) {
                    JSONObject jsonObj = rowsArr.getJSONObject(i);
                    CommodityInfo commodity = new CommodityInfo();
                    commodity.id = jsonObj.getIntValue("id");
                    commodity.j_name = jsonObj.getString("j_name");
                    commodity.j_spec = jsonObj.getString("j_spec");
                    commodity.j_barCode = jsonObj.getString("j_barCode");
                    commodity.name = jsonObj.getString("name");
                    commodity.hintStr = "本次拒签数量：";
                    commodity.qty = jsonObj.getFloat("qty");
                    commodity.postQty = jsonObj.getFloat("postQty");
                    commodity.confirmCount = jsonObj.getFloat("confirmCount");
                    commodity.isConfirm = jsonObj.getIntValue("isConfirm");
                    if (objData.getString("isShowAllOk").equals("0")) {
                        commodity.isAllConfirm = 0;
                    } else {
                        commodity.isAllConfirm = 1;
                    }
                    commodityInfos.add(commodity);
                }
                mAdapter.notifyDataSetChanged();
            } else {
                DialogBox.alertFins(EditMaterialsSignDenyVisaActivity.this, resultinfo.getString("msg"));
            }
        } else if (requestCode == 20840) {//提交图片返回
            // The upload reply is passed on as the image path for the submit request.
            submitData(result);
        }
    }

    /**
     * Closes the loading dialog and resets the flag so confirm can be tapped again, then reports
     * the failure through Config.setRequestFailure.
     */
    @Override
    public void onFailure(Object result, int requestCode) {
        setLoadingDiaLog(false);
        sumbittype = true;
        if (requestCode == 20840) {
            Config.setRequestFailure(this, result);
        } else {
            Config.setRequestFailure(this, result);
        }
    }
}
