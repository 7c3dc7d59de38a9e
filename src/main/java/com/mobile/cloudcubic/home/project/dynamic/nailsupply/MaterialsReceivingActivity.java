/*
 * Records receipt of delivered materials against an order: it shows one or more material rows,
 * takes a receipt date, receiver name and signature, uploads each row's pictures, then posts the
 * receipt. Rows come either from a serialized list passed in the intent (signType 1) or from one
 * goods-detail GET whose reply builds a single row. On confirm, onClick copies each visible row's
 * count, money and remark into commodityInfos. submitPicter then starts a chain of uploads with
 * request code 20840 that onSuccess advances row by row, and when the chain ends submitData posts
 * everything with code 20872. The sumbittype flag blocks a second submission while the chain or
 * the post runs, and postPicItem carries the chain's current row between calls.
 */
package com.mobile.cloudcubic.home.project.dynamic.nailsupply;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.pick.PickGroupActivity;
import com.mobile.cloudcubic.home.project.dynamic.nailsupply.adapter.MaterilsReceivingAdapter;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.entity.CommodityInfo;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SignViewLinearLayout;

import io.rong.eventbus.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MaterialsReceivingActivity extends BaseActivity implements View.OnClickListener {

    private int projectId;                  //项目id
    private int signType;                   //1是单独选择材料过来，其他是材料中查看详情过来
    private int orderId;                    //订单id
    /**
     * Order detail row id; in the non-1 mode the reply to request 355 stamps it on the single row
     * it builds, and submitData sends it as orderdetailid.
     */
    private int id;
    /**
     * Sent as goodsid in the detail GET and stored as the built row's goodsId.
     */
    private int commodityId;
    /**
     * Read from the "numberCount" extra and only shown as the received quantity when signType is
     * not 1.
     */
    private int postQty;

    private SignViewLinearLayout mSignViewLinear;
    private ListViewScroll gencenter_list;
    /**
     * Rows behind both the list adapter and the submitted JSON; the same list object is given to
     * the adapter, and onActivityResult reassigns it from mAdapter.getList().
     */
    private List<CommodityInfo> commodityInfos =null;
    private LinearLayout mSignforDateLinear;
    private LinearLayout mSignforPersonnelLinear;
    private TextView mShipmentQuantityTx;
    private TextView mSignforDate;
    private EditText  inputPersonnel;
    private MaterilsReceivingAdapter mAdapter;
    private Button mContractSaveBtn;

    /**
     * Cleared by submitPicter and set back by onFailure or by any onSuccess reply other than an
     * upload step, so a second confirm tap does nothing while the upload chain or the post is
     * still running.
     */
    private Boolean sumbittype = true;//是否可提交
    /**
     * Carries the chain's row index from submitPicter through postPic to each 20840 reply;
     * onSuccess resets it to 0 after the last row.
     */
    private int postPicItem =0; //待上传图片项

    @Override
    protected String setTitleString() {
        return "材料收货";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        signType = getIntent().getIntExtra("signType", 0);
        orderId = getIntent().getIntExtra("orderId", 0);
        id = getIntent().getIntExtra("id", 0);
        commodityId = getIntent().getIntExtra("commodityId", 0);
        postQty = getIntent().getIntExtra("numberCount", 0);
        // The cast is unchecked; a missing extra gives null, which the next block handles.
        commodityInfos = (List<CommodityInfo>) getIntent().getSerializableExtra("materilslist");
        // Mode 1 has no other source of rows, so it closes; other modes start with an empty list
        // and get their single row from the 355 reply.
        if(commodityInfos==null){
            if(signType==1) {
                ToastUtils.showShortCenterToast(MaterialsReceivingActivity.this, "材料选择有误，请重试或联系客服");
                MaterialsReceivingActivity.this.finish();
                // finish() does not end onCreate, so this return keeps the view setup from running
                // on a closing screen.
                return;
            }
            commodityInfos =new ArrayList<>();
        }
        mSignViewLinear = (SignViewLinearLayout) findViewById(R.id.signview_linear);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        mSignforDateLinear = (LinearLayout) findViewById(R.id.signfor_date_linear);
        mSignforPersonnelLinear = (LinearLayout) findViewById(R.id.signfor_personnel_linear);
        mShipmentQuantityTx = (TextView) findViewById(R.id.shipment_quantity_tx);
        mSignforDate = (TextView) findViewById(R.id.signfor_date);
        inputPersonnel = (EditText) findViewById(R.id.signfor_personnel);
        mContractSaveBtn = (Button) findViewById(R.id.comfirm_btn);

        mSignforDateLinear.setOnClickListener(this);
        mContractSaveBtn.setOnClickListener(this);

        mAdapter = new MaterilsReceivingAdapter(MaterialsReceivingActivity.this, commodityInfos, signType);
        gencenter_list.setAdapter(mAdapter);
        if(signType==1){
            float numberCount=0;
            for(int i = 0; i < commodityInfos.size();i++){
                // The running sum keeps fractions, so signQty 1.5 and 1.5 gives 3.
                numberCount = numberCount + commodityInfos.get(i).signQty;
            }
            // The sum is a float, so rows of 1 and 2 show as 3.0 rather than 3.
            mShipmentQuantityTx.setText("（收货数量：" + numberCount + "）");
        }else{
            mShipmentQuantityTx.setText("（收货数量：" + postQty + "）");

            // The loading dialog is hidden again by onSuccess or onFailure.
            setLoadingDiaLog(true);
            // The reply arrives in onSuccess under request code 355, which builds and adds the
            // row.
            _Volley().volleyRequest_GET("/newmobilehandle/JGHandler.ashx?action=goodsdetail&projectid="+projectId+"&orderid="+orderId+"&goodsid="+commodityId, 355, MaterialsReceivingActivity.this);
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.signfor_date_linear:
                // The current moment is used both as the picker's starting date and as its
                // earliest allowed date.
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(MaterialsReceivingActivity.this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // The month from the picker is zero-based, so month 0 and day 5 are
                        // written as "01" and "05" with the "00" pattern.
                        DecimalFormat df = new DecimalFormat("00");
                        String mor= df.format(month + 1);
                        String day = df.format(dayOfMonth);
                        String date = year + "-" + mor + "-" + day;
                        mSignforDate.setText(date);
                    }
                }, year, month, day);
                // Stops the picker's fields from taking focus, so the date is chosen by scrolling
                // instead of typing.
                datePickerDialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                // No day before today can be picked.
                datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
                datePickerDialog.show();
                break;
            case R.id.signfor_personnel_linear:
                startActivityForResult(new Intent(MaterialsReceivingActivity.this, PickGroupActivity.class).putExtra("projectId", projectId),10002);
                break;
            case R.id.comfirm_btn:
                // Both date and receiver must be non-empty before any row is read.
                if(mSignforDate.getText().toString().equals("")){
                    ToastUtils.showShortCenterToast(MaterialsReceivingActivity.this,"请选择时间");
                    return;
                }
                if(inputPersonnel.getText().toString().equals("")){
                    ToastUtils.showShortCenterToast(MaterialsReceivingActivity.this,"请输入收货人员");
                    return;
                }
                // Set only when a row has neither a positive count nor a positive money value.
                Boolean isjudge= false;

                // Reads the typed values straight from the row views, so row i matches
                // commodityInfos[i] only when every row has a view, which the count check below
                // requires.
                for(int i=0; i< gencenter_list.getChildCount(); i++){
                    if(gencenter_list.getChildCount()!=commodityInfos.size()){//如果界面中的item数量与数据源对不上就不操作，这样处理会有个问题就是输入项信息不会赋入数据源，但也没有意义，因为没有界面输入
                        isjudge=false;
                        break;
                    }

                    RelativeLayout linearLayout = (RelativeLayout) gencenter_list.getChildAt(i);
                    EditText inputCount = (EditText) linearLayout.findViewById(R.id.input_count);
                    EditText inputMoney = (EditText) linearLayout.findViewById(R.id.input_money);
                    EditText signforRemark = (EditText) linearLayout.findViewById(R.id.signfor_remark);

                    // A row passes when either field is above 0, e.g. count 0 with money 12.5
                    // passes, while 0 and 0 stop the loop; rows before the failing one have
                    // already been copied into the list.
                    if(Utils.setFloat(inputCount.getText().toString())<=0&&Utils.setFloat(inputMoney.getText().toString())<=0){
                        isjudge = true;
                        break;
                    }else{//将数据赋入数据源
                        CommodityInfo commodityInfo  = commodityInfos.get(i);
                        commodityInfo.inputCount = inputCount.getText().toString();
                        commodityInfo.inputMoney = inputMoney.getText().toString();
                        commodityInfo.remark = signforRemark.getText().toString();
                        commodityInfos.set(i,commodityInfo);
                    }
                }

                if (isjudge) {
                    ToastUtils.showShortCenterToast(MaterialsReceivingActivity.this, "收货材料确认数量或金额必须大于0");
                    return;
                }
                // The adapter reports whether a received amount is over the expected one; the
                // "检查下" button closes the dialog without submitting, leaving sumbittype untouched
                // so confirm works again.
                if(mAdapter.getIsOverdue()) {
                    new AlertDialog(MaterialsReceivingActivity.this).builder()
                            .setTitle("实收额已超出应收额")
                            .setMsg("你需要再检查下再确认吗？")
                            .setCancelable(false)
                            .setPositiveButton("确认收到", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    submitPicter();
                                }
                            })
                            .setNegativeButton("检查下", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                } else {
                    submitPicter();
                }
                break;
        }
    }

    /**
     * Starts the upload chain once per submission; the flag stays cleared until a reply or failure
     * sets it back.
     */
    private void submitPicter() {
        if(sumbittype){
            sumbittype = false;
            setLoadingDiaLog(true);
            setLoadingContent("上传图片中");
            // Scans for the first row that has pictures and starts there; rows before it are never
            // uploaded, and if no row has pictures postPicItem keeps its current value.
            ArrayList<String> pathList = new ArrayList<>();
            for(int i=0;i<commodityInfos.size();i++){
                List<String> mlist = commodityInfos.get(i).addPicList;
                for (int j = 0; j < mlist.size(); j++) {
                    pathList.add(mlist.get(j));
                }
                if(pathList.size()>0){
                    postPicItem=i;
                    break;
                }
            }
            // An upload is sent even when the chosen row has no pictures, because only its reply
            // moves the chain on to the next row and finally to submitData.
            postPic(postPicItem);
        }
    }

    //图片上传
    private void postPic(int postPicItem) {
        // Collects the given row's picture paths; with no rows at all an empty list is uploaded.
        ArrayList<String> pathList = new ArrayList<>();
        if(commodityInfos.size()>0) {
            List<String> mlist = commodityInfos.get(postPicItem).addPicList;
            for (int j = 0; j < mlist.size(); j++) {
                pathList.add(mlist.get(j));
            }
        }
        _Volley().volleyUpload(pathList, 20840, MaterialsReceivingActivity.this);
    }

    //提交数据
    private void submitData() {
        // Reached only from the last upload reply, after every row from the chain's start has its
        // stringsPath set.
        setLoadingContent("数据提交中");
        Map<String, String> map = new HashMap<>();
        map.put("receiver", inputPersonnel.getText().toString());
        map.put("date", mSignforDate.getText().toString());
        // The signature string is the one set on mSignViewLinear by the 5478 result in
        // onActivityResult.
        map.put("writestr", mSignViewLinear.getSignStr());

        setLoadingDiaLog(true);
        JSONArray jsonArray = new JSONArray();
        // One JSON object per row; path is the upload reply stored for that row, or whatever the
        // row already held if the chain skipped it.
        for (int i = 0; i < commodityInfos.size(); i++) {
            CommodityInfo commodityInfo = commodityInfos.get(i);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("orderdetailid", commodityInfo.id);
            jsonObject.put("goodsid", commodityInfo.goodsId);
            jsonObject.put("signcount", commodityInfo.inputCount);
            jsonObject.put("signamount", commodityInfo.inputMoney);
            jsonObject.put("remark", commodityInfo.remark);
            jsonObject.put("path", commodityInfo.stringsPath);
            jsonArray.add(jsonObject);
        }
        // The whole row array travels as the single form field "json" next to receiver, date and
        // writestr.
        map.put("json",jsonArray.toString());
        // The reply comes back to onSuccess under request code 20872.
        _Volley().volleyStringRequest_POST("/newmobilehandle/JGHandler.ashx?action=addsign&projectid="+projectId+"&orderid="+orderId, 20872, map,MaterialsReceivingActivity.this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_nailsupply_materialsreceiving_activity);
    }

    @Override
    protected void onBackClick(View view) {
        this.finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // Every reply except a step of the picture chain turns submission back on; every reply
        // hides the loading dialog.
        if (requestCode != 20840) {
            sumbittype=true;
        }
        setLoadingDiaLog(false);
        // On status 200 it notifies the "commodity_details" and "order_details" broadcast
        // receivers and posts "OrderDetails" on the EventBus before closing; otherwise the
        // server's msg is shown and the screen stays open.
        if (requestCode == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(MaterialsReceivingActivity.this, new String[]{"commodity_details"}, true);
                BRConstants.sendBroadcastActivity(MaterialsReceivingActivity.this, new String[]{"order_details"}, true);
                EventBus.getDefault().post("OrderDetails");
                ToastUtils.showShortCenterToast(MaterialsReceivingActivity.this,R.mipmap.icon_prompt_one_nor, "材料确认完成");
                this.finish();
            } else {
                DialogBox.alert(MaterialsReceivingActivity.this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 355) {
            // Builds the one row of the non-1 mode from the reply's data object, using the ids
            // passed in the intent.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject object = jsonObject.getJSONObject("data");
                CommodityInfo commodityInfo = new CommodityInfo();
                commodityInfo.id = id;
                commodityInfo.goodsId = commodityId;
                commodityInfo.j_name = object.getString("j_name");
                // The unit is appended to the spec, e.g. spec "A" with unit "kg" becomes
                // "A(单位：kg)".
                commodityInfo.j_spec = object.getString("j_spec")+"(单位："+object.getString("unitName")+")";
                commodityInfo.price = object.getFloat("salePrice");
                commodityInfo.qty = object.getFloat("qty");
                commodityInfo.signQty = object.getFloat("totalSignQty");
                commodityInfo.postQty = object.getFloat("postQty");
                commodityInfo.amount = object.getString("totalAmount");
                commodityInfo.signAmount = object.getFloat("totalSignAmount");
                commodityInfo.selectPicterSum = 9;
                commodityInfo.isConfirm = 0;
                commodityInfo.stateStr = "";
                // Any nonzero isShowAllOk maps to 1.
                if(object.getIntValue("isShowAllOk")==0){
                    commodityInfo.isAllConfirm=0;
                }else{
                    commodityInfo.isAllConfirm=1;
                }

                // The row joins the list the adapter already holds, so notifyDataSetChanged shows
                // it.
                commodityInfos.add(commodityInfo);
                mAdapter.notifyDataSetChanged();
            } else {
                DialogBox.alertFins(MaterialsReceivingActivity.this, jsonObject.getString("msg"));
            }
        } else if(requestCode==20840){
            // The index is checked before use, since commodityInfos can be replaced in
            // onActivityResult.
            if(postPicItem<commodityInfos.size()) {
                CommodityInfo commodityInfo = commodityInfos.get(postPicItem);
                // The upload reply string is stored unparsed as the row's path and later sent as
                // "path".
                commodityInfo.stringsPath = result;
                commodityInfos.set(postPicItem, commodityInfo);//赋图片
            }

            // Example with three rows and pictures only on row 1: the chain starts at 1, stores
            // its reply, uploads row 2 with an empty list, then reaches 3, resets to 0 and calls
            // submitData.
            postPicItem++;
            if(postPicItem<commodityInfos.size()){
                postPic(postPicItem);
            }else{
                // submitData shows the dialog again right after this.
                setLoadingDiaLog(false);
                postPicItem=0;
                submitData();
            }
        }
    }


    @Override
    public void onFailure(Object result, int requestCode) {
        // Any failure, including a step of the upload chain, ends the chain and re-enables
        // confirm; postPicItem keeps the index of the row that failed.
        sumbittype=true;
        setLoadingDiaLog(false);
        if (requestCode == 20840) {
            Config.setRequestFailure(MaterialsReceivingActivity.this, result);
        }else{
            Config.setRequestFailure(MaterialsReceivingActivity.this, result);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A single picture list is taken for the row the adapter marks as current.
        if(resultCode == RESULT_OK){
            ArrayList<String> listPic = data.getStringArrayListExtra("selector_results");
            int position = mAdapter.getCurrentPosition();
            // Takes the adapter's list so this activity and the adapter work on the same rows.
            commodityInfos = mAdapter.getList();
            CommodityInfo commodityInfo = commodityInfos.get(position);
            commodityInfo.addPicList = listPic;
            commodityInfos.set(position,commodityInfo);//对应的数据赋图片
            // Copies the typed count, money and remark from each row view into the rows before the
            // list is redrawn, with the same view-count check as confirm.
            for(int i=0; i< gencenter_list.getChildCount(); i++){
                if(gencenter_list.getChildCount()!=commodityInfos.size()){//如果界面中的item数量与数据源对不上就不操作，这样处理会有个问题就是输入项信息不会赋入数据源，但也没有意义，因为没有界面输入
                    break;
                }

                RelativeLayout linearLayout = (RelativeLayout) gencenter_list.getChildAt(i);
                EditText inputCount = (EditText) linearLayout.findViewById(R.id.input_count);
                EditText inputMoney = (EditText) linearLayout.findViewById(R.id.input_money);
                EditText signforRemark = (EditText) linearLayout.findViewById(R.id.signfor_remark);
                commodityInfo  = commodityInfos.get(i);
                commodityInfo.inputCount = inputCount.getText().toString();
                commodityInfo.inputMoney = inputMoney.getText().toString();
                commodityInfo.remark = signforRemark.getText().toString();
                commodityInfos.set(i,commodityInfo);
            }
            mAdapter.notifyDataSetChanged();
        }else if(resultCode == 5411){//多个材料一起获取图片
            // One picture list per row, matched by index, so picList must hold at least as many
            // entries as there are rows.
            ArrayList<ArrayList<String>> picList = (ArrayList<ArrayList<String>>) data.getSerializableExtra("selector_results");//上级推送的图片列表
            commodityInfos = mAdapter.getList();
            for (int i = 0; i < commodityInfos.size(); i++) {
                CommodityInfo commodityInfo = commodityInfos.get(i);
                commodityInfo.addPicList = picList.get(i);
                commodityInfos.set(i, commodityInfo);
            }
            for(int i=0; i< gencenter_list.getChildCount(); i++){
                if(gencenter_list.getChildCount()!=commodityInfos.size()){//如果界面中的item数量与数据源对不上就不操作，这样处理会有个问题就是输入项信息不会赋入数据源，但也没有意义，因为没有界面输入
                    break;
                }

                RelativeLayout linearLayout = (RelativeLayout) gencenter_list.getChildAt(i);
                EditText inputCount = (EditText) linearLayout.findViewById(R.id.input_count);
                EditText inputMoney = (EditText) linearLayout.findViewById(R.id.input_money);
                EditText signforRemark = (EditText) linearLayout.findViewById(R.id.signfor_remark);
                CommodityInfo commodityInfo  = commodityInfos.get(i);
                commodityInfo.inputCount = inputCount.getText().toString();
                commodityInfo.inputMoney = inputMoney.getText().toString();
                commodityInfo.remark = signforRemark.getText().toString();
                commodityInfos.set(i,commodityInfo);
            }
            mAdapter.notifyDataSetChanged();
        }else if(requestCode == 5478&&resultCode == 4662) {
            mSignViewLinear.setSignStr(data.getStringExtra("signImgUrl"));
        }

    }
}
