/*
 * Hosts two PosterFragment tabs, "my posters" (isself 1) and "more posters" (isself 2), passing
 * its own "isSwicth" extra to both. In parallel it fetches the first page of "my posters" into a
 * private list that the screen does not display. The title-bar action opens an image picker for
 * one photo. The picked photo is returned to the caller with result 294 when isSwicth is 1;
 * otherwise it is opened in MyPosterActivity together with the id of a randomly chosen poster from
 * that list.
 */
package com.mobile.cloudcubic.mine.poster;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.ReportFragmentAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.bean.ReportUtils;
import com.mobile.cloudcubic.mine.entity.PosterDataEntity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SelectPosterActivity extends BaseFragmentActivity {

    private TabLayout tabLayout;
    private ViewPager reportVp;
    private List<Fragment> reportFragments = new ArrayList<>();
    private ReportFragmentAdapter fragmentAdapter;

    /**
     * Filled from the first page of "my posters"; used only to pick a poster id for a user-chosen
     * photo.
     */
    private List<PosterDataEntity> list = new ArrayList<>();

    private int isSwicth;//1.选中后把结果返回给调用方

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Defaults to 0 when the caller did not supply it, which selects the "open
        // MyPosterActivity" paths.
        isSwicth=getIntent().getIntExtra("isSwicth",0);
        setOperationContent("相册");
        initView();
        // Fetches only page 1; no later pages are requested here.
        _Volley().volleyStringRequest_GET_PAGE("/newmobilehandle/poster.ashx?action=list&isself=1" , 1, Config.pageSize, 355, this);
    }
    private void initView() {
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        reportVp = (ViewPager) findViewById(R.id.vp_report);
        // Tab index i gets isself i + 1, so tab 0 is "my posters" and tab 1 is "more posters".
        for (int i = 0; i < 2; i++) {
            PosterFragment reportFragment = new PosterFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("isself", i + 1);
            bundle.putInt("isSwicth", isSwicth);
            reportFragment.setArguments(bundle);
            reportFragments.add(reportFragment);
        }
        fragmentAdapter = new ReportFragmentAdapter(getSupportFragmentManager(),
                reportFragments);
        reportVp.setAdapter(fragmentAdapter);
        tabLayout.setupWithViewPager(reportVp);
        tabLayout.getTabAt(0).setText("我的海报");
        tabLayout.getTabAt(1).setText("更多海报");
        ReportUtils.reflex(tabLayout,12);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_selectposter_activity);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected String setTitleString() {
        return "选择海报";
    }

    @Override
    protected void onIntentClick(View v) {
        // Request code 732 is matched in onActivityResult.
        Intent intent = new Intent(SelectPosterActivity.this, ImagesSelectorActivity.class);
        // max number of images to be selected
        intent.putExtra("selector_max_image_number", 1);
        // min size of image which will be shown; to filter tiny images (mainly icons)
        intent.putExtra("selector_min_image_size", 100000);
        // show camera or not
        intent.putExtra("selector_show_camera", true);
        // pass current selected images as the initial value
        intent.putStringArrayListExtra("selector_initial_selected_list", new ArrayList<>());

        // start the selector
        startActivityForResult(intent, 732);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        // Rows are appended without clearing, so each successful response adds to the list.
        if (jsonObject.getIntValue("status") == 200) {
            JSONObject data = JSON.parseObject(jsonObject.getString("data"));
            JSONArray array = JSON.parseArray(data.getString("rows"));
            PosterDataEntity entity;
            if (array != null) {
                for(int index = 0 ; index < array.size() ; index++){
                    JSONObject jsonTemp = JSON.parseObject(array.get(index).toString());
                    if (jsonTemp != null) {
                        entity = new PosterDataEntity();
                        entity.id = jsonTemp.getIntValue("id");
                        entity.name = jsonTemp.getString("name");
                        entity.path = jsonTemp.getString("path");
                        list.add(entity);
                    }
                }
            }
        }
    }

    @Override
    public void onFailure(Object result, int requestCode) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, result);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other requests and cancelled picks.
        if (requestCode == 732 && resultCode == Activity.RESULT_OK) {

            ArrayList<String> approvePictures = data.getStringArrayListExtra("selector_results");
            // Proceeds only when exactly one image came back, matching the picker's maximum of
            // one.
            if (approvePictures.size()==1){
                try {
                    if (isSwicth == 1){
                        Intent intent = new Intent();
                        intent.putExtra("path",approvePictures.get(0));
                        // Result code 294 marks a picked photo, distinct from the 291 that
                        // PosterFragment uses for a picked poster.
                        setResult(294, intent);
                        finish();
                    }else {
                        Intent intent = new Intent(SelectPosterActivity.this, MyPosterActivity.class);
                        // Picks a random index in [0, size); with 5 posters the index is 0 to 4.
                        // An empty list makes nextInt throw, which the catch below prints.
                        intent.putExtra("posterId",list.get(new Random().nextInt(list.size())).id);
                        intent.putExtra("path", approvePictures.get(0));
                        intent.putExtra("photo", 1);//使用所选的系统图片
                        startActivity(intent);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }
}
