/*
 * Shows a pull-to-refresh list of material rows with a filter tab bar on top. The arguments bundle
 * supplies the material kind and classification; the kind decides whether the adapter is built in
 * add-material mode. As in the other fragments, the inflated view is cached in v and detached in
 * onDestroyView so it can be reused. Both refresh gestures end at once without changing the list.
 */
package com.mobile.cloudcubic.home.aftersale.serviceman.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.aftersale.serviceman.adapter.MaterialAdapter;
import com.mobile.cloudcubic.home.aftersale.serviceman.bean.ServiceBase;
import com.mobile.cloudcubic.home.aftersale.serviceman.bean.ServiceMaterialInfo;
import com.mobile.cloudcubic.home.sms.fragment.LazyFragment;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.widget.view.ScreenTermTabView;

import java.util.ArrayList;

public class MaterialFragment extends LazyFragment implements ScreenTermTabView.onScreenTabCick, PullToRefreshBase.OnRefreshListener2<ScrollView>  {
    private int type;
    private View v;
    private ListView serviceLv;
    private MaterialAdapter adapter;
    PullToRefreshScrollView pullScrollview;
    private ScreenTermTabView tabBtn;
    private ArrayList<ServiceMaterialInfo> list=new ArrayList<>();
    private int classType;

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read on every call, even when the cached view is returned; a missing key
        // yields 0, which matches no ServiceBase code.
        type=getArguments().getInt(ServiceBase.MATERIAL_TYPE,0);
        classType=getArguments().getInt(ServiceBase.MATERIAL_CLASSIFY_TYPE,0);
        if (v == null) {
            v = inflater.inflate(R.layout.home_after_sale_serviceman_material_fragment,null);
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
        // Four tab labels with the third left blank; the flags below line up with them, 0 at the
        // blank slot.
        tabBtn.setContent("全部品牌","全部分类","","全部产地");
        tabBtn.setSettingTable(1,1,0,1);
        tabBtn.setOnTabClick(this);
        serviceLv=v.findViewById(R.id.lv_service);
        // Ten rows, all with the same title, model, size and count; id and picUrl keep their
        // defaults.
        for (int i=0;i<10;i++){
            ServiceMaterialInfo serviceInfo=new ServiceMaterialInfo();
            serviceInfo.size="55";
            serviceInfo.model="X型";
            serviceInfo.title="这个是标题";
            serviceInfo.count="X99";
            list.add(serviceInfo);
        }
        // The last argument is true only for ADDMATERIAL (5); for example CHECKMATIAL (4) gives
        // false.
        adapter=new MaterialAdapter(getActivity(),list, type == ServiceBase.ADDMATERIAL);
        serviceLv.setAdapter(adapter);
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
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Completing right away stops the refresh indicator, since no loading follows.
        refreshView.onRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        refreshView.onRefreshComplete();
    }
}
