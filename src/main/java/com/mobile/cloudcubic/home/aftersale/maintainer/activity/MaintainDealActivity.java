/*
 * Handles the completion of an after-sale repair. It fills fixed customer details and a
 * three-column picture grid, and lets the user collapse or expand the detail block from its
 * header. Two image pickers each open ImagesSelectorActivity with their own request code, 734 for
 * maintainImage and 735 for payImage, and onActivityResult sends each result back to the picker
 * with the matching code. Three switches each show or hide one section. onClick also opens
 * MaintainMaterialActivity from the get-material row, and has a branch that shows a confirmation
 * dialog for tv_complete.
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.customer.news.adapter.PictureAdapter;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.util.ArrayList;

/**
 * 完工处理
 */
public class MaintainDealActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Collapsible detail block; its visibility is the only state of the expand toggle, and
     * openIv's icon is set to follow it.
     */
    RelativeLayout customerInfoRela;
    LinearLayout openInfoLine;
    ImageView openIv;

    TextView nameTv, numberTv, classifyTv, submitTimeTv, projectTv, questionTv;  //打开的客户的信息
    RecyclerView picRecyv;   //图片列表

    /**
     * Two independent pickers, each keeping its own selection and request code.
     */
    ImageSelectView maintainImage, payImage;
    /**
     * Each switch drives the visibility of exactly one of the LinearLayouts declared next.
     */
    Switch apporveSwitch, needMaintainSwitch, needMaterialSwitch;

    /**
     * Pairs: needMaintainLine with needMaintainSwitch, materialLine with needMaterialSwitch,
     * approveLine with apporveSwitch.
     */
    LinearLayout needMaintainLine, materialLine, approveLine;

    LinearLayout getMaterlaiLine;

    @Override
    protected String setTitleString() {
        return "完工处理";
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_after_maintainer_deal);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    public void onSuccess(String result, int flag) {

    }

    @Override
    public void onFailure(Object error, int flag) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        customerInfoRela = (RelativeLayout) findViewById(R.id.rela_customer_info);
        openInfoLine = (LinearLayout) findViewById(R.id.line_open_info);
        openIv = (ImageView) findViewById(R.id.iv_open);

        nameTv = (TextView) findViewById(R.id.tv_name);
        numberTv = (TextView) findViewById(R.id.tv_number);
        classifyTv = (TextView) findViewById(R.id.tv_classify);
        submitTimeTv = (TextView) findViewById(R.id.tv_submit_time);
        projectTv = (TextView) findViewById(R.id.tv_project);
        questionTv = (TextView) findViewById(R.id.tv_question);

        picRecyv = (RecyclerView) findViewById(R.id.recyv_deal_picture);

        ArrayList<String> imgs = new ArrayList<>();
        // Three copies of the same name, so the grid shows one full row of three cells.
        for (int i = 0; i < 3; i++) {
            imgs.add("1234.jpg");
        }

        picRecyv.setLayoutManager(new GridLayoutManager(this, 3));
        picRecyv.setAdapter(new PictureAdapter(this, imgs));

        nameTv.setText("名字");
        numberTv.setText("123 4567 9870");
        classifyTv.setText("材料分类");
        submitTimeTv.setText("15：30");
        projectTv.setText("深圳项目");
        questionTv.setText("这是问题");

        maintainImage = (ImageSelectView) findViewById(R.id.image_maintain);
        payImage = (ImageSelectView) findViewById(R.id.image_pay);

        // Both pickers get the same margin and transparent-colour styling.
        maintainImage.clearMargin();
        maintainImage.clearStyle(R.color.trans);
        payImage.clearMargin();
        payImage.clearStyle(R.color.trans);

        maintainImage.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                // Request code 734 is what onActivityResult uses to send the chosen images to
                // maintainImage rather than payImage.
                Intent intent = new Intent(MaintainDealActivity.this, ImagesSelectorActivity.class);
                // max number of images to be selected
                intent.putExtra("selector_max_image_number", 9);
                // min size of image which will be shown; to filter tiny images (mainly icons)
                intent.putExtra("selector_min_image_size", 100000);
                // show camera or not
                intent.putExtra("selector_show_camera", true);
                // pass current selected images as the initial value
                intent.putStringArrayListExtra("selector_initial_selected_list", maintainImage.getResults());
                // start the selector
                startActivityForResult(intent, 734);
            }
        });

        payImage.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                // Same selector settings as the maintainImage picker but request code 735; the
                // limits are repeated in each picker, so a change has to be made in every copy.
                Intent intent = new Intent(MaintainDealActivity.this, ImagesSelectorActivity.class);
                // max number of images to be selected
                intent.putExtra("selector_max_image_number", 9);
                // min size of image which will be shown; to filter tiny images (mainly icons)
                intent.putExtra("selector_min_image_size", 100000);
                // show camera or not
                intent.putExtra("selector_show_camera", true);
                // pass current selected images as the initial value
                intent.putStringArrayListExtra("selector_initial_selected_list", payImage.getResults());
                // start the selector
                startActivityForResult(intent, 735);
            }
        });

        apporveSwitch = (Switch) findViewById(R.id.switch_apporve);
        needMaintainSwitch = (Switch) findViewById(R.id.switch_need_maintain);
        needMaterialSwitch = (Switch) findViewById(R.id.switch_need_materical);

        needMaintainLine = (LinearLayout) findViewById(R.id.line_need_maintain);
        materialLine = (LinearLayout) findViewById(R.id.line_material);
        approveLine = (LinearLayout) findViewById(R.id.line_apporve);

        getMaterlaiLine = (LinearLayout) findViewById(R.id.line_get_material);

        // One listener serves all three switches and tells them apart by view id in
        // onCheckedChanged.
        apporveSwitch.setOnCheckedChangeListener(this);
        needMaintainSwitch.setOnCheckedChangeListener(this);
        needMaterialSwitch.setOnCheckedChangeListener(this);

        // These two views are the ones registered here for onClick.
        openInfoLine.setOnClickListener(this);
        getMaterlaiLine.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.line_open_info:
                // Only VISIBLE counts as open: from VISIBLE the block is hidden and the expand
                // icon shown, and from GONE or INVISIBLE it is shown with the collapse icon.
                if (customerInfoRela.getVisibility() == View.VISIBLE) {
                    customerInfoRela.setVisibility(View.GONE);
                    openIv.setImageDrawable(getResources().getDrawable(R.mipmap.icon_information_expand_n));
                } else {
                    customerInfoRela.setVisibility(View.VISIBLE);
                    openIv.setImageDrawable(getResources().getDrawable(R.mipmap.icon_information_collapse_n));
                }

                break;

            case R.id.tv_complete:
                // The dialog is built non-cancelable, and both button handlers have empty bodies.
                new AlertDialog(MaintainDealActivity.this).builder()
                        .setMsg("售后维修完工后将进行流程审批，是否确定完工")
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

            case R.id.line_get_material:
                // Opens the material screen with no extras.
                startActivity(new Intent(this, MaintainMaterialActivity.class));
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Routes by request code: 734 goes to maintainImage, 735 to payImage, and any other code
        // is ignored.
        if (requestCode == 734) {
            // get selected images from selector
            if (resultCode == RESULT_OK) {
                // Read only on RESULT_OK; if the user cancels, the picker keeps its current
                // selection.
                ArrayList<String> images = data.getStringArrayListExtra("selector_results");
                maintainImage.setResults(images);
            }

        } else if (requestCode == 735) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> images = data.getStringArrayListExtra("selector_results");
                payImage.setResults(images);
            }

        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Switch id decides which section follows the new checked state.
        switch (compoundButton.getId()) {
            case R.id.switch_apporve:
                // Checked shows the section, unchecked sets it to GONE, so it also takes no layout
                // space.
                if (b) {
                    approveLine.setVisibility(View.VISIBLE);
                } else {
                    approveLine.setVisibility(View.GONE);
                }
                break;

            case R.id.switch_need_maintain:
                if (b) {
                    needMaintainLine.setVisibility(View.VISIBLE);
                } else {
                    needMaintainLine.setVisibility(View.GONE);
                }
                break;

            case R.id.switch_need_materical:
                if (b) {
                    materialLine.setVisibility(View.VISIBLE);
                } else {
                    materialLine.setVisibility(View.GONE);
                }
                break;
        }
    }
}
