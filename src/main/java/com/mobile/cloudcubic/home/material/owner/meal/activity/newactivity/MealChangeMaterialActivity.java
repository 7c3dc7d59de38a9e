/*
 * Shows a screen comparing an original material with its replacement: picture, name, spec, model,
 * brand, quantities, over-quantity prices, dates and remarks, plus an apply-to-all switch.
 * onCreate registers the activity with SysApplication and then calls initView, which looks up
 * every widget from the layout once and keeps it in a field. Only the check and cancel texts get a
 * click listener, and onClick has no cases, so tapping them changes nothing. The shown methods
 * start no request, and the success and failure callbacks leave the screen untouched, so every
 * field keeps whatever the layout itself holds.
 */
package com.mobile.cloudcubic.home.material.owner.meal.activity.newactivity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;

/**
 * Listens for its own clicks, so the class itself is registered as the listener on the check and
 * cancel views in initView.
 */
public class MealChangeMaterialActivity extends BaseActivity implements View.OnClickListener {
    //原材料图片
    private ImageView originalIv;
    //新材料图片
    private ImageView nowIv;
    //减法
    private ImageView subtractIv;
    //加法
    private ImageView addIv;
    //原材料名称
    private TextView originalNameTv;
    //原材料规格
    private TextView originalSizeTv;
    //原材料型号
    private TextView originalModelTv;
    //原材料品牌
    private TextView originalBrandTv;
    //标准数量
    private TextView standardCountTv;
    //原材料备注
    private TextView originalRemarkTv;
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
    //补差单价
    private TextView upGradePriceTv;
    //赔偿单价
    private TextView compensationPriceTv;
    //超出数量
    private TextView overCountTv;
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
    //验收
    private TextView checkTv;
    //取消
    private TextView cancelTv;
    //统一申请
    private Switch applyAllSwitch;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Supplies the layout through the BaseActivity hook; initView depends on it because every
        // findViewById there looks up an id from this layout.
        setContentView(R.layout.home_material_owner_meal_change_material);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering with SysApplication puts this screen in the application's activity list
        // alongside the other screens.
        SysApplication.getInstance().addActivity(this);
        initView();
    }

    /**
     * Each lookup casts to the widget type the field expects, so changing a view's type in the
     * layout without changing the cast here fails at runtime with a ClassCastException.
     */
    private void initView() {
        originalIv = (ImageView) findViewById(R.id.iv_original);
        nowIv = (ImageView) findViewById(R.id.iv_now);
        subtractIv = (ImageView) findViewById(R.id.iv_subtract);
        addIv = (ImageView) findViewById(R.id.iv_add);
        originalNameTv = (TextView) findViewById(R.id.tv_original_name);
        originalSizeTv = (TextView) findViewById(R.id.tv_original_size);
        originalModelTv = (TextView) findViewById(R.id.tv_original_model);
        originalBrandTv = (TextView) findViewById(R.id.tv_original_brand);
        standardCountTv = (TextView) findViewById(R.id.tv_standard_count);
        originalRemarkTv = (TextView) findViewById(R.id.tv_original_remark);
        nowNameTv = (TextView) findViewById(R.id.tv_now_name);
        nowSizeTv = (TextView) findViewById(R.id.tv_now_size);
        nowModelTv = (TextView) findViewById(R.id.tv_now_model);
        nowBrandTv = (TextView) findViewById(R.id.tv_now_brand);
        nowRemarkTv = (TextView) findViewById(R.id.tv_now_remark);
        overPriceTv = (TextView) findViewById(R.id.tv_over_price);
        upGradePriceTv = (TextView) findViewById(R.id.tv_upgrade_price);
        compensationPriceTv = (TextView) findViewById(R.id.tv_compensation_price);
        overCountTv = (TextView) findViewById(R.id.tv_over_count);
        overMoneyTv = (TextView) findViewById(R.id.tv_over_money);
        sendDateTv = (TextView) findViewById(R.id.tv_send_date);
        installDateTv = (TextView) findViewById(R.id.tv_install_date);
        checkDateTv = (TextView) findViewById(R.id.tv_check_date);
        checkTv = (TextView) findViewById(R.id.tv_check);
        cancelTv = (TextView) findViewById(R.id.tv_cancel);
        applyAllSwitch = (Switch) findViewById(R.id.switch_apply_all);
        // Of all the views, only these two get this class as their click listener; the plus and
        // minus images are looked up but not wired.
        checkTv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
    }


    @Override
    protected String setTitleString() {
        // The fixed title reads "Material replacement details".
        return "更换材料详情";
    }

    @Override
    protected void onBackClick(View view) {
        // Back simply closes the screen and returns no result to the caller.
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }

    @Override
    public void onClick(View view) {
        // With only a default branch, every click falls through and nothing happens.
        switch (view.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String result, int tag) {

    }

    @Override
    public void onFailure(Object error, int tag) {

    }
}
