/*
 * Lists the analyses of one group on the home board and opens the matching report screen when a
 * row is tapped. The "type" intent extra picks the group: 1 fills four project rows, 2 fills three
 * business rows, and any other value leaves the list empty. The title comes from the "title"
 * extra. The operation icon in the title bar opens the description screen and passes the same type
 * as "num". Each tap is routed by comparing the row's title text with fixed strings.
 */
package com.mobile.cloudcubic.home.board;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;

/**
 * 首页看板-全部分析
 */
 public class AnalysisListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private AnalysisAdapter adapter;
    private ListViewScroll analysisGrid;
    private ArrayList<AnalysisList> analysisList;
    private String title;
    /**
     * Also forwarded unchanged as "num" to the description screen, so both screens must agree on 1
     * and 2.
     */
    private int type; //1项目分析，2业务分析
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        title = getIntent().getStringExtra("title");
        type = getIntent().getIntExtra("type",0);
        analysisGrid = (ListViewScroll) findViewById(R.id.analysis_gridview);
        analysisList = new ArrayList<>();
        setTitleContent(title);
        setOperationImage(R.mipmap.icon_all_analysis_description_nor);
        /*项目、业务分析*/
        initData(type);
        /*点击分析标题列表*/
        analysisGrid.setOnItemClickListener(this);
    }
    /*初始化项目、业务分析*/
    private void initData(int type) {
        // Row order here is the tap position order, because onItemClick reads the same list by
        // position.
        if (type ==1){
            analysisList.add(new AnalysisList("工地分析", R.drawable.icon_site_statistics, "总体情况一目了然"));
            analysisList.add(new AnalysisList("完工分析", R.drawable.icon_completion_analysis, "更好更快的完成才是目标"));
            analysisList.add(new AnalysisList("巡检分析", R.drawable.icon_inspection_analysis, "奖惩目的是为了完成目标"));
            analysisList.add(new AnalysisList("验收分析", R.drawable.icon_acceptance_analysis, "客户满意才是真正满意"));
        }else if (type ==2) {
            analysisList.add(new AnalysisList("业务排行", R.drawable.icon_ranking_analysis, "内部竞争促发展"));
            analysisList.add(new AnalysisList("签单转换", R.drawable.icon_sign_conversion, "完成目标要努力"));
            analysisList.add(new AnalysisList("客户趋势", R.drawable.icon_customer_trends, "根据趋势来调整发展方向"));
        }
        // The adapter gets the list itself, so rows added later to analysisList would show only
        // after the adapter is notified.
        adapter = new AnalysisAdapter(this, analysisList);
        analysisGrid.setAdapter(adapter);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_board_analysislist_activity);   //设置主界面

    }

    @Override
    protected String setTitleString() {
        return null;
    }

    @Override
    public void onSuccess(String data, int requestCode) {
        // No request is started here; these callbacks only close the loading dialog if one is
        // shown.
        setLoadingDiaLog(false);
    }

    @Override
    public void onFailure(Object data, int requestCode) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, data);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        /*全部分析说明*/
        Intent analysisIntent = new Intent(this, AnalysisDescriptionActivity.class);
        // A type of 0 reaches the description screen as num 0, which leaves that screen at its
        // defaults.
        analysisIntent.putExtra("num",type);
        startActivity(analysisIntent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions past the end of the list are ignored, so taps on any extra rows of the list
        // view do nothing.
        if (position < analysisList.size()) {
            AnalysisList analysis = analysisList.get(position);
            // Routing compares the title strings from initData, so renaming a title there without
            // changing it here makes that row do nothing when tapped.
            if (analysis.badge.equals("工地分析")){
                Intent siteStatisticIntent = new Intent(AnalysisListActivity.this, SiteStatisticsActivity.class);
                startActivity(siteStatisticIntent);
            } else if (analysis.badge.equals("完工分析")){
                Intent cIntent = new Intent(AnalysisListActivity.this, CompletionInspectionAnalysisActivity.class);
                // The completion and inspection rows open the same screen; "mAppoint" 1 or 2 tells
                // it which report to show.
                cIntent.putExtra("mAppoint",1);
                startActivity(cIntent);
            } else if (analysis.badge.equals("巡检分析")){
                Intent iIntent = new Intent(AnalysisListActivity.this, CompletionInspectionAnalysisActivity.class);
                iIntent .putExtra("mAppoint",2);
                startActivity(iIntent);
            } else if (analysis.badge.equals("验收分析")){
                Intent assiIntent = new Intent(AnalysisListActivity.this, AcceptanceAnalysisActivity.class);
                startActivity(assiIntent);
            } else if (analysis.badge.equals("业务排行")){
                Intent rankIntent = new Intent(AnalysisListActivity.this, SignCnDesignRankActivity.class);
                // Ranking and sign conversion also share one screen, with "mAppoint" 1 for ranking
                // and 2 for conversion.
                rankIntent.putExtra("mAppoint",1);
                startActivity(rankIntent);
            } else if (analysis.badge.equals("签单转换")){
                Intent signIntent = new Intent(AnalysisListActivity.this, SignCnDesignRankActivity.class);
                signIntent.putExtra("mAppoint",2);
                startActivity(signIntent);
            } else if (analysis.badge.equals("客户趋势")){
                Intent customerTrendsIntent = new Intent(AnalysisListActivity.this, CustomerTrendsActivity.class);
                startActivity(customerTrendsIntent);
            }
        }
    }
}
