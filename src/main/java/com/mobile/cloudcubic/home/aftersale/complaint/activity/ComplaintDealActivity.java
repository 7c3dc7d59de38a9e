/*
 * Shows a complaint's details so it can be handled. onCreate binds the views, fills the text
 * fields and a three-column picture grid, and sends clicks from the buttons and panels to onClick.
 * onClick opens CompleteComplaintActivity from the reply button and shows or hides the
 * customer-info and detail panels. The ImageSelectView starts the multi-image selector from its
 * camera callback, and onActivityResult hands the chosen paths back to the same view, matched by
 * request code 732.
 */
package com.mobile.cloudcubic.home.aftersale.complaint.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.customer.news.adapter.PictureAdapter;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.util.ArrayList;

/**
 * 投诉处理页面
 */

public class ComplaintDealActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Photo grid: its current results go to the selector as the starting selection, and the
     * selector's returned list is handed back to it in onActivityResult.
     */
    ImageSelectView mSelectView;
    RecyclerView picRecyv;
    TextView openInfoTv; //展开客户信息，折叠
    //布局
    RelativeLayout customerInfoRela; //客户信息
    RelativeLayout detailRela; //详细
    RelativeLayout pointRela; //显示、隐藏详细
    TextView toServiceTv; //交给客服  不处理
    TextView replyTv; //回复  处理
    //头部工具栏
    TextView checkCustomerTv; //查看客户
    TextView checktMaterialTv; //查看物料 \维修
    TextView statusTv; //状态（待接单等）
    //详细信息
    TextView nameTv;
    TextView numberTv;
    TextView classifyTv; //材料分类
    TextView stateTv; //保期
    TextView submitTimeTv;
    TextView projectTv;
    TextView addressTv; //地址
    TextView questionTv; //问题
    TextView orderTimeTv;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_after_sale_serviceman_complaint_deal_activity);
    }

    @Override
    protected String setTitleString() {
        return "投诉处理";
    }

    @Override
    protected void onIntentClick(View view) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The lookups below return null unless a content view is already set, and this class sets
        // it only in onCreateView, so super.onCreate must stay ahead of them.
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        mSelectView = (ImageSelectView) findViewById(R.id.image_selelt);
        // The grid count of 9 is the same value sent below as selector_max_image_number, so
        // changing one means changing the other to keep them matched.
        mSelectView.setGridNum(9);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                // Request code 732 is the only code onActivityResult checks, so a change to the
                // code here must be made there as well.
                Intent intent = new Intent(ComplaintDealActivity.this, ImagesSelectorActivity.class);
                // max number of images to be selected
                intent.putExtra("selector_max_image_number", 9);
                // min size of image which will be shown; to filter tiny images (mainly icons)
                intent.putExtra("selector_min_image_size", 100000);
                // show camera or not
                intent.putExtra("selector_show_camera", true);
                // pass current selected images as the initial value
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                // start the selector
                startActivityForResult(intent, 732);
            }
        });
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.trans);

        openInfoTv = (TextView) findViewById(R.id.tv_open_info);
        customerInfoRela = (RelativeLayout) findViewById(R.id.rela_customer_info);
        detailRela = (RelativeLayout) findViewById(R.id.rela_detail);
        pointRela = (RelativeLayout) findViewById(R.id.rela_point);
        toServiceTv = (TextView) findViewById(R.id.tv_to_service);
        replyTv = (TextView) findViewById(R.id.tv_reply);
        checkCustomerTv = (TextView) findViewById(R.id.tv_check_customer);
        checktMaterialTv = (TextView) findViewById(R.id.tv_check_material);
        statusTv = (TextView) findViewById(R.id.tv_status);
        nameTv = (TextView) findViewById(R.id.tv_name);
        numberTv = (TextView) findViewById(R.id.tv_number);
        classifyTv = (TextView) findViewById(R.id.tv_classify);
        stateTv = (TextView) findViewById(R.id.tv_state);
        submitTimeTv = (TextView) findViewById(R.id.tv_submit_time);
        projectTv = (TextView) findViewById(R.id.tv_project);
        questionTv = (TextView) findViewById(R.id.tv_question);
        orderTimeTv = (TextView) findViewById(R.id.tv_order_time);
        addressTv = (TextView) findViewById(R.id.tv_address);

        // Each of these views passes its taps to onClick, which chooses the action by view id.
        toServiceTv.setOnClickListener(this);
        replyTv.setOnClickListener(this);
        pointRela.setOnClickListener(this);
        checkCustomerTv.setOnClickListener(this);
        checktMaterialTv.setOnClickListener(this);

        // Three paths fill exactly one row of the three-column grid built below.
        ArrayList<String> pathList = new ArrayList<>();
        pathList.add("123.jpg");
        pathList.add("123.jpg");
        pathList.add("123.jpg");
        picRecyv = (RecyclerView) findViewById(R.id.recyv_picture);
        // A span count of 3 places pictures three to a row, e.g. six paths would give two rows.
        picRecyv.setLayoutManager(new GridLayoutManager(this, 3));
        PictureAdapter pictureAdapter = new PictureAdapter(this, pathList);
        picRecyv.setAdapter(pictureAdapter);

        nameTv.setText("名字");
        numberTv.setText("123 4567 9870");
        classifyTv.setText("材料分类");
        stateTv.setText("保期");
        submitTimeTv.setText("15：30");
        orderTimeTv.setText("2017-8-9 15：30");
        projectTv.setText("深圳项目");
        addressTv.setText("深圳项目南山区南山区");
        questionTv.setText("这是问题");

        // This listener is registered after the fields are filled; onClick handles it by
        // collapsing the details and flipping the customer panel.
        openInfoTv.setOnClickListener(this);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Any id without a case falls out of the switch and nothing changes.
        switch (v.getId()) {
            case R.id.tv_reply:
                // finish is not called, so this screen stays on the back stack beneath the
                // completion screen.
                startActivity(new Intent(ComplaintDealActivity.this, CompleteComplaintActivity.class));

                break;
            case R.id.tv_open_info:
                // The detail panel is hidden first, so either toggle of customer info leaves the
                // details collapsed. For example, details shown and customer hidden ends as
                // customer shown and details hidden.
                detailRela.setVisibility(View.GONE);
                customerInfoRela.setVisibility(customerInfoRela.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.rela_point:
                // Only the detail panel flips. VISIBLE becomes GONE, and GONE or INVISIBLE becomes
                // VISIBLE.
                detailRela.setVisibility(detailRela.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);

                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // get selected images from selector
        if (requestCode == 732) {
            // A cancelled picker returns a result other than RESULT_OK, and the grid keeps its
            // previous images.
            if (resultCode == RESULT_OK) {
                // The selector returns its selection under the selector_results key, and that list
                // is passed whole to setResults.
                ArrayList<String> images = data.getStringArrayListExtra("selector_results");
                mSelectView.setResults(images);
            }
        }
    }

    /**
     * Callbacks declared by a supertype. They are empty here, so no request result changes this
     * screen.
     */
    @Override
    public void onSuccess(String result, int buscode) {

    }

    @Override
    public void onFailure(Object error, int buscode) {

    }
}
