/*
 * Shows a list page inside a lazily created fragment: onCreate inflates the layout once and keeps
 * it in v, and initView wires a pull-to-refresh scroll view, a four-label filter tab bar and a
 * ListView. The ListView is filled with ten identical ServiceInfo entries with fixed text, shown
 * through OwnerInfoAdapter, and tapping any row opens ComplaintDealActivity. Both refresh gestures
 * end the refresh at once, and the tab, loadData and network callbacks have empty bodies.
 * onDestroyView detaches the kept view from its parent so that the next onCreate can hand the same
 * view back.
 */
package com.mobile.cloudcubic.home.aftersale.complaint.fragment;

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
import com.mobile.cloudcubic.home.aftersale.complaint.activity.ComplaintDealActivity;
import com.mobile.cloudcubic.home.aftersale.owner.adapter.OwnerInfoAdapter;
import com.mobile.cloudcubic.home.aftersale.serviceman.bean.ServiceInfo;
import com.mobile.cloudcubic.home.sms.fragment.LazyFragment;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.widget.view.ScreenTermTabView;

import java.util.ArrayList;

/**
 * 投诉信息
 */
public class ComplaintFragment extends LazyFragment implements ScreenTermTabView.onScreenTabCick, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {

    /**
     * Root view kept across view recreation; once it is non-null, initView has already run and is
     * not run again.
     */
    private View v;
    private ScreenTermTabView tabBtn;
    private ListView serviceLv;
    /**
     * Backing list shared by reference with the adapter, so entries added here are what the
     * ListView shows.
     */
    private ArrayList<ServiceInfo> list = new ArrayList<>();
    private OwnerInfoAdapter adapter;
    PullToRefreshScrollView pullScrollview;

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The null check keeps initView from running twice; without it the field list would grow
        // by ten on every recreation, for example 20 rows on the second pass.
        if (v == null) {
            // Inflated with a null parent, so the layout params on the root element are not
            // applied here.
            v = inflater.inflate(R.layout.home_after_maintainer_serviceman_fragment, null);
            initView();
        }
        return v;
    }

    /**
     * 绑定控件
     */
    private void initView() {

        pullScrollview = v.findViewById(R.id.pullScrollview);
        pullScrollview.setOnRefreshListener(this);
        // Mode.BOTH enables pull-down and pull-up, so either gesture reaches the matching
        // OnRefreshListener2 callback below.
        ScrollConstants.setScrollInit(pullScrollview, PullToRefreshBase.Mode.BOTH, true);

        tabBtn = v.findViewById(R.id.tabBtn_view);
        // Four labels, one per tab position; the two middle positions get empty text.
        tabBtn.setContent("状态", "", "", "时间");
        tabBtn.setSettingTable(1, 0, 0, 1);
        tabBtn.setOnTabClick(this);


        serviceLv = v.findViewById(R.id.lv_service);

        // Ten entries, all with the same title, content and time strings.
        for (int i = 0; i < 10; i++) {
            ServiceInfo serviceInfo = new ServiceInfo();
            serviceInfo.content = "这个是内容";
            serviceInfo.time = "2018-12-12 10:10";
            serviceInfo.title = "这个是标题";
            list.add(serviceInfo);
        }

        // The adapter receives the same list instance that the loop filled.
        adapter = new OwnerInfoAdapter(getActivity(), list);
        serviceLv.setAdapter(adapter);
        serviceLv.setOnItemClickListener(this);

    }

    @Override
    protected void loadData() {

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The kept view must leave its old parent before onCreate returns it again, because
        // Android refuses to attach a view that still has a parent.
        if (v != null) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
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
    public void onFailure(Object error, int flag) {

    }

    @Override
    public void onSuccess(String result, int flag) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Every row opens the same screen, and neither the position nor the row data is passed
        // along.
        startActivity(new Intent(getActivity(), ComplaintDealActivity.class));
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // The refresh is completed straight away, so the indicator closes without loading
        // anything; the pull-up handler does the same.
        refreshView.onRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        refreshView.onRefreshComplete();
    }
}
