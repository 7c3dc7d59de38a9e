/*
 * Builds a consultation detail screen from three RecyclerViews: a three-column picture grid, a
 * vertical list of principals and a vertical list of explanation groups. The view is inflated once
 * and kept in v, so initView runs only on the first onCreate call for this fragment instance, and
 * later calls return the same view. onDestroyView detaches that view from its parent so it can be
 * attached again. All shown content is built locally in initView.
 */
package com.mobile.cloudcubic.home.aftersale.serviceman.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.aftersale.serviceman.adapter.ServiceExplainAdapter;
import com.mobile.cloudcubic.home.aftersale.serviceman.adapter.ServicePrincipalAdapter;
import com.mobile.cloudcubic.home.aftersale.serviceman.bean.PrincipalInfo;
import com.mobile.cloudcubic.home.aftersale.serviceman.bean.ServiceExplainInfo;
import com.mobile.cloudcubic.home.customer.news.adapter.PictureAdapter;
import com.mobile.cloudcubic.home.sms.fragment.LazyFragment;

import java.util.ArrayList;

/**
 * @description:  咨询详情
 */
public class ConsultFragment extends LazyFragment {
    private View v;
    TextView checkSupplierMaterialTv;
    RecyclerView principalRecyv;
    RecyclerView explainRecyv;
    ServicePrincipalAdapter principalAdapter;
    ServiceExplainAdapter explainAdapter;
    ArrayList<PrincipalInfo> principalInfoList=new ArrayList<>();
    ArrayList<ArrayList<ServiceExplainInfo>> explainInfoList=new ArrayList<>();
    RecyclerView picRecyv;

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing v keeps the lists from being refilled: without this check each call would append
        // two more principals and five more groups to the field lists.
        if (v == null) {
            v = inflater.inflate(R.layout.home_after_sale_consult_fragment,null);
            initView();
        }
        return v;
    }

    private void initView(){
        principalRecyv=v.findViewById(R.id.recyv_service_principal);
        picRecyv=v.findViewById(R.id.recyv_picture);
        ArrayList<String> picList=new ArrayList<>();
        picList.add("123.jpg");
        picList.add("123.jpg");
        picList.add("123.jpg");
        // Three columns, so the three picture names fill exactly one row.
        picRecyv.setLayoutManager(new GridLayoutManager(getActivity(),3));
        picRecyv.setAdapter(new PictureAdapter(getActivity(),picList));

        // Two empty PrincipalInfo entries, so the principal list shows two rows with all fields
        // null.
        principalInfoList.add(new PrincipalInfo());
        principalInfoList.add(new PrincipalInfo());
        principalAdapter=new ServicePrincipalAdapter(getActivity(),principalInfoList);
        principalRecyv.setLayoutManager(new LinearLayoutManager(getActivity()));
        principalRecyv.setAdapter(principalAdapter);

        // Builds five groups of three entries each; every entry gets its own picture list of three
        // names, replacing the empty one the field started with.
        for (int i=0;i<5;i++){
            ArrayList<ServiceExplainInfo> list=new ArrayList<>();
            for (int j=0;j<3;j++){
                ServiceExplainInfo info=new ServiceExplainInfo();
                ArrayList<String> pic=new ArrayList<>();
                pic.add("1235.jpg");
                pic.add("1235.jpg");
                pic.add("1235.jpg");
                info.picList=pic;
                info.title="上门时间";
                info.content="房屋漏水很严重";
                list.add(info);
            }
            explainInfoList.add(list);
        }
        explainRecyv=v.findViewById(R.id.recyv_explain);

        // The adapter gets the nested list, one outer element per group, five here.
        explainAdapter=new ServiceExplainAdapter(getActivity(),explainInfoList);
        explainRecyv.setLayoutManager(new LinearLayoutManager(getActivity()));
        explainRecyv.setAdapter(explainAdapter);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A child view can have only one parent, so the cached v must leave its old container
        // before onCreate hands it back for a new one.
        if (v!=null){
            ((ViewGroup)v.getParent()).removeView(v);
        }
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
}
