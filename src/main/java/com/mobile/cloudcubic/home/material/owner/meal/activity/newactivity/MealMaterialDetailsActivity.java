/*
 * Shows one package material read-only. onCreate reads the project and region material ids from
 * the launching Intent and sends one GET tagged 357. onSuccess passes an accepted reply to Bind,
 * which fills the image and text views from the nested omdata object. The save view is hidden in
 * initView, so nothing on this screen can be edited. The loading dialog is shown before the
 * request and cleared at the top of both callbacks.
 */
package com.mobile.cloudcubic.home.material.owner.meal.activity.newactivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageActi;

public class MealMaterialDetailsActivity extends BaseActivity {
    private ImageActi nowIv;
    private TextView nowNameTv, nowSizeTv, nowModelTv, nowBrandTv, nowRemarkTv, upGradePriceTv,tvCheck;
    /**
     * Only read from the Intent and echoed back in the area_marking broadcast; it is 0 when the
     * extra is absent.
     */
    private int selectIndex;
    private int regionmaterilid;
    private int projectId;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_owner_meal_details);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Missing extras default to 0, and those zeros go into the request query unchanged.
        projectId = getIntent().getIntExtra("projectId",0);
        selectIndex = getIntent().getIntExtra("selectIndex", 0);
        regionmaterilid = getIntent().getIntExtra("regionmaterilid",0);
        initView();
        setLoadingDiaLog(true);
        _Volley()
                .volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=getpackageregiondetail&regionmaterilid=" + regionmaterilid+"&projectId="+projectId,
                        357, this);
    }

    private void initView() {
        nowIv = (ImageActi) findViewById(R.id.iv_now);
        nowNameTv = (TextView) findViewById(R.id.tv_now_name);
        nowSizeTv = (TextView) findViewById(R.id.tv_now_size);
        nowModelTv = (TextView) findViewById(R.id.tv_now_model);
        nowBrandTv = (TextView) findViewById(R.id.tv_now_brand);
        nowRemarkTv = (TextView) findViewById(R.id.tv_now_remark);
        upGradePriceTv = (TextView) findViewById(R.id.tv_upgrade_price);
        tvCheck=(TextView)findViewById(R.id.tv_check);
        // Hidden on this screen, so no control here issues a save request.
        tvCheck.setVisibility(View.GONE);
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
        // Replies are dispatched by request tag. A reply whose status is not 200 shows the server
        // msg in an alert and leaves the views empty.
        if (tag == 357) {
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                Bind(result);

            } else {
                DialogBox.alert(MealMaterialDetailsActivity.this, object.getString("msg"));
            }
        }else if(tag==20872){
            JSONObject object=Utils.jsonIsTrue(result);
            if (object.getIntValue("status")==200){
                Intent intent = new Intent();
                intent.putExtra("selectIndex", selectIndex);
                intent.setAction("area_marking");
                sendBroadcast(intent);
                ToastUtils.showShortCenterToast(MealMaterialDetailsActivity.this,object.getString("msg"));
                finish();
            }else{
                DialogBox.alert(MealMaterialDetailsActivity.this,object.getString("msg"));
            }
        }

    }

    @Override
    public void onFailure(Object result, int tag) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(MealMaterialDetailsActivity.this, result);
    }

    public void Bind(String result) {
        // Unwraps the reply twice: data is read as a string and parsed, then its omdata member is
        // parsed the same way, and every view is filled from that innermost object.
        JSONObject object = JSON.parseObject(result);
        JSONObject jsonObject = JSON.parseObject(object.getString("data"));
        JSONObject omData = JSON.parseObject(jsonObject.getString("omdata"));
        ImagerLoaderUtil.getInstance(MealMaterialDetailsActivity.this).displayMyImage(omData.getString("goodsimg"), nowIv, R.mipmap.icon_material_img);
        nowNameTv.setText(omData.getString("goodsname"));
        nowSizeTv.setText("规格：" + omData.getString("spec") + "（单位：" + omData.getString("unitname") + "）");
        nowModelTv.setText("型号：" + omData.getString("barcode"));
        nowBrandTv.setText("品牌：" + omData.getString("brandname"));
        // An empty or null remark is shown as the placeholder 无 rather than as a blank line.
        nowRemarkTv.setText(TextUtils.isEmpty(omData.getString("remark")) ? "无" : omData.getString("remark"));
        // The total is shown as the raw server string, with no currency sign or formatting.
        upGradePriceTv.setText(omData.getString("total"));
    }


}
