/*
 * Lists service records of one kind under a filter tab bar inside a pull-to-refresh scroll view,
 * and opens a detail screen when a row is tapped. The kind comes from the arguments under
 * ServiceBase.TYPE and is kept in type; onItemClick switches on it to pick both the detail
 * activity and the title passed to it. For consultation and repair kinds the row position's parity
 * picks between two activities. The inflated view is cached in v and detached in onDestroyView, so
 * repeated onCreate calls reuse it.
 */
package com.mobile.cloudcubic.home.aftersale.serviceman.fragment;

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
import com.mobile.cloudcubic.home.aftersale.serviceman.activity.ConsultDetailActivity;
import com.mobile.cloudcubic.home.aftersale.serviceman.activity.ServiceComplaintDetailActivity;
import com.mobile.cloudcubic.home.aftersale.serviceman.activity.ServiceManDetailActivity;
import com.mobile.cloudcubic.home.aftersale.serviceman.activity.ServiceManDetailSendActivity;
import com.mobile.cloudcubic.home.aftersale.serviceman.activity.SuggestDetailActivity;
import com.mobile.cloudcubic.home.aftersale.serviceman.adapter.ServiceInfoAdapter;
import com.mobile.cloudcubic.home.aftersale.serviceman.bean.ServiceBase;
import com.mobile.cloudcubic.home.aftersale.serviceman.bean.ServiceInfo;
import com.mobile.cloudcubic.home.sms.fragment.LazyFragment;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.widget.view.ScreenTermTabView;

import java.util.ArrayList;

public class ServiceFragment extends LazyFragment implements ScreenTermTabView.onScreenTabCick, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {
    private int type;
    private View v;
    private ListView serviceLv;
    private ServiceInfoAdapter adapter;
    PullToRefreshScrollView pullScrollview;
    private ScreenTermTabView tabBtn;
    private ArrayList<ServiceInfo> list=new ArrayList<>();

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read on each call, before the cache check; a missing key gives 0, which falls to the
        // default branch in onItemClick.
        type=getArguments().getInt(ServiceBase.TYPE,0);
        if (v == null) {
            v = inflater.inflate(R.layout.home_after_sale_serviceman_fragment,null);
            initView();
        }
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (v!=null){
            ((ViewGroup)v.getParent()).removeView(v);
        }
    }
    private void initView(){
        pullScrollview=v.findViewById(R.id.pullScrollview);
        pullScrollview.setOnRefreshListener(this);
        ScrollConstants.setScrollInit(pullScrollview,
                PullToRefreshBase.Mode.BOTH, true);
        tabBtn=v.findViewById(R.id.tabBtn_view);
        // Only the first and last tabs get labels, matching the 1,0,0,1 flags below.
        tabBtn.setContent("状态","","","时间");
        tabBtn.setSettingTable(1,0,0,1);
        tabBtn.setOnTabClick(this);
        serviceLv=v.findViewById(R.id.lv_service);
        // Ten rows with fixed title, content and time; status fields, picture and id stay at
        // defaults, so id is 0 for every row.
        for (int i=0;i<10;i++){
            ServiceInfo serviceInfo=new ServiceInfo();
            serviceInfo.content="这个是内容";
            serviceInfo.time="2018-12-12 10:10";
            serviceInfo.title="这个是标题";
            list.add(serviceInfo);
        }
        adapter=new ServiceInfoAdapter(getActivity(),list);
        serviceLv.setAdapter(adapter);
        // Taps go to onItemClick below, which depends on type set in onCreate.
        serviceLv.setOnItemClickListener(this);
    }
    @Override
    public void onSuccess(String result, int code) {

    }

    @Override
    public void onFailure(Object result, int code) {

    }

    @Override
    protected void loadData() {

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
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        String title;
        Intent intent=null;
        switch (type){
            case ServiceBase.CONSULT:
                title="咨询详情";
                // Even positions open the consultation detail, odd ones the owner consultation
                // screen: position 0 goes to ConsultDetailActivity, position 3 to
                // OwnerConsultActivity.
                if (i%2==0){
                    intent=new Intent(getActivity(), ConsultDetailActivity.class);
                }else{
                  intent=new Intent(getActivity(), OwnerConsultActivity.class);
                  // The opened screen is given the repair code, 6, under the same TYPE key.
                  intent.putExtra(ServiceBase.TYPE,ServiceBase.SERVICE);
                }
                break;
            case ServiceBase.SUGGEST:
                title="建议详情";
                intent=new Intent(getActivity(), SuggestDetailActivity.class);
                break;
            case ServiceBase.COMPLAIN:
                title="投诉详情";

                intent=new Intent(getActivity(), ServiceComplaintDetailActivity.class);
                break;
            case ServiceBase.SERVICE:
                title="维修详情";
                // Same parity rule: even positions open ServiceManDetailActivity, odd ones
                // ServiceManDetailSendActivity.
                if (i%2==0){
                    intent=new Intent(getActivity(), ServiceManDetailActivity.class);
                }else{
                    intent=new Intent(getActivity(), ServiceManDetailSendActivity.class);
                }
                break;
            default:
                title="";
                break;
        }
        // Every branch that builds an intent sets a title, so the detail screen receives it under
        // TITLE.
        intent.putExtra(ServiceBase.TITLE,title);
        startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Ends the refresh at once; the list is not reloaded.
        refreshView.onRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        refreshView.onRefreshComplete();
    }
}
