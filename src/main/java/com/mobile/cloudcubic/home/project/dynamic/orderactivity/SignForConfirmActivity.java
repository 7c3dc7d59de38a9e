/*
 * Collects a sign-for confirmation for a purchase order, or for one line of it, and posts it to
 * the project dynamic handler. onCreate reads the ids, sign type, shipped and ordered quantities
 * and an optional preset signer and title from the Intent. It hides the quantity row when signType
 * is 1 and hides the process row unless isChonseFlow is 1. Picker screens report back through
 * onActivityResult to fill in the signer, process and signature, and the switch sets
 * isClientConfirm. submitData checks the input and sends one of three actions under request code
 * 20872, and onSuccess handles the reply; status 506 offers a jump to the sign sheet.
 */
package com.mobile.cloudcubic.home.project.dynamic.orderactivity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.pick.PickGroupActivity;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.home.project.dynamic.signharvest.DistributionDetailActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DateTimeUtil;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.SignViewLinearLayout;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能: 签收确认
 */
public class SignForConfirmActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private TextView mSignforDate;//签收日期
    private TextView mSignforPersonnel;//签收人员
    private EditText inputSignForCount, mSignforTitle, inputRemark;//签收数量//签收标题, 备注
    private LinearLayout mSignforCountLinear, mSignforDateLinear, mSignforPersonnelLinear; //签收数量, 签收时间, 签收人员
    private RelativeLayout checkProcessRela;//选择流程
    private TextView checkProcess, mShipmentQuantityTx;//签收流程//发货数量
    private SignViewLinearLayout mSignViewLinear;//签章
    private Button mContractSaveBtn;//签收保存按钮
    /**
     * signType 1 means the whole order is signed (action allok) with no quantity. processId stays
     * 0 until a process is picked, and a positive value sends the request to goodsflowok.
     * isClientConfirm holds 0 or 1 from the switch.
     */
    private int orderId, orderdetailId, projectId, signType, isChonseFlow, isClientConfirm, processId;//isChonseFlow = 1 的时候开启 签收流程按钮

    /**
     * This is a float, so it is compared with the integer quantity typed in submitData; it is 0
     * when the extra is absent.
     */
    private float postQty;//发货数量
    private float orderCount;//订单数量
    /**
     * An empty value means no signer is chosen, and submitData refuses to send. It is filled from
     * the ToDaySignUserId extra, or from the picker as type|addId.
     */
    private String mPersonId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        // Every numeric extra falls back to 0 when the caller leaves it out, so an absent
        // isChonseFlow keeps the process row hidden.
        projectId = getIntent().getIntExtra("projectId", 0);
        signType = getIntent().getIntExtra("signType", 0);
        orderId = getIntent().getIntExtra("orderId", 0);
        orderdetailId = getIntent().getIntExtra("orderdetailId", 0);
        isChonseFlow = getIntent().getIntExtra("isChonseFlow", 0);
        postQty = getIntent().getFloatExtra("numberCount", 0f);//发货数量
        orderCount = getIntent().getFloatExtra("orderCount", 0f);//订单数量

        //处理流程
        checkProcessRela = findViewById(R.id.check_process_rela);
        checkProcess = findViewById(R.id.check_process);
        checkProcessRela.setOnClickListener(this);
        if (isChonseFlow == 1)
            checkProcessRela.setVisibility(View.VISIBLE);
        else
            checkProcessRela.setVisibility(View.GONE);

        // 客户确认开关
        Switch switchView = findViewById(R.id.switch_view);
        switchView.setOnCheckedChangeListener(this);

        mSignforCountLinear = findViewById(R.id.signfor_count_linear);
        mSignforDateLinear = findViewById(R.id.signfor_date_linear);
        mSignforPersonnelLinear = findViewById(R.id.signfor_personnel_linear);

        mShipmentQuantityTx = findViewById(R.id.shipment_quantity_tx);//发货数量
        // postQty is a float and prints with a decimal part, for example 5 shipped shows as
        // 发货数量：5.0.
        mShipmentQuantityTx.setText("发货数量：" + postQty);
        mSignforDate = findViewById(R.id.signfor_date);//签收日期 默认为当前日期
        mSignforPersonnel = findViewById(R.id.signfor_personnel);//签收人
        inputSignForCount = findViewById(R.id.signfor_count);//签收数量
        mSignforTitle = findViewById(R.id.signfor_title);//签收标题
        inputRemark = findViewById(R.id.signfor_remark);//备注

        mContractSaveBtn = findViewById(R.id.comfirm_btn);//保存按钮

        mSignforDateLinear.setOnClickListener(this);
        mSignforPersonnelLinear.setOnClickListener(this);
        mContractSaveBtn.setOnClickListener(this);
        // submitData skips every quantity check for the same signType, so hiding the row keeps the
        // screen and the checks in step.
        if (signType == 1) {
            mSignforCountLinear.setVisibility(View.GONE);//不需要输入签收数量
        }
        String personerId = getIntent().getStringExtra("ToDaySignUserId");
        // The name extra is shown only when a non-empty id came with it, so a name alone never
        // fills the field.
        if (!TextUtils.isEmpty(personerId)) {
            mPersonId = personerId;
            mSignforPersonnel.setText("" + getIntent().getStringExtra("ToDaySignUserName"));
        }
        // The title field stays empty when no ToDaySignCount is passed.
        String signTitle = getIntent().getStringExtra("ToDaySignCount");
        mSignforTitle.setText(signTitle == null ? "" : signTitle);

        // The date starts as today, and the picker cannot go back before today, so the date check
        // in submitData normally passes.
        mSignforDate.setText(DateTimeUtil.getCurrentDateString());// 当前日期

        mSignViewLinear = findViewById(R.id.signview_linear);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_orderactivity_signforconfirm_activity);
    }

    @Override
    protected String setTitleString() {
        return "签收确认";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each result is matched on both request and result code. The signature URL kept here is
        // later sent as writestr.
        if (requestCode == 5478 && resultCode == 4662) {//系统签章
            mSignViewLinear.setSignStr(data.getStringExtra("signImgUrl"));

        } else if (requestCode == 291 && resultCode == 293) {//流程
            processId = data.getIntExtra("processId", 0);
            checkProcess.setText(data.getStringExtra("name"));
        }else if(requestCode == 10002 && resultCode == 0x100){//选择人员
            // This joins the picker's type and id, for example type 1 and addId 23 give 1|23,
            // which is sent as userIdSign.
            mPersonId=data.getStringExtra("type")+"|"+data.getStringExtra("addId");
            mSignforPersonnel.setText(data.getStringExtra("addName"));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The switch value is only read when submitData builds the parameters.
        if (isChecked) {
            isClientConfirm = 1;
        } else {
            isClientConfirm = 0;
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.signfor_date_linear://签收时间
                // The dialog opens on the current day, and the same instant becomes the minimum
                // date.
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);//获取当前年份
                int mMonth = c.get(Calendar.MONTH);//获取当前月份
                int mDay = c.get(Calendar.DAY_OF_MONTH);//获取当前月份的日期号码
                DatePickerDialog dpd = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        DecimalFormat df = new DecimalFormat("00");
                        // The picker's month starts at zero, hence the +1; the 00 pattern pads, so
                        // monthOfYear 2 and dayOfMonth 5 become 03 and 05.
                        String month_s = df.format(monthOfYear + 1);
                        String day_s = df.format(dayOfMonth);
                        mSignforDate.setText(year + "-" + month_s + "-" + day_s);
                    }
                }, mYear, mMonth, mDay);
                dpd.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);//禁止键盘输入日期
                // Passing the current time greys out earlier days while today can still be picked.
                dpd.getDatePicker().setMinDate(c.getTimeInMillis());
                dpd.show();
                break;
            case R.id.signfor_personnel_linear://签收人员
                // Request code 10002 pairs with the 0x100 result branch in onActivityResult that
                // sets mPersonId.
                startActivityForResult(new Intent(this, PickGroupActivity.class)
                        .putExtra("projectId", projectId),
                        10002);
                break;
            case R.id.comfirm_btn:
                submitData();
                break;
            case R.id.check_process_rela://签收流程
                intent = new Intent(this, CheckProcessActivity.class);
                intent.putExtra("projectId", projectId);
                // The process picker is expected to answer with result code 293 along with
                // processId and name.
                intent.putExtra("type", 18);
                startActivityForResult(intent, 291);
                break;
        }
    }

    /**
     * 签收
     */
    private void submitData() {
        // The quantity is validated only for line signing; whole-order signing sends no
        // confirmnum.
        if (signType != 1) {
            if (inputSignForCount.getText().toString().equals("")) {
                ToastUtils.showShortCenterToast(this, "请添加数量");
                return;
            }else {
                try {
                    // Integer.valueOf rejects decimals such as 1.5, so they fall into the
                    // NumberFormatException branch below. For a zero or negative orderCount, any
                    // positive entry is refused.
                    if (orderCount <= 0 && Integer.valueOf(inputSignForCount.getText().toString()) > 0){// 负采情况下 签收数量不能有正数
                        ToastUtils.showShortCenterToast(this,"数量只能填入负数");
                        return;
                    }
                    // postQty 发货数量, orderCount 订单数量: a count above a shipped quantity is refused;
                    // with nothing shipped the order quantity is the limit.
                    if (Integer.valueOf(inputSignForCount.getText().toString()) > postQty && (postQty > 0 || Integer.valueOf(inputSignForCount.getText().toString()) > orderCount)) {
                        ToastUtils.showShortCenterToast(this,"不能大于发货或订单数量");
                        return;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    ToastUtils.showShortCenterToast(this, "请输入有效数量");
                    return;
                }
            }
        }

        if (mSignforDate.getText().toString().equals("")) {
            ToastUtils.showShortCenterToast(this, "请选择时间");
            return;
        }
        // A signer is required even when one was passed in, so an empty ToDaySignUserId leaves the
        // user to pick one.
        if (mPersonId.length() == 0) {
            ToastUtils.showShortCenterToast(this, "请选择人员");
            return;
        }

        // Text fields go in the POST body, while the order ids, quantity and flow id are appended
        // to the URL.
        setLoadingContent("数据提交中");
        Map<String, String> params = new HashMap<>();
        params.put("signForDate", mSignforDate.getText().toString());
        params.put("userIdSign", mPersonId);
        params.put("title", mSignforTitle.getText().toString());
        params.put("remark", inputRemark.getText().toString());
        params.put("writestr",mSignViewLinear.getSignStr());//签名
        params.put("v", "1");
        params.put("isClientConfirm", isClientConfirm + "");//客户确认

        setLoadingDiaLog(true);
        // All three actions share request code 20872, so onSuccess treats their replies alike.
        if (signType == 1) {
            _Volley().volleyStringRequest_POST("/newmobilehandle/projectdynamic.ashx?action=allok&orderid=" + orderId,
                    20872, params, this);
        } else {
            //分配过流程
            if (processId > 0) {
                // A chosen process adds flowid and type=3 to the line confirmation.
                _Volley().volleyStringRequest_POST("/newmobilehandle/projectdynamic.ashx?action=goodsflowok&orderid=" + orderId + "&orderdetailid=" + orderdetailId + "&confirmnum=" + inputSignForCount.getText().toString() + "&flowid=" + processId + "&type=3",
                            20872, params, this);

            } else {//未分配过流程
                // Without a process the same order, line and quantity go to singleok instead.
                _Volley().volleyStringRequest_POST("/newmobilehandle/projectdynamic.ashx?action=singleok&orderid=" + orderId + "&orderdetailid=" + orderdetailId + "&confirmnum=" + inputSignForCount.getText().toString(),
                        20872, params, this);
            }
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        switch (requestCode) {
            case 20872:
                // The loading dialog is closed before the reply is parsed, so it does not stay
                // open whatever the status.
                setLoadingDiaLog(false);
                JSONObject jsonObject = Utils.jsonIsTrue(result);
                // On status 200, broadcasts refresh the commodity and order detail screens, then
                // the server message is shown through alertFins.
                if (jsonObject.getIntValue("status") == 200) {
                    BRConstants.sendBroadcastActivity(SignForConfirmActivity.this, new String[]{"commodity_details"}, true);// 商品详情
                    BRConstants.sendBroadcastActivity(SignForConfirmActivity.this, new String[]{"order_details"}, true);// 订单详情
                    DialogBox.alertFins(this, jsonObject.getString("msg"));
                } else if (jsonObject.getIntValue("status") == 506) {//状态码506 时询问是否跳转签收单进行签收
                    // The data object's id opens DistributionDetailActivity. The 是 button is wired
                    // as the negative button and starts it; 否 does nothing.
                    JSONObject data = jsonObject.getJSONObject("data");
                    new AlertDialog(this).builder()
                            .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                            .setMsg(jsonObject.getString("msg") + "是否跳转签收单进行签收？")
                            .setCancelable(false)
                            .setNegativeButton("是", v -> {
                                Intent intent = new Intent(this, DistributionDetailActivity.class);
                                intent.putExtra("projectId", projectId);
                                intent.putExtra("id", data.getIntValue("id"));
                                startActivity(intent);
                            })
                            .setPositiveButton("否", v -> {
                            })
                            .show();
                } else
                    DialogBox.alert(this, jsonObject.getString("msg"));
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        // Both branches call Config.setRequestFailure, so every request code gets the same
        // handling once the loading dialog is closed.
        setLoadingDiaLog(false);
        switch (requestCode) {
            case 20840:
                Config.setRequestFailure(this, error);
                break;
            default:
                Config.setRequestFailure(this, error);
                break;
        }
    }

}
