/*
 * Shows one histogram of named rates, built from a JSON array passed as the "arrays" argument,
 * with a caption chosen by the "type" argument. onCreateView binds the views, reads both arguments
 * and hands the parsed array to setData, which can also be called later to replace the bars. Both
 * known types read the same "Rate" and "filedName" keys. Any other type leaves the histogram empty
 * and sets no caption.
 */
package com.mobile.cloudcubic.home.analysisreport.statement.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.analysisreport.statement.view.HistogramView;

public class CustomerArrivalFragment extends Fragment{

    private HistogramView histogramView;
    private TextView explainTv;

    //到店率 客户占比
    public final int ARRIVAL=1,PERCENTAGE=2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.home_customer_arrrival_fragment, null);
        histogramView = inflate.findViewById(R.id.hist_view);
        explainTv = inflate.findViewById(R.id.tv_explain);
        // These defaults apply when arguments are missing. A null getArguments() throws inside the
        // try, so type stays 0 and arrays stays empty, and nothing is parsed or captioned.
        int type=0;
        String arrays="";
        try {
            type=getArguments().getInt("type");
            arrays=getArguments().getString("arrays");
        }catch (Exception e){}
        // TextUtils.isEmpty covers both null and "", so only a non-blank string reaches
        // JSON.parseArray.
        if (!TextUtils.isEmpty(arrays)){
            JSONArray array= JSON.parseArray(arrays);
            setData(array,type);
        }
        if(type==ARRIVAL){
            explainTv.setText("到店率");
        }else if(type==PERCENTAGE){
            explainTv.setText("客户占比");
        }
        return inflate;
    }

    /**
     * Clears the histogram, then adds one bar per object from its "filedName" and "Rate" strings,
     * in array order. Any exception inside the loop ends it silently, and bars added before it
     * stay.
     */
    public void setData(JSONArray array,int type){
        histogramView.clearData();
        if(array!=null){
            try {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject jo=array.getJSONObject(i);
                    if(type==ARRIVAL){
                        String rate=jo.getString("Rate");
                        String name=jo.getString("filedName");
                        histogramView.addData(name,rate);
                    }else if(type==PERCENTAGE){
                        String rate=jo.getString("Rate");
                        String name=jo.getString("filedName");
                        histogramView.addData(name,rate);
                    }
                }
            }catch (Exception e){}
        }
    }
}
