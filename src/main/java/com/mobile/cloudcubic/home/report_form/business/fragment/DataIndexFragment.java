/*
 * Shows a list of DataIndex items in a two-column grid that does not scroll on its own.
 * newInstance stores the list in the fragment arguments under the key "mList". onCreate reads that
 * key back before initView builds the adapter, so the adapter receives the argument list or, when
 * there are no arguments, the empty default. Network callbacks hide the loading dialog first, and
 * only a result tagged with code 357 is passed on to getDateList.
 */
package com.mobile.cloudcubic.home.report_form.business.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.report_form.business.adapter.DataIndexAdapter;
import com.mobile.cloudcubic.home.report_form.entity.DataIndex;
import com.mobile.cloudcubic.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DataIndexFragment extends SingleBaseFragment implements View.OnClickListener {
    private RecyclerView mRecyclerGird;
    private DataIndexAdapter mGridAdapter;
    /**
     * Starts empty so the adapter has a list when no arguments were set; if arguments exist
     * without the key, getSerializable returns null and that null replaces this default.
     */
    private List<DataIndex>mList=new ArrayList<>();
    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_report_from_business_fragment_customersource_item_fragment, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
           // Unchecked cast: the stored value must be the List<DataIndex> that newInstance put in
           // the arguments.
           mList = (List<DataIndex>) bundle.getSerializable("mList");
        }
        // Must run after mList is read, because the adapter is built with whatever mList holds at
        // this point.
        initView(view);
        return view;
    }

    @Override
    protected void executeLoad() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initView(View view) {
        mRecyclerGird=(RecyclerView) view.findViewById(R.id.listview_data_rl);
        // Two fixed columns, and vertical scrolling is refused so the grid never scrolls itself.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(),2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerGird.setLayoutManager(mLayoutManager);
        mGridAdapter = new DataIndexAdapter(getActivity(),mList);
        mRecyclerGird.setAdapter(mGridAdapter);
    }

    @Override
    public void onSuccess(String result, int method) {
        // The dialog is hidden for every request code, including ones the switch ignores.
        setLoadingDiaLog(false);
        switch (method) {
            case 357:
                getDateList(result);
                break;
            default:
                break;
        }
    }
    @Override
    public void onFailure(Object result, int method) {
        setLoadingDiaLog(false);
    }

    private void getDateList(String result) {
        Utils.jsonIsTrue(result);
        JSON.parseObject(JSON.parseObject(result).getString("data"));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

            default:break;
        }
    }

    public static DataIndexFragment newInstance(List<DataIndex>list) {
        Bundle args = new Bundle();
        // The list must really implement Serializable (an ArrayList does); any other List throws
        // ClassCastException here.
        args.putSerializable("mList", (Serializable) list);
        DataIndexFragment fragment = new DataIndexFragment();
        fragment.setArguments(args);
        return fragment;
    }

}
