/*
 * Shows a complaint while it is being finished. onCreate binds the views and fills the text
 * fields, a three-column picture grid and a one-row list of ServiceExplainInfo entries. onClick
 * shows or hides the customer-info panel with a matching expand or collapse icon, shows or hides
 * the detail panel, and opens CompleteComplaintInfoActivity from the complete button. The
 * ImageSelectView starts the multi-image selector with request code 732, and onActivityResult
 * hands the chosen paths back to it.
 */
package com.mobile.cloudcubic.home.aftersale.complaint.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.aftersale.serviceman.adapter.ServiceExplainClildAdapter;
import com.mobile.cloudcubic.home.aftersale.serviceman.bean.ServiceExplainInfo;
import com.mobile.cloudcubic.home.customer.news.adapter.PictureAdapter;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.util.ArrayList;

/**
 * 完成投诉
 */

public class CompleteComplaintActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Photo grid whose current results are sent to the selector as the starting selection and
     * replaced from the selector's answer.
     */
    ImageSelectView mSelectView;
    RecyclerView picRecyv;
    /**
     * List of handling-plan entries, one row for each ServiceExplainInfo, drawn by
     * ServiceExplainClildAdapter.
     */
    RecyclerView resultRecyv;
    //布局
    RelativeLayout customerInfoRela; //客户信息
    RelativeLayout detailRela; //详细
    RelativeLayout pointRela; //显示、隐藏详细
    TextView completeTv; //完成投诉
    //头部工具栏
    TextView checkCustomerTv; //查看客户
    TextView statusTv; //状态（待接单等）
    //详细信息
    RelativeLayout openInfoRela;
    /**
     * Icon inside openInfoRela that onClick swaps each time the customer panel is shown or hidden.
     */
    ImageView openIv;
    TextView nameTv;
    TextView numberTv;
    TextView classifyTv; //材料分类
    TextView stateTv; //保期
    TextView submitTimeTv;
    TextView projectTv;
    TextView questionTv; //问题

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_after_sale_serviceman_complete_complaint);
    }

    @Override
    protected String setTitleString() {
        return "完成投诉";
    }

    @Override
    protected void onIntentClick(View view) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must stay ahead of the lookups below, which need the content view that this class sets
        // only in onCreateView.
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        mSelectView = (ImageSelectView) findViewById(R.id.image_selelt);
        // The same 9 is sent below as the selector's maximum image count.
        mSelectView.setGridNum(9);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                // onActivityResult checks request code 732, so both places must use the same
                // value.
                Intent intent = new Intent(CompleteComplaintActivity.this, ImagesSelectorActivity.class);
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

        customerInfoRela = (RelativeLayout) findViewById(R.id.rela_customer_info);
        detailRela = (RelativeLayout) findViewById(R.id.rela_detail);
        pointRela = (RelativeLayout) findViewById(R.id.rela_point);
        completeTv = (TextView) findViewById(R.id.tv_complete);
        checkCustomerTv = (TextView) findViewById(R.id.tv_check_customer);
        statusTv = (TextView) findViewById(R.id.tv_status);
        openInfoRela = (RelativeLayout) findViewById(R.id.rela_open_info);
        openIv = (ImageView) findViewById(R.id.iv_open);
        nameTv = (TextView) findViewById(R.id.tv_name);
        numberTv = (TextView) findViewById(R.id.tv_number);
        classifyTv = (TextView) findViewById(R.id.tv_classify);
        stateTv = (TextView) findViewById(R.id.tv_state);
        submitTimeTv = (TextView) findViewById(R.id.tv_submit_time);
        projectTv = (TextView) findViewById(R.id.tv_project);
        questionTv = (TextView) findViewById(R.id.tv_question);

        // All four views send taps to onClick, which chooses the action by view id.
        openInfoRela.setOnClickListener(this);
        completeTv.setOnClickListener(this);
        pointRela.setOnClickListener(this);
        checkCustomerTv.setOnClickListener(this);

        // Three paths fill one row of the three-column grid below.
        ArrayList<String> pathList = new ArrayList<>();
        pathList.add("123.jpg");
        pathList.add("123.jpg");
        pathList.add("123.jpg");
        picRecyv = (RecyclerView) findViewById(R.id.recyv_picture);
        picRecyv.setLayoutManager(new GridLayoutManager(this, 3));
        PictureAdapter pictureAdapter = new PictureAdapter(this, pathList);
        picRecyv.setAdapter(pictureAdapter);

        resultRecyv = findViewById(R.id.recyv_result);
        //详情
        ArrayList<ServiceExplainInfo> explainList = new ArrayList<ServiceExplainInfo>();
        // One entry with a title and content, so the list shows a single row.
        ServiceExplainInfo info2 = new ServiceExplainInfo();
        info2.title = "处理方案";
        info2.content = "房屋漏水很严重房屋漏水很严重房屋漏水很严重房屋漏水很严重";
        explainList.add(info2);
        ServiceExplainClildAdapter clildAdapter = new ServiceExplainClildAdapter(this, explainList);
        // A vertical linear layout stacks the entries one under another.
        resultRecyv.setLayoutManager(new LinearLayoutManager(this));
        resultRecyv.setAdapter(clildAdapter);
        // With nested scrolling off, this list sends no nested scroll events to a scrolling
        // parent.
        resultRecyv.setNestedScrollingEnabled(false);


        nameTv.setText("名字");
        numberTv.setText("123 4567 9870");
        classifyTv.setText("材料分类");
        stateTv.setText("保期");
        submitTimeTv.setText("15：30");
        projectTv.setText("深圳项目");
        questionTv.setText("这是问题");
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a result other than RESULT_OK, leaves the grid unchanged.
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                // The selector's list, read from the selector_results key, is handed whole to
                // setResults.
                ArrayList<String> images = data.getStringArrayListExtra("selector_results");
                mSelectView.setResults(images);
            }
        }
    }

    @Override
    public void onSuccess(String result, int buscode) {
    }

    @Override
    public void onFailure(Object error, int buscode) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reply:
                startActivity(new Intent(CompleteComplaintActivity.this, CompleteComplaintActivity.class));

                break;
            case R.id.rela_open_info:
                // The details are collapsed first, so toggling customer info never leaves them
                // open.
                detailRela.setVisibility(View.GONE);
                // The icon shows the next action: hiding the panel shows the expand icon, and
                // showing it shows the collapse icon.
                if (customerInfoRela.getVisibility() == View.VISIBLE) {
                    customerInfoRela.setVisibility(View.GONE);
                    openIv.setImageDrawable(getResources().getDrawable(R.mipmap.icon_information_expand_n));
                } else {
                    customerInfoRela.setVisibility(View.VISIBLE);
                    openIv.setImageDrawable(getResources().getDrawable(R.mipmap.icon_information_collapse_n));
                }
                break;
            case R.id.rela_point:
                // Flips only the detail panel. VISIBLE becomes GONE, and any other state becomes
                // VISIBLE.
                detailRela.setVisibility(detailRela.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);

                break;
            case R.id.tv_complete:
                // finish is not called, so this screen stays beneath the detail screen and is
                // shown again on back.
                startActivity(new Intent(CompleteComplaintActivity.this, CompleteComplaintInfoActivity.class));
                break;
        }
    }
}
