/*
 * Runs a repair-handling form with an image grid fed by an external picker, a remark field,
 * classification rows that open other screens, and three check rows. The camera cell launches the
 * picker under request code 732, and onActivityResult writes the returned paths back into the
 * grid. The company and contract rows form a pair where checking one clears the other. The supply
 * row also shows or hides the supply-info block. The assign button only shows a toast, while the
 * reply button opens ServiceReplyActivity.
 */
package com.mobile.cloudcubic.home.aftersale.serviceman.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.aftersale.owner.activity.MatterClassifyActivity;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.util.ArrayList;

public class ServiceDealActivity extends BaseActivity implements View.OnClickListener{

    LinearLayout serviceClassifyLine,servicemanLine,supplyClassifyLine,
            materialLine,companyLine,contractLine,supplyLine,supplyInfoLine;
    TextView replyTv,assignTv;
    ImageSelectView mSelectView;
    CheckBox supplyCb,companyCb,contractCb;
    EditText remarkEt;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_after_sale_serviceman_deal_activity);
    }

    @Override
    protected String setTitleString() {
        return "维修处理";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        assignTv = (TextView)findViewById(R.id.tv_assign);
        replyTv =(TextView)findViewById(R.id.tv_reply);

        serviceClassifyLine = (LinearLayout)findViewById(R.id.line_service_classify);
        servicemanLine = (LinearLayout)findViewById(R.id.line_service_man);
        supplyClassifyLine = (LinearLayout)findViewById(R.id.line_supply_classify);
        materialLine = (LinearLayout)findViewById(R.id.line_material_classify);
        supplyInfoLine = (LinearLayout)findViewById(R.id.line_supply_info);

        companyLine = (LinearLayout)findViewById(R.id.line_company);
        contractLine = (LinearLayout)findViewById(R.id.line_contract);
        supplyLine = (LinearLayout)findViewById(R.id.line_supply);
        companyCb = (CheckBox)findViewById(R.id.cb_company);
        contractCb = (CheckBox)findViewById(R.id.cb_contract);
        supplyCb = (CheckBox)findViewById(R.id.cb_supply);

        remarkEt = (EditText)findViewById(R.id.et_remark);

        mSelectView = (ImageSelectView) findViewById(R.id.image_selelt);
        // The grid number and the picker's maximum count below are both 9, so a full pick fills
        // the grid. Change them together.
        mSelectView.setGridNum(9);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                // Request code 732 must match the check in onActivityResult or the picked paths
                // are dropped. The current results are passed as the initial list so earlier picks
                // remain selected.
                Intent intent = new Intent(ServiceDealActivity.this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                startActivityForResult(intent, 732);
            }
        });
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.trans);

        assignTv.setOnClickListener(this);
        replyTv.setOnClickListener(this);
        
        serviceClassifyLine.setOnClickListener(this);
        servicemanLine.setOnClickListener(this);
        supplyClassifyLine.setOnClickListener(this);
        materialLine.setOnClickListener(this);
        
        companyLine.setOnClickListener(this);
        contractLine.setOnClickListener(this);
        supplyLine.setOnClickListener(this);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    public void onSuccess(String content, int type) {

    }

    @Override
    public void onFailure(Object error, int type) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_assign:
                ToastUtils.showShortToast(this,"派单成功");
                break;
            case R.id.tv_reply:
                startActivity(new Intent(this,ServiceReplyActivity.class));
                break;
            
            case R.id.line_service_classify:
                // 服务分类
                startActivity(new Intent(this, MatterClassifyActivity.class));
                break;
            case R.id.line_material_classify:
                // The int extra materialType is 5. The screen is started without expecting a
                // result, so nothing chosen there comes back here.
                Intent materialIntent = new Intent(this, ServiceMaterialActivity.class);
                materialIntent.putExtra("materialType", 5);
                startActivity(materialIntent);
                break;

            case R.id.line_company:
                // Clearing the contract box keeps at most one of the pair checked, as long as they
                // change through these rows. For example, with contract checked, tapping company
                // gives company on and contract off. Tapping company again leaves both off.
                companyCb.setChecked(!companyCb.isChecked());
                contractCb.setChecked(false);
                break;
            case R.id.line_contract:
                // Mirror of the company row: contract toggles and company is forced off.
                contractCb.setChecked(!contractCb.isChecked());
                companyCb.setChecked(false);
                break;
            case R.id.line_supply:
                // The checkbox and the info block flip separately, not one from the other, so they
                // stay matched only if they start matched. For example, from unchecked with the
                // block GONE, one tap gives checked with the block VISIBLE, and a second tap
                // returns both.
                supplyCb.setChecked(!supplyCb.isChecked());
                if(supplyInfoLine.getVisibility() ==View.VISIBLE){
                    supplyInfoLine.setVisibility(View.GONE);
                }else{
                    supplyInfoLine.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick under request code 732 updates the grid, and it replaces the
        // whole list because the picker began from the previous selection.
        if (requestCode == 732 && resultCode == RESULT_OK) {
            ArrayList<String> path = data.getStringArrayListExtra("selector_results");
            mSelectView.setResults(path);
        }
    }
}
