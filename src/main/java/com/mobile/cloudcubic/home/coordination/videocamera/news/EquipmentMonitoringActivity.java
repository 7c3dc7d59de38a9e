/*
 * Hosts two tab pages chosen by a RadioGroup: video monitoring first and account information
 * second. The title can be replaced by the intent's title extra. onCreate hands the fragment list,
 * the content container and the radio group to FragmentTabAdapter. The request callbacks only hide
 * the loading dialog, and a failure also reports the error through Config.
 */
package com.mobile.cloudcubic.home.coordination.videocamera.news;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.config.FragmentTabAdapter;
import com.mobile.cloudcubic.home.project.dynamic.fragment.VideoMonitoringAccountFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.VideoMonitoringFragment;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 *     设备监控
 * </p>
 */
public class EquipmentMonitoringActivity extends BaseFragmentActivity {
    private RadioGroup rgs;
    private List<Fragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // The title extra is applied only when it is non-empty; otherwise setTitleString's default
        // is used.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("title"))){
            setTitleContent(getIntent().getStringExtra("title"));
        }
        rgs=  findViewById(R.id.tabs_rg);
        // The list order sets the page order: index 0 is video monitoring and index 1 is account
        // information.
        fragments = new ArrayList<Fragment>();
        //视频监控
        VideoMonitoringFragment vmf=new VideoMonitoringFragment();
        fragments.add(vmf);
        //账户信息
        VideoMonitoringAccountFragment  vmaf = new VideoMonitoringAccountFragment();
        fragments.add(vmaf);
        // The adapter is not kept in a field. Its constructor receives the activity, the ordered
        // fragments, the container R.id.tab_content and the radio group.
        new FragmentTabAdapter(this, fragments, R.id.tab_content, rgs);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_videocamera_news_equipmentmonitoring_activity);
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
        return "设备监控";
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        // For code 355 the reply is parsed only when status is 200.
        if (requestCode == 355) {
            JSONObject obj = Utils.jsonIsTrue(result);
            if (obj.getIntValue("status")==200) {
                JSONObject jsonobj= JSON.parseObject(obj.getString("data"));

            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }
}
