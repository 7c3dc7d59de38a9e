package com.mobile.cloudcubic.home.aftersale.maintainer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.util.ArrayList;

public class RefuseActivity extends BaseActivity {

    EditText contentEt;
    ImageSelectView mSelectView;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_after_sale_serviceman_reply_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        contentEt = (EditText)findViewById(R.id.et_content);

        contentEt.setHint("请填写拒绝维修的原因(必填)");

        mSelectView = (ImageSelectView)findViewById(R.id.image_selelt);
        mSelectView.setGridNum(9);

        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                // open the image selector and let the user pick up to 9 photos
                Intent intent = new Intent(RefuseActivity.this, ImagesSelectorActivity.class);
                // max number of images to be selected
                intent.putExtra("selector_max_image_number", 9);
                // min size of image which will be shown; to filter tiny images (mainly icons)
                intent.putExtra("selector_min_image_size", 100000);
                // show camera or not
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list",mSelectView.getResults());
                startActivityForResult(intent, 732);
            }
        });

        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.trans);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected String setTitleString() {
        return "拒绝接单";
    }

    @Override
    public void onSuccess(String result, int type) {

    }

    @Override
    public void onFailure(Object result, int type) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> mSelectList = data.getStringArrayListExtra("selector_results");
                mSelectView.setResults(mSelectList);
            }
        }
    }
}
