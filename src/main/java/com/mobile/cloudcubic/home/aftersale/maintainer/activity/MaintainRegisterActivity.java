/*
 * Runs the repair registration screen, filling a collapsible customer block with fixed text and
 * wiring three photo pickers, three section switches and a completion prompt. Each picker launches
 * ImagesSelectorActivity with its own request code (733, 734 or 735), and onActivityResult uses
 * that code to hand the chosen paths back to the matching ImageSelectView. One onCheckedChanged
 * handler serves all three switches, and one onClick handler serves the header, the material link
 * and the complete button. All views are looked up once in onCreate and kept in package-private
 * fields that the handlers read.
 */
package com.mobile.cloudcubic.home.aftersale.maintainer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.util.ArrayList;

/**
 * 类说明:维修登记页
 */

public class MaintainRegisterActivity extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {

    /**
     * Customer details block that the line_open_info header shows and hides in onClick.
     */
    RelativeLayout customerInfoRela;
    LinearLayout openInfoLine;
    TextView nameTv,numberTv,submitTimeTv,classifyTv,projectTv,questionTv,completeTv,confirmTv;
    ImageView openIv;
    /**
     * Photo pickers for the description, completed-repair and payment-proof images. Each is paired
     * with one request code in onActivityResult.
     */
    ImageSelectView descriptionImage,maintainImage,payImage;
    Switch apporveSwitch,needMaintainSwitch,needMaterialSwitch;
    /**
     * Sections shown or hidden by the switches. getMaterlaiLine is not toggled; it only opens the
     * material screen.
     */
    LinearLayout needMaintainLine,materialLine,approveLine,getMaterlaiLine;
    @Override
    protected String setTitleString() {
        return "维修登记";
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // The findViewById lookups in onCreate need this layout set as content before they run.
        setContentView(R.layout.home_after_maintainer_register);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        customerInfoRela = (RelativeLayout)findViewById(R.id.rela_customer_info);
        openInfoLine = (LinearLayout)findViewById(R.id.line_open_info);

        nameTv = (TextView)findViewById(R.id.tv_name);
        numberTv = (TextView)findViewById(R.id.tv_number);
        classifyTv = (TextView)findViewById(R.id.tv_classify);
        submitTimeTv = (TextView)findViewById(R.id.tv_submit_time);
        projectTv = (TextView)findViewById(R.id.tv_project);
        questionTv = (TextView)findViewById(R.id.tv_question);
        completeTv = (TextView)findViewById(R.id.tv_complete);
        confirmTv = (TextView)findViewById(R.id.tv_confirm);
        openIv = (ImageView)findViewById(R.id.iv_open);

        // The header fields get fixed literal text here, and nothing later in this class changes
        // them.
        nameTv.setText("名字");
        numberTv.setText("123 4567 9870");
        classifyTv.setText("材料分类");
        submitTimeTv.setText("15：30");
        projectTv.setText("深圳项目");
        questionTv.setText("这是问题");

        descriptionImage = (ImageSelectView)findViewById(R.id.image_description);
        maintainImage = (ImageSelectView)findViewById(R.id.image_maintain);
        payImage = (ImageSelectView)findViewById(R.id.image_pay);

        // All three pickers get the same margin and background treatment so they render alike.
        descriptionImage.clearMargin();
        descriptionImage.clearStyle(R.color.trans);
        maintainImage.clearMargin();
        maintainImage.clearStyle(R.color.trans);
        payImage.clearMargin();
        payImage.clearStyle(R.color.trans);

        //说明照片
        descriptionImage.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(MaintainRegisterActivity.this, ImagesSelectorActivity.class);
                // The picker allows at most 9 images. The current selection is passed as the
                // initial list, so reopening the picker shows earlier picks already ticked.
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", descriptionImage.getResults());
                // Request code 733 must match the first branch of onActivityResult. Otherwise the
                // result is never routed back to descriptionImage.
                startActivityForResult(intent, 733);
            }
        });

        //维修完成照片
        maintainImage.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(MaintainRegisterActivity.this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", maintainImage.getResults());
                // Request code 734 routes the picker result back to maintainImage.
                startActivityForResult(intent, 734);
            }
        });

        //支付凭证照片
        payImage.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(MaintainRegisterActivity.this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", payImage.getResults());
                // Request code 735 routes the picker result back to payImage.
                startActivityForResult(intent, 735);
            }
        });

        //是否审核开关
        apporveSwitch = (Switch)findViewById(R.id.switch_apporve);
        needMaintainSwitch = (Switch)findViewById(R.id.switch_need_maintain);
        needMaterialSwitch = (Switch)findViewById(R.id.switch_need_materical);

        needMaintainLine = (LinearLayout)findViewById(R.id.line_need_maintain);
        //维修材料
        materialLine = (LinearLayout)findViewById(R.id.line_material);
        approveLine = (LinearLayout)findViewById(R.id.line_apporve);
        //领用材料
        getMaterlaiLine = (LinearLayout)findViewById(R.id.line_get_material);

        // The activity is the shared listener for all three switches, and onCheckedChanged tells
        // them apart by view id. Each section's starting visibility comes from the layout, because
        // the listener fires only on a change.
        apporveSwitch.setOnCheckedChangeListener(this);
        needMaintainSwitch.setOnCheckedChangeListener(this);
        needMaterialSwitch.setOnCheckedChangeListener(this);

        // Every click target reports to onClick, which tells them apart by view id.
        completeTv.setOnClickListener(this);
        confirmTv.setOnClickListener(this);
        openInfoLine.setOnClickListener(this);
        getMaterlaiLine.setOnClickListener(this);
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case  R.id.line_open_info:
                // The arrow icon shows the next action: when the block is collapsed it shows the
                // expand icon, and when it is expanded it shows the collapse icon.
                if(customerInfoRela.getVisibility() == View.VISIBLE) {
                    customerInfoRela.setVisibility(View.GONE);
                    openIv.setImageDrawable(getResources().getDrawable(R.mipmap.icon_information_expand_n));
                }else{
                    customerInfoRela.setVisibility(View.VISIBLE);
                    openIv.setImageDrawable(getResources().getDrawable(R.mipmap.icon_information_collapse_n));
                }
                break;
            case R.id.line_get_material:
                // Opens the material screen as a plain start, with no extras and no result
                // expected.
                startActivity(new Intent(this, MaintainMaterialActivity.class));
                break;
            case R.id.tv_complete:
                // Asks the user to confirm completion before the approval flow. The dialog is
                // built non-cancelable, and the two button listeners run no code of their own
                // here.
                new AlertDialog(MaintainRegisterActivity.this).builder().setMsg("售后维修完工后将进行流程审批，是否确定完工")
                        .setCancelable(false).setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The super call runs first, then the request code selects which picker receives the
        // result.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 733) {
            // Only RESULT_OK is handled, so a cancelled picker leaves the earlier selection
            // untouched.
            if (resultCode == RESULT_OK) {
                // Get the result list of select image paths
                ArrayList<String> pathList = data.getStringArrayListExtra("selector_results");
                descriptionImage.setResults(pathList);
            }
        }else if (requestCode == 734){
            if (resultCode == RESULT_OK) {
                // Get the result list of select image paths
                ArrayList<String> pathList = data.getStringArrayListExtra("selector_results");
                maintainImage.setResults(pathList);
            }
        }else if (requestCode == 735){
            if (resultCode == RESULT_OK) {
                // Get the result list of select image paths
                ArrayList<String> pathList = data.getStringArrayListExtra("selector_results");
                payImage.setResults(pathList);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked makes the section VISIBLE, and unchecked makes it GONE so it takes no space in
        // the layout.
        switch (buttonView.getId()){
            case R.id.switch_apporve:
                if(isChecked)approveLine.setVisibility(View.VISIBLE);
                else approveLine.setVisibility(View.GONE);
                break;
            case R.id.switch_need_maintain:
                if(isChecked)needMaintainLine.setVisibility(View.VISIBLE);
                else needMaintainLine.setVisibility(View.GONE);
                break;
            case R.id.switch_need_materical:
                if(isChecked)materialLine.setVisibility(View.VISIBLE);
                else materialLine.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Request-result callbacks declared by BaseActivity and keyed by requestId. This class sends
     * no requests of its own.
     */
    @Override
    public void onSuccess(String result, int requestId) {

    }

    @Override
    public void onFailure(Object error, int requestId) {

    }
}
