package com.mobile.cloudcubic.home.aftersale.maintainer.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.aftersale.maintainer.adapter.MaintainMaterialAdapter;
import com.mobile.cloudcubic.home.aftersale.serviceman.bean.ServiceInfo;

import java.util.ArrayList;

/**
 * 维修材料（可编辑数量）：按页签（全部/主材/辅材）列出维修材料，行由 MaintainMaterialAdapter 绑定
 */
public class MaintainMaterialFragment extends Fragment {

    private ArrayList<ServiceInfo> list = new ArrayList<>();
    private MaintainMaterialAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_maintain_material_own, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyv_material);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MaintainMaterialAdapter(getActivity(), list, false);
        recyclerView.setAdapter(adapter);
        return view;
    }
}
