/*
 * Lets the user edit a materials sign-for record for an order. The launching Intent supplies the
 * commodity list, sign date, signer name and title, and the commodities are shown in a list
 * adapter next to a grid of up to nine images. On confirm, each row's count and remark are copied
 * back into the commodity objects and the selected images are uploaded (tag 20840). The upload
 * response is then passed to submitData, which posts the record (tag 20872). The sumbittype flag
 * blocks a second submit until onSuccess or onFailure resets it, and a successful post notifies
 * the order screens and closes this one.
 */
package com.mobile.cloudcubic.home.project.dynamic.signharvest;

import android.content.Intent;
import android.net.Uri;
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
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.adapter.MaterialsSignForConfirmAdapter;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.entity.CommodityInfo;
import com.mobile.cloudcubic.mine.AboutUsActivity;
import com.mobile.cloudcubic.mine.panorama.ImageSelectView720Panorama;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.DateTimeDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;
import io.rong.imkit.model.FileInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/***
 * 订单 编辑材料签收
 * */
public class EditMaterilsSignForConfirmActivity  extends BaseActivity implements View.OnClickListener {
    private ListViewScroll gencenter_list;
    private MaterialsSignForConfirmAdapter mAdapter;
    private TextView mShipmentQuantityTx,mSignforDate,mSignforPersonnel;
    private ImageView mSignforDateTime,mSignforPersonnelArrow;
    private EditText inputTitle;
    private Button mContractSaveBtn;
    private EditText inputRemark;
    private int projectId, orderId;
    private ImageSelectView720Panorama mSelectView;

    /**
     * The adapter and submitData share this list, so values written into it in onClick are the
     * ones that get posted; after onCreate it is never null.
     */
    private List<CommodityInfo> commodityInfos = null;
    /**
     * True when a submit may start; cleared on confirm and set back in both onSuccess and
     * onFailure.
     */
    private Boolean sumbittype = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Both ids default to 0 when the extra is absent; orderId is later sent as signbillid.
        projectId = getIntent().getIntExtra("projectId", 0);
        orderId = getIntent().getIntExtra("orderId", 0);
        mSelectView = (ImageSelectView720Panorama) findViewById(R.id.imgage_select_view);
        mSelectView.setGridNum(9);
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(EditMaterilsSignForConfirmActivity.this, ImagesSelectorActivity.class);
                // 最大图片选择数量
                intent.putExtra("selector_max_image_number", 9);
                // 最小图片大小
                intent.putExtra("selector_min_image_size", 100000);
                // 是否显示拍照
                intent.putExtra("selector_show_camera", true);
                // 默认选择图片,回显图片路径
                intent.putStringArrayListExtra("selector_initial_selected_list",mSelectView.getResults());
                // Request code 732 is matched in onActivityResult, where the returned paths
                // replace the grid contents.
                startActivityForResult(intent, 732);

            }

            @Override
            public void clickPanorama() {

            }
        });
        mSelectView.clearStyle(R.color.white);
        commodityInfos = (List<CommodityInfo>)getIntent().getSerializableExtra("materilslist");
        // An empty list keeps the adapter, the quantity sum and submitData working when no list
        // was passed.
        if(null==commodityInfos){
            commodityInfos = new ArrayList<>();
        }
        findViewById(R.id.signfor_date_linear).setOnClickListener(this);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        mShipmentQuantityTx = (TextView)findViewById(R.id.shipment_quantity_tx);
        mSignforDate = (TextView)findViewById(R.id.signfor_date);
        mSignforDateTime = (ImageView)findViewById(R.id.signfor_date_time);
        mSignforPersonnel = (TextView)findViewById(R.id.signfor_personnel);
        mSignforPersonnelArrow = (ImageView)findViewById(R.id.signfor_personnel_arrow);
        // The signer is display-only: the arrow is hidden and no click listener is set on that
        // field.
        mSignforPersonnelArrow.setVisibility(View.GONE);
        inputTitle = (EditText) findViewById(R.id.signfor_title);
        mSignforDate.setText(getIntent().getStringExtra("orderTime"));
        mSignforPersonnel.setText(getIntent().getStringExtra("name"));
        inputTitle.setText(getIntent().getStringExtra("title"));
        inputTitle.setHint("无");
        inputTitle.setFocusable(false);
        inputRemark = (EditText) findViewById(R.id.signfor_remark);
        mContractSaveBtn = (Button) findViewById(R.id.comfirm_btn);
        mContractSaveBtn.setOnClickListener(this);
        // The adapter receives this same list instance, not a copy built here.
        mAdapter = new MaterialsSignForConfirmAdapter(this,commodityInfos,1);
        gencenter_list.setAdapter(mAdapter);
        // Sums the shipped quantity of every commodity, so postQty values 2 and 3.5 show 5.5; a
        // whole sum such as 5 prints as 5.0 because the value is a float.
        float postQty = 0;
        for(int i=0;i<commodityInfos.size();i++){
            postQty+=commodityInfos.get(i).postQty;
        }
        mShipmentQuantityTx.setText("（发货数量："+postQty+"）");
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> resultList = data.getStringArrayListExtra("selector_results");
                // The grid size follows the number returned, so an empty selection sets it to 0.
                mSelectView.setGridNum(resultList.size());
                mSelectView.setResults(resultList);
            }
        }else if(requestCode == 1){
            if (resultCode == RESULT_OK) {
                HashSet<FileInfo> files= (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
                Iterator<FileInfo> it = files.iterator();
                ArrayList<String> list = new ArrayList<>();
                // Copies the current results first, so the new list begins with the existing
                // images.
                for(int j=0; j< mSelectView.getResults().size();j++){
                    list.add(mSelectView.getResults().get(j));
                }
                while(it.hasNext()){
                    FileInfo fileInfo = it.next();
                    list.add(AboutUsActivity.getPath(EditMaterilsSignForConfirmActivity.this,Uri.parse("file://" + fileInfo.getFilePath())));
                }
                mSelectView.setResults(list);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.comfirm_btn:
                // Reads the edited values from the visible row views. If the row count differs
                // from the list size, the loop breaks on its first pass and nothing is copied:
                // with five commodities and three rows, the stored values stay unchanged.
                for (int i = 0; i < gencenter_list.getChildCount(); i++) {
                    if(commodityInfos.size()==gencenter_list.getChildCount()){
                        RelativeLayout relativeLayout = (RelativeLayout) gencenter_list.getChildAt(i);
                        EditText input_count = (EditText) relativeLayout.findViewById(R.id.input_count);
                        EditText signfor_remark = (EditText) relativeLayout.findViewById(R.id.signfor_remark);
                        CommodityInfo commodityInfo = commodityInfos.get(i);
                        // An empty count field becomes 0, which submitData then refuses.
                        if(input_count.getText().length()==0){
                            commodityInfo.thisConfirmCount =0;
                        }else {
                            commodityInfo.thisConfirmCount = Utils.setDouble(input_count.getText().toString());
                        }
                        commodityInfo.remark =signfor_remark.getText().toString();
                        commodityInfos.set(i,commodityInfo);
                    }else{
                        break;
                    }

                }
                // The flag is cleared before the upload starts, so a second tap cannot start
                // another upload until a response arrives.
                if(sumbittype){
                    sumbittype = false;
                    setLoadingDiaLog(true);
                    if(mSelectView.getResults().size()>0){
                        setLoadingContent("上传图片中");
                    }
                    // The upload runs even with no images, because its success callback (tag
                    // 20840) is what calls submitData. The loading text is changed only when there
                    // is something to upload.
                    _Volley().volleyUpload(mSelectView.getResults(), 20840,this);
                }
                break;
            case R.id.signfor_date_linear:
                DateTimeDialog dateTimeDialog = new DateTimeDialog(this);
                dateTimeDialog.setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                    @Override
                    public void getDateTime(String dateTime) {
                       // The picker value is split on whitespace, and only the first part is shown
                       // when there are exactly two parts. Any other shape leaves the label
                       // unchanged.
                       String[] datas = dateTime.split("\\s+");
                       if(datas.length==2){
                           mSignforDate.setText(datas[0]);
                       }
                    }
                }).setMaxDate().noTime().show();
                break;
        }
    }

    /**
     * path is the raw response string from the image upload.
     */
    private void submitData(String path) {
        setLoadingContent("数据提交中");
        Map<String, Object> param = new HashMap<>();
        param.put("path", path);
        param.put("signDate",mSignforDate.getText().toString());
        param.put("remark",inputRemark.getText().toString());
        // Builds entries of the form id|count|remark joined by ^. For example, ids 7 and 9 with
        // counts 2.0 and 1.5 and remarks "a" and "" give 7|2.0|a^9|1.5|.
        String posCode = "";
        for (int i = 0; i < commodityInfos.size(); i++) {
            if(commodityInfos.get(i).thisConfirmCount!=0){
                if(TextUtils.isEmpty(posCode)){
                    posCode = commodityInfos.get(i).id + "|"+commodityInfos.get(i).thisConfirmCount+"|"+commodityInfos.get(i).remark;
                }else{
                    posCode += "^" + commodityInfos.get(i).id + "|"+commodityInfos.get(i).thisConfirmCount+"|"+commodityInfos.get(i).remark;
                }
            }else{
                // A single zero count shows a toast, clears the string and stops the loop, so none
                // of the items are posted.
                ToastUtils.showShortCenterToast(this,commodityInfos.get(i).j_name + "签收数量不能为0");
                // 有一项数量为0则不提交
                posCode = "";
                break;
            }
        }
        if(TextUtils.isEmpty(posCode)){
            // Reached when any count is zero or the list is empty. onSuccess has already closed
            // the dialog and reset the flag, so the user can confirm again, and that repeats the
            // upload.
            return;
        }
        // Reopens the dialog, because onSuccess closed it before calling this method.
        setLoadingDiaLog(true);
        param.put("idstr", posCode);
        _Volley().volleyStringRequest_POST("/mobilehandle/materialapply/goodsdistribution.ashx?action=updateordersign&signbillid="+orderId, 20872, param, this);
    }

    @Override
    public void onSuccess(String data, int tag) {
        // Runs for every tag, including 20840 just before submitData continues the flow.
        setLoadingDiaLog(false);
        sumbittype = true;
        if (tag == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(data);
            // Only status 200 counts as success; any other status shows the server message and
            // keeps the screen open.
            if (jsonObject.getIntValue("status") == 200) {
                // Notifies other screens through broadcasts and EventBus strings so they can
                // refresh before this one finishes.
                BRConstants.sendBroadcastActivity(this, new String[]{"commodity_details"}, true);
                BRConstants.sendBroadcastActivity(this, new String[]{"order_details"}, true);
                EventBus.getDefault().post("OrderDetails");
                EventBus.getDefault().post("SignHarvest");
                ToastUtils.showShortCenterToast(this,R.mipmap.icon_prompt_one_nor,jsonObject.getString("msg"));
                finish();
            } else {
                DialogBox.alert(this,jsonObject.getString("msg"));
            }
        }else if(tag == 355){
            JSONObject jsonObject = Utils.jsonIsTrue(data);
            if (!(jsonObject.getIntValue("status") == 200)) {
                DialogBox.alertFins(this, jsonObject.getString("msg"));
                return;
            }
            JSONObject object = jsonObject.getJSONObject("data");
            JSONArray array = object.getJSONArray("rows");
            for (int i = 0; i < array.size(); i++) {
                JSONObject json = array.getJSONObject(i);
                CommodityInfo commodityInfo = new CommodityInfo();
                commodityInfo.id = json.getIntValue("id");
                commodityInfo.j_name = json.getString("j_name");
                commodityInfo.j_spec = json.getString("j_spec");
                commodityInfo.j_barCode = json.getString("j_barCode");
                commodityInfo.name = json.getString("name");
                commodityInfo.qty = json.getFloat("qty");
                commodityInfo.postQty = json.getFloat("postQty");
                commodityInfo.confirmCount = json.getFloat("confirmCount");
                commodityInfo.isConfirm = json.getIntValue("isConfirm");
                // isAllConfirm is 0 only when isShowAllOk is "0"; any other value gives 1. The
                // flag is taken from the data object, so every row gets the same value.
                if(object.getString("isShowAllOk").equals("0")){
                    commodityInfo.isAllConfirm = 0;
                }else{
                    commodityInfo.isAllConfirm = 1;
                }
                // Rows are appended to the existing list, so the adapter shows earlier entries
                // plus the new ones.
                commodityInfos.add(commodityInfo);
            }
            mAdapter.notifyDataSetChanged();
        }else if (tag == 20840) {
            submitData(data);
        }
    }

    @Override
    public void onFailure(Object data, int tag) {
        // Both request types close the dialog, reset the flag and report the failure the same way.
        setLoadingDiaLog(false);
        sumbittype = true;
        if (tag == 20840) {
            Config.setRequestFailure(this, data);
        } else {
            Config.setRequestFailure(this, data);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Supplies the layout whose views onCreate looks up by id.
        setContentView(R.layout.home_project_dynamic_orderactivity_materilssignforconfirm_activity);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected String setTitleString() {
        return "编辑材料确认";
    }
}
