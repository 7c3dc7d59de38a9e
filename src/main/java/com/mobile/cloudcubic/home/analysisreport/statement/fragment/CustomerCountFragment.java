/*
 * Draws a ring chart of named counts from a JSON array in the "arrays" argument, next to a
 * four-column ExplainAdapter grid of the same entries. setData fills list and the ring together
 * and marks every parsed entry visible in signList. Grid clicks arrive in click, which toggles one
 * index in signList and rebuilds the ring from the visible entries of list. After a click, the
 * ring's shares and centre total cover only the visible entries.
 */
package com.mobile.cloudcubic.home.analysisreport.statement.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.analysisreport.statement.adapter.ExplainAdapter;
import com.mobile.cloudcubic.home.analysisreport.statement.bean.CollectInfo;
import com.mobile.cloudcubic.home.analysisreport.statement.view.AnnulusStatisticsView;
import com.mobile.cloudcubic.widget.view.RecyvItemDecoration;

import java.util.ArrayList;

public class CustomerCountFragment extends Fragment implements ExplainAdapter.ItemClickListener {

    private AnnulusStatisticsView annulsView;
    /**
     * Holds one entry per parsed item, and the adapter shares this list. countString holds the
     * item's colour string, not a count.
     */
    private ArrayList<CollectInfo> list=new ArrayList<>();
    /**
     * Holds indexes into list of the entries currently drawn in the ring. setData marks every
     * entry visible, and click adds or removes one index.
     */
    private ArrayList<Integer> signList=new ArrayList<>();
    private RecyclerView explainRecyv;
    private ExplainAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.home_customer_count_fragment,null);
        annulsView = view.findViewById(R.id.annuls_view);
        explainRecyv =  view.findViewById(R.id.recyv_explain);
        ExplainAdapter adapter = new ExplainAdapter(getActivity(), list);
        this.adapter=adapter;
        adapter.setClickListener(this);
        explainRecyv.setLayoutManager(new GridLayoutManager(getActivity(),4));
        explainRecyv.addItemDecoration(new RecyvItemDecoration(getActivity(),0,0,2));
        explainRecyv.setAdapter(adapter);
        String arrays="";
        // A null getArguments() throws here and leaves arrays empty, so the ring keeps its no-data
        // background.
        try {
            arrays=getArguments().getString("arrays");
        }catch (Exception e){}
        if (!TextUtils.isEmpty(arrays)){
            JSONArray array= JSON.parseArray(arrays);
            setData(array);
        }
        return view;
    }

    /**
     * Each entry needs a numeric "totalCount"; a non-integer stops the loop, keeping earlier
     * entries, which are still drawn and shown in the legend.
     */
    public void setData(JSONArray array){
        annulsView.clearData();
        list.clear();
        signList.clear();
        if(array!=null){
            try {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject jo=array.getJSONObject(i);
                    String name=jo.getString("name");
                    String colorString=jo.getString("backColor");
                    int count=Integer.parseInt(jo.getString("totalCount"));
                    annulsView.addData(name,colorString,count);
                    CollectInfo cInfo=new CollectInfo();
                    cInfo.name=name;
                    cInfo.count=count;
                    cInfo.countString=colorString;
                    list.add(cInfo);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // This runs after the try, so even when parsing stops early, every entry that reached
            // list starts out visible.
            for (int i = 0; i < list.size(); i++) {
                signList.add(i);
            }
            annulsView.invalidate();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the ring from scratch in list order, not toggle order. clearData also resets the
     * highlight to 0, and addData then moves it to the largest visible count.
     */
    @Override
    public void click(int position,boolean type) {
        annulsView.clearData();
        if(type){//选中状态
            // Integer.valueOf makes this remove the value rather than the element at that index.
            // With signList [1, 2] and position 1, the result is [2], whereas remove(1) would drop
            // the 2.
            signList.remove(Integer.valueOf(position));
        }else{//取消状态
            signList.add(position);
        }
        for (int i = 0; i < list.size(); i++) {
            // contains tolerates a position added twice, because each list index is still drawn at
            // most once.
            if(signList.contains(i)){
                CollectInfo collectInfo = list.get(i);
                annulsView.addData(collectInfo.name,collectInfo.countString,collectInfo.count);
            }
        }
        annulsView.invalidate();
    }
}
