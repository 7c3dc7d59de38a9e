/*
 * Lets the user reply to a message with up to nine pictures. An ImageSelectView shows the chosen
 * images, and its camera click opens ImagesSelectorActivity with the current selection and limits.
 * The selector's result comes back in onActivityResult under request code 732 and replaces the
 * view's list.
 */
package com.mobile.cloudcubic.home.aftersale.serviceman.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.util.ArrayList;

//回复信息
public class ServiceReplyActivity extends BaseActivity {

    ImageSelectView mSelectView;
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_after_sale_serviceman_reply_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        mSelectView = findViewById(R.id.image_selelt);
        // The grid limit and the selector's selector_max_image_number are both 9, so the view can
        // hold every picture the selector returns.
        mSelectView.setGridNum(9);//设置最大照片数九张
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(ServiceReplyActivity.this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9);//最多选择9图片。
                // Passed to the selector under the key selector_min_image_size as its minimum
                // image size.
                intent.putExtra("selector_min_image_size", 100000);//最小图片大小
                intent.putExtra("selector_show_camera", true);//显示拍照
                // Sends the current selection so it starts pre-checked and the user can add to it
                // or remove from it instead of starting over.
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());//已选中的图片
                // 732 must match the requestCode check in onActivityResult, or the result is
                // ignored.
                startActivityForResult(intent, 732);
            }
        });
        mSelectView.clearMargin();//清除间距
        mSelectView.clearStyle(R.color.trans);
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        //选择图片
        if (requestCode == 732 && resultCode == RESULT_OK) {
            // Get the result list of select image paths
            ArrayList<String> path = intent.getStringArrayListExtra("selector_results");
            // Replaces the whole list, which works because the selector started from the previous
            // selection and returns the full set.
            mSelectView.setResults(path);
        }
    }

    @Override
    public void onSuccess(String result, int flag) {

    }

    @Override
    public void onFailure(Object result, int flag) {

    }

    @Override
    protected String setTitleString() {
        return "回复留言";
    }
}
