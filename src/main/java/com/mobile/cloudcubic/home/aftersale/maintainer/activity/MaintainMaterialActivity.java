/*
 * Requisition screen for repair materials. onCreate builds three MaintainMaterialFragment pages in
 * a ViewPager through ReportFragmentAdapter and links it to a TabLayout labelled 全部, 主材 and 辅材. It
 * also styles one ImageSelectView whose camera click opens ImagesSelectorActivity with request
 * code 732. onActivityResult hands the selected paths back to that view only when the code matches
 * and the result is RESULT_OK. As in MaintainDealActivity, the view lookups after super.onCreate
 * need the layout from onCreateView to be set already.
 */
package com.mobile.cloudcubic.home.aftersale.maintainer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.home.aftersale.maintainer.fragment.MaintainMaterialFragment;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.ReportFragmentAdapter;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.util.ArrayList;

/**
 * 领用维修材料
 */
public class MaintainMaterialActivity extends BaseFragmentActivity {
    ViewPager vp;
    TabLayout tabLayout;
    ReportFragmentAdapter adapter;
    /**
     * Three pages kept in tab order; the adapter reads this list to build the pager.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();
    ImageSelectView imageSelect;

    @Override
    protected String setTitleString() {
        return "领用维修材料";
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // This layout must contain vp, tab_layout and image_selelt, which onCreate looks up by id.
        setContentView(R.layout.home_after_maintainer_material);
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
        vp = (ViewPager) findViewById(R.id.vp);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);

        // Three fragments created with no arguments, one per tab.
        for (int i = 0; i < 3; i++) {
            MaintainMaterialFragment fragment = new MaintainMaterialFragment();
            fragments.add(fragment);
        }
        adapter = new ReportFragmentAdapter(getSupportFragmentManager(), fragments);
        vp.setAdapter(adapter);
        // Tabs are created from the adapter's pages, so the three getTabAt calls below depend on
        // the adapter reporting three pages.
        tabLayout.setupWithViewPager(vp);
        tabLayout.getTabAt(0).setText("全部");
        tabLayout.getTabAt(1).setText("主材");
        tabLayout.getTabAt(2).setText("辅材");

        // The single picker on this screen; its current results are passed to the selector as the
        // starting selection.
        imageSelect = (ImageSelectView) findViewById(R.id.image_selelt);
        imageSelect.clearMargin();
        imageSelect.clearStyle(R.color.trans);

        imageSelect.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                // The selector allows at most 9 images and hides files under 100000 bytes, and
                // request code 732 is the value onActivityResult checks for.
                Intent intent = new Intent(MaintainMaterialActivity.this, ImagesSelectorActivity.class);
                // max number of images to be selected
                intent.putExtra("selector_max_image_number", 9);
                // min size of image which will be shown; to filter tiny images (mainly icons)
                intent.putExtra("selector_min_image_size", 100000);
                // show camera or not
                intent.putExtra("selector_show_camera", true);
                // pass current selected images as the initial value
                intent.putStringArrayListExtra("selector_initial_selected_list", imageSelect.getResults());
                // start the selector
                startActivityForResult(intent, 732);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other request code are ignored here after super has handled them.
        if (requestCode == 732) {
            // get selected images from selector
            if (resultCode == RESULT_OK) {
                // Read only on RESULT_OK; if the user cancels, the picker's previous selection
                // stays as it was.
                ArrayList<String> images = data.getStringArrayListExtra("selector_results");
                imageSelect.setResults(images);
            }
        }
    }
}
