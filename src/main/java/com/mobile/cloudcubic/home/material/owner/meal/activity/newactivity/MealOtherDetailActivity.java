/*
 * Shows one material for a region and lets the user set its quantity, remark and three dates, then
 * add, update or delete it. onCreate reads ids and mode flags from the Intent and sends a detail
 * GET tagged 355. materialsBind fills the form and stores the sale price and goods id that the
 * save step reuses. Clicks on the save, delete and date views and on the plus and minus icons go
 * through onClick. Each write reply comes back through onSuccess, which on status 200 broadcasts
 * area_marking with selectIndex and closes the screen. The loading dialog is shown before each
 * request and cleared at the top of both callbacks.
 */
package com.mobile.cloudcubic.home.material.owner.meal.activity.newactivity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.DoubleArithUtil;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageActi;

import io.rong.eventbus.EventBus;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class MealOtherDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageActi nowIv;
    private ImageView subtractIv, addIv;
    private TextView nowNameTv, nowSizeTv, nowModelTv, nowBrandTv, nowRemarkTv, mActualCountTx, compensationPriceTv, sendDateTv, installDateTv, checkDateTv,checkTv,deleteTx;
    private EditText mInputRemarkEdit, mInputCountEdit;
    /**
     * Starts as the Intent extra but is replaced in materialsBind by the id from the detail reply,
     * and that value is what save and delete send.
     */
    private String goodsId;
    /**
     * A typeNumber of 1 selects edit mode: delete is shown, the detail GET carries markingid, and
     * save posts an update. Any other value makes save add. id is sent only by delete, as
     * chonseRegionId.
     */
    private int id, typeNumber, selectIndex, regionmaterilid,projectId;
    /**
     * Unit price from the detail reply; it stays 0.0 until materialsBind runs and feeds the
     * totalAmount computed on save.
     */
    private double mSalePrice;
    /**
     * Only consulted when typeNumber is not 1: a nonzero value adds type=ercode to the detail
     * query.
     */
    private int isCode;
    /**
     * Entry id used in edit mode: it is sent as id in the detail GET and as regionmaterialid in
     * the delete GET, and is 0 when not passed.
     */
    private int markingid=0;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_owner_meal_other_details);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId=getIntent().getIntExtra("projectId",0);
        selectIndex = getIntent().getIntExtra("selectIndex", 0);
        regionmaterilid = getIntent().getIntExtra("regionmaterilid", 0);
        typeNumber = getIntent().getIntExtra("typeNumber", 0);
        id = getIntent().getIntExtra("id", 0);
        goodsId = getIntent().getStringExtra("goodsId");
        isCode = getIntent().getIntExtra("isCode", 0);
        markingid=getIntent().getIntExtra("markingid",0);
        initView();
        setLoadingDiaLog(true);
        // All three branches use tag 355 and differ only in the query. Edit mode appends
        // id=markingid; otherwise isCode decides whether type=ercode is added.
        if (typeNumber== 1) {
            deleteTx.setVisibility(View.VISIBLE);
            _Volley().volleyRequest_GET("/mobilehandle/materialcategory/clientchosematerial.ashx?action=materialdetail&projectId=" + projectId + "&goodsId=" + goodsId + "&setmealtype=0&regionmaterilid=" + regionmaterilid+"&id="+markingid,
                    355, this);
        } else {
            if (isCode == 0) {
                _Volley().volleyRequest_GET("/mobilehandle/materialcategory/clientchosematerial.ashx?action=materialdetail&projectId=" + projectId + "&goodsId=" + goodsId + "&setmealtype=0&regionmaterilid=" + regionmaterilid,
                        355, this);
            } else {
                _Volley().volleyRequest_GET("/mobilehandle/materialcategory/clientchosematerial.ashx?action=materialdetail&projectId=" + projectId + "&goodsId=" + goodsId + "&type=ercode&setmealtype=0&regionmaterilid=" + regionmaterilid,
                        355, this);
            }
        }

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
        mInputRemarkEdit = (EditText) findViewById(R.id.input_remark_edit);
        mInputCountEdit = (EditText) findViewById(R.id.input_count_edit);
        compensationPriceTv = (TextView) findViewById(R.id.tv_compensation_price);
        sendDateTv = (TextView) findViewById(R.id.tv_send_date);
        installDateTv = (TextView) findViewById(R.id.tv_install_date);
        checkDateTv = (TextView) findViewById(R.id.tv_check_date);
        checkTv=(TextView)findViewById(R.id.tv_check);
        deleteTx=(TextView)findViewById(R.id.tv_delete);
        //设置事件监听
        checkTv.setOnClickListener(this);
        deleteTx.setOnClickListener(this);
        sendDateTv.setOnClickListener(this);
        installDateTv.setOnClickListener(this);
        checkDateTv.setOnClickListener(this);
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected String setTitleString() {
        return "材料详情";
    }

    @Override
    protected void onBackClick(View mBackImg) {
        finish();
    }

    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        if (tag == 357) {
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                Bind(result);

            } else {
                DialogBox.alert(MealOtherDetailActivity.this, object.getString("msg"));
            }
        } else if (tag == 355) {
            JSONObject obj = Utils.jsonIsTrue(result);
            if (obj.getIntValue("status") == 200) {
                materialsBind(result);
            } else {
                DialogBox.alert(MealOtherDetailActivity.this, obj.getString("msg"));
            }
        } else if(tag==20872){
            JSONObject object=Utils.jsonIsTrue(result);
            if (object.getIntValue("status")==200){
                Intent intent = new Intent();
                intent.putExtra("selectIndex", selectIndex);
                intent.setAction("area_marking");
                sendBroadcast(intent);
                ToastUtils.showShortCenterToast(MealOtherDetailActivity.this,object.getString("msg"));
                finish();
            }else{
                DialogBox.alert(MealOtherDetailActivity.this,object.getString("msg"));
            }
        }else if (tag==732){
            JSONObject object=Utils.jsonIsTrue(result);
            if (object.getIntValue("status")!=200){
                DialogBox.alert(MealOtherDetailActivity.this,object.getString("msg"));
                return;
            }
            ToastUtils.showShortToast(MealOtherDetailActivity.this, JSON.parseObject(result).getString("msg"));
            EventBus.getDefault().post(true);
            Intent intent1 = new Intent();
            intent1.putExtra("selectIndex", selectIndex);
            intent1.setAction("area_marking");
            sendBroadcast(intent1);
            finish();
        }else if(tag==4707){
            JSONObject object=Utils.jsonIsTrue(result);
            if (object.getIntValue("status")!=200){
                DialogBox.alert(MealOtherDetailActivity.this,object.getString("msg"));
                return;
            }
            ToastUtils.showShortToast(MealOtherDetailActivity.this, JSON.parseObject(result).getString("msg"));
            EventBus.getDefault().post(true);
            Intent intent1 = new Intent();
            intent1.putExtra("selectIndex", selectIndex);
            intent1.setAction("area_marking");
            sendBroadcast(intent1);
            finish();
        }

    }

    @Override
    public void onFailure(Object result, int tag) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(MealOtherDetailActivity.this, result);
    }

    /**
     * Reads the goods fields from omdata nested in data, and the quantity and dates from data
     * itself. Unlike materialsBind, it sets neither mSalePrice nor goodsId.
     */
    public void Bind(String result) {
        JSONObject object = JSON.parseObject(result);
        JSONObject jsonObject = JSON.parseObject(object.getString("data"));
        JSONObject omData = JSON.parseObject(jsonObject.getString("omdata"));
        ImagerLoaderUtil.getInstance(MealOtherDetailActivity.this).displayMyImage(omData.getString("goodsimg"), nowIv, R.mipmap.icon_material_img);
        nowNameTv.setText(omData.getString("goodsname"));
        nowSizeTv.setText("规格：" + omData.getString("spec") + "（单位：" + omData.getString("unitname") + "）");
        nowModelTv.setText("型号：" + omData.getString("barcode"));
        nowBrandTv.setText("品牌：" + omData.getString("brandname"));
        nowRemarkTv.setText(omData.getString("remark"));
        compensationPriceTv.setText("￥" + omData.getString("price"));
        // The same totalQuantity string seeds both the read-only count and the editable count.
        mActualCountTx.setText(jsonObject.getString("totalQuantity"));
        mInputCountEdit.setText(jsonObject.getString("totalQuantity"));
        sendDateTv.setText(jsonObject.getString("sendtime"));
        installDateTv.setText(jsonObject.getString("setuptime"));
        checkDateTv.setText(jsonObject.getString("accepttime"));
    }

    private void materialsBind(String result) {
        Log.i("TAG","获取到的材料详情:"+result);
        JSONObject obj = JSON.parseObject(result);
        JSONObject data = JSON.parseObject(obj.getString("data"));
        // Overwrites the Intent goodsId with the numeric id from the reply, so later save and
        // delete requests use the server's value. A missing id becomes "0".
        goodsId = data.getIntValue("id") + "";
        ImagerLoaderUtil.getInstance(MealOtherDetailActivity.this).displayMyImage(data.getString("imgPath"), nowIv, R.mipmap.icon_material_img);
        nowNameTv.setText(data.getString("name"));
        nowSizeTv.setText("规格：" + data.getString("barCode") + "（单位：" + data.getString("unitName") + "）");
        nowModelTv.setText("型号：" + data.getString("spec"));
        nowBrandTv.setText("品牌：" + data.getString("brandname"));
        mSalePrice = data.getDoubleValue("salePrice");
        // Two fixed decimals are for display only; for example, a salePrice of 12.5 shows as
        // ￥12.50, while mSalePrice keeps the unrounded value for the total.
        DecimalFormat format = new DecimalFormat("0.00");
        compensationPriceTv.setText("￥" + format.format(mSalePrice));
        // Concatenating a double always gives a decimal form, so a number of 3 appears as 3.0.
        mInputCountEdit.setText(data.getDoubleValue("number") + "");
        nowRemarkTv.setText(data.getString("remarks"));
        mInputRemarkEdit.setText(data.getString("remarks"));
        sendDateTv.setText(data.getString("sendtime"));
        installDateTv.setText(data.getString("setuptime"));
        checkDateTv.setText(data.getString("accepttime"));
        // Puts the cursor after the loaded text so that typing extends the count.
        mInputCountEdit.setSelection(mInputCountEdit.getText().length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_subtract:
                double s = 0;
                // If parsing throws NumberFormatException, the click returns without changing the
                // field.
                try {
                    s = Utils.setDouble(mInputCountEdit.getText().toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return;
                }
                // The steppers skip zero: minus turns 1 into -1 (1 - 2), and the add branch turns
                // -1 into 1. Any other value moves by exactly one; for example, 2.5 becomes 1.5.
                if (s == 1) {
                    mInputCountEdit.setText(DoubleArithUtil.sub(s, 2) + "");
                } else if (DoubleArithUtil.sub(s, 1) < 0.1) {
                    mInputCountEdit.setText(DoubleArithUtil.sub(s, 1) + "");
                } else {
                    mInputCountEdit.setText(DoubleArithUtil.sub(s, 1) + "");
                }
                break;
            case R.id.iv_add:
                double dd = 0;
                try {
                    dd = Utils.setDouble(mInputCountEdit.getText().toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return;
                }
                // Counterpart of the subtract rule: -1 jumps to 1, so zero is skipped. Otherwise
                // one is added.
                if (dd == -1) {
                    mInputCountEdit.setText(DoubleArithUtil.add(dd, 2) + "");
                } else {
                    mInputCountEdit.setText(DoubleArithUtil.add(dd, 1) + "");
                }
                break;
            case R.id.tv_check://保存
                // Three checks run before any request: empty text, text that Double.valueOf cannot
                // parse, and a value of exactly 0. Each shows a toast and returns.
                if (mInputCountEdit.getText().length()==0){
                    ToastUtils.showShortCenterToast(MealOtherDetailActivity.this,"实际数量不能为空！");
                    return;
                }
                try {
                    double num=Double.valueOf(mInputCountEdit.getText().toString());
                    if (num==0){
                        ToastUtils.showShortCenterToast(MealOtherDetailActivity.this,"实际数量不能为0！");
                        return;
                    }
                }catch (Exception e){
                    ToastUtils.showShortCenterToast(MealOtherDetailActivity.this,"实际数量格式出错！");
                    return;
                }

                // Both branches post the same form and differ only in action and tag. Edit mode
                // calls updateregionmaterial with tag 20872; otherwise it calls addregionmaterial
                // with tag 732, plus the ownerRegionMaterialId saved in preferences.
                if (typeNumber == 1) {
                    // totalAmount is price times count; for example, 12.5 × 3 gives 37.5, which is
                    // sent as the plain double string.
                    double s1 = mSalePrice * Double.valueOf(mInputCountEdit.getText().toString());
                    Map<String, String> map = new HashMap<>();
                    map.put("goodsId", goodsId);
                    map.put("chonseRegionId", regionmaterilid + "");
                    // The count is reparsed and sent in double form, so typing 3 sends 3.0.
                    map.put("number", Double.valueOf(mInputCountEdit.getText().toString()) + "");
                    map.put("totalAmount", s1 + "");
                    map.put("remarks", mInputRemarkEdit.getText().toString());
                    // The dates are sent as the text shown in the views, whether it was loaded
                    // from the reply or picked.
                    map.put("sendTime", sendDateTv.getText().toString());
                    map.put("setupTime", installDateTv.getText().toString());
                    map.put("acceptTime", checkDateTv.getText().toString());
                    setLoadingDiaLog(true);
                    _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=updateregionmaterial&projectId="+projectId+"&setmealtype=0", 20872, map,  MealOtherDetailActivity.this);
                } else {
                    double s1 = mSalePrice * Double.valueOf(mInputCountEdit.getText().toString());
                    Map<String, String> map = new HashMap<>();
                    map.put("goodsId", goodsId);
                    map.put("chonseRegionId", regionmaterilid + "");
                    map.put("number", Double.valueOf(mInputCountEdit.getText().toString()) + "");
                    map.put("totalAmount", s1 + "");
                    map.put("remarks", mInputRemarkEdit.getText().toString());
                    map.put("sendTime", sendDateTv.getText().toString());
                    map.put("setupTime", installDateTv.getText().toString());
                    map.put("acceptTime", checkDateTv.getText().toString());
                    setLoadingDiaLog(true);
                    _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=addregionmaterial&projectId="+projectId+"&setmealtype=0&ownerRegionMaterialId=" + SharePreferencesUtils.getBasePreferencesStr(this,"ownerRegionMaterialId"), 732, map, MealOtherDetailActivity.this);
                }
                break;
            case R.id.tv_send_date://发货日期
                Calendar calendar = Calendar.getInstance();
                // Each date picker opens on today and sets its minimum to the current time, so
                // earlier days cannot be chosen.
                DatePickerDialog dialog1 = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, hence the +1. Month and day are not
                        // zero-padded, so single-digit values stay one digit.
                        sendDateTv.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                // Blocking descendant focus keeps the picker's number fields from taking keyboard
                // input, so values are set with the picker's own controls rather than typed.
                dialog1.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                dialog1.getDatePicker().setMinDate(calendar.getTimeInMillis());
                dialog1.show();
                break;
            // Same picker setup as the send date, but the chosen day goes to the install date
            // view.
            case R.id.tv_install_date://安装日期
                Calendar calendar2 = Calendar.getInstance();
                DatePickerDialog dialog2 = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        installDateTv.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    }
                }, calendar2.get(Calendar.YEAR), calendar2.get(Calendar.MONTH), calendar2.get(Calendar.DAY_OF_MONTH));
                dialog2.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                dialog2.getDatePicker().setMinDate(calendar2.getTimeInMillis());
                dialog2.show();
                break;
            // Same picker setup again, writing the chosen day to the acceptance date view.
            case R.id.tv_check_date://验收日期
                Calendar calendar3 = Calendar.getInstance();
                DatePickerDialog dialog3 = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        checkDateTv.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    }
                }, calendar3.get(Calendar.YEAR), calendar3.get(Calendar.MONTH), calendar3.get(Calendar.DAY_OF_MONTH));
                dialog3.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                dialog3.getDatePicker().setMinDate(calendar3.getTimeInMillis());
                dialog3.show();
                break;
            case R.id.tv_delete:
                // Delete sends id as chonseRegionId, along with the goodsId from the reply and
                // markingid. The reply returns through tag 4707.
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=deleteregionmaterial&projectId="+projectId+"&chonseRegionId=" + id + "&goodsId="+goodsId+"&regionmaterialid="+markingid,
                        4707, this);
                break;
        }
    }
}
