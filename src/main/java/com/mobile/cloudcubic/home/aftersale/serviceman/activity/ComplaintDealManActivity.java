/*
 * Builds a form screen whose image grid is filled from an external multi-image picker. Tapping the
 * grid's camera cell opens the picker with the grid's current selection. The picked paths return
 * through onActivityResult under the same request code and replace the grid's results. The phone,
 * remark, send and people-selection views are bound, and the send and people views get this
 * activity as their click listener.
 */
package com.mobile.cloudcubic.home.aftersale.serviceman.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.util.ArrayList;

public class ComplaintDealManActivity extends BaseActivity implements View.OnClickListener{

    private ImageSelectView mSelectView;
    private LinearLayout selectPeopleLine;
    private EditText phoneNumberEt,remarkEt;
    private TextView sendTv;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_after_sale_serviceman_complain_deal_man);
    }

    @Override
    protected String setTitleString() {
        return "投诉出来处理";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        mSelectView = (ImageSelectView) findViewById(R.id.image_selelt);
        // The grid number here and the picker's maximum image count below are both 9. Keep the two
        // equal when changing either.
        mSelectView.setGridNum(9);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                // Request code 732 must equal the one checked in onActivityResult, otherwise the
                // returned paths are ignored. The grid's current results go in as the picker's
                // initial list, so earlier picks stay selected when it reopens.
                Intent intent = new Intent(ComplaintDealManActivity.this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                startActivityForResult(intent, 732);
            }
        });
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.trans);

        selectPeopleLine = (LinearLayout) findViewById(R.id.line_select_people);
        phoneNumberEt = (EditText) findViewById(R.id.et_phone_number);
        remarkEt = (EditText) findViewById(R.id.tv_remark);
        sendTv = (TextView) findViewById(R.id.tv_send);

        sendTv.setOnClickListener(this);
        selectPeopleLine.setOnClickListener(this);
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a pick that did not end with RESULT_OK, leaves the grid
        // unchanged. A successful pick replaces the whole list instead of appending, because the
        // picker started from the earlier picks.
        if (requestCode == 732 && resultCode == RESULT_OK) {
            ArrayList<String> path = data.getStringArrayListExtra("selector_results");
            mSelectView.setResults(path);
        }
    }

    @Override
    public void onClick(View v) {
    }
}
