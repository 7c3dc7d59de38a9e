package com.mobile.cloudcubic.home.aftersale.maintainer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.aftersale.maintainer.activity.MaintainDealActivity;
import com.mobile.cloudcubic.home.aftersale.maintainer.activity.MaintainerInfoActivity;
import com.mobile.cloudcubic.home.aftersale.maintainer.activity.MaintainerOrderActivity;
import com.mobile.cloudcubic.home.aftersale.owner.adapter.OwnerInfoAdapter;
import com.mobile.cloudcubic.home.aftersale.serviceman.bean.ServiceInfo;
import com.mobile.cloudcubic.home.sms.fragment.LazyFragment;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.widget.view.ScreenTermTabView;

import java.util.ArrayList;

/**
 * 售后 - 维修人员
 */

public class MaintainerFragment extends LazyFragment implements ScreenTermTabView.onScreenTabCick, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {
    private View rootView;
    private OwnerInfoAdapter adapter;
    private ArrayList<ServiceInfo> list = new ArrayList<ServiceInfo>();

    PullToRefreshScrollView pullScrollview;

    private ListView serviceLv;

    private ScreenTermTabView tabBtn;

    @Override
    protected void loadData() {

    }

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.home_after_maintainer_serviceman_fragment, null);
            initView();
        }
        return rootView;
    }

    private void initView() {
        pullScrollview = (PullToRefreshScrollView)rootView.findViewById(R.id.pullScrollview);
        pullScrollview.setOnRefreshListener(this);
        ScrollConstants.setScrollInit(pullScrollview, PullToRefreshBase.Mode.BOTH, true);
        //状态、时间筛选
        tabBtn = (ScreenTermTabView) rootView.findViewById(R.id.tabBtn_view);
        tabBtn.setContent("状态", "", "", "时间");
        tabBtn.setSettingTable(1, 0, 0, 1);
        tabBtn.setOnTabClick(this);

        serviceLv = (ListView)rootView.findViewById(R.id.lv_service);

        for(int i = 0; i < 10; i++){
            ServiceInfo serviceInfo = new ServiceInfo();
            serviceInfo.content = "这个是内容";
            serviceInfo.time = "2018-12-12 10:10";
            serviceInfo.title = "这个是标题";
            list.add(serviceInfo);
        }

        adapter = new OwnerInfoAdapter(getActivity(), list);
        serviceLv.setAdapter(adapter);
        serviceLv.setOnItemClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }


    @Override
    public void onSuccess(String result, int type) {

    }

    @Override
    public void onFailure(Object result, int type) {

    }

    @Override
    public void tabLeft() {

    }

    @Override
    public void tabRight() {

    }

    @Override
    public void tabRight1() {

    }

    @Override
    public void tabCenter() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position % 3){
            case 0:
                startActivity(new Intent(getActivity(), MaintainerOrderActivity.class));
                break;
            case 1:
                startActivity(new Intent(getActivity(), MaintainerInfoActivity.class));
                break;
            default:
                startActivity(new Intent(getActivity(), MaintainDealActivity.class));
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        refreshView.onRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        refreshView.onRefreshComplete();
    }
}
