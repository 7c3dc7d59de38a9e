/*
 * Shows one machine or labour service line so it can be viewed, added or edited, in a mode chosen
 * by the type extra. onCreate reads the intent extras and sends one GET with code 732, whose
 * answer onSuccess writes into the labels and price fields before calling setData(0). The price
 * fields are linked: when one loses focus, onFocusChange records which one it was and calls
 * setData, which derives the other amounts from it. The edit button then switches to edit mode,
 * posts the change to the server, posts a MachineInfo list on EventBus, or returns the fields
 * through setResult. The duty person row opens a picker whose result updates workId, the name and
 * the avatar tag.
 */
package com.mobile.cloudcubic.home.material.servicepurchase.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.material.servicepurchase.beans.MachineInfo;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.MaterialDoubleArithUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.CircleImageView;

import io.rong.eventbus.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新增或编辑机械服务
 */

public class AddOrEditMachineActivity extends BaseActivity implements TextWatcher, View.OnFocusChangeListener {
    /**
     * This activity itself, used as the toast context when a save succeeds.
     */
    private Context context = this;

    /**
     * Log tag for the raw response logged in onSuccess.
     */
    private static final String TAG = "EditMachineActivity";

    /**
     * 1、施工劳务  2、机械服务  3、采购订单新增  4、采购订单编辑机械服务
     */
    private int type;

    private int projectId;
    private int orderId;
    private int isAdd;
    /**
     * Read from the extra key "machieid". It is sent as Id or stockerId and becomes the
     * MachineInfo id when type is 2.
     */
    private int machineId;
    /**
     * Sent as Id or storkerid in the requests, and used as the MachineInfo id when type is 4.
     */
    private int labourDetailId;
    /**
     * When 1, the edit button and duty person row are hidden, and any edit click is ignored.
     */
    private int state;//预算是否编辑
    /**
     * When 1, saving does not call the server; the line is handed back through EventBus or
     * setResult instead.
     */
    private int createPurchase;//1、创建采购 0、采购订单调用
    /**
     * Quantity from the intent. Any value below 0.1, including the default 0, becomes 1. It
     * prefills the count field only when createPurchase is 1.
     */
    private double count;
    /**
     * From the response. A value of 0 locks all four price fields.
     */
    private int isEditMoney;
    /**
     * Remark from the intent. It is shown in the remark label only when createPurchase is 1.
     */
    private String remark;
    /**
     * Sales price from the response, copied into MachineInfo when a new line is posted.
     */
    private String salesPrice;

    /**
     * 机械品类
     */
    private TextView machineClassifyTv;
    /**
     * 机械名称
     */
    private TextView machineNameTv;
    /**
     * 品牌型号
     */
    private TextView machineModelTv;
    /**
     * 机械类型
     */
    private TextView machineTypeTv;
    /**
     * 规格型号
     */
    private TextView machineSizeTv;
    /**
     * 计量单位
     */
    private TextView machineUnitTv;
    /**
     * 编辑
     */
    private TextView editTv;
    /**
     * 税额
     */
    private TextView taxAmountTv;
    /**
     * 备注
     */
    private TextView remarkTv;
    /**
     * 停置时间
     */
    private EditText machineCountEt;
    /**
     * 计划停置时长
     */
    private TextView machineCountTv;
    /**
     * 市场价
     */
    private TextView machineMarketPriceTv;
    /**
     * 参考单价
     */
    private EditText machineReferenceTv;
    /**
     * 参考总额
     */
    private EditText moneyEt;
    /**
     * 价税合计
     */
    private EditText totalPriceAndTaxEt;
    /**
     * 税率
     */
    private EditText machineTaxRateEt;
    /**
     * 备注
     */
    private EditText remarkEt;

    //责任人
    private LinearLayout mDutyPersonLinear;

    /**
     * Taken from planTaxRate for types 1 and 2, and from taxrate otherwise.
     */
    private String taxrate;

    /**
     * Its tag holds the avatar address string, which is read back when saving. initViews starts it
     * as "".
     */
    private CircleImageView mDutyPersonImg;
    /**
     * Responsible person id, sent as exid. It defaults to "0" and is replaced by a nonzero exid
     * from the response or by the picker result.
     */
    private String workId;
    private TextView mDutyPersonTx;
    /**
     * Its visibility decides whether a tap on the duty person row opens the picker.
     */
    private View mDutyPersonView;

    /**
     * Keeps at most two decimals and drops trailing zeros: 10.0 gives "10", 12.5 gives "12.5" and
     * 3.456 gives "3.46".
     */
    private DecimalFormat df = new DecimalFormat("#.##");

    /**
     * Code of the last field that lost focus: 1 count, 2 tax rate, 3 unit price, 4 amount, 5
     * total. setData uses 3 to 5 to decide whether to reread a field.
     */
    private int isHasFocus;
    /**
     * These four doubles cache the amounts at full precision. The fields show them formatted, and
     * the save paths send the doubles rather than the text.
     */
    private double machineReferenceTvDouble;
    private double taxAmountTvDouble;
    private double totalPriceAndTaxEtDouble;
    private double moneyEtDouble;
    /**
     * From the response. A value of 1 shows the tax rate row.
     */
    private int isShowTaxRate;
    /**
     * Used as the MachineInfo machinePrice when type is 2.
     */
    private String systemPrice;//成本价

    /**
     * Supplies the screen layout; initViews later finds its views by id.
     */
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_machine_service);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen in the application's activity list.
        SysApplication.getInstance().addActivity(this);

        // Mode defaults to 1 when the extra is absent.
        type = getIntent().getIntExtra("type", 1);
        orderId = getIntent().getIntExtra("orderId", 0);
        machineId = getIntent().getIntExtra("machieid", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        labourDetailId = getIntent().getIntExtra("labourDetailId", 0);
        state = getIntent().getIntExtra("state", 0);
        createPurchase = getIntent().getIntExtra("createPurchase", 0);
        isAdd = getIntent().getIntExtra("isAdd", 0);
        count = getIntent().getDoubleExtra("count", 0);
        // Guards against a missing or zero quantity, since count later prefills the quantity
        // field.
        if (count < 0.1) {
            count = 1;
        }
        remark = getIntent().getStringExtra("remark");
        // Must run before the switch, because every branch touches the views it looks up.
        initViews();
        // Each mode sends one GET with code 732. They differ in endpoint, in which fields start
        // editable and in which extras prefill values.
        switch (type) {
            case 1://服务采购-人工编辑
                // Mode 1 relabels the price hint and hides the amount row before loading the order
                // line detail.
                getTextView(R.id.hint_price_tx).setText("成本价：");
                findViewById(R.id.money_linear).setVisibility(View.GONE);
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=stockerorderdetial&orderId=" + orderId + "&Id=" + labourDetailId, 732, this);
                break;
            case 2://服务采购-机械编辑
                // isAdd above 0 labels the button for saving an existing line; otherwise it labels
                // it for adding.
                if (isAdd > 0) {
                    editTv.setText("保存");
                } else {
                    editTv.setText("添加");
                }
                // The count and remark editors are visible from the start. Because of this, the
                // first edit click goes straight to the save branch instead of switching modes.
                machineCountEt.setVisibility(View.VISIBLE);
                remarkEt.setVisibility(View.VISIBLE);

                machineCountTv.setVisibility(View.GONE);
                remarkTv.setVisibility(View.GONE);
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=stockertype&version=1&Id=" + machineId
                        + "&projectid=" + projectId, 732, this);
                break;
            case 3://采购订单新增机械
                // Mode 3 is read-only: no edit button and no duty person row. It also has no save
                // branch in the click handler.
                editTv.setVisibility(View.GONE);
                mDutyPersonView.setVisibility(View.GONE);
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/LaborExpendHandler.ashx?action=detailsinfo&detailsid=" + orderId
                        + "&storkerid=" + labourDetailId + "&projectInfo=" + projectId, 732, this);
                break;
            case 4://采购订单编辑机械服务和劳务
                if (isAdd > 0) {
                    editTv.setText("保存");
                } else {
                    editTv.setText("添加");
                }
                machineCountEt.setVisibility(View.VISIBLE);
                remarkEt.setVisibility(View.VISIBLE);

                machineCountTv.setVisibility(View.GONE);
                remarkTv.setVisibility(View.GONE);

                // Mode 4 reads back the same extras the setResult path writes (totalMoney,
                // taxrate, taxAmount, unitPrice, machinePrice). A line returned earlier therefore
                // reopens with its amounts; onSuccess then recomputes them through setData(0).
                moneyEtDouble = Utils.setDouble(getIntent().getStringExtra("totalMoney"));
                moneyEt.setText(df.format(moneyEtDouble));
                machineTaxRateEt.setText(getIntent().getStringExtra("taxrate"));
                taxAmountTvDouble = Utils.setDouble(getIntent().getStringExtra("taxAmount"));
                taxAmountTv.setText(df.format(taxAmountTvDouble));
                machineReferenceTvDouble = Utils.setDouble(getIntent().getStringExtra("unitPrice"));
                machineReferenceTv.setText(df.format(machineReferenceTvDouble));
                totalPriceAndTaxEtDouble = Utils.setDouble(getIntent().getStringExtra("machinePrice"));
                totalPriceAndTaxEt.setText(df.format(totalPriceAndTaxEtDouble));

                setLoadingDiaLog(true);
                // The detail id comes from the "id" extra, not from orderId as in mode 3.
                _Volley().volleyRequest_GET("/newmobilehandle/LaborExpendHandler.ashx?action=detailsinfo&detailsid="
                                + getIntent().getIntExtra("id", 0)
                                + "&storkerid=" + labourDetailId + "&projectInfo=" + projectId,
                        732, this);
                break;
        }
    }

    private void initViews() {
        machineNameTv = (TextView) findViewById(R.id.tv_machine_name);
        machineClassifyTv = (TextView) findViewById(R.id.tv_machine_classify);
        machineModelTv = (TextView) findViewById(R.id.tv_machine_model);
        machineSizeTv = (TextView) findViewById(R.id.tv_machine_size);
        machineUnitTv = (TextView) findViewById(R.id.tv_machine_unit);
        machineTypeTv = (TextView) findViewById(R.id.tv_machine_type);
        machineCountTv = (TextView) findViewById(R.id.tv_machine_count);
        taxAmountTv = (TextView) findViewById(R.id.tv_tax_amount);
        machineMarketPriceTv = (TextView) findViewById(R.id.tv_machine_market_price);
        machineReferenceTv = (EditText) findViewById(R.id.tv_machine_reference_price);
        moneyEt = (EditText) findViewById(R.id.tv_machine_reference_money);
        totalPriceAndTaxEt = (EditText) findViewById(R.id.tv_total_price_and_tax);
        machineTaxRateEt = (EditText) findViewById(R.id.tv_machine_tax_rate);

        remarkTv = (TextView) findViewById(R.id.tv_remark);
        editTv = (TextView) findViewById(R.id.tv_edit);

        machineCountEt = (EditText) findViewById(R.id.et_machine_count);
        // Keeps the quantity to two decimals; see EditTextDigits.
        machineCountEt.addTextChangedListener(new EditTextDigits(machineCountEt).setDigits(2));
        remarkEt = (EditText) findViewById(R.id.et_remark);

        // The activity's own TextWatcher callbacks are empty, so recomputing the price fields
        // depends only on the focus listener.
        machineReferenceTv.addTextChangedListener(this);
        machineReferenceTv.setOnFocusChangeListener(this);

        moneyEt.addTextChangedListener(this);
        moneyEt.setOnFocusChangeListener(this);

        totalPriceAndTaxEt.addTextChangedListener(this);
        totalPriceAndTaxEt.setOnFocusChangeListener(this);

        machineTaxRateEt.addTextChangedListener(this);
        machineTaxRateEt.setOnFocusChangeListener(this);

        // The quantity field gets only the focus listener; its text watcher is the decimal
        // limiter.
        machineCountEt.setOnFocusChangeListener(this);

        mDutyPersonLinear = findViewById(R.id.duty_person_linear);
        mDutyPersonLinear.setOnClickListener(onClickListener);
        mDutyPersonImg = findViewById(R.id.duty_person_head);
        // Starts as "" so the save paths cast a string even when no avatar was passed in.
        mDutyPersonImg.setTag("");
        mDutyPersonTx = findViewById(R.id.duty_person);
        mDutyPersonView = findViewById(R.id.duty_person_view);
        editTv.setOnClickListener(onClickListener);
        // A missing workId extra becomes "0".
        workId = getIntent().getStringExtra("workId") == null ? "0" : getIntent().getStringExtra("workId");

        // The avatar is loaded only when a non-empty image address was passed in.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("workImg"))) {
            mDutyPersonImg.setTag(getIntent().getStringExtra("workImg"));
            ImagerLoaderUtil.getInstance(this).displayMyImage((getIntent().getStringExtra("workImg") == null ? "" : getIntent().getStringExtra("workImg")), mDutyPersonImg, R.drawable.userhead_portrait);
        }

        if (!TextUtils.isEmpty(getIntent().getStringExtra("workName"))) {
            mDutyPersonTx.setText(getIntent().getStringExtra("workName") == null ? "" : getIntent().getStringExtra("workName"));
        }
        // A locked budget hides editing even if a mode branch later sets the button label.
        if (state == 1) {
            editTv.setVisibility(View.GONE);
            mDutyPersonView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        Log.e(TAG, "onSuccess: " + result);
        // Only status 200 is treated as success; any other status shows the server message.
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") == 200) {
            if (requestCode == 732) {
                jsonObject = jsonObject.getJSONObject("data");
                isEditMoney = jsonObject.getIntValue("isEditMoney");
                isShowTaxRate = jsonObject.getIntValue("isShowTaxRate");
                if (isShowTaxRate == 1) {
                    findViewById(R.id.show_tax_rate_linear).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.show_tax_rate_linear).setVisibility(View.GONE);
                }
                // Price fields are locked when the server forbids editing money, and always in
                // modes 2 and 3. Clearing the background removes the editable border.
                if (isEditMoney == 0 || type == 2 || type == 3) {
                    machineReferenceTv.setFocusable(false);
                    machineReferenceTv.setFocusableInTouchMode(false);
                    machineReferenceTv.setBackgroundResource(0);
                    moneyEt.setFocusable(false);
                    moneyEt.setFocusableInTouchMode(false);
                    moneyEt.setBackgroundResource(0);
                    totalPriceAndTaxEt.setFocusable(false);
                    totalPriceAndTaxEt.setFocusableInTouchMode(false);
                    totalPriceAndTaxEt.setBackgroundResource(0);
                    machineTaxRateEt.setFocusable(false);
                    machineTaxRateEt.setFocusableInTouchMode(false);
                    machineTaxRateEt.setBackgroundResource(0);
                } else {
                    machineReferenceTv.setFocusable(true);
                    machineReferenceTv.setFocusableInTouchMode(true);
                    machineReferenceTv.setBackgroundResource(R.drawable.munifametrans_grayborder);
                    moneyEt.setFocusable(true);
                    moneyEt.setFocusableInTouchMode(true);
                    moneyEt.setBackgroundResource(R.drawable.munifametrans_grayborder);
                    totalPriceAndTaxEt.setFocusable(true);
                    totalPriceAndTaxEt.setFocusableInTouchMode(true);
                    totalPriceAndTaxEt.setBackgroundResource(R.drawable.munifametrans_grayborder);
                    machineTaxRateEt.setFocusable(true);
                    machineTaxRateEt.setFocusableInTouchMode(true);
                    machineTaxRateEt.setBackgroundResource(R.drawable.munifametrans_grayborder);
                }
                machineNameTv.setText(jsonObject.getString("name"));
                machineTypeTv.setText(jsonObject.getString("quotaType"));
                machineClassifyTv.setText(jsonObject.getString("typeName"));
                // Both the half-width and full-width yuan signs are stripped so the text holds
                // only the number.
                machineMarketPriceTv.setText(jsonObject.getString("basePrice").replace("¥", "").replace("￥", ""));
                // The tax rate key differs by mode: planTaxRate for modes 1 and 2, taxrate
                // otherwise.
                if (type == 1 || type == 2) {
                    taxrate = jsonObject.getString("planTaxRate");
                } else {
                    taxrate = jsonObject.getString("taxrate");
                }
                systemPrice = jsonObject.getString("systemPrice");
                salesPrice = jsonObject.getString("salesPrice");
                machineSizeTv.setText(jsonObject.getString("spec"));
                // qty is written as a double's text, so 2 shows as "2.0" in both the editor and
                // the label.
                machineCountEt.setText("" + jsonObject.getDoubleValue("qty"));
                machineCountTv.setText("" + jsonObject.getDoubleValue("qty"));
                getTextView(R.id.tv_machine_consumed_count).setText(jsonObject.getString("consumedCount"));//消耗数量
                getTextView(R.id.tv_machine_requested_count).setText(jsonObject.getString("requestedCount"));//请购数量
                machineModelTv.setText(jsonObject.getString("number"));
                machineUnitTv.setText(jsonObject.getString("unitName"));
                remarkTv.setText(jsonObject.getString("description"));
                remarkEt.setText(jsonObject.getString("description"));
                // A nonzero exid from the server replaces the workId taken from the intent.
                if (jsonObject.getIntValue("exid") != 0) {
                    workId = "" + jsonObject.getIntValue("exid");
                }
                // When creating a purchase, the intent's count and remark take priority over the
                // server's qty and description.
                if (createPurchase == 1) {
                    machineCountEt.setText("" + count);
                    remarkTv.setText(remark);
                    if (type == 2) {
                        // The exception is ignored. A missing marketPrice gives null from
                        // getString and throws on replace, which leaves the unit price as it was.
                        try {
                            machineReferenceTv.setText(jsonObject.getString("marketPrice").replace("¥", "").replace("￥", ""));
                        } catch (Exception e) {

                        }
                    }
                    // Puts the cursor after the prefilled quantity.
                    Utils.setEditCursorLast(machineCountEt);
                } else {
                    // For existing lines, the stored tax amount and responsible person come from
                    // the server.
                    taxAmountTv.setText("" + jsonObject.getDoubleValue("taxAmount"));
                    mDutyPersonTx.setText(jsonObject.getString("exname"));//责任人名字
                    mDutyPersonImg.setTag(jsonObject.getString("Avatars"));//责任人head
                    ImagerLoaderUtil.getInstance(this).displayMyImage(jsonObject.getString("Avatars"), mDutyPersonImg, R.drawable.userhead_portrait);
                    if (type == 3) {
                        // Mode 3 shows the saved unit price.
                        machineReferenceTv.setText(jsonObject.getString("unitPrice").replace("¥", "").replace("￥", ""));
                    }
                    if (type == 1 || type == 2) {
                        // Modes 1 and 2 show the planned rate with a percent sign appended and
                        // take the unit price from marketPrice. Other modes show taxrate as a
                        // plain double.
                        machineTaxRateEt.setText(jsonObject.getString("planTaxRate") + "%");
                        machineReferenceTv.setText(jsonObject.getString("marketPrice").replace("¥", "").replace("￥", ""));
                    } else {
                        machineTaxRateEt.setText("" + jsonObject.getDoubleValue("taxrate"));
                    }
                    // The cached unit price and amount come from the old price keys while the
                    // fields show the current text. Because isHasFocus is still 0, setData does
                    // not reread the fields here.
                    machineReferenceTvDouble = jsonObject.getDoubleValue("oldUnitPrice");
                    moneyEtDouble = jsonObject.getDoubleValue("oldSalesPrice");
                }
                // Caches the tax and total from the text just displayed before the recompute.
                taxAmountTvDouble = Utils.setDouble(taxAmountTv.getText().toString());
                totalPriceAndTaxEtDouble = Utils.setDouble(totalPriceAndTaxEt.getText().toString());
                // Recomputes amount, tax and total from unit price × quantity, as if the quantity
                // had just been edited.
                setData(0);
            } else if (requestCode == 20872) {
                EventBus.getDefault().post(true);
                ToastUtils.showShortToast(context, jsonObject.getString("msg"));
                finish();
            }
        } else {
            // Resets the loading text and shows the server's error message.
            setLoadingContent("数据加载中");//数据加载中
            DialogBox.alert(this, jsonObject.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object arg0, int arg1) {
        setLoadingDiaLog(false);
        // Passes the failure to the shared handler after closing the loading dialog.
        Config.setRequestFailure(this, arg0);
    }

    /**
     * Handles the edit/save button and the duty person row.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_edit://编辑
                    // A locked budget ignores edit clicks, even if the button is shown.
                    if (state == 1) {
                        return;
                    }
                    // When the editors are hidden, the first click copies the label values into
                    // them, shows them and the duty person row, and relabels the button for
                    // saving. The next click saves.
                    if (machineCountEt.getVisibility() == View.GONE) {
                        machineCountEt.setText(machineCountTv.getText() == null ? "" : machineCountTv.getText().toString());
                        remarkEt.setText(remarkTv.getText() == null ? "" : remarkTv.getText().toString());
                        machineCountEt.setVisibility(View.VISIBLE);
                        remarkEt.setVisibility(View.VISIBLE);

                        machineCountTv.setVisibility(View.GONE);
                        remarkTv.setVisibility(View.GONE);
                        editTv.setText("保存");
                        mDutyPersonView.setVisibility(View.VISIBLE);

                    } else {
                        try {
                            // Blocks a zero quantity. Text that does not parse, such as an empty
                            // field, throws, and the exception is ignored, so the save goes ahead.
                            if (Double.valueOf(machineCountEt.getText().toString()) == 0) {
                                ToastUtils.showShortCenterToast(AddOrEditMachineActivity.this, "材料数量不能为0");
                                return;
                            }
                        } catch (Exception e) {

                        }
                        // Form body for the server saves: remark and num (the quantity text).
                        Map<String, String> pp = new HashMap<>();
                        pp.put("remark", remarkEt.getText() == null ? "" : remarkEt.getText().toString());
                        pp.put("num", machineCountEt.getText() == null ? "" : machineCountEt.getText().toString());
                        switch (type) {
                            // Mode 1 posts the new quantity, remark and responsible person for the
                            // labour line.
                            case 1://修改计划停置时长
                                setLoadingDiaLog(true);
                                _Volley().volleyStringRequest_POST("/newmobilehandle/newRequestOrder.ashx?action=labouredit&Id="
                                        + labourDetailId + "&exid=" + workId, 20872, pp, AddOrEditMachineActivity.this);
                                break;
                            case 2:
                            case 4://修改计划停置时长
                                // When creating a purchase, no request is sent and the line is
                                // handed to the calling screen.
                                if (createPurchase == 1) {//新增服务采购
                                    // A new line (isAdd 0) is wrapped in a one-element list and
                                    // posted on EventBus. AddSubcribeActivity is removed from the
                                    // application's activity list before this screen closes.
                                    if (isAdd == 0) {
                                        List<MachineInfo> list = new ArrayList<>();
                                        MachineInfo machineInfo = new MachineInfo();
                                        // The MachineInfo id is labourDetailId in mode 4 and
                                        // machineId in mode 2.
                                        if (type == 4) {
                                            machineInfo.id = labourDetailId;
                                        } else {
                                            machineInfo.id = machineId;
                                        }
                                        machineInfo.machineName = machineNameTv.getText().toString();
                                        machineInfo.machineModel = machineTypeTv.getText().toString();
                                        machineInfo.machineClassify = machineClassifyTv.getText().toString();
                                        // Mode 2 sends the cost price as machinePrice; mode 4
                                        // sends the total-with-tax text.
                                        if (type == 2) {
                                            machineInfo.machinePrice = systemPrice;
                                        } else {
                                            machineInfo.machinePrice = totalPriceAndTaxEt.getText().toString();
                                        }
                                        machineInfo.machineReferencePrice = machineReferenceTv.getText().toString();
                                        machineInfo.machineNumber = machineModelTv.getText().toString();
                                        machineInfo.unit = machineUnitTv.getText().toString();
                                        machineInfo.spec = machineSizeTv.getText().toString();
                                        machineInfo.consumedCount = Utils.setDouble(getTextView(R.id.tv_machine_consumed_count).getText().toString());//消耗数量
                                        // The amounts come from the cached doubles, not the
                                        // two-decimal field text.
                                        machineInfo.totalMoney = moneyEtDouble + "";
                                        machineInfo.taxrate = machineTaxRateEt.getText().toString();
                                        machineInfo.taxAmount = taxAmountTvDouble + "";
                                        machineInfo.unitPrice = machineReferenceTvDouble + "";
                                        machineInfo.salesPrice = salesPrice;
                                        machineInfo.workId = workId;
                                        machineInfo.workName = mDutyPersonTx.getText().toString();
                                        machineInfo.workImg = (String) mDutyPersonImg.getTag();
                                        machineInfo.remark = (remarkEt.getText() == null ? "" : remarkEt.getText().toString());
                                        try {
                                            // A quantity that does not parse, such as empty text,
                                            // falls back to 1.0.
                                            machineInfo.count = Double.valueOf(machineCountEt.getText() == null ? "0" : machineCountEt.getText().toString());
                                        } catch (Exception e) {
                                            machineInfo.count = 1.0;
                                        }
                                        list.add(machineInfo);
                                        EventBus.getDefault().post(list);

                                        SysApplication.getInstance().removeActivity(AddSubcribeActivity.class);
                                        finish();
                                        return;
                                    }
                                    // An existing line (isAdd above 0) goes back to the caller
                                    // through result code 25426. orderId travels as the row
                                    // position.
                                    Intent intent = new Intent();
                                    try {
                                        intent.putExtra("count", Double.valueOf(machineCountEt.getText() == null ? "0" : machineCountEt.getText().toString()));
                                    } catch (Exception e) {
                                        intent.putExtra("count", 0);
                                    }
                                    intent.putExtra("position", orderId);
                                    intent.putExtra("workId", workId);
                                    intent.putExtra("workName", mDutyPersonTx.getText().toString());
                                    intent.putExtra("workImg", (String) mDutyPersonImg.getTag());
                                    intent.putExtra("totalMoney", moneyEtDouble + "");
                                    intent.putExtra("taxrate", machineTaxRateEt.getText().toString());
                                    intent.putExtra("taxAmount", taxAmountTvDouble + "");
                                    intent.putExtra("unitPrice", machineReferenceTvDouble + "");
                                    intent.putExtra("machinePrice", totalPriceAndTaxEtDouble + "");
                                    intent.putExtra("remark", (remarkEt.getText() == null ? "" : remarkEt.getText().toString()));

                                    setResult(25426, intent);
                                    finish();
                                    return;
                                }
                                // Without createPurchase, mode 2 or 4 saves on the server. The
                                // response is handled in onSuccess under code 20872.
                                setLoadingDiaLog(true);
                                _Volley().volleyStringRequest_POST("/newmobilehandle/newRequestOrder.ashx?action=savelabour&orderId="
                                        + orderId + "&projectId=" + projectId + "&stockerId=" + machineId + "&exid=" + workId, 20872, pp, AddOrEditMachineActivity.this);
                                break;
                        }
                    }

                    break;

                case R.id.duty_person_linear://责任人
                    // The picker opens only while the duty person row is visible, that is, in edit
                    // mode.
                    if (mDutyPersonView.getVisibility() == View.GONE) {
                        return;
                    }
                    Intent intent = new Intent(AddOrEditMachineActivity.this, XZPersonnelActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("num", 24);
                    // The picker receives the project id in a bundle under "data", plus the module
                    // flag.
                    bundle.putInt("id", projectId);
                    intent.putExtra("data", bundle);
                    intent.putExtra("module", 3);
                    // Request code 257 is matched in onActivityResult.
                    startActivityForResult(intent, 257);
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 256 from the picker updates the person. Any other result leaves workId,
        // name and avatar unchanged.
        if (requestCode == 257 && resultCode == 256) {
            workId = data.getStringExtra("addId");
            // The image address is stored in the tag so the save paths can return it.
            mDutyPersonImg.setTag(data.getStringExtra("img"));
            ImagerLoaderUtil.getInstance(this).displayMyImage(data.getStringExtra("img"), mDutyPersonImg, R.drawable.userhead_portrait);
            mDutyPersonTx.setText(data.getStringExtra("addName"));
        }
    }

    @Override
    protected String setTitleString() {
        return "劳务";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    /**
     * No action for the title bar's extra button.
     */
    @Override
    protected void onIntentClick(View view) {

    }

    /**
     * The TextWatcher callbacks are empty; price fields recompute on focus loss in onFocusChange.
     */
    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Acts only when a field loses focus. It maps the field to an isHasFocus code and a setData
     * branch: count 1/0, rate 2/1, unit price 3/2, amount 4/3, total 5/4.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            if (v.getId() == R.id.et_machine_count) {
                isHasFocus = 1;
                setData(0);
            } else if (v.getId() == R.id.tv_machine_tax_rate) {
                isHasFocus = 2;
                setData(1);
            } else if (v.getId() == R.id.tv_machine_reference_price) {
                isHasFocus = 3;
                setData(2);
            } else if (v.getId() == R.id.tv_machine_reference_money) {
                isHasFocus = 4;
                setData(3);
            } else if (v.getId() == R.id.tv_total_price_and_tax) {
                isHasFocus = 5;
                setData(4);
            }
        }
    }

    /**
     * Recomputes the linked price fields from the one the user last left. Each step parses the
     * formatted text written by the step before, so rounding to two decimals carries forward.
     */
    private void setData(int type2) {//参考单价  参考总额  税率
        // A price field's text is adopted into its cache only when it differs from the formatted
        // cache. An unchanged field keeps full precision: a cache of 12.345 shows "12.35" and
        // stays 12.345 unless the user types another value.
        if (isHasFocus == 3) {
            if (Utils.setDouble(df.format(machineReferenceTvDouble)) != Utils.setDouble(machineReferenceTv.getText().toString())) {
                machineReferenceTvDouble = Utils.setDouble(machineReferenceTv.getText().toString());
            }
        } else if (isHasFocus == 4) {
            if (Utils.setDouble(df.format(moneyEtDouble)) != Utils.setDouble(moneyEt.getText().toString())) {
                moneyEtDouble = Utils.setDouble(moneyEt.getText().toString());
            }
        } else if (isHasFocus == 5) {
            if (Utils.setDouble(df.format(totalPriceAndTaxEtDouble)) != Utils.setDouble(totalPriceAndTaxEt.getText().toString())) {
                totalPriceAndTaxEtDouble = Utils.setDouble(totalPriceAndTaxEt.getText().toString());
            }
        }
        // Branch 0 (quantity changed): amount = unit price × quantity, tax = amount × rate/100,
        // total = amount + tax. With unit 50, quantity 3 and rate 9: amount 150, tax 13.5, total
        // 163.5.
        if (type2 == 0) {
            moneyEtDouble = MaterialDoubleArithUtil.mul(Utils.setDouble(machineReferenceTv.getText().toString())
                    , Utils.setDouble(machineCountEt.getText().toString()));
            moneyEt.setText("" + df.format(moneyEtDouble));

            // The rate is divided by 100 at two decimals, so 9 becomes 0.09 and a rate with three
            // or more digits after scaling loses its extra places.
            taxAmountTvDouble = MaterialDoubleArithUtil.mul(Utils.setDouble(moneyEt.getText().toString())
                    , MaterialDoubleArithUtil.div(Utils.setDouble(machineTaxRateEt.getText().toString()), 100, 2));
            taxAmountTv.setText("" + df.format(taxAmountTvDouble));

            totalPriceAndTaxEtDouble = MaterialDoubleArithUtil.add(Utils.setDouble(taxAmountTv.getText().toString())
                    , Utils.setDouble(moneyEt.getText().toString()));
            totalPriceAndTaxEt.setText("" + df.format(totalPriceAndTaxEtDouble));
        } else if (type2 == 1) {
            taxAmountTvDouble = MaterialDoubleArithUtil.mul(Utils.setDouble(moneyEt.getText().toString())
                    , MaterialDoubleArithUtil.div(Utils.setDouble(machineTaxRateEt.getText().toString()), 100, 2));
            taxAmountTv.setText("" + df.format(taxAmountTvDouble));

            totalPriceAndTaxEtDouble = MaterialDoubleArithUtil.add(Utils.setDouble(taxAmountTv.getText().toString())
                    , Utils.setDouble(moneyEt.getText().toString()));
            totalPriceAndTaxEt.setText("" + df.format(totalPriceAndTaxEtDouble));
        } else if (type2 == 2) {
            moneyEtDouble = MaterialDoubleArithUtil.mul(Utils.setDouble(machineReferenceTv.getText().toString())
                    , Utils.setDouble(machineCountEt.getText().toString()));
            moneyEt.setText("" + df.format(moneyEtDouble));

            taxAmountTvDouble = MaterialDoubleArithUtil.mul(Utils.setDouble(moneyEt.getText().toString())
                    , MaterialDoubleArithUtil.div(Utils.setDouble(machineTaxRateEt.getText().toString()), 100, 2));
            taxAmountTv.setText("" + df.format(taxAmountTvDouble));

            totalPriceAndTaxEtDouble = MaterialDoubleArithUtil.add(Utils.setDouble(taxAmountTv.getText().toString())
                    , Utils.setDouble(moneyEt.getText().toString()));
            totalPriceAndTaxEt.setText("" + df.format(totalPriceAndTaxEtDouble));
        } else if (type2 == 3) {
            machineReferenceTvDouble = MaterialDoubleArithUtil.div(Utils.setDouble(moneyEt.getText().toString())
                    , Utils.setDouble(machineCountEt.getText().toString()), 2);
            machineReferenceTv.setText("" + df.format(machineReferenceTvDouble));

            taxAmountTvDouble = MaterialDoubleArithUtil.mul(Utils.setDouble(moneyEt.getText().toString())
                    , MaterialDoubleArithUtil.div(Utils.setDouble(machineTaxRateEt.getText().toString()), 100, 2));
            taxAmountTv.setText("" + df.format(taxAmountTvDouble));

            totalPriceAndTaxEtDouble = MaterialDoubleArithUtil.add(Utils.setDouble(taxAmountTv.getText().toString())
                    , Utils.setDouble(moneyEt.getText().toString()));
            totalPriceAndTaxEt.setText("" + df.format(totalPriceAndTaxEtDouble));
        } else if (type2 == 4) {
            machineReferenceTvDouble = MaterialDoubleArithUtil.div(MaterialDoubleArithUtil.div(Utils.setDouble(totalPriceAndTaxEt.getText().toString())
                    , Utils.setDouble(machineCountEt.getText().toString()), 2)
                    , 1 + MaterialDoubleArithUtil.div(Utils.setDouble(machineTaxRateEt.getText().toString()), 100, 2), 2);
            machineReferenceTv.setText("" + df.format(machineReferenceTvDouble));

            moneyEtDouble = MaterialDoubleArithUtil.mul(Utils.setDouble(machineReferenceTv.getText().toString())
                    , Utils.setDouble(machineCountEt.getText().toString()));
            moneyEt.setText("" + df.format(moneyEtDouble));

            taxAmountTvDouble = MaterialDoubleArithUtil.mul(Utils.setDouble(moneyEt.getText().toString())
                    , MaterialDoubleArithUtil.div(Utils.setDouble(machineTaxRateEt.getText().toString()), 100, 2));
            taxAmountTv.setText("" + df.format(taxAmountTvDouble));
        }
    }

    // 限制小数点位数
    public class EditTextDigits implements TextWatcher {
        /**
         * Field this watcher rewrites. Calling setText inside onTextChanged runs the watcher again
         * on the new text, which then passes unchanged.
         */
        private EditText editText;
        /**
         * Maximum digits kept after the decimal point.
         */
        private int digits = 2;

        public EditTextDigits(EditText editText) {
            this.editText = editText;
        }

        /**
         * Returns this so it can be chained after the constructor.
         */
        public EditTextDigits setDigits(int digits) {
            this.digits = digits;
            return this;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Truncates without rounding: with 2 digits, "12.345" becomes "12.34", and the cursor
            // moves to the end.
            if (s.toString().contains(".")) {
                if (s.length() - 1 - s.toString().indexOf(".") > digits) {
                    s = s.toString().subSequence(0, s.toString().indexOf(".") + digits + 1);
                    editText.setText(s);
                    editText.setSelection(s.length());
                }
            }
            // A lone "." becomes "0." with the cursor after the point.
            if (s.toString().trim().substring(0).equals(".")) {
                s = "0" + s;
                editText.setText(s);
                editText.setSelection(2);
            }
            // A leading zero may only be followed by a point: "05" is cut back to "0", while "0.5"
            // stays.
            if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                if (!s.toString().substring(1, 2).equals(".")) {
                    editText.setText(s.subSequence(0, 1));
                    editText.setSelection(1);
                }
            }
        }

        /**
         * Unused callbacks; all limiting happens in onTextChanged.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
