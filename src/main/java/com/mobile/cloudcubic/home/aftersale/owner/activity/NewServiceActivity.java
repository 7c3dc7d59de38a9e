/*
 * Builds the owner's after-sale repair form on the shared new-consult layout, with an image grid
 * of up to nine pictures. The camera tile opens the multi-image selector, seeded with the current
 * picks, under request code 732. onActivityResult then writes the returned list into the grid.
 * Tapping the category row opens MatterClassifyActivity for the repair kind. Unlike the consult
 * and suggestion forms, it changes no label on the layout.
 */
package com.mobile.cloudcubic.home.aftersale.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.util.ArrayList;

public class NewServiceActivity extends BaseActivity implements View.OnClickListener {

    ImageSelectView mSelectView;

    LinearLayout classifyLine;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Same layout as the other three forms, so the view ids looked up in onCreate must exist
        // in it.
        setContentView(R.layout.home_after_sale_new_consult);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        mSelectView = (ImageSelectView) findViewById(R.id.image_selelt);
        // Nine grid cells, the same as the selector's maximum of nine images.
        mSelectView.setGridNum(9);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(NewServiceActivity.this, ImagesSelectorActivity.class);
                // max number of images to be selected
                intent.putExtra("selector_max_image_number", 9);
                // min size of image which will be shown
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
        // Drops the widget's default margin and applies the transparent color resource as its
        // style.
        mSelectView.clearStyle(R.color.trans);
        classifyLine = findViewById(R.id.line_classify);
        // The category row is the only view using this listener, which is why onClick does not
        // check which view was clicked.
        classifyLine.setOnClickListener(this);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected String setTitleString() {
        return "售后维修";
    }

    @Override
    public void onSuccess(String result, int REQUESTCODE) {

    }

    @Override
    public void onFailure(Object error, int REQUESTCODE) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return for code 732 is used; cancelling the selector keeps the current
        // images.
        if (requestCode == 732 && resultCode == RESULT_OK) {
            // Get a list of picked images
            ArrayList<String> images =
                    data.getStringArrayListExtra("selector_results");
            // Sets the returned list as the grid's whole content rather than appending to it.
            mSelectView.setResults(images);
        }
    }

    @Override
    public void onClick(View v) {
        // Type 2 makes MatterClassifyActivity show repair categories.
        startActivity(new Intent(this, MatterClassifyActivity.class).putExtra("type", 2));
    }
}
