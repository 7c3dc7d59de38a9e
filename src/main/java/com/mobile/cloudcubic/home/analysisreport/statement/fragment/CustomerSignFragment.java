/*
 * Shows two rate series as a line chart, with an ExplainAdapter row above it, parsed from a JSON
 * array of two inner arrays in the "arrays" argument. setData fills abandonList from the first
 * inner array and signList from the second. It also takes at most one explain entry from the first
 * point of each series. The chart is fed only when both series have the same length, pairing
 * points by index. explainList is shared with the adapter, so it is cleared and refilled before
 * notifyDataSetChanged.
 */
package com.mobile.cloudcubic.home.analysisreport.statement.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.analysisreport.statement.adapter.ExplainAdapter;
import com.mobile.cloudcubic.home.analysisreport.statement.bean.CollectInfo;
import com.mobile.cloudcubic.home.analysisreport.statement.view.LineChartView;
import com.mobile.cloudcubic.widget.view.RecyvItemDecoration;

import java.util.ArrayList;

public class CustomerSignFragment extends Fragment {

    private LineChartView lineChartView;
    /**
     * Holds explain entries for the adapter, at most one per series. Each is named by projectType
     * and coloured by the "lineColor" string kept in countString.
     */
    private ArrayList<CollectInfo> explainList=new ArrayList<>();
    /**
     * Holds the points of the second inner array, which also supply the x-axis names.
     */
    private ArrayList<CollectInfo> signList=new ArrayList<>();
    /**
     * Holds the points of the first inner array, matched index by index with signList when the
     * chart is fed.
     */
    private ArrayList<CollectInfo> abandonList=new ArrayList<>();
    private RecyclerView explainRecyv;
    private ExplainAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_customer_sign_fragment, null);
        lineChartView = view.findViewById(R.id.line_chart_view);
        explainRecyv = view.findViewById(R.id.recyv_explain);
        ExplainAdapter adapter = new ExplainAdapter(getActivity(),explainList);
        this.adapter=adapter;
        explainRecyv.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false));
        explainRecyv.addItemDecoration(new RecyvItemDecoration(getActivity(),14,14,8));
        explainRecyv.setAdapter(adapter);
        String arrays="";
        try {
            arrays=getArguments().getString("arrays");
        }catch (Exception e){}
        if (!TextUtils.isEmpty(arrays)){
            JSONArray array= JSON.parseArray(arrays);
            setData(array);
        }
        return view;
    }

    public void setData(JSONArray array){
        lineChartView.clearData();
        explainList.clear();
        abandonList.clear();
        signList.clear();
        if(array!=null){
            try {
                for (int i = 0; i < array.size(); i++) {
                    // Only indexes 0 and 1 are read, so any further inner arrays are ignored.
                    JSONArray ja=array.getJSONArray(i);
                    if(i==0){
                        if(ja!=null){
                            for (int j = 0; j < ja.size(); j++) {
                                JSONObject jo=ja.getJSONObject(j);
                                CollectInfo info=new CollectInfo();
                                info.name=jo.getString("name");
                                String rate=jo.getString("rate");
                                // The rate string is kept whole in floatCountStr for the chart,
                                // while count truncates it toward zero: "12.7" gives 12.
                                info.count= (int) Float.parseFloat(rate);
                                info.floatCountStr=rate;
                                info.projectType=jo.getIntValue("projectType");
                                abandonList.add(info);

                                // This holds only for the first point of the first series, so that
                                // series contributes a single explain entry.
                                if(explainList.size()==0){
                                    CollectInfo eInfo=new CollectInfo();
                                    eInfo.count=info.count;
                                    // projectType 4 and 5 select the two labels; any other value
                                    // leaves the entry's name null.
                                    switch (info.projectType){
                                        case 4:
                                            eInfo.name="弃单率";
                                            break;
                                        case 5:
                                            eInfo.name="签单率";
                                            break;
                                    }
                                    eInfo.countString=jo.getString("lineColor");
                                    explainList.add(eInfo);
                                }

                            }
                        }
                    }else if(i==1){
                        if(ja!=null){
                            for (int j = 0; j < ja.size(); j++) {
                                JSONObject jo=ja.getJSONObject(j);
                                CollectInfo info=new CollectInfo();
                                info.name=jo.getString("name");
                                String rate=jo.getString("rate");
                                info.count= (int) Float.parseFloat(rate);
                                info.projectType=jo.getIntValue("projectType");
                                info.floatCountStr=rate;
                                signList.add(info);

                                // Adds the second series' entry from its first point. If the first
                                // series was empty, this becomes entry 0 instead of entry 1.
                                if(j==0 && explainList.size()<2){
                                    CollectInfo eInfo=new CollectInfo();
                                    eInfo.count=info.count;
                                    switch (info.projectType){
                                        case 4:
                                            eInfo.name="弃单率";
                                            break;
                                        case 5:
                                            eInfo.name="签单率";
                                            break;
                                    }
                                    eInfo.countString=jo.getString("lineColor");
                                    explainList.add(eInfo);
                                }

                            }
                        }
                    }
                }
                // The adapter is refreshed before the length check, so the explain row updates
                // even when the chart stays empty.
                adapter.notifyDataSetChanged();
                // Series of unequal length cannot be paired by index, so the chart keeps the empty
                // state left by clearData.
                if(abandonList.size()!=signList.size()){
                    return;
                }
                // A title needs both entries, which are passed in explainList order with ": "
                // appended.
                if(explainList.size()>1){
                    lineChartView.setTitle(explainList.get(0).name+": ",explainList.get(1).name+": ");
                }
                for (int i = 0; i < signList.size(); i++) {
                    // Each x point takes its name from the sign series and passes the first
                    // series' rate before the second's.
                    lineChartView.add(signList.get(i).name,abandonList.get(i).floatCountStr,
                            signList.get(i).floatCountStr);
                }
            }catch (Exception e){}
        }
    }
}
