/*
 * Shows construction-site statistics for one month, quarter or year, both as a six-row table and
 * as two pie charts with figure labels. The period on screen is held as a month offset, jumpMonth,
 * from the month captured in the constructor. The month, quarter and year buttons reset that
 * offset, and the front and back views move it by 1, 3 or 12. Each change clears the list and
 * calls upDateView, which works out the year and month, writes the period label and the mMonth,
 * mQuarter or mYear query value, and calls getListData. A reply with request code 355 reaches
 * setContent through onSuccess, which refills the rows from "data" and the chart labels and slices
 * from "data1".
 */
package com.mobile.cloudcubic.home.board;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.echo.holographlibrary.PieGraph;
import com.echo.holographlibrary.PieSlice;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.board.adapter.SiteStatisics;
import com.mobile.cloudcubic.home.board.adapter.SiteStatisicsAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

//工地统计
public class SiteStatisticsActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
    private Button genleft, gencenter, genright;
    private View frontView, backView;
    private ListViewScroll sorltlist;
    private List<SiteStatisics> sitelist;
    private ImageView nocontent_img;
    /**
     * Distance in months from month_c of the period on screen, negative for the past. Quarter and
     * year paging step it by 3 and 12, so it always counts months.
     */
    private int jumpMonth = 0;
    private int jumpYear = 0;
    private  TextView yearMonthTx, listTx, chartTx,qualified_chart,unqualified_chart;  //翻页月份      列表、图表
    private PieGraph pieG, pieG1;
    private TextView total_piegraph_value, finished_piegraph_value,total_qualified_chart,total_unqualified_chart;
    private TextView site_bucnumber_chart,site_tbfnumber_chart,site_normalnumber_chart,site_overduenumber_chart; //工地统计--总标，完工，正常，超期
    private LinearLayout siteLinear;//图表布局

    /**
     * dataType decides how upDateView reads the period (0 month, 1 quarter, 2 year), and tabIndex
     * is the copy sent to the server. Each tab button sets both to the same value, and both start
     * at 0, so the first load is the month view.
     */
    private int dataType;
    private int tabIndex;  //默认 // 0：月统计 1：季度统计 2：年度统计
    private  int year_c = 0; //当前的年份
    private int month_c = 0; //当前的月份  用于比较
    private String currentDate = "";

    private SiteStatisicsAdapter adapter;
    /**
     * After upDateView, only one of mMonth, mQuarter and mYear is non-empty; the other two are set
     * to "" so the query sends them blank.
     */
    private String mMonth,mYear,mQuarter,mUrlData;//mUrlData---数据地址

    /**
     * Reads the current year and month once, when the activity object is built, by formatting with
     * "yyyy-M-d" and splitting on "-". The month has no leading zero (March gives 3), which
     * upDateView depends on when it compares its unpadded month string with month_c.
     */
    public SiteStatisticsActivity() {
        String cDate;
        Date nowTime = new Date(System.currentTimeMillis());
        SimpleDateFormat sdFormatter = new SimpleDateFormat("yyyy-M-d");
        currentDate = sdFormatter.format(nowTime);
        cDate = currentDate;
        year_c = Integer.parseInt(cDate.split("-")[0]);
        month_c = Integer.parseInt(cDate.split("-")[1]);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // This single list instance is cleared and refilled on every load and never replaced, and
        // it must exist before the adapter is built around it.
        sitelist = new ArrayList<SiteStatisics>();
        initView();
        adapter = new SiteStatisicsAdapter(this, sitelist, R.layout.home_board_site_statistics_item,1);
        sorltlist.setAdapter(adapter);
        // Must be set before upDateView, because the first load starts right there and getListData
        // appends its query to this path.
        mUrlData = "/mobileHandle/boss/constructionplantanalyse.ashx?action=completion";
        upDateView();
    }

    private void initView() {
        genleft = (Button) findViewById(R.id.genleft_btn);
        gencenter = (Button) findViewById(R.id.gencenter_btn);
        genright = (Button) findViewById(R.id.genright_btn);
        this.frontView = findViewById(R.id.front_view);
        this.backView = findViewById(R.id.back_view);
        sorltlist = (ListViewScroll) findViewById(R.id.sitelist);
        yearMonthTx = (TextView) findViewById(R.id.yearMonth_tx);

        pieG = (PieGraph) findViewById(R.id.total_piegraph);
        pieG1 = (PieGraph) findViewById(R.id.finished_piegraph);
        listTx = (TextView) findViewById(R.id.list_tx);
        chartTx = (TextView) findViewById(R.id.chart_tx);
        siteLinear = (LinearLayout) findViewById(R.id.site_linear);
        nocontent_img = (ImageView) findViewById(R.id.nocontent_img);

        total_piegraph_value = (TextView) findViewById(R.id.total_piegraph_value);
        finished_piegraph_value = (TextView) findViewById(R.id.finished_piegraph_value);

        total_qualified_chart = (TextView) findViewById(R.id.total_qualified_chart);
        total_unqualified_chart = (TextView) findViewById(R.id.total_unqualified_chart);
        qualified_chart = (TextView) findViewById(R.id.qualified_chart);
        unqualified_chart = (TextView) findViewById(R.id.unqualified_chart);

        site_bucnumber_chart = (TextView) findViewById(R.id.site_bucnumber_chart);
        site_tbfnumber_chart= (TextView) findViewById(R.id.site_tbfnumber_chart);
        site_normalnumber_chart = (TextView) findViewById(R.id.site_normalnumber_chart);
        site_overduenumber_chart = (TextView) findViewById(R.id.site_overduenumber_chart);

        //动态设置无图状态的view
        DynamicView.dynamicSizeRela(DynamicView.dynamicWidth(this), (int) (DynamicView.dynamicWidth(this) * (0.64f) + 0.5f), nocontent_img);//动态设置底图部分位置大小

        genleft.setText("月");
        gencenter.setText("季");
        genright.setText("年");

        //设置标题操作图片
        setOperationImage(R.mipmap.icon_all_analysis_description_nor);
        frontView.setOnClickListener(this);
        backView.setOnClickListener(this);
        genleft.setOnClickListener(this);
        gencenter.setOnClickListener(this);
        genright.setOnClickListener(this);
        listTx.setOnClickListener(this);
        chartTx.setOnClickListener(this);
        sorltlist.setOnItemClickListener(this);
    }

    /**
     * Appends one slice to pieG for each positive value, count first and then finishCount. When
     * both are zero, one grey slice of value 1 keeps the ring drawn. A negative value adds no
     * slice and is not treated as zero, so one negative and one zero value give no slice at all.
     * Only appends; setContent removes old slices before calling.
     */
    private void initPie(int count,int finishCount) {
        PieSlice slice;
        if (count > 0) {
            slice = new PieSlice();
            slice.setColor(Color.parseColor("#FFBC31"));
            slice.setValue(count);
            pieG.addSlice(slice);
        }
        if (finishCount > 0) {
            slice = new PieSlice();
            slice.setColor(Color.parseColor("#30ADED"));
            slice.setValue(finishCount);
            pieG.addSlice(slice);
        }
        if(count ==0 && finishCount ==0){ //为空一条灰色
            slice = new PieSlice();
            slice.setColor(Color.parseColor("#eaeaea"));
            slice.setValue(1);
            pieG.addSlice(slice);
        }
        pieG.setOnSliceClickedListener((new PieGraph.OnSliceClickedListener() {
            @Override
            public void onClick(int index) {
            }
        }));
    }

    /**
     * Follows the same slice rules as initPie, applied to pieG1 with the normal and overdue
     * completion counts.
     */
    private void initPie1(int normalCount,int overdueCount) {
        PieSlice slice;
        if (normalCount > 0) {
            slice = new PieSlice();
            slice.setColor(Color.parseColor("#2AC8B9"));
            slice.setValue(normalCount);
            pieG1.addSlice(slice);
        }
        if (overdueCount> 0) {
            slice = new PieSlice();
            slice.setColor(Color.parseColor("#FF765F"));
            slice.setValue(overdueCount);
            pieG1.addSlice(slice);
        }
        if(normalCount == 0&&overdueCount == 0){ //全部为空灰色
            slice = new PieSlice();
            slice.setColor(Color.parseColor("#eaeaea"));
            slice.setValue(1);
            pieG1.addSlice(slice);
        }
        pieG1.setOnSliceClickedListener((new PieGraph.OnSliceClickedListener() {
            @Override
            public void onClick(int index) {
            }
        }));
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // The dialog opened by getListData is closed before the code check, so replies this screen
        // ignores still close it.
        setLoadingDiaLog(false);
        // 355 is the request code that getListData sends.
        if (requestCode == 355) {
            setContent(result);
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        // The list was already cleared by whatever started the load, and nothing here refills it.
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_board_site_statistics_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    //点击标题操作按钮操作
    @Override
    protected void onIntentClick(View v) {
        Intent intent = new Intent(this, AnalysisDescriptionActivity.class);
        intent.putExtra("num",1);  //AnalysisDescriptionActivity 区分哪个页面的参数
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        Resources res = getResources();
        switch (v.getId()) {
            case R.id.
                    front_view:
                if (dataType == 0) {
                    this.jumpMonth--;
                } else if (dataType == 1) {
                    this.jumpMonth = jumpMonth-3;
                } else {
                    this.jumpMonth = jumpMonth-12;
                }
                // Cleared because setContent only appends its six rows; without this, each page's
                // rows would stack under the previous ones.
                sitelist.clear();
                upDateView();
                break;
            case R.id.
                    back_view:
                if (dataType == 0) {
                    this.jumpMonth++;
                } else if (dataType == 1) {
                    this.jumpMonth = jumpMonth+3;
                } else {
                    this.jumpMonth = jumpMonth+12;
                }
                sitelist.clear();
                upDateView();
                break;
            case R.id.
                    genleft_btn:
                this.dataType = 0;
                this.tabIndex = 0;
                this.jumpMonth = 0;
                sitelist.clear();
                upDateView();
                // Only the chosen button gets the color2 text and its selected background; the
                // other two get the plain style.
                genleft.setTextColor(res.getColor(R.color.color2));
                genleft.setBackgroundResource(R.drawable.agenleftbk);
                gencenter.setTextColor(res.getColor(R.color.Blue_Btn_Tx_Stare));
                gencenter.setBackgroundResource(R.drawable.agencenterhidebk);
                genright.setTextColor(res.getColor(R.color.Blue_Btn_Tx_Stare));
                genright.setBackgroundResource(R.drawable.agenhidebk);
                break;
            case R.id.
                    gencenter_btn:
                this.dataType = 1;
                this.tabIndex = 1;
                this.jumpMonth = 0;
                sitelist.clear();
                upDateView();
                genleft.setTextColor(res.getColor(R.color.Blue_Btn_Tx_Stare));
                genleft.setBackgroundResource(R.drawable.agenhidebk);
                gencenter.setTextColor(res.getColor(R.color.color2));
                gencenter.setBackgroundResource(R.drawable.agencenterbk);
                genright.setTextColor(res.getColor(R.color.Blue_Btn_Tx_Stare));
                genright.setBackgroundResource(R.drawable.agenhidebk);
                break;
            case R.id.
                    genright_btn:
                this.dataType = 2;
                this.tabIndex = 2;
                this.jumpMonth = 0;
                sitelist.clear();
                upDateView();
                genleft.setTextColor(res.getColor(R.color.Blue_Btn_Tx_Stare));
                genleft.setBackgroundResource(R.drawable.agenhidebk);
                gencenter.setTextColor(res.getColor(R.color.Blue_Btn_Tx_Stare));
                gencenter.setBackgroundResource(R.drawable.agencenterhidebk);
                genright.setTextColor(res.getColor(R.color.color2));
                genright.setBackgroundResource(R.drawable.agenrightbk);
                break;
            case R.id.
                    list_tx://列表
                sorltlist.setVisibility(View.VISIBLE);
                siteLinear.setVisibility(View.GONE);
                listTx.setTextColor(res.getColor(R.color.wuse37));
                listTx.setBackgroundResource(R.drawable.board_customertrends_bottom_bule);
                chartTx.setTextColor(res.getColor(R.color.wuse41));
                chartTx.setBackgroundResource(R.drawable.transparent);
                break;
            case R.id.
                    chart_tx: //图表
                sorltlist.setVisibility(View.GONE);
                siteLinear.setVisibility(View.VISIBLE);
                listTx.setTextColor(res.getColor(R.color.wuse41));
                listTx.setBackgroundResource(R.drawable.transparent);
                chartTx.setTextColor(res.getColor(R.color.wuse37));
                chartTx.setBackgroundResource(R.drawable.board_customertrends_bottom_bule);
                break;
        }
    }

    /**
     * Turns month_c + jumpMonth into a real year and month, then builds the label and query value
     * for the active tab and starts the load.
     */
    private void upDateView() {
        int year1 = year_c;
        int month1 = month_c + jumpMonth;
        int year = 0;
        int month = 0;

        // For month1 of 1 to 12, the year stays year_c. For 14 the result is February of year_c +
        // 1. For 24 the remainder is 0, so the month becomes 12 and the -1 keeps it in year_c + 1,
        // not year_c + 2.
        if (month1 > 0) {
            if (month1 % 12 == 0) {
                month = 12;
                year = year1 + month1 / 12 - 1;
            } else {
                year = year1 + month1 / 12;
                month = month1 % 12;
            }
        } else {
            // Here month1 is zero or negative, and Java's % keeps the sign, so adding 12 puts the
            // month in 1..12 while the year drops one, plus one more per full 12. With month_c 5
            // and jumpMonth -7: month1 is -2, year is year_c - 1, month is -2 + 12 = 10. A month1
            // of -12 gives December two years back.
            year = year1 - 1 + month1 / 12;
            month = month1 % 12 + 12;
            if (month % 12 == 0) {
                month = 12;
            }
        }

        String yearStr = String.valueOf(year);
        String monthStr = String.valueOf(month);
        StringBuffer rangeTimeStr = new StringBuffer();
        if (dataType == 0) {
            int flag = 2;
            // Compared before zero-padding, since month_c carries no leading zero.
            if (!monthStr.equals(month_c + "") || !yearStr.equals(year_c + "")) { //判断是否为本月
                flag = 1;
            }
            //月份补零
            int i = Integer.valueOf(monthStr);
            if (i < 10) {
                monthStr = "0" + monthStr;
            }
            // mMonth is sent as year-MM, e.g. month 3 becomes "03".
            mMonth = yearStr + "-" + monthStr;
            rangeTimeStr.append(yearStr).append(" - ").append(monthStr).append("\t");
            if (flag == 1) {
                yearMonthTx.setText(rangeTimeStr);

            } else {
                rangeTimeStr.append("(本月)");
                yearMonthTx.setText(rangeTimeStr);
            }
            mYear = "";
            mQuarter = "";
            getListData();
        } else if (dataType == 1) {
            String quarter = "";
            // The quarter is chosen from the month alone, and mQuarter is sent as that quarter's
            // first and last month, e.g. year-04,year-06 for months 4 to 6.
            if (Integer.valueOf(monthStr) <= 3) {

                // The current-quarter label is used only when the year is year_c and month_c is in
                // the same quarter; otherwise the quarter's name is shown.
                if (!yearStr.equals(year_c + "") || month_c > 3) { //判断是否处在当前季度
                    quarter = "第一季度";
                } else {
                    quarter = "本季";
                }
                mQuarter = yearStr + "-01," + yearStr + "-03";
                rangeTimeStr.append(yearStr).append(" - ").append("01 ~ 03").append("\t");

            } else if (Integer.valueOf(monthStr) <= 6) {

                if (!yearStr.equals(year_c + "") || month_c > 6 || month_c <= 3) { //判断是否处在当前季度
                    quarter = "第二季度";
                } else {
                    quarter = "本季";
                }
                mQuarter = yearStr + "-04," + yearStr + "-06";
                rangeTimeStr.append(yearStr).append(" - ").append("04 ~ 06").append("\t");

            } else if (Integer.valueOf(monthStr) <= 9) {

                if (!yearStr.equals(year_c + "") || month_c > 9 || month_c <= 6) { //判断是否处在当前季度
                    quarter = "第三季度";
                } else {
                    quarter = "本季";
                }
                mQuarter = yearStr + "-07," + yearStr + "-09";
                rangeTimeStr.append(yearStr).append(" - ").append("07 ~ 09").append("\t");

            } else if (Integer.valueOf(monthStr) <= 12) {

                if (!yearStr.equals(year_c + "") || month_c > 12 || month_c <= 9) { //判断是否处在当前季度
                    quarter = "第四季度";
                } else {
                    quarter = "本季";
                }
                mQuarter = yearStr + "-10," + yearStr + "-12";
                rangeTimeStr.append(yearStr).append(" - ").append("10 ~ 12").append("\t");
            }
            rangeTimeStr.append("(").append(quarter).append(")");
            yearMonthTx.setText(rangeTimeStr);
            mMonth = "";  mYear = "";
            getListData();
        } else if (dataType == 2) {
            int flag = 2;
            // Year mode compares only the year, and mYear is the plain year string.
            mYear = yearStr;
            if (!yearStr.equals(year_c + "")) { //判断是否为本年
                flag = 1;  //xxxx 年
            }
            rangeTimeStr.append(yearStr);
            if (flag == 1) {
                yearMonthTx.setText(rangeTimeStr + "年");

            } else {
                yearMonthTx.setText(rangeTimeStr + "(本年)");
            }
            mMonth = "";
            mQuarter = "";
            getListData();
        }
    }

    private void getListData() {
        setLoadingDiaLog(true);
        // All three period parameters are always sent, and the two unused ones are empty; in year
        // mode, for example, the query ends with tabIndex=2, the year, then month= and quarter=
        // with no values.
        String url = mUrlData  + "&tabIndex=" + tabIndex + "&year=" + mYear + "&month=" + mMonth + "&quarter=" + mQuarter ;

        // The reply returns to onSuccess or onFailure carrying code 355.
        _Volley().volleyRequest_GET(url, 355, this);
    }

    private void setContent(String result) {
        JSONObject json = Utils.jsonIsTrue(result);
        // Only status 200 fills the screen; any other status shows the msg field, and labels and
        // charts keep their previous values.
        if (json.getIntValue("status") == 200) {
            JSONObject data = JSON.parseObject(json.getString("data"));
            // The header comes first, then five data rows in fixed order. Only the finished-sites
            // row gets judge 1, which makes it the one row onItemClick toggles.
            sitelist.add(new SiteStatisics("工地", "总数", "新增工地", "占比",0));
            // getIntValue and getFloatValue give 0 for a missing key, so a missing field shows as
            // 0 or 0.0%.
            sitelist.add(new SiteStatisics("全部", data.getIntValue("allCount")+"",data.getIntValue("newAllCount")+"",data.getFloatValue("percent1")+"%",0));
            sitelist.add(new SiteStatisics("在建工地", data.getIntValue("count")+"",data.getIntValue("newCount")+"",data.getFloatValue("percent2")+"%",0));
            sitelist.add(new SiteStatisics("完工工地", data.getIntValue("finishCount")+"",data.getIntValue("newFinishCount")+"",data.getFloatValue("percent3")+"%",1));
            sitelist.add(new SiteStatisics("正常完工", data.getIntValue("normalCompletionCount")+"",data.getIntValue("newNormalCompletionCount")+"",data.getFloatValue("percent4")+"%",0));
            sitelist.add(new SiteStatisics("超期完工", data.getIntValue("overdueCompletionCount")+"",data.getIntValue("newOverdueCompletionCount") + "",data.getFloatValue("percent5")+"%",0));

            // The chart figures come from data1, while the list comes from data.
            JSONObject data1 = JSON.parseObject(json.getString("data1"));
            total_piegraph_value.setText(data1.getIntValue("allCount")+"");
            finished_piegraph_value.setText(data1.getIntValue("finishCount")+"");
            total_qualified_chart.setText(data1.getFloat("percent1")+"%");
            total_unqualified_chart.setText(data1.getFloat("percent2")+"%");
            qualified_chart.setText(data1.getFloat("percent3")+"%");
            unqualified_chart.setText(data1.getFloat("percent4")+"%");
            site_bucnumber_chart.setText(data1.getIntValue("count")+"");
            site_tbfnumber_chart.setText(data1.getIntValue("finishCount")+"");
            site_normalnumber_chart.setText(data1.getIntValue("normalCompletionCount")+"");
            site_overduenumber_chart.setText(data1.getIntValue("overdueCompletionCount")+"");

            // Old slices are removed first because initPie and initPie1 only append; without this,
            // each reload would add slices to the last chart.
            pieG.removeSlices();
            pieG1.removeSlices();
            initPie(data1.getIntValue("count"), data1.getIntValue("finishCount"));
            initPie1(data1.getIntValue("normalCompletionCount"), data1.getIntValue("overdueCompletionCount"));

            // A single notify after all six rows are in place.
            adapter.notifyDataSetChanged();
        } else {
            DialogBox.alert(this, json.getString("msg"));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows with judge 0 change nothing, but the adapter is refreshed anyway. The finished row
        // flips 1→2, passing 0 to setIsVi, and 2→1, passing 1. Because sitelist is rebuilt on each
        // load, the flag starts again at 1.
        SiteStatisics data = sitelist.get(position); //默认 0:无操作  1：加号  2：减号  私有逻辑
        if(data.judge >0){
            if(data.judge == 1){
                data.setJudge(2);
                adapter.setIsVi(0);
            }else if(data.judge == 2){
                data.setJudge(1);
                adapter.setIsVi(1);
            }
        }
        adapter.notifyDataSetChanged();
    }

    //设置标题   子类重写
    @Override
    protected String setTitleString() {
        return "工地统计";
    }
}
