/*
 * Shows one material line of a sales bill: onCreate calls init, which looks up the views, hides
 * the delivery status and requests goodsdetail with the material id and sales bill id from the
 * intent. onSuccess dispatches on the action code: 357 fills the fields through Bind, while 732
 * shows the server message, posts true on the EventBus and closes the screen. A non-200 status
 * only shows an alert and leaves the screen open, as does a failed request.
 */
package com.mobile.cloudcubic.home.finance.owner.mainmaterialsales;

import android.content.Context;
import android.os.Bundle;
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

import io.rong.eventbus.EventBus;

/**
 * 销售材料的详情
 */
public class SalesMaterialDetailsActivity extends BaseActivity {

    /**
     * Holds the activity itself, used for the dialog and toast in the callbacks.
     */
    private Context context = this;

    private TextView countTx;              //数量

    private TextView deliveryStatus;              //送货状态

    private ImageActi mImgView;             //材料图片
    private TextView NameTv;                //材料名称
    private TextView SpecTv;                //材料规格
    private TextView barcodeTv;             //条码
    private TextView brandTv;               //品牌名称
    private TextView categoryTv;            //类别
    private TextView localityTv;            //产地
    private TextView unitTv;                //单位
    private TextView salePriceTv;           //单价
    private TextView totalAmountTv;         //金额


    private int id;                         //id
    /**
     * Both ids default to 0 when the intent lacks them and are sent as query parameters.
     */
    private int salebillid;                 //销售单的id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        init();
    }

    private void init() {
        mImgView = (ImageActi) findViewById(R.id.img_material_details);
        NameTv = (TextView) findViewById(R.id.name_material_details);
        SpecTv = (TextView) findViewById(R.id.spec_material_details);
        barcodeTv = (TextView) findViewById(R.id.barcode_material_details);
        brandTv = (TextView) findViewById(R.id.brand_name_material_details);
        categoryTv = (TextView) findViewById(R.id.category_material_details);
        localityTv = (TextView) findViewById(R.id.locality_material_details);
        unitTv = (TextView) findViewById(R.id.unit_material_details);
        salePriceTv = (TextView) findViewById(R.id.sale_price_material_details);
        totalAmountTv = (TextView) findViewById(R.id.total_amount_material_details);
        countTx = (TextView) findViewById(R.id.number_material_details_et);
        deliveryStatus = (TextView) findViewById(R.id.delivery_status);
        // The delivery status row is hidden on this screen and never filled.
        deliveryStatus.setVisibility(View.GONE);//送货状态隐藏掉


        salebillid = getIntent().getIntExtra("salebillid", 0);
        id = getIntent().getIntExtra("id", 0);
        // The loading dialog is closed in both onSuccess and onFailure; 357 comes back as the
        // action so onSuccess routes the reply to Bind.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/Finance.ashx?action=goodsdetail&id=" + id + "&salebillid=" + salebillid, 357, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_owner_mainmaterialsales_salesmaterialdetails_activity);
    }

    @Override
    protected void onIntentClick(View v) {

    }
    @Override
    protected String setTitleString() {
        return "材料详情";

    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    public void onSuccess(String result, int action) {
        setLoadingDiaLog(false);

        JSONObject jsonObject = Utils.jsonIsTrue(result);
        // Checked before the action switch, so an error reply never reaches Bind or the 732
        // branch.
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alertFins(context, jsonObject.getString("msg"));
            return;
        }
        if (action == 357) {
            Bind(result);
        } else if (action == 732) {
            JSONObject object = JSON.parseObject(result);
            ToastUtils.showShortToast(context, object.getString("msg"));
            // Posts a Boolean true on the default EventBus before this screen closes.
            EventBus.getDefault().post(true);

            finish();
        }
    }

    @Override
    public void onFailure(Object error, int action) {
        setLoadingDiaLog(false);
        // Unlike a successful 732 reply, a failure leaves the screen open with whatever fields
        // were already shown.
        Config.setRequestFailure(SalesMaterialDetailsActivity.this, error);

    }

    private void Bind(String result) {
        // The reply's data field is read as a string and parsed again to get the material object.
        JSONObject object = JSON.parseObject(JSON.parseObject(result).getString("data"));


        // Loads goodsPicture into mImgView, passing the icon_material_img resource with it.
        ImagerLoaderUtil.getInstance(this).displayMyImage(object.getString("goodsPicture"), mImgView, R.mipmap.icon_material_img);    //图片路径
        NameTv.setText(object.getString("j_name"));         //材料名称
        SpecTv.setText(object.getString("j_spec"));         //材料规格
        barcodeTv.setText(object.getString("j_barCode"));   //条码
        brandTv.setText(object.getString("bName"));         //品牌名称
        categoryTv.setText(object.getString("cName"));      //类别
        localityTv.setText(object.getString("locality"));   //产地
        unitTv.setText(object.getString("unitName"));       //单位
        // Quantity, price and amount are shown as the server's strings with no formatting or
        // arithmetic.
        countTx.setText(object.getString("totalQty"));      //数量
        salePriceTv.setText(object.getString("j_salePrice"));    //单价
        totalAmountTv.setText(object.getString("totalAmount"));     //金额


    }

}
