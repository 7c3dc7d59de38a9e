/*
 * Shows a read-only detail page for one item handed in as a MachineInfo under the intent extra
 * "entity". onCreate finds two container layouts and fills them in code: each row pairs two
 * label/value halves built by getDetailsGroup and getDetailsLinear, and blank views from
 * getLinesView separate the rows. A missing extra closes the page. The network callbacks only hide
 * the loading dialog, and a failure also reports the error.
 */
package com.mobile.cloudcubic.home.material.labor_purchase;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.material.servicepurchase.beans.MachineInfo;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;

/**
 * Implements View.OnClickListener because getDetailsGroup casts the Activity to that type; its
 * onClick does nothing.
 */
public class LabourPurchaseMaterialDetailsActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout detailsLinear, details1Linear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        initView();
        // The extra must be a Serializable MachineInfo under the key "entity"; any other type
        // makes this cast throw.
        MachineInfo machineInfo = (MachineInfo) getIntent().getSerializableExtra("entity");
        getDateList(machineInfo);
    }

    private void getDateList(MachineInfo machineInfo) {
        // Without an entity there is nothing to show, so the page closes instead of showing empty
        // rows.
        if (machineInfo == null) {
            finish();
            return;
        }
        getTextView(R.id.order_name).setText(machineInfo.machineName);
        // Clearing first means a second call rebuilds the section instead of appending duplicate
        // rows.
        detailsLinear.removeAllViews();
        detailsLinear.addView(getLinesView(this, 8));
        detailsLinear.addView(getDetailsLinear(this, getDetailsGroup(this, "类别：", machineInfo.machineClassify),
                getDetailsGroup(this, "编号：", machineInfo.machineNumber)));
        detailsLinear.addView(getLinesView(this, 8));
        detailsLinear.addView(getDetailsLinear(this, getDetailsGroup(this, "规格：", machineInfo.spec),
                getDetailsGroup(this, "单位：", machineInfo.unit)));
        detailsLinear.addView(getLinesView(this, 8));
        detailsLinear.addView(getDetailsLinear(this, getDetailsGroup(this, "类型：", machineInfo.machineModel),
                getDetailsGroup(this,"销售价：","¥"+machineInfo.salesPrice)));
        detailsLinear.addView(getLinesView(this, 8));
        // The cost price has no partner, so it is added on its own rather than inside a two-half
        // row.
        detailsLinear.addView(getDetailsGroup(this, "成本价：", "¥" + machineInfo.costPrice));
        detailsLinear.addView(getLinesView(this, 12));

        details1Linear.removeAllViews();
        details1Linear.addView(getLinesView(this,12));
        details1Linear.addView(getDetailsLinear(this,getDetailsGroup(this,"单价：","¥"+machineInfo.unitPrice),
                getDetailsGroup(this,"数量：",machineInfo.count+"")));
        details1Linear.addView(getLinesView(this,8));
        details1Linear.addView(getDetailsLinear(this,getDetailsGroup(this,"金额：","¥"+machineInfo.machinePrice),
                getDetailsGroup(this,"税率：",machineInfo.taxrate)));
        details1Linear.addView(getLinesView(this,8));
        details1Linear.addView(getDetailsLinear(this,getDetailsGroup(this,"税额：","¥"+machineInfo.tax),
                getDetailsGroup(this,"价税合计：","¥"+machineInfo.totalMoney)));
        details1Linear.addView(getLinesView(this,8));
        details1Linear.addView(getDetailsLinear(this,getDetailsGroup(this,"销售总金额：","¥"+machineInfo.salesAmount),
                getDetailsGroup(this,"利润：","¥"+machineInfo.profits)));
        details1Linear.addView(getLinesView(this,8));
        // The remark row leaves the title empty and puts its grey label inside the value string as
        // a font tag, so the value view shows both.
        details1Linear.addView(getDetailsGroup(this,"","<font color='#9E9E9E'>备注：</font>"+machineInfo.remark));
        details1Linear.addView(getLinesView(this,12));
    }

    private void initView() {
        // These lookups find the views only once the layout from onCreateView has been set.
        detailsLinear = (LinearLayout) findViewById(R.id.details_linear);
        details1Linear = (LinearLayout) findViewById(R.id.details1_linear);
    }

    @Override
    public void onSuccess(String result, int url) {
        setLoadingDiaLog(false);
    }

    @Override
    public void onFailure(Object result, int url) {
        setLoadingDiaLog(false);
        // Only a failure for request code 357 also closes the page; the error is reported for
        // every failure.
        if (url == 357) {
            finish();
        }
        Config.setRequestFailure(this, result);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_labour_purchase_labour_purchase_materials_details_activity);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected String setTitleString() {
        return "工料机详情";
    }

    /**
     * 所有内容布局，左右两项等分
     */
    public static LinearLayout getDetailsLinear(Activity context, RelativeLayout v1, RelativeLayout v2) {
        LinearLayout linear = ViewUtils.getLinearLayout(context, -1, -2, context.getResources().getColor(
                R.color.white));
        linear.setOrientation(LinearLayout.HORIZONTAL);
        // Width 0 with weight 1 for both children splits the row into equal halves whatever the
        // text lengths; one params object serves both views.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        linear.addView(v1, params);
        linear.addView(v2, params);
        return linear;
    }

    /**
     * 小项布局
     *
     * @param title   标题
     * @param value   内容
     */
    private RelativeLayout getDetailsGroup(Activity context, String title, String value) {
        RelativeLayout rela_detailsGroup = ViewUtils.getRelaLayout(context, -1, -2, context.getResources().getColor(
                R.color.white));
        rela_detailsGroup.setBackgroundResource(R.drawable.all_bg_tran);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Every group reuses the ids 100000003 and 10000005, which works because RIGHT_OF is
        // resolved only among siblings in the same RelativeLayout.
        TextView tv_detailsTitleName = ViewUtils.getHintTextView(context, 100000003,
                context.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 14, -2, -2, title);
        rela_detailsGroup.addView(tv_detailsTitleName, params);

        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.RIGHT_OF, 100000003);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView tv_detailsValueHint = ViewUtils.getTextView(context, 10000005,
                context.getResources().getColor(R.color.purpose_important_color_212121), 14, -2, -2, value);
        // The value is set again through Utils.isContentHtml, replacing the plain text passed to
        // getTextView.
        tv_detailsValueHint.setText(Utils.isContentHtml(value));
        tv_detailsValueHint.setEllipsize(TextUtils.TruncateAt.END);
        rela_detailsGroup.addView(tv_detailsValueHint, params);
        // The cast needs the Activity to implement View.OnClickListener, otherwise it throws
        // ClassCastException.
        rela_detailsGroup.setOnClickListener((View.OnClickListener) context);
        return rela_detailsGroup;
    }

    /**
     * 间隔空白
     *
     * @param dipHeight 高度（dp）
     */
    private View getLinesView(Activity context, int dipHeight) {
        View viewFenDetailsBottom = new View(context);
        // The height is given in dp and converted to pixels, so spacers of 8 and 12 look the same
        // across screen densities.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(context, dipHeight));
        viewFenDetailsBottom.setLayoutParams(lp);
        return viewFenDetailsBottom;
    }

}
