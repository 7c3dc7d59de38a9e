/*
 * Shows a list of service records inside a pull-to-refresh scroll view, under a filter tab bar
 * whose callbacks have empty bodies. The root view is cached in v, so onCreate inflates and runs
 * initView only the first time and returns the same view later. initView fills the list with ten
 * sample ServiceInfo entries and binds them through OwnerInfoAdapter. Tapping a row opens a detail
 * activity chosen by its position modulo 3, and pulls in either direction complete at once.
 */
package com.mobile.cloudcubic.home.aftersale.owner.fragment;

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
import com.mobile.cloudcubic.home.aftersale.owner.activity.OwnerConsultActivity;
import com.mobile.cloudcubic.home.aftersale.owner.activity.OwnerMaintainActivity;
import com.mobile.cloudcubic.home.aftersale.owner.adapter.OwnerInfoAdapter;
import com.mobile.cloudcubic.home.aftersale.serviceman.bean.ServiceInfo;
import com.mobile.cloudcubic.home.sms.fragment.LazyFragment;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.widget.view.ScreenTermTabView;

import java.util.ArrayList;

public class OwnerFragment extends LazyFragment implements ScreenTermTabView.onScreenTabCick, AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ScrollView>{

    /**
     * Holds the inflated root; because onDestroyView does not clear it, a later onCreate on the
     * same instance returns the existing view rather than building a new one.
     */
    private View v;
    private ScreenTermTabView tabBtn;
    PullToRefreshScrollView pullScrollview;
    private ListView serviceLv;
    /**
     * The adapter keeps this same list reference, so the rows it shows are the entries added here.
     */
    private ArrayList<ServiceInfo> list=new ArrayList<>();
    private OwnerInfoAdapter adapter;

    @Override
    protected void loadData() {

    }

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The null check ensures initView runs once per fragment instance; without it, a repeat
        // call would append another ten entries to the shared list.
        if (v == null) {
            v = inflater.inflate(R.layout.home_after_maintainer_serviceman_fragment, null);
            initView();
        }
        return v;
    }

    private void initView() {
        pullScrollview = (PullToRefreshScrollView) v.findViewById(R.id.pullScrollview);
        pullScrollview.setOnRefreshListener(this);
        ScrollConstants.setScrollInit(pullScrollview, PullToRefreshBase.Mode.BOTH, true);
        tabBtn = (ScreenTermTabView) v.findViewById(R.id.tabBtn_view);
        tabBtn.setContent("状态", "", "", "时间");
        tabBtn.setSettingTable(1,0,0,1);
        tabBtn.setOnTabClick(this);
        serviceLv = (ListView) v.findViewById(R.id.lv_service);
        // Ten sample entries with the same title, content and time.
        for (int i=0;i<10;i++){
            ServiceInfo sl=new ServiceInfo();
            sl.content="这个是内容";
            sl.time="2018-12-12 10:10";
            sl.title="这个是标题";
            list.add(sl);
        }
        adapter = new OwnerInfoAdapter(getActivity(), list);
        serviceLv.setAdapter(adapter);
        serviceLv.setOnItemClickListener(this);
    }

    @Override
    public void onFailure(Object error, int what) {

    }

    @Override
    public void onSuccess(String result, int what) {

    }

    @Override
    public void tabLeft() {

    }

    @Override
    public void tabCenter() {

    }

    @Override
    public void tabRight() {

    }

    @Override
    public void tabRight1() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent=null;
        // The position modulo 3 picks the screen: positions 0, 3, 6 and 9 open
        // OwnerMaintainActivity with no extras, positions 1, 4 and 7 open OwnerConsultActivity
        // with serviceType 1, and positions 2, 5 and 8 open OwnerMaintainActivity with a title
        // extra. For example, position 4 gives 4 % 3 = 1.
        switch (position%3){
            case 0:
                intent=new Intent(getActivity(), OwnerMaintainActivity.class);
                break;
            case 1:
                intent=new Intent(getActivity(), OwnerConsultActivity.class);
                intent.putExtra("serviceType",1);
                break;
            case 2:
                intent=new Intent(getActivity(), OwnerMaintainActivity.class);
                intent.putExtra("title","维修详情");

                break;
        }
        startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
        pullToRefreshBase.onRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
        pullToRefreshBase.onRefreshComplete();
    }
}
