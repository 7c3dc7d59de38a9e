/*
 * Shows the customer report totals as a table. A vertical RecyclerView holds eleven fixed row
 * headers, beside a horizontal RecyclerView in which each element of the "arrays" JSON extra
 * becomes one column of eleven values. Headers and values are filled in the same order, so cell i
 * of every column lines up with header i. No service requests are made here, and the two service
 * callbacks are empty.
 */
package com.mobile.cloudcubic.home.analysisreport.statement.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.analysisreport.statement.adapter.ContentAdapter;
import com.mobile.cloudcubic.home.analysisreport.statement.adapter.TitleAdapter;
import com.mobile.cloudcubic.home.analysisreport.statement.bean.CollectInfo;

import java.util.ArrayList;

/**
 * @effect 横屏页面(客户报表)
 */
public class LandscapeStatementActivity extends BaseActivity {

    //内容
    private RecyclerView contentRecyv, titleRecyv;
    //适配器
    private ContentAdapter contentAdapter;
    private TitleAdapter titleAdapter;
    //数据
    private ArrayList<CollectInfo> titileList = new ArrayList<>();
    /**
     * One inner list per JSON element, that is, per column of the table.
     */
    private ArrayList<ArrayList<CollectInfo>> contentList = new ArrayList<>();
    private JSONArray contentArray;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_landscape);
        // Null when the extra is missing; onCreate then shows only the headers.
        contentArray = JSON.parseArray(getIntent().getStringExtra("arrays"));
    }

    @Override
    protected String setTitleString() {
        return "合计";
    }

    @Override
    protected void onIntentClick(View view) {
    }

    @Override
    public void onSuccess(String data, int enumServiceType) {
    }

    @Override
    public void onFailure(Object msg, int enumServiceType) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        titleRecyv = (RecyclerView) findViewById(R.id.recyv_title);
        titleRecyv.setLayoutManager(new LinearLayoutManager(this));
        contentRecyv = (RecyclerView) findViewById(R.id.recyv_content);
        // Horizontal, so each data column sits next to the previous one and the table scrolls
        // sideways.
        contentRecyv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        titileList.add(new CollectInfo("名称"));
        titileList.add(new CollectInfo("目标客户"));
        titileList.add(new CollectInfo("有效客户"));
        titileList.add(new CollectInfo("定金客户"));
        titileList.add(new CollectInfo("签单客户"));
        titileList.add(new CollectInfo("弃单客户"));
        titileList.add(new CollectInfo("签单率"));
        titileList.add(new CollectInfo("弃单率"));
        titileList.add(new CollectInfo("客户数占比"));
        // The two amount headers are flagged with isFigure; the other nine use the name-only
        // constructor.
        CollectInfo collectInfo = new CollectInfo();
        collectInfo.name = "签单金额";
        collectInfo.isFigure = true;
        titileList.add(collectInfo);
        CollectInfo collectInfo1 = new CollectInfo();
        collectInfo1 .name = "已收金额";
        collectInfo1.isFigure = true;
        titileList.add(collectInfo1);
        titleAdapter = new TitleAdapter(this, titileList, true);
        titleRecyv.setAdapter(titleAdapter);
        contentAdapter = new ContentAdapter(this, contentList);
        contentRecyv.setAdapter(contentAdapter);
        // Keys are read in the header order above, so adding or moving a header needs the matching
        // key moved here too. getString returns null for a missing key, and that null is passed on
        // into the cell.
        if (contentArray != null) {
            for (int i = 0; i < contentArray.size(); i++) {
                ArrayList<CollectInfo> collectInfos = new ArrayList<>();
                JSONObject jsonObject = contentArray.getJSONObject(i);
                collectInfos.add(new CollectInfo(jsonObject.getString("filedName")));
                collectInfos.add(new CollectInfo(jsonObject.getString("mbTotal")));
                collectInfos.add(new CollectInfo(jsonObject.getString("yxTotal")));
                collectInfos.add(new CollectInfo(jsonObject.getString("totalLetterInfo")));
                collectInfos.add(new CollectInfo(jsonObject.getString("billTotal")));
                collectInfos.add(new CollectInfo(jsonObject.getString("qdTotal")));
                collectInfos.add(new CollectInfo(jsonObject.getString("billRate")));
                collectInfos.add(new CollectInfo(jsonObject.getString("qdRate")));
                collectInfos.add(new CollectInfo(jsonObject.getString("customZbRate")));
                collectInfos.add(new CollectInfo(jsonObject.getString("billTotalPrice")));
                collectInfos.add(new CollectInfo(jsonObject.getString("realTotalPrice")));
                contentList.add(collectInfos);
            }
            // The adapter was attached to the still-empty list earlier, so it has to be told that
            // the data arrived.
            contentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onBackClick(View view) {
        LandscapeStatementActivity.this.finish();
    }
}
