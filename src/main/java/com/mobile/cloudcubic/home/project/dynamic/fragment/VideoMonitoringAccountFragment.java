/*
 * Shows the company's monitoring-interface balance: a grid of two fixed action tiles and a
 * two-page pager with remaining, cumulative and used counts. The account request (code 732) is
 * sent from onCreate, on pull-down, and when the EventBus event "DeviceAccount" arrives. onSuccess
 * parses the reply, hands the remaining count to the grid adapter, saves it to preferences and
 * rebuilds the pager through vpInit. EventBus registration in onCreate is undone in onDestroy.
 */
package com.mobile.cloudcubic.home.project.dynamic.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.coordination.videocamera.news.DeviceRechargeRecordActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.VideoMonitoringAccountItemAdapter;
import com.mobile.cloudcubic.home.sms.adapter.SmsInfoPageAdapter;
import com.mobile.cloudcubic.home.sms.bean.HomeItem;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.recyclerview.SpacesItemDecoration;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/***
 * 视频监控账户
 */
public class VideoMonitoringAccountFragment extends SingleBaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {

    private PullToRefreshScrollView pullScrollview;
    /**
     * Overwritten with the reply's userid on every successful load, not taken from arguments.
     */
    private int id;
    private RelativeLayout mInfoGgRela;
    private RecyclerView mRecyclerGird;
    private VideoMonitoringAccountItemAdapter mGridAdapter;
    private List<HomeItem> mList = new ArrayList<>();
    private ViewPager infoVp;// 页卡视图
    private TextView detailTv;// 查看账单流水
    private RadioGroup pointRg;// 小圆点容器
    private SmsInfoPageAdapter pageAdapter;// 页卡适配器
    /**
     * Kept as a string exactly as returned, then passed to the adapter and preferences.
     */
    private String residuecount;//剩余数量

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_dynamic_project_monitoringvideoaccount_fragment, container, false);
        // Registering here lets onEventMainThread receive String events; onDestroy must
        // unregister, or the bus keeps a reference to a destroyed fragment.
        EventBus.getDefault().register(this);
        // These two tiles are fixed and never reloaded; only the remaining count given to the
        // adapter changes between loads.
        mList.add(new HomeItem(R.mipmap.icon_purchase_monitoring, "购买监控接口"));
        mList.add(new HomeItem(R.mipmap.icon_add_device, "添加设备"));
        initView(view);
        setLoadingDiaLog(true);
        //获取公司购买平台套餐以及剩余接口数
        _Volley().volleyRequest_GET("/mobileHandle/camera/mokancamera.ashx?action=getmonitorplatform", 732, this);
        return view;
    }

    private void initView(View view) {
        pullScrollview = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
        pullScrollview.setOnRefreshListener(this);
        ScrollConstants.setScrollInit(pullScrollview, PullToRefreshBase.Mode.BOTH, false);
        mInfoGgRela = (RelativeLayout) view.findViewById(R.id.info_bg_rela);
        DynamicView.dynamicSizeLinear(-1, Utils.getUISize(getActivity(), 0.5), mInfoGgRela);
        mRecyclerGird = (RecyclerView) view.findViewById(R.id.listview_rl);
        // Two columns. Vertical scrolling is disabled so the grid does not scroll inside the outer
        // pull-to-refresh scroll view, which scrolls the whole page.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerGird.setLayoutManager(layoutManager);
        mGridAdapter = new VideoMonitoringAccountItemAdapter(getActivity(), mList);
        mRecyclerGird.setAdapter(mGridAdapter);
        SpacesItemDecoration decoration = new SpacesItemDecoration(Utils.dip2px(getActivity(), 8));
        mRecyclerGird.addItemDecoration(decoration);
        infoVp = (ViewPager) view.findViewById(R.id.vp_info);
        detailTv = (TextView) view.findViewById(R.id.tv_detail);
        pointRg = (RadioGroup) view.findViewById(R.id.rg_point);
        detailTv.setOnClickListener(this);
        infoVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Checks the dot whose index equals the page and unchecks the rest. This assumes
                // pointRg holds exactly as many RadioButtons as there are pages; a non-RadioButton
                // child would make the cast fail.
                for (int i = 0; i < pointRg.getChildCount(); i++) {
                    RadioButton rb = (RadioButton) pointRg.getChildAt(i);
                    // 判断当前页面与第几个小圆点的对应关系，是否选中
                    rb.setChecked(position == i);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * Any other string posted on the bus is ignored; only "DeviceAccount" triggers a reload.
     */
    public void onEventMainThread(String string) {
        if (string.equals("DeviceAccount")) {
            setLoadingDiaLog(true);
            //获取公司购买平台套餐以及剩余接口数
            _Volley().volleyRequest_GET("/mobileHandle/camera/mokancamera.ashx?action=getmonitorplatform", 732, this);
        }
    }

    @Override
    protected void executeLoad() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 购买明细、账单流水界面初始化
     *
     * @param residue
     * @param blooed
     * @param used
     */
    private void vpInit(String residue, String blooed, String used) {
        // Despite its name, this list holds the pager pages, not the dots.
        List<View> list_point = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            View viewlayout = LayoutInflater.from(getActivity()).inflate(R.layout.home_sms_home_vpinfo, null);
            LinearLayout getLine = (LinearLayout) viewlayout.findViewById(R.id.line_get);
            TextView getTx = (TextView) viewlayout.findViewById(R.id.tv_get);
            TextView usedTx = (TextView) viewlayout.findViewById(R.id.tv_use);
            TextView blooedTx = (TextView) viewlayout.findViewById(R.id.tv_get_count);
            TextView residueTx = (TextView) viewlayout.findViewById(R.id.tv_use_count);
            // Page 0 hides the cumulative line and shows only the remaining count. Page 1 shows
            // the cumulative total in the upper line and the used count in the lower one.
            if (i == 0) {
                getLine.setVisibility(View.GONE);
                usedTx.setText("可用接口数(次)");
                residueTx.setText(residue);
            } else {
                getTx.setText("累计获得(次)");
                usedTx.setText("已使用(次)");
                blooedTx.setText(blooed);
                residueTx.setText(used);
            }
            list_point.add(viewlayout);
        }
        // A new adapter is built on each successful load, replacing the pages instead of updating
        // them.
        pageAdapter = new SmsInfoPageAdapter(list_point);
        infoVp.setAdapter(pageAdapter);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        pullScrollview.onRefreshComplete();
        // requestCode is not checked; every request here uses 732, so all successful replies are
        // parsed as account data.
        JSONObject json = Utils.jsonIsTrue(result);
        // On a non-200 status the message is shown and the previous counts stay on screen.
        if (json.getIntValue("status") != 200) {
            DialogBox.alert(getActivity(), json.getString("msg"));
            return;
        }
        JSONObject jsonObject = json.getJSONObject("data");
        id = jsonObject.getIntValue("userid");
        residuecount = jsonObject.getString("remainCount");
        String blooed = jsonObject.getString("allCount");
        String used = jsonObject.getString("usedCount");
        mGridAdapter.setResiduecount(residuecount);
        // A failed preference write is only logged, so vpInit still runs and the screen updates.
        try {
            SharePreferencesUtils.setBasePreferencesStr(getActivity(), "residuecount",residuecount);//接口数
        } catch (Exception e) {
            e.printStackTrace();
        }
        vpInit(residuecount,blooed,used);
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        pullScrollview.onRefreshComplete();
        Config.setRequestFailure(getActivity(), error);
    }

    @Override
    public void onClick(View v) {
        // This local id shadows the userid field and holds only the clicked view's id.
        int id = v.getId();
        if (id == R.id.tv_detail) {
            startActivity(new Intent(getActivity(), DeviceRechargeRecordActivity.class));
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        setLoadingDiaLog(true);
        //获取公司购买平台套餐以及剩余接口数
        _Volley().volleyRequest_GET("/mobileHandle/camera/mokancamera.ashx?action=getmonitorplatform", 732, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // No paging here, so pull-up only ends the refresh animation.
        refreshView.onRefreshComplete();
    }
}
