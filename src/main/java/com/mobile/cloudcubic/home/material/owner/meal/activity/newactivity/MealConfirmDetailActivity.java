/*
 * Loads one package material of a project from the server, shows its details, lets the user set
 * the quantity and the send, install and acceptance dates, and then submits them. The caller's
 * Intent supplies the project, the material and a mode. Mode 1 shows the quantity input and
 * confirms the quantity. Mode 2 shows the total quantity as text and only updates the dates and
 * remark. onCreate reads the extras, builds the views for that mode and sends a GET tagged 357.
 * Bind fills the page and stores the package quantity and the excess unit price, which the text
 * watcher then uses to recompute the over-quantity and its money each time the input changes.
 * Submitting posts with tag 20872, and on success the screen broadcasts "area_marking" with
 * selectIndex and closes.
 */
package com.mobile.cloudcubic.home.material.owner.meal.activity.newactivity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.DoubleArithUtil;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 套餐材料详情及确认提交
 */
public class MealConfirmDetailActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * All four ids come from the starting Intent and default to 0 when the extra is missing;
     * selectIndex is only passed back in the success broadcast.
     */
    private int projectId;
    private int typeNumber;
    private int regionmaterilid;
    private int selectIndex;
    //现在图片
    private ImageActi nowIv;
    //减法
    private ImageView subtractIv;
    //加法
    private ImageView addIv;

    //现在名称
    private TextView nowNameTv;
    //现在规格
    private TextView nowSizeTv;
    //现在型号
    private TextView nowModelTv;
    //现在品牌
    private TextView nowBrandTv;
    //超出单价
    private TextView overPriceTv;
    //补差 数量
    private TextView upGradePriceTv;
    //超出数量
    private TextView overCountTv;
    //实际数量
    private TextView mActualCountTx;
    //超出金额
    private TextView overMoneyTv;
    //现在备注
    private TextView nowRemarkTv;
    //送货日期
    private TextView sendDateTv;
    //安装日期
    private TextView installDateTv;
    //验收日期
    private TextView checkDateTv;
    //备注
    private EditText mInputRemarkEdit;
    //提交
    private TextView checkTv;

    private EditText mInputCountEdit;
    /**
     * 填写套餐数量
     */
    private LinearLayout mInputCountLinear;
    /**
     * 超出数量和金额
     */
    private LinearLayout mExcessAmountLinear;

    /**
     * Package quantity taken from "total" in Bind; the text watcher treats any entered amount
     * above it as excess.
     */
    private double count;
    /**
     * Excess unit price taken from "excessprice" in Bind; it multiplies the excess quantity to
     * give the money shown.
     */
    private double overPrice;

    @Override
    protected String setTitleString() {
        return "材料详情";
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_owner_meal_confirm_details);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        selectIndex = getIntent().getIntExtra("selectIndex", 0);
        regionmaterilid = getIntent().getIntExtra("regionmaterilid", 0);
        //1：确认数量提交，2：只提交日期和备注
        typeNumber = getIntent().getIntExtra("typeNumber", 0);
        // typeNumber is read before initView because initView decides which views are visible from
        // it.
        initView();
        setLoadingDiaLog(true);
        // The GET uses ispackagein=1, and its reply comes back to onSuccess under tag 357, where
        // it is routed to Bind.
        String url = "/mobileHandle/materialcategory/clientchosematerial.ashx?action=getpackageregiondetail&regionmaterilid=" + regionmaterilid + "&projectId=" + projectId+ "&ispackagein=1";
        _Volley().volleyRequest_GET(url, 357, this);
    }

    private void initView() {
        nowIv = (ImageActi) findViewById(R.id.iv_now);
        subtractIv = (ImageView) findViewById(R.id.iv_subtract);
        addIv = (ImageView) findViewById(R.id.iv_add);
        subtractIv.setOnClickListener(this);
        addIv.setOnClickListener(this);
        nowNameTv = (TextView) findViewById(R.id.tv_now_name);
        nowSizeTv = (TextView) findViewById(R.id.tv_now_size);
        nowModelTv = (TextView) findViewById(R.id.tv_now_model);
        nowBrandTv = (TextView) findViewById(R.id.tv_now_brand);
        nowRemarkTv = (TextView) findViewById(R.id.tv_now_remark);
        mActualCountTx = (TextView) findViewById(R.id.tv_actual_count);
        mInputCountLinear = (LinearLayout) findViewById(R.id.input_count_linear);
        mExcessAmountLinear = (LinearLayout) findViewById(R.id.excess_amount_linear);
        mInputRemarkEdit = (EditText) findViewById(R.id.input_remark_edit);
        // Mode 1 hides the read-only total and shows the count input and the editable remark. Mode
        // 2 shows the total as text and hides the input. Any other value leaves visibility as the
        // layout sets it.
        if (typeNumber == 1) {
            mActualCountTx.setVisibility(View.GONE);
            nowRemarkTv.setVisibility(View.GONE);
            mInputCountLinear.setVisibility(View.VISIBLE);
            mInputRemarkEdit.setVisibility(View.VISIBLE);
            setTitleContent("材料确认");
        } else if (typeNumber == 2) {
            mActualCountTx.setVisibility(View.VISIBLE);
            nowRemarkTv.setVisibility(View.GONE);
            mInputCountLinear.setVisibility(View.GONE);
            mInputRemarkEdit.setVisibility(View.VISIBLE);
        }
        mInputCountEdit = (EditText) findViewById(R.id.input_count_edit);
        overPriceTv = (TextView) findViewById(R.id.tv_over_price);
        upGradePriceTv = (TextView) findViewById(R.id.tv_upgrade_price);
        overCountTv = (TextView) findViewById(R.id.tv_over_count);
        overMoneyTv = (TextView) findViewById(R.id.tv_over_money);
        sendDateTv = (TextView) findViewById(R.id.tv_send_date);
        installDateTv = (TextView) findViewById(R.id.tv_install_date);
        checkDateTv = (TextView) findViewById(R.id.tv_check_date);
        checkTv = (TextView) findViewById(R.id.tv_check);
        checkTv.setOnClickListener(this);
        sendDateTv.setOnClickListener(this);
        installDateTv.setOnClickListener(this);
        checkDateTv.setOnClickListener(this);
        // The watcher and the focus handler both work on the same count field: one recomputes the
        // excess, the other clears or selects the text.
        mInputCountEdit.addTextChangedListener(new AttTextWatcher());
        mInputCountEdit.setOnFocusChangeListener(this);
    }

    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        // Tags tell the two requests apart: 357 is the detail load and 20872 is the submit. Any
        // status other than 200 shows the server's msg in an alert.
        if (tag == 357) {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alert(this, jsonIsTrue.getString("msg"));
            }
        } else if (tag == 20872) {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                Intent intent = new Intent();
                intent.putExtra("selectIndex", selectIndex);
                // Before closing, the screen broadcasts "area_marking" with selectIndex, so
                // whichever receiver listens for that action can find the item that was handled.
                intent.setAction("area_marking");
                sendBroadcast(intent);
                ToastUtils.showShortCenterToast(this, jsonIsTrue.getString("msg"));
                finish();
            } else {
                DialogBox.alert(this, jsonIsTrue.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int tag) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(MealConfirmDetailActivity.this, error);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_subtract:
                //减去一
                double views;
                try {
                    views = Utils.setDouble(mInputCountEdit.getText().toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return;
                }
                // Refuses to go below 0.1. For example, 3 becomes 2, but 1, and also 1.05 (which
                // would leave 0.05), stay unchanged.
                if (views == 1 || DoubleArithUtil.sub(views, 1) < 0.1) {
                    return;
                }
                mInputCountEdit.setText(DoubleArithUtil.sub(views, 1) + "");

                break;
            case R.id.iv_add:
                //加上一
                double desc;
                try {
                    desc = Utils.setDouble(mInputCountEdit.getText().toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return;
                }
                // A parsed value of -1 goes straight to 1 by adding 2; any other value just gains
                // 1, for example 2.5 becomes 3.5.
                if (desc == -1 ) {
                    mInputCountEdit.setText(DoubleArithUtil.add(desc, 2) + "");
                } else {
                    mInputCountEdit.setText(DoubleArithUtil.add(desc, 1) + "");
                }
                break;
            case R.id.tv_send_date:
                Calendar c = Calendar.getInstance();
                DatePickerDialog dialog = new DatePickerDialog(MealConfirmDetailActivity.this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months are zero-based, so 1 is added; day and month are not
                        // zero-padded, so month index 2 with day 5 is written as "-3-5" after the
                        // year.
                        sendDateTv.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                dialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                // The minimum is the current moment, so past days cannot be chosen; blocking
                // descendant focus stops the picker's fields from opening the keyboard.
                dialog.getDatePicker().setMinDate(c.getTimeInMillis());
                dialog.show();
                break;
            case R.id.tv_install_date:
                Calendar c1 = Calendar.getInstance();
                DatePickerDialog dialog1 = new DatePickerDialog(MealConfirmDetailActivity.this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                        // Same pattern as the send date, written to the install date field.
                        installDateTv.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    }
                }, c1.get(Calendar.YEAR), c1.get(Calendar.MONTH), c1.get(Calendar.DAY_OF_MONTH));
                dialog1.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                dialog1.getDatePicker().setMinDate(c1.getTimeInMillis());
                dialog1.show();
                break;
            case R.id.tv_check_date:
                Calendar c2 = Calendar.getInstance();
                DatePickerDialog dialog2 = new DatePickerDialog(MealConfirmDetailActivity.this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                        // Same pattern as the send date, written to the acceptance date field.
                        checkDateTv.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    }
                }, c2.get(Calendar.YEAR), c2.get(Calendar.MONTH), c2.get(Calendar.DAY_OF_MONTH));
                dialog2.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                dialog2.getDatePicker().setMinDate(c2.getTimeInMillis());
                dialog2.show();
                break;
            case R.id.tv_check:
                // 提交数据
                if (mInputCountEdit.getText().length() == 0) {
                    ToastUtils.showShortCenterToast(this, "实际数量不能为空！");
                    return;
                } else {
                    try {
                        if (Double.valueOf(mInputCountEdit.getText().toString()) == 0) {
                            ToastUtils.showShortCenterToast(this, "实际数量不能为0！");
                            return;
                        }
                    } catch (Exception e) {
                        ToastUtils.showShortCenterToast(this, "实际数量格式出错！");
                        return;
                    }
                }
                // The remark text is sent under both "remark" and "remarks"; the three dates are
                // sent exactly as they are displayed.
                Map<String, String> map = new HashMap();
                map.put("sendtime", sendDateTv.getText().toString());
                map.put("setuptime", installDateTv.getText().toString());
                map.put("accepttime", checkDateTv.getText().toString());
                map.put("remark", mInputRemarkEdit.getText().toString());
                map.put("remarks", mInputRemarkEdit.getText().toString());
                setLoadingDiaLog(true);
                // Mode 2 posts only the dates and remark to the time-update action. Every other
                // mode posts to the confirm action with the entered count appended as "number".
                if (typeNumber == 2) {
                    String url = "/mobileHandle/materialcategory/clientchosematerial.ashx?action=updatepackagemateriltime&regionmaterilid=" + regionmaterilid + "&projectId=" + projectId;
                    _Volley().volleyStringRequest_POST(url, 20872, map, MealConfirmDetailActivity.this);
                } else {
                    String url = "/mobileHandle/materialcategory/clientchosematerial.ashx?action=confirmregionmaterial&regionmaterilid=" + regionmaterilid + "&projectId=" + projectId +
                            "&number=" + mInputCountEdit.getText().toString();
                    _Volley().volleyStringRequest_POST(url, 20872, map, MealConfirmDetailActivity.this);
                }
                break;
        }

    }


    /**
     * 绑定页面
     */
    public void Bind(String result) {
        // The reply is parsed in three layers: the body, then "data", then "omdata". The product
        // fields come from omdata, while the dates, totalQuantity and the excess block come from
        // data.
        JSONObject jsonObject = JSON.parseObject(result);
        JSONObject dataObject = JSON.parseObject(jsonObject.getString("data"));
        JSONObject omdataJson = JSON.parseObject(dataObject.getString("omdata"));
        ImagerLoaderUtil.getInstance(this).displayMyImage(omdataJson.getString("goodsimg"), nowIv, R.mipmap.icon_material_img);
        nowNameTv.setText(omdataJson.getString("goodsname"));
        nowSizeTv.setText("规格：" + omdataJson.getString("spec") + "（单位：" + omdataJson.getString("unitname") + "）");
        nowModelTv.setText("型号：" + omdataJson.getString("barcode"));
        nowBrandTv.setText("品牌：" + omdataJson.getString("brandname"));
        nowRemarkTv.setText(omdataJson.getString("remark"));
        mInputRemarkEdit.setText(omdataJson.getString("remark"));

        // Both values are stored before the count is put into the input, because that setText
        // fires the text watcher, which reads count and overPrice.
        overPrice = omdataJson.getDoubleValue("excessprice");
        count = omdataJson.getDoubleValue("total");
        // A package quantity of 0 leaves the input empty rather than showing "0.0".
        if (count != 0) {
            mInputCountEdit.setText(count + "");
        }
        // 总共的数量
        mActualCountTx.setText(dataObject.getString("totalQuantity"));
        overPriceTv.setText(omdataJson.getString("excessprice"));
        upGradePriceTv.setText(omdataJson.getString("total"));
        sendDateTv.setText(dataObject.getString("sendtime"));
        installDateTv.setText(dataObject.getString("setuptime"));
        checkDateTv.setText(dataObject.getString("accepttime"));
        // The excess row is shown only when isexcessdata is positive. Its money is the excess
        // total times the unit price, so 3 over at 20 shows 60; if the multiplication throws, the
        // count is still shown and the row is made visible.
        if (dataObject.getIntValue("isexcessdata") > 0) {
            JSONObject excessdataJson = JSON.parseObject(dataObject.getString("excessdata"));
            //总共超出的数量
            overCountTv.setText(excessdataJson.getString("total"));
            try {
                overMoneyTv.setText("￥" + DoubleArithUtil.mul(excessdataJson.getDouble("total"), overPrice));
            } catch (Exception e) {
                e.printStackTrace();
            }
            mExcessAmountLinear.setVisibility(View.VISIBLE);
        } else {
            mExcessAmountLinear.setVisibility(View.GONE);
        }
    }


    /**
     * The three callbacks run in the order before, on, after for each edit, so whatever
     * afterTextChanged writes is what the user finally sees.
     */
    private class AttTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            //与本次变化的字符数比较
            try {
                if (Double.valueOf(s.toString()) > i2) {
                    overCountTv.setText(DoubleArithUtil.sub(Double.valueOf(s.toString()), i2) + "");
                    overMoneyTv.setText("￥" + DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(s.toString()), i2), overPrice));
                } else {
                    overCountTv.setText("0");
                    overMoneyTv.setText("￥0.00");
                }
            } catch (Exception e) {

            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            try {
                if (Double.valueOf(s.toString()) > i1) {
                    overCountTv.setText(DoubleArithUtil.sub(Double.valueOf(s.toString()), i1) + "");
                    overMoneyTv.setText("￥" + DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(s.toString()), i1), overPrice));
                } else {
                    overCountTv.setText("0");
                    overMoneyTv.setText("￥0.00");
                }
            } catch (Exception e) {

            }

        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                // Compares the entered amount with the package quantity. For example, with count
                // 5, price 12 and input 7, it shows 2 over and 24 in money; an input at or below 5
                // shows 0 and ￥0.00. Text that does not parse, such as an empty field, throws and
                // leaves the previous figures in place.
                if (Double.valueOf(mInputCountEdit.getText().toString()) > count) {
                    //多余多少数量
                    overCountTv.setText(DoubleArithUtil.sub(Double.valueOf(s.toString()), count) + "");
                    //多余多少钱
                    overMoneyTv.setText("￥" + DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(s.toString()), count), overPrice));
                } else {
                    overCountTv.setText("0");
                    overMoneyTv.setText("￥0.00");
                }
            } catch (Exception e) {

            }
        }
    }

    //获取焦点时数值不大于0则清空，否则全选
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Runs only when focus is gained. A value of 0 or less, or text that does not parse,
        // clears the field for fresh input; a positive value is fully selected so typing replaces
        // it.
        String s = mInputCountEdit.getText().toString();
        if (hasFocus) {
            double value;
            try {
                value = Double.valueOf(s);
            } catch (NumberFormatException e) {
                value = 0;
            }
            if (value <= 0) {
                mInputCountEdit.setText("");
            } else {
                //设置EditText文本为可选中状态
                mInputCountEdit.setSelectAllOnFocus(true);
                mInputCountEdit.selectAll();
            }

        }
    }
}
