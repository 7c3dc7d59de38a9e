/*
 * Drives a material sign-for confirmation screen. It gathers a title, sign date, signer, remark,
 * handwritten signature, photos and a per-item confirmed count, then posts them to the
 * project-dynamic handler. For signType 1 the item list, signer and title come from the launching
 * intent; for any other value the list starts empty and is filled from the order-detail response
 * (request 355). Pressing confirm validates the form, copies each row's typed count and remark
 * into its CommodityInfo and uploads the chosen images (request 20840). The upload result becomes
 * the path handed to submitData, which picks one of three server actions and reports back under
 * request 20872.
 */
package com.mobile.cloudcubic.home.project.dynamic.orderactivity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.pick.PickGroupActivity;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.adapter.MaterialsSignForConfirmAdapter;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.entity.CommodityInfo;
import com.mobile.cloudcubic.home.project.dynamic.signharvest.DistributionDetailActivity;
import com.mobile.cloudcubic.mine.AboutUsActivity;
import com.mobile.cloudcubic.mine.panorama.ImageSelectView720Panorama;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DateTimeUtil;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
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
 * 功能：签收确认（材料确认）
 */
public class MaterilsSignForConfirmActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Passed on to the process picker, the person picker, the node-reviewer manager and the
     * distribution detail screen.
     */
    private int projectId;

    private int orderId;

    /**
     * 1 means a batch sign whose items arrive in the intent and are submitted per item; any other
     * value loads items from the server and submits through the whole-order action.
     */
    private int signType;

    /**
     * Set when a process is chosen or from a status-801 reply; when it is 1 and a process is
     * chosen, submitData hands the request to SelectNodeReviewerManager instead of posting it
     * directly.
     */
    private int isRangePerson;

    /**
     * The same list instance is given to the adapter, so items added after the 355 response show
     * up after notifyDataSetChanged. Item i is paired with list row i when counts are read back.
     */
    private List<CommodityInfo> commodityInfos = null;

    /**
     * Shown as the shipped quantity only outside batch mode; batch mode sums the items instead.
     */
    private float postQty;//发货数量

    private MaterialsSignForConfirmAdapter mAdapter;// 通用界面视图适配器

    private EditText inputTitle;

    private EditText inputRemark;

    private Button mContractSaveBtn;// 保存按钮

    private LinearLayout mSignforDateLinear;// 签收日期选择

    private LinearLayout mSignforPersonnelLinear;// 签收人选择

    private TextView mSignforDate;// 签收日期

    private TextView mSignforPersonnel;// 签收人

    private TextView mShipmentQuantityTx;

    /**
     * Holds "type|id", whether it was built from the picker result or from the server's login
     * user, and is sent as userIdSign.
     */
    private String mPersonId = "";// 选择人员的ID

    private ListViewScroll gencenter_list;

    private ImageSelectView720Panorama mSelectView;

    /**
     * Cleared when a submit starts and set again in onSuccess and onFailure, so a second tap while
     * a request is running does nothing.
     */
    private Boolean sumbittype = true;// 提交数据类型，防重复提交

    /**
     * Keeps the uploaded image path so a status-801 reply can resubmit without uploading again.
     */
    private String pathList = "";

    private SignViewLinearLayout mSignViewLinear;// 签字集合

    private RelativeLayout checkProcessRela;
    private TextView checkProcess;
    /**
     * 0 means no process chosen; a value above 0 switches the batch submit to the flow action.
     */
    private int processId;//审批流程ID
    private int isChonseFlow;//选择审批流

    /**
     * Mirrors the switch and is sent as "0" or "1".
     */
    private int isClientConfirm;//是否客户确认


    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        signType = getIntent().getIntExtra("signType", 0);
        orderId = getIntent().getIntExtra("orderId", 0);
        postQty = getIntent().getFloatExtra("numberCount", 0);
        isChonseFlow = getIntent().getIntExtra("isChonseFlow", 0);
        commodityInfos = (List<CommodityInfo>) getIntent().getSerializableExtra("materilslist");
        // Batch mode cannot work without the caller's item list, so the screen closes; otherwise
        // an empty list is created for the server rows to fill.
        if(commodityInfos==null){
            if(signType==1){
                ToastUtils.showShortCenterToast(this,"材料选择有误，请重试或联系客服");
                this.finish();
                return;
            }else{
                commodityInfos = new ArrayList<>();
            }
        }
        mSignViewLinear = (SignViewLinearLayout) findViewById(R.id.signview_linear);
        mSelectView = (ImageSelectView720Panorama) this.findViewById(R.id.imgage_select_view);
        // Allows up to nine images, matching the selector limit below.
        mSelectView.setGridNum(9);
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(MaterilsSignForConfirmActivity.this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                // The picked paths come back in onActivityResult under request 732 and replace the
                // current results.
                startActivityForResult(intent, 732);
            }

            @Override
            public void clickPanorama() {

            }
        });
        mSelectView.clearStyle(R.color.white);
        checkProcessRela = findViewById(R.id.check_process_rela);
        checkProcess = findViewById(R.id.check_process);
        checkProcessRela.setOnClickListener(this);
        // The process row is shown only when the caller passes isChonseFlow 1, and only then is a
        // process required on confirm.
        if(isChonseFlow==1){
            checkProcessRela.setVisibility(View.VISIBLE);
        }else{
            checkProcessRela.setVisibility(View.GONE);
        }
        Switch clientSwitch = findViewById(R.id.switch_view);
        clientSwitch.setOnCheckedChangeListener(this);
        gencenter_list = (ListViewScroll) this.findViewById(R.id.gencenter_list);
        mSignforDateLinear = (LinearLayout) findViewById(R.id.signfor_date_linear);
        mSignforPersonnelLinear = (LinearLayout) findViewById(R.id.signfor_personnel_linear);
        mShipmentQuantityTx = (TextView) findViewById(R.id.shipment_quantity_tx);
        mSignforDate = (TextView) findViewById(R.id.signfor_date);
        mSignforPersonnel = (TextView) findViewById(R.id.signfor_personnel);
        inputTitle = (EditText) findViewById(R.id.signfor_title);
        inputRemark = (EditText) findViewById(R.id.signfor_remark);
        mContractSaveBtn = (Button) findViewById(R.id.comfirm_btn);
        mSignforDateLinear.setOnClickListener(this);
        mSignforPersonnelLinear.setOnClickListener(this);
        mContractSaveBtn.setOnClickListener(this);
        mAdapter = new MaterialsSignForConfirmAdapter(this, commodityInfos, signType);
        gencenter_list.setAdapter(mAdapter);
        // The date defaults to today, so the empty-date check on confirm only fails if the text is
        // cleared.
        mSignforDate.setText(DateTimeUtil.getCurrentDateString());
        if(signType==1){//选择批量发货
            // The shipped total is summed as a float, so fractional postQty values are kept.
            // For example, 1.5 + 2.5 gives 4.0.
            float numberCount = 0;
            for (int i = 0; i < commodityInfos.size(); i++) {
                numberCount += commodityInfos.get(i).postQty;
            }
            mShipmentQuantityTx.setText("（发货数量：" + numberCount + "）");
            // The signer comes from the caller for a batch sign. If ToDaySignUserId is missing,
            // mPersonId becomes null, and confirm then asks for a signer to be chosen.
            mPersonId = getIntent().getStringExtra("ToDaySignUserId");
            if (!TextUtils.isEmpty(mPersonId)) {
                mSignforPersonnel.setText(getIntent().getStringExtra("ToDaySignUserName") + "");
            }
            // A missing ToDaySignCount leaves the title empty, which confirm then rejects.
            inputTitle.setText(getIntent().getStringExtra("ToDaySignCount") == null ? "" : getIntent().getStringExtra("ToDaySignCount"));
        }else{
            //进行中全部发货 材料确认页面需要数据
            mShipmentQuantityTx.setText("（发货数量：" + postQty + "）");
            setLoadingDiaLog(true);
            // The reply is handled in onSuccess under code 355, where the title, signer and item
            // rows are filled in.
            _Volley().volleyStringRequest_GET_PAGE("/newmobilehandle/projectdynamic.ashx?action=goodorderdetail&orderid=" + orderId+"&iszdqr=1", 1, 1000000, 355, this);
        }
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected String setTitleString() {
        return "材料确认";
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_orderactivity_materilssignforconfirm_activity);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the switch is registered with this listener, so the flag always follows its state.
        if(isChecked){
            isClientConfirm=1;
        }else{
            isClientConfirm=0;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_process_rela://选择审批流程
                Intent checkProcess = new Intent(this, CheckProcessActivity.class);
                checkProcess.putExtra("projectId", projectId);
                checkProcess.putExtra("type", 18);
                // The chosen process returns under request 291 with result code 293.
                startActivityForResult(checkProcess, 291);
                break;
            case R.id.signfor_date_linear://签收日期点击
                ControlGroupUtils.showDataTimeDialog(this, R.id.signfor_date);
                break;
            case R.id.signfor_personnel_linear://签收人
                // The chosen person returns under request 10002 with result code 256.
                startActivityForResult(new Intent(MaterilsSignForConfirmActivity.this, PickGroupActivity.class).putExtra("projectId", projectId), 10002);
                break;

            case R.id.comfirm_btn:// 确认
                // Checks run in order (title, date, signer, counts, process), and the first
                // failure shows its toast and stops the submit.
                if (inputTitle.getText().toString().equals("")) {
                    ToastUtils.showShortCenterToast(this, "请输入标题");
                    return;
                }
                if (mSignforDate.getText().toString().equals("")) {
                    ToastUtils.showShortCenterToast(this, "请选择时间");
                    return;
                }
                if (TextUtils.isEmpty(mPersonId)) {
                    ToastUtils.showShortCenterToast(this, "请选择人员");
                    return;
                }
                boolean isverify = true;

                // Row values are copied only when the number of child views equals the number of
                // items, so child i pairs with item i; otherwise the items keep the counts they
                // already hold.
                for (int i = 0; i < gencenter_list.getChildCount(); i++) {
                    if(commodityInfos.size()==gencenter_list.getChildCount()){
                        RelativeLayout childcontrol = (RelativeLayout) gencenter_list.getChildAt(i);
                        EditText input_count = (EditText) childcontrol.findViewById(R.id.input_count);
                        EditText signfor_remark = (EditText) childcontrol.findViewById(R.id.signfor_remark);
                        CommodityInfo commodityInfo = commodityInfos.get(i);
                        try {
                            // An empty or non-numeric count throws, which stops the loop and
                            // rejects the submit; for example "2.5" is stored as 2.5 while ""
                            // fails.
                            commodityInfo.thisConfirmCount = Double.valueOf(input_count.getText().toString());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            isverify = false;
                            break;
                        }
                        commodityInfo.remark = signfor_remark.getText().toString();
                        commodityInfos.set(i, commodityInfo);
                    }else{
                        isverify = true;
                    }
                }
                if (!isverify) {
                    ToastUtils.showShortCenterToast(this, "请输入正确的确认数");
                    return;
                }
                // A required process that was never picked still has processId 0, so the submit is
                // blocked.
                if (isChonseFlow==1&&processId==0){
                    ToastUtils.showShortCenterToast(this, "请选择一个审批流程");
                    return;
                }
                if (sumbittype) {
                    sumbittype = false;
                    setLoadingDiaLog(true);
                    if (mSelectView.getResults().size() > 0) {
                        setLoadingContent("上传图片中");
                    }
                    // The upload is started even with no images; its result, received under 20840,
                    // is passed to submitData as the path.
                    _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                }
                break;
        }
    }

    /**
     * Builds the form map shared by all three server actions and posts it, with every reply
     * arriving under request 20872.
     */
    private void submitData(String mPath) {
        // 材料确认提交处理
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        // Saved so the status-801 branch of onSuccess can call this method again with the same
        // path.
        pathList = mPath;
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("path", mPath);
        dataMap.put("title", inputTitle.getText().toString());
        dataMap.put("signForDate", mSignforDate.getText().toString());
        dataMap.put("userIdSign", mPersonId);
        dataMap.put("remark", inputRemark.getText().toString());
        dataMap.put("writestr", mSignViewLinear.getSignStr());
        dataMap.put("v","1");
        dataMap.put("isClientConfirm",""+isClientConfirm);
        setLoadingDiaLog(true);
        // Batch mode adds per-item strings. For ids 5 and 7 with counts 2.0 and 3.5 and remarks
        // "a" and "", detailIds is "5,7", confirmnum is "5|2.0,7|3.5" and remarkStr is "5|a^7|";
        // remarks are joined with ^ while the others use commas.
        if(signType==1){
            String detailIds="";
            String confirmnum="";
            String remarkStr="";
            for (int i=0;i<commodityInfos.size();i++){
                // An empty string marks the first item, so no leading separator is written.
                if(TextUtils.isEmpty(detailIds)){
                    detailIds=""+commodityInfos.get(i).id;
                }else{
                    detailIds=detailIds+","+commodityInfos.get(i).id;
                }
                if(TextUtils.isEmpty(confirmnum)){
                    confirmnum=commodityInfos.get(i).id+"|"+commodityInfos.get(i).thisConfirmCount;
                }else{
                    confirmnum=confirmnum+","+commodityInfos.get(i).id+"|"+commodityInfos.get(i).thisConfirmCount;
                }
                if(TextUtils.isEmpty(remarkStr)){
                    remarkStr=commodityInfos.get(i).id+"|"+commodityInfos.get(i).remark;
                }else{
                    remarkStr=remarkStr+"^"+commodityInfos.get(i).id+"|"+commodityInfos.get(i).remark;
                }
            }
            dataMap.put("confirmnum", confirmnum);
            dataMap.put("remarkStr",remarkStr);
            if (processId>0){
                // The loading dialog is closed and the submit flag reset before the reviewer
                // manager takes over with the same URL, map and request code.
                if(isRangePerson==1){
                    setLoadingDiaLog(false);
                    sumbittype = true;
                    SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this,getLoadingDialog(), projectId,processId,15)
                            .getView("/newmobilehandle/projectdynamic.ashx?action=goodsflowok&orderid=" + orderId+"&orderDetailIdStr="+detailIds+"&flowid="+processId+"&type=2",dataMap,20872);
                }else{
                    _Volley().volleyStringRequest_POST("/newmobilehandle/projectdynamic.ashx?action=goodsflowok&orderid=" + orderId+"&orderDetailIdStr="+detailIds+"&flowid="+processId+"&type=2", 20872, dataMap, this);
                }
            }else{
                // Without a process the batch goes to the chioceok action, carrying only the order
                // id and item ids in the URL.
                _Volley().volleyStringRequest_POST("/newmobilehandle/projectdynamic.ashx?action=chioceok&orderid=" + orderId+"&orderDetailIdStr="+detailIds, 20872, dataMap, this);
            }
        }else{
            // Outside batch mode only the order id is in the URL and no per-item counts or remarks
            // are added to the map.
            _Volley().volleyStringRequest_POST("/newmobilehandle/projectdynamic.ashx?action=allok&orderid=" + orderId, 20872, dataMap, this);
        }
    }
    @Override
    public void onSuccess(String result, int requestCode) {
        // The submit flag and loading dialog are reset for every request code, including the
        // upload and the initial load.
        sumbittype = true;
        setLoadingDiaLog(false);
        if (requestCode == 20872) {// 材料确认信息提交
            JSONObject jsonOb = Utils.jsonIsTrue(result);
            // On success other screens are told to refresh, through two broadcasts and an EventBus
            // post, before this screen closes.
            if (jsonOb.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(this, new String[]{"commodity_details"}, true);
                BRConstants.sendBroadcastActivity(this, new String[]{"order_details"}, true);
                EventBus.getDefault().post("OrderDetails");
                ToastUtils.showShortCenterToast(this, R.mipmap.icon_prompt_one_nor,"材料确认完成，请前往“项目-签收”查看");
                this.finish();
            } else if(jsonOb.getIntValue("status") == 801){
                isRangePerson=jsonOb.getIntValue("isRangePerson");
                SharePreferencesUtils.setBasePreferencesInteger(MaterilsSignForConfirmActivity.this,"rangePersonnodeId",jsonOb.getIntValue("rangePersonnodeId"));
                submitData(pathList);
                isRangePerson=0;
            }else if (jsonOb.getIntValue("status") == 506) {//提示是否跳转签收单进行签收
                JSONObject jsobj = jsonOb.getJSONObject("data");
                new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                        .setMsg(jsonOb.getString("msg")+"是否跳转签收单进行签收？")
                        .setCancelable(false)
                        .setNegativeButton("是", v -> {
                            Intent intent = new Intent(MaterilsSignForConfirmActivity.this, DistributionDetailActivity.class);
                            intent.putExtra("projectId", projectId);
                            intent.putExtra("id", jsobj.getIntValue("id"));
                            startActivity(intent);
                        }).setPositiveButton("否", v -> {

                }).show();
            } else {
                DialogBox.alert(this, jsonOb.getString("msg"));
            }
        } else if (requestCode == 355) {//获取初始化界面需要的字段
            // 进入界面获取基础数据
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            // The server sets the default title and signer, and the signer id is built as
            // "loginUserType|loginUserId" to match the picker format.
            if (jsonObject.getIntValue("status") == 200) {// 获取数据成功
                JSONObject dataOb = jsonObject.getJSONObject("data");
                inputTitle.setText(dataOb.getString("signTitle"));
                mPersonId = dataOb.getString("loginUserType") + "|" + dataOb.getString("loginUserId");
                mSignforPersonnel.setText(dataOb.getString("loginUserName"));

                JSONArray jsonArrays = dataOb.getJSONArray("rows");
                // Each row is appended to the list shared with the adapter, so rows are added to
                // whatever the list already holds.
                for (int i = 0; i < jsonArrays.size(); i++) {
                    JSONObject returnData = jsonArrays.getJSONObject(i);
                    CommodityInfo commodityInfo = new CommodityInfo();
                    commodityInfo.id = returnData.getIntValue("id");
                    commodityInfo.j_name = returnData.getString("j_name");
                    commodityInfo.j_spec = returnData.getString("j_spec");
                    commodityInfo.j_barCode = returnData.getString("j_barCode");
                    commodityInfo.name = returnData.getString("name");
                    commodityInfo.qty = returnData.getFloat("qty");
                    commodityInfo.postQty=returnData.getFloat("postQty");
                    commodityInfo.confirmCount = returnData.getFloat("confirmCount");
                    commodityInfo.isConfirm = returnData.getIntValue("isConfirm");
                   // Every row takes the same isAllConfirm from the order-level isShowAllOk flag:
                   // "0" gives 0 and any other value gives 1.
                   if(dataOb.getString("isShowAllOk").equals("0")){
                       commodityInfo.isAllConfirm=0;
                   }else{
                       commodityInfo.isAllConfirm=1;
                   }
                    commodityInfos.add(commodityInfo);
                }
                mAdapter.notifyDataSetChanged();
            } else {
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 20840) {
            // The upload reply string is used as the path value of the submission.
            submitData(result);
        }

    }

    @Override
    public void onFailure(Object error, int requestCode) {
        // Resetting the flag after a failure lets the user tap confirm again.
        sumbittype = true;
        setLoadingDiaLog(false);
        if(requestCode==20840){
            Config.setRequestFailure(MaterilsSignForConfirmActivity.this, error);
        }else{
            Config.setRequestFailure(MaterilsSignForConfirmActivity.this, error);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The selector returns its full selection, which replaces the shown images, and the grid
        // count is set to that size.
        if (requestCode == 732 && resultCode == RESULT_OK) {
            ArrayList<String> arrayList = data.getStringArrayListExtra("selector_results");
            mSelectView.setGridNum(arrayList.size());
            mSelectView.setResults(arrayList);
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            // 文件选择返回图片处理
            HashSet<FileInfo> cct = (HashSet<FileInfo>) data
                    .getSerializableExtra("sendSelectedFiles");// 获取用户选中的图片路径列表
            Iterator it = cct.iterator();
            ArrayList<String> listData = new ArrayList<>();
            for (int i = 0; i < mSelectView.getResults().size(); i++) {
                listData.add(mSelectView.getResults().get(i));
            }
            while (it.hasNext()) {
                FileInfo Picturefile = (FileInfo) it.next();
                String list = Picturefile.getFilePath();
                String str = AboutUsActivity.getPath(this, Uri.parse("file://" + list));
                listData.add(str);
            }
            mSelectView.setResults(listData);
        } else if (requestCode == 5478 && resultCode == 4662) {// 签字图片地址
            mSignViewLinear.setSignStr(data.getStringExtra("signImgUrl"));
        } else if (requestCode == 10002 && resultCode == 256) {
            // Overwrites any signer set by the intent or by the server with the picked
            // "type|addId".
            mPersonId = data.getStringExtra("type") + "|" + data.getStringExtra("addId");
            mSignforPersonnel.setText(data.getStringExtra("addName"));
        }else if (requestCode == 291 && resultCode == 293) {//选择审批流程处理
            // Both values default to 0 when missing, which would again count as no process chosen.
            processId = data.getIntExtra("processId", 0);
            isRangePerson = data.getIntExtra("isRangePerson", 0);
            checkProcess.setText(data.getStringExtra("name"));

        }
    }
}
