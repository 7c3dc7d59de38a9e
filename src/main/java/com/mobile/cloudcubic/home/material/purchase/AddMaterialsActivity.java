/*
 * Form screen that creates a material. save checks the name and unit, sends all six fields to the
 * creategoods handler, and sets a flag to block another submission. onSuccess reads the new id
 * from data, either an object with an "id" key or a bare value. It then returns the id to the
 * caller with result code 293 and closes. On any failure the flag is cleared, so the user can try
 * again.
 */
package com.mobile.cloudcubic.home.material.purchase;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.HashMap;

/**
 * 新增材料：填写名称、规格、单位、品牌、单价、备注后提交，
 * 成功后以结果码 293 返回新材料的 googsId，调用页据此刷新材料列表
 */
public class AddMaterialsActivity extends BaseActivity implements View.OnClickListener {

    private EditText nameEt, specEt, unitEt, brandEt, priceEt, remarkEt;
    /**
     * The flag is set just before the request is sent and cleared in both onSuccess and onFailure.
     * While it is set, save returns at once.
     */
    private boolean submitting = false;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_materials_own);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        nameEt = (EditText) findViewById(R.id.add_materials_name_et);
        specEt = (EditText) findViewById(R.id.add_materials_spec_et);
        unitEt = (EditText) findViewById(R.id.add_materials_unit_et);
        brandEt = (EditText) findViewById(R.id.add_materials_brand_et);
        priceEt = (EditText) findViewById(R.id.add_materials_price_et);
        remarkEt = (EditText) findViewById(R.id.add_materials_remark_et);
        findViewById(R.id.add_materials_save_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_materials_save_btn) {
            save();
        }
    }

    private void save() {
        // Repeated taps while a request is pending are dropped, so only one material is created.
        if (submitting) return;
        // Input is trimmed, so a name or unit of spaces only counts as empty.
        String name = nameEt.getText().toString().trim();
        String unit = unitEt.getText().toString().trim();
        // Only name and unit are required. The other four fields are sent even when empty.
        if (TextUtils.isEmpty(name)) {
            DialogBox.alert(this, "请填写材料名称");
            return;
        }
        if (TextUtils.isEmpty(unit)) {
            DialogBox.alert(this, "请填写单位");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("spec", specEt.getText().toString().trim());
        params.put("unit", unit);
        params.put("brandName", brandEt.getText().toString().trim());
        // The price is sent as trimmed text and is not checked here to be a number.
        params.put("price", priceEt.getText().toString().trim());
        params.put("remark", remarkEt.getText().toString().trim());
        submitting = true;
        setLoadingDiaLog(true);
        // Tag 20872 must match the check in onSuccess, or the result is ignored.
        _Volley().volleyStringRequest_POST("/newmobilehandle/newRequestOrder.ashx?action=creategoods", 20872, params, this);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        // The flag is cleared before the status check, so an error response also lets the user
        // submit again.
        submitting = false;
        if (requestCode == 20872) {
            JSONObject obj = Utils.jsonIsTrue(result);
            if (obj.getIntValue("status") == 200) {
                int goodsId = 0;
                String dataStr = obj.getString("data");
                // Only text starting with "{" is parsed as an object. For example, {"id":15} gives
                // 15 from "id", a bare 15 is read directly as 15, and a null data gives 0.
                JSONObject data = dataStr != null && dataStr.trim().startsWith("{") ? JSON.parseObject(dataStr) : null;
                if (data != null) {
                    goodsId = data.getIntValue("id");
                } else {
                    goodsId = obj.getIntValue("data");
                }
                // The server message is shown when there is one, and a fixed success text
                // otherwise.
                ToastUtils.showShortToast(this, TextUtils.isEmpty(obj.getString("msg")) ? "保存成功" : obj.getString("msg"));
                Intent intent = new Intent();
                // The caller must read the extra under the exact key googsId together with result
                // code 293.
                intent.putExtra("googsId", goodsId);
                setResult(293, intent);
                finish();
            } else {
                // On a non-200 status the screen stays open with the entered values, so they can
                // be corrected and saved again.
                DialogBox.alert(this, obj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int requestCode) {
        setLoadingDiaLog(false);
        submitting = false;
        // Config.setRequestFailure handles the failure report, and the form stays as entered.
        Config.setRequestFailure(this, result);
    }

    @Override
    protected String setTitleString() {
        return "新增材料";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    /**
     * The title-bar action does nothing on this screen.
     */
    @Override
    protected void onIntentClick(View v) {
    }
}
