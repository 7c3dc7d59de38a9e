/*
 * Shows the acceptance statistics for one month, quarter or year, as a pie chart with totals and
 * either a per-person percentage chart or a sortable table, and pages through the results.
 * onCreate first requests the column headers (tag 355). setChartTitle builds the table adapter
 * from them and calls upDateView. upDateView turns the current date plus the jumpMonth offset into
 * period parameters and calls getListData, which requests the data (tag 357). setContent fills the
 * pie and appends rows to the two shared lists, signlist and designlist. Period buttons, sorting
 * and pull-down refresh clear those lists and request page 1 again; pull-up loads the next page.
 */
package com.mobile.cloudcubic.home.board;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.echo.holographlibrary.PieGraph;
import com.echo.holographlibrary.PieSlice;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseObjectActivity;
import com.mobile.cloudcubic.home.board.adapter.SignCnDesignRankChart;
import com.mobile.cloudcubic.home.board.adapter.SignCnDesignRankChartAdapter;
import com.mobile.cloudcubic.home.board.adapter.SignCnDesignRankList;
import com.mobile.cloudcubic.home.board.adapter.SignCnDesignRankListAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 验收分析
 */
public class AcceptanceAnalysisActivity  extends BaseObjectActivity implements View.OnClickListener, SignCnDesignRankListAdapter.DataSort, PullToRefreshBase.OnRefreshListener2 {

    private TextView yearMonthTx, acceptanceName, rankingName;
    private RelativeLayout analysisIconRela;
    private TextView chartTx, listTx;//图表和列表
    private View frontView, backView;//向后、向前翻页
    private ImageView nocontent_img;//无内容图片
    private TextView signingofnumber_tx, sumofcontracts_tx, qualified_chart, unqualified_chart;
    private TextView sumofcontractsmoney_tx, meanvalue_tx, board_total_tx, board_rate_tx, board_single_tx;
    private TextView piegraph_name, piegraph_value;
    private PieGraph pieG;
    private PieSlice pieSlice;
    private ListViewScroll sorltlist;
    private ListViewScroll gencenter_list;
    private Button genleft;
    private Button gencenter;
    private Button genright;
    /**
     * Sent to the server as tabIndex; each period button sets it to the same value as dataType.
     */
    private int tabIndex;//切换索引
    private int dataType;//0:月、1:季、2:年
    /**
     * Offset in months from the current month: the front and back views add -1/+1, -3/+3 or
     * -12/+12 depending on dataType, and every period button resets it to 0.
     */
    private int jumpMonth = 0;//上月、下月
    private int jumpYear = 0;
    /**
     * year_c and month_c are set once in the constructor; month_c has no leading zero, because the
     * pattern uses "M".
     */
    private int year_c = 0;//当前年
    private int month_c = 0;//当前月
    private String currentDate = "";
    private SignCnDesignRankChartAdapter adapter;//图表适配器
    private SignCnDesignRankListAdapter adapterlist;//列表适配器
    private List<SignCnDesignRankChart> signlist;//图表集合
    private List<SignCnDesignRankList> designlist;
    private String mUrl, mUrlData;
    /**
     * 1-based page number; it goes back to 1 whenever the period, the sort order or a pull-down
     * reload starts a new list.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * colCount and chonse come from the header response; colCount also sets the table width.
     */
    private int colCount, chonse; //列表有多少条字段
    /**
     * Header columns, filled once by setChartTitle and handed to the table adapter.
     */
    private List<SignCnDesignRankList.Currency> currlist = new ArrayList<SignCnDesignRankList.Currency>();
    private PullToRefreshScrollView mScrollView;
    /**
     * Page count from the last data response; pull-up loading stops once pageIndex passes it.
     */
    private int pageIndexCount;

    //其他字段
    private String mYear;
    private String mQuarter;
    private String mMonth;
    /**
     * Empty until a column is sorted, then the column name, with "%20desc" appended for descending
     * order.
     */
    private String mFiledOrder = "";//降序升序字段

    /**
     * Reads today's date as "year-month-day" and splits it on "-" to get the numeric year and
     * month that all period offsets start from.
     */
    public AcceptanceAnalysisActivity() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
        currentDate = sdf.format(date);
        String[] array = currentDate.split("-");
        year_c = Integer.parseInt(array[0]);
        month_c = Integer.parseInt(array[1]);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        //图表集合初始化
        signlist = new ArrayList<SignCnDesignRankChart>();
        designlist = new ArrayList<SignCnDesignRankList>();
        // The views must be found before the chart adapter is attached to gencenter_list.
        initView();
        adapter = new SignCnDesignRankChartAdapter(AcceptanceAnalysisActivity.this, signlist, R.layout.home_board_analysis_chart_item);
        gencenter_list.setAdapter(adapter);
        mUrl = "/mobileHandle/boss/constructionplantanalyse.ashx?action=acceptthead";
        mUrlData = "/mobileHandle/boss/constructionplantanalyse.ashx?action=acceptcount";
        // Only the header request starts here; the data request follows from setChartTitle, so the
        // table columns exist before any rows arrive.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET(mUrl, 355, this);
    }

    private void initView() {
        genleft = (Button) findViewById(R.id.genleft_btn);
        gencenter = (Button) findViewById(R.id.gencenter_btn);
        genright = (Button) findViewById(R.id.genright_btn);
        frontView = findViewById(R.id.front_view);//上月
        backView = findViewById(R.id.back_view);//下月
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        sorltlist = (ListViewScroll) findViewById(R.id.sorltlist);
        yearMonthTx = (TextView) findViewById(R.id.yearMonth_tx);
        acceptanceName = (TextView) findViewById(R.id.acceptance_name);
        pieG = (PieGraph) findViewById(R.id.piegraph);
        listTx = (TextView) findViewById(R.id.list_tx);//列表
        chartTx = (TextView) findViewById(R.id.chart_tx);//图表
        rankingName = (TextView) findViewById(R.id.ranking_name);
        analysisIconRela = (RelativeLayout) findViewById(R.id.analysis_icon_rela);
        //饼状图
        signingofnumber_tx = (TextView) findViewById(R.id.signingofnumber_tx);
        sumofcontracts_tx = (TextView) findViewById(R.id.sumofcontracts_tx);
        sumofcontractsmoney_tx = (TextView) findViewById(R.id.sumofcontractsmoney_tx);// 合格总数
        meanvalue_tx = (TextView) findViewById(R.id.meanvalue_tx);//不合格数量
        board_total_tx = (TextView) findViewById(R.id.board_total_tx);
        board_rate_tx = (TextView) findViewById(R.id.board_rate_tx);
        board_single_tx = (TextView) findViewById(R.id.board_single_tx);
        piegraph_name = (TextView) findViewById(R.id.piegraph_name);//饼状图名称
        piegraph_value = (TextView) findViewById(R.id.piegraph_value);//饼状图值
        qualified_chart = (TextView) findViewById(R.id.qualified_chart);//饼状图右侧比例
        unqualified_chart = (TextView) findViewById(R.id.unqualified_chart);//饼状图右侧比例
        nocontent_img = (ImageView) findViewById(R.id.nocontent_img);
        //动态设置，无内容图片
        int screenWidth = DynamicView.dynamicWidth(this);
        // The no-content image keeps a 0.64 height-to-width ratio, rounded: a width of 1080 gives
        // 1080 * 0.64 + 0.5 = 691.7, so 691.
        int linearHeight = (int) (screenWidth * 0.64f + 0.5f);
        DynamicView.dynamicSizeRela(screenWidth, linearHeight, nocontent_img);

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Both pull directions are enabled: pull-down reloads page 1 and pull-up asks for the next
        // page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);

        genleft.setText("月");
        gencenter.setText("季");
        genright.setText("年");

        setOperationImage(R.drawable.icon_analysis_description_nor);
        genleft.setOnClickListener(this);
        gencenter.setOnClickListener(this);
        genright.setOnClickListener(this);
        frontView.setOnClickListener(this);//上月
        backView.setOnClickListener(this);//下月
        listTx.setOnClickListener(this);//列表
        chartTx.setOnClickListener(this);//图表
    }

    /***
     * 饼状图
     *
     * @param passCount
     * @param notPassCount
     */
    private void initPie(int passCount, int notPassCount) {
        if (passCount > 0) {
            pieSlice = new PieSlice();
            pieSlice.setColor(Color.parseColor("#30ADED"));
            pieSlice.setValue(passCount);
            pieG.addSlice(pieSlice);
        }
        if (notPassCount > 0) {
            pieSlice = new PieSlice();
            pieSlice.setColor(Color.parseColor("#FF765F"));
            pieSlice.setValue(notPassCount);
            pieG.addSlice(pieSlice);
        }
        // With both counts zero, a single grey slice of value 1 is drawn, so the graph still shows
        // a full circle.
        if (passCount == 0 && notPassCount == 0) {
            pieSlice = new PieSlice();
            pieSlice.setColor(Color.parseColor("#eaeaea"));
            pieSlice.setValue(1);
            pieG.addSlice(pieSlice);
        }
        // Slice taps are accepted but do nothing.
        pieG.setOnSliceClickedListener(new PieGraph.OnSliceClickedListener() {
            @Override
            public void onClick(int index) {
            }
        });
    }

    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (tag == 355) {
            setChartTitle(result);
        } else if (tag == 357) {
            setContent(result);
        }
    }


    @Override
    public void onFailure(Object error, int tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, error);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_board_acceptance_analysis_activity);
    }

    @Override
    protected String setTitleString() {
        return "验收分析";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {//功能说明
        Intent intent = new Intent(AcceptanceAnalysisActivity.this, AnalysisDescriptionActivity.class);
        intent.putExtra("num", 1);
        startActivity(intent);
    }

    @Override
    protected void onIntentClick1(View v) {//按钮2
    }

    @Override
    public void onClick(View v) {
        Resources res = getResources();
        switch (v.getId()) {
            case R.id.genleft_btn:
                // Choosing a period always starts again from the current month and clears both
                // lists before reloading.
                dataType = 0;
                tabIndex = 0;
                jumpMonth = 0;//清空月跳转
                signlist.clear();
                designlist.clear();
                upDateView();
                genleft.setTextColor(res.getColor(R.color.color2));
                genleft.setBackgroundResource(R.drawable.agenleftbk);
                gencenter.setTextColor(res.getColor(R.color.Blue_Btn_Tx_Stare));
                gencenter.setBackgroundResource(R.drawable.agencenterhidebk);
                genright.setTextColor(res.getColor(R.color.Blue_Btn_Tx_Stare));
                genright.setBackgroundResource(R.drawable.agenhidebk);
                break;
            case R.id.gencenter_btn:
                dataType = 1;
                tabIndex = 1;
                jumpMonth = 0;//清空月跳转
                signlist.clear();
                designlist.clear();
                upDateView();
                genleft.setTextColor(res.getColor(R.color.Blue_Btn_Tx_Stare));
                genleft.setBackgroundResource(R.drawable.agenhidebk);
                gencenter.setTextColor(res.getColor(R.color.color2));
                gencenter.setBackgroundResource(R.drawable.agencenterbk);
                genright.setTextColor(res.getColor(R.color.Blue_Btn_Tx_Stare));
                genright.setBackgroundResource(R.drawable.agenhidebk);
                break;
            case R.id.genright_btn:
                dataType = 2;
                tabIndex = 2;
                jumpMonth = 0;//清空月跳转
                signlist.clear();
                designlist.clear();
                upDateView();
                genleft.setTextColor(res.getColor(R.color.Blue_Btn_Tx_Stare));
                genleft.setBackgroundResource(R.drawable.agenhidebk);
                gencenter.setTextColor(res.getColor(R.color.Blue_Btn_Tx_Stare));
                gencenter.setBackgroundResource(R.drawable.agencenterhidebk);
                genright.setTextColor(res.getColor(R.color.color2));
                genright.setBackgroundResource(R.drawable.agenrightbk);
                break;
            case R.id.front_view:
                // The step matches the period, so one tap moves by exactly one month, one quarter
                // or one year.
                if (dataType == 0) {//月、季、年的前后跳转
                    jumpMonth--;
                } else if (dataType == 1) {
                    jumpMonth -= 3;
                } else {
                    jumpMonth -= 12;
                }
                signlist.clear();
                designlist.clear();
                upDateView();
                break;
            case R.id.back_view:
                if (dataType == 0) {//月、季、年的前后跳转
                    jumpMonth++;
                } else if (dataType == 1) {
                    jumpMonth += 3;
                } else {
                    jumpMonth += 12;
                }
                signlist.clear();
                designlist.clear();
                upDateView();
                break;
            case R.id.list_tx:
                // Remembered so that setContent shows the right view again after an empty result.
                listChart = 0;
                rankingName.setVisibility(View.GONE);
                acceptanceName.setVisibility(View.GONE);
                analysisIconRela.setVisibility(View.GONE);
                sorltlist.setVisibility(View.VISIBLE);
                gencenter_list.setVisibility(View.GONE);
                listTx.setTextColor(res.getColor(R.color.wuse37));
                listTx.setBackgroundResource(R.drawable.board_customertrends_bottom_bule);
                chartTx.setTextColor(res.getColor(R.color.wuse41));
                chartTx.setBackgroundResource(R.drawable.transparent);
                break;
            case R.id.chart_tx:
                listChart = 1;
                rankingName.setVisibility(View.VISIBLE);
                acceptanceName.setVisibility(View.VISIBLE);
                analysisIconRela.setVisibility(View.VISIBLE);
                sorltlist.setVisibility(View.GONE);
                gencenter_list.setVisibility(View.VISIBLE);
                listTx.setTextColor(res.getColor(R.color.wuse41));
                listTx.setBackgroundResource(R.drawable.transparent);
                chartTx.setTextColor(res.getColor(R.color.wuse37));
                chartTx.setBackgroundResource(R.drawable.board_customertrends_bottom_bule);
                break;
        }
    }

    /**
     * Turns month_c + jumpMonth into a year and a month from 1 to 12, sets exactly one of mMonth,
     * mQuarter or mYear (the other two become empty), updates the period label and requests page
     * 1.
     */
    private void upDateView() {
        //获取当前年月
        int year = year_c;
        int month = month_c;
        // Java's / and % truncate toward zero, so positive sums and sums of zero or less need
        // different formulas.
        if (month + jumpMonth > 0) {
            // A positive multiple of 12 is December of the year before: a sum of 24 gives year + 2
            // - 1 and month 12, while a sum of 13 gives year + 1 and month 1.
            if ((month + jumpMonth) % 12 == 0) {//正跳转
                year = year + (month + jumpMonth) / 12 - 1;
                month = 12;
            } else {
                year = year + (month + jumpMonth) / 12;
                month = (month + jumpMonth) % 12;//(month+jumpMonth)正跳转
            }
        } else {
            // For a sum of zero or less, e.g. month_c 2 and jumpMonth -3: the sum is -1, so year -
            // 1 + 0 and month -1 + 12 = 11. A sum of -12 gives year - 2 and month 12.
            year = year - 1 + (month + jumpMonth) / 12;
            month = (month + jumpMonth) % 12 + 12;//负跳转
        }
        String years = String.valueOf(year);
        String months = String.valueOf(month);
        pageIndex = 1;
        StringBuffer Syear = new StringBuffer();
        if (dataType == 0) {
            // This is compared before the zero padding below, which is why it matches month_c,
            // which has no leading zero.
            boolean isCurrentMonth = (months.equals("" + month_c) && years.equals("" + year_c)) ? true : false;//显示是否为本月
            if (Integer.valueOf(months) < 10) {
                months = "0" + months;
            }
            // The server receives the month as "year-MM"; padding makes month 3 "03".
            mMonth = years + "-" + months;
            Syear.append(years).append(" - ").append(months).append("\t");//显示文本
            if (!isCurrentMonth) {
                yearMonthTx.setText(Syear);
            } else {
                yearMonthTx.setText(Syear + "(本月)");
            }
            mYear = "";
            mQuarter = "";
            getListData();
        } else if (dataType == 1) {
            boolean isCurrentquarterly = false;//季度
            String quarterName = "";
            if (Integer.valueOf(months) <= 3) {
                // Each quarter branch checks that month_c falls inside that quarter of the current
                // year.
                isCurrentquarterly = (years.equals("" + year_c) && month_c <= 3) ? true : false;//显示是否为本季
                quarterName = "第一季度";
                // A quarter is sent as its first and last month, joined by a comma.
                mQuarter = years + "-01," + years + "-03";
                Syear.append(years).append(" - 01 ~ 03\t");
            } else if (Integer.valueOf(months) <= 6) {
                isCurrentquarterly = (years.equals("" + year_c) && month_c > 3 && month_c <= 6) ? true : false;//显示是否为本季
                quarterName = "第二季度";
                mQuarter = years + "-04," + years + "-06";
                Syear.append(years).append(" - 04 ~ 06\t");
            } else if (Integer.valueOf(months) <= 9) {
                isCurrentquarterly = (years.equals("" + year_c) && month_c > 6 && month_c <= 9) ? true : false;//显示是否为本季
                quarterName = "第三季度";
                mQuarter = years + "-07," + years + "-09";
                Syear.append(years).append(" - 07 ~ 09\t");
            } else if (Integer.valueOf(months) <= 12) {
                isCurrentquarterly = (years.equals("" + year_c) && month_c > 9 && month_c <= 12) ? true : false;//显示是否为本季
                quarterName = "第四季度";
                mQuarter = years + "-10," + years + "-12";
                Syear.append(years).append(" - 10 ~ 12\t");
            }
            if (isCurrentquarterly) {
                yearMonthTx.setText(Syear + "(本季)");
            } else {
                yearMonthTx.setText(Syear + "(" + quarterName + ")");
            }
            mYear = "";
            mMonth = "";
            getListData();
        } else if (dataType == 2) {
            // Year mode labels the current year "(本年)" and any other year with "年".
            boolean isCurrentyear = years.equals("" + year_c) ? true : false;//显示是否为本年
            mYear = years;
            Syear.append(years);
            if (!isCurrentyear) {
                yearMonthTx.setText(Syear + "年");
            } else {
                yearMonthTx.setText(Syear + "(本年)");
            }
            mMonth = "";
            mQuarter = "";
            getListData();
        }
    }

    @Override
    public void Ascending(String itemname, String name) {//列表排序
        signlist.clear();
        designlist.clear();
        // Sorting keeps the period and reloads from page 1.
        pageIndex = 1;
        rankingName.setText(name + "所占比排行");
        mFiledOrder = itemname;
        getListData();
    }

    @Override
    public void Descending(String itemname, String name) {//列表排序
        signlist.clear();
        designlist.clear();
        rankingName.setText(name + "所占比排行");
        pageIndex = 1;
        // "%20" is a URL-encoded space, so the server gets "<field> desc".
        mFiledOrder = itemname + "%20desc";
        getListData();
    }

    /**
     * 动态添加列表头
     *
     * @param result
     */
    private void setChartTitle(final String result) {
        JSONObject object = Utils.jsonIsTrue(result);
        if (object.getIntValue("status") != 200) {
            DialogBox.alert(AcceptanceAnalysisActivity.this, object.getString("msg"));
            return;
        }
        JSONObject data = JSON.parseObject(object.getString("data"));
        colCount = data.getIntValue("colCount");
        int width = colCount;
        LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams) sorltlist.getLayoutParams();//动态控制宽度
        // Each column gets a fifth of the screen width; the division comes first, so a width of
        // 1080 with 7 columns gives 216 * 7 = 1512.
        layoutparams.width = (DynamicView.dynamicWidth(AcceptanceAnalysisActivity.this) / 5) * width;
        layoutparams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        sorltlist.setLayoutParams(layoutparams);
        chonse = data.getIntValue("chonse");
        JSONArray jsonArray = JSON.parseArray(data.getString("theadRows"));
        if (jsonArray != null && jsonArray.size() > 0) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject json = JSON.parseObject(jsonArray.get(i).toString());
                SignCnDesignRankList.Currency cur = new SignCnDesignRankList.Currency();
                cur.pinyin = json.getString("pinyin");
                cur.isSort = json.getIntValue("isSort");
                cur.isTrue = json.getIntValue("isTrue");
                cur.isUpDown = json.getIntValue("isUpDown");
                cur.value = json.getString("value");
                if (cur.isTrue == 1) {
                    rankingName.setText(cur.value + "所占比排行");
                }
                currlist.add(cur);
            }
        }
        adapterlist = new SignCnDesignRankListAdapter(AcceptanceAnalysisActivity.this, designlist, R.layout.home_board_signcn_design_grid_item, chonse, colCount, currlist);
        adapterlist.setSortListener(this);
        sorltlist.setAdapter(adapterlist);
        // The period fields are still empty until this call, so the data request has to come after
        // the header is parsed.
        upDateView();
    }

    /**
     * Every data request sends all period parameters; the ones that do not apply are sent as empty
     * strings.
     */
    private void getListData() {
        setLoadingDiaLog(true);
        String url = mUrlData + "&tabIndex=" + tabIndex + "&year=" + mYear + "&month=" + mMonth + "&quarter=" + mQuarter + "&filedOrder=" + mFiledOrder + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize;
        _Volley().volleyRequest_GET(url, 357, this);
    }

    /**
     * 展示列表
     *
     * @param result
     */
    private void setContent(final String result) {
        JSONObject object = Utils.jsonIsTrue(result);
        if (object.getIntValue("status") != 200) {
            DialogBox.alert(AcceptanceAnalysisActivity.this, object.getString("msg"));
            return;
        }
        JSONObject data = JSON.parseObject(object.getString("data"));
        pageIndexCount = data.getIntValue("pageCount");
        sumofcontracts_tx.setText("合格总数");
        board_total_tx.setText("验收工地总数");
        board_rate_tx.setText("");
        board_single_tx.setText("不合格总数");
        int allPassCount = data.getIntValue("allPassCount");//合格数量
        int allNotPassCount = data.getIntValue("allNotPassCount");//不合格数量
        signingofnumber_tx.setText(data.getIntValue("allAcceptCount") + "个");
        sumofcontractsmoney_tx.setText(allPassCount + "个");
        meanvalue_tx.setText(allNotPassCount + "个");
        //展示饼状图数据
        pieG.removeSlices();
        initPie(allPassCount, allNotPassCount);
        piegraph_name.setText("验收工地总数");
        piegraph_value.setText(data.getString("allAcceptCount"));
        qualified_chart.setText(data.getString("allPassPercent") + "%");
        unqualified_chart.setText(data.getString("allNotPassPercent") + "%");

        // Each row's chilRow values become one String[] for the table, in server order; a row
        // without chilRow gets an empty array.
        JSONArray jsonarray = JSON.parseArray(data.getString("rows"));
        if (jsonarray != null && jsonarray.size() > 0) {
            for (int i = 0; i < jsonarray.size(); i++) {
                JSONObject json = JSON.parseObject(jsonarray.get(i).toString());
                SignCnDesignRankList signrank = new SignCnDesignRankList();
                JSONArray jsonarrayvals = JSON.parseArray(json.getString("chilRow"));
                if (jsonarrayvals != null) {
                    String vals[] = new String[jsonarrayvals.size()];
                    for (int j = 0; j < jsonarrayvals.size(); j++) {
                        JSONObject jsonvals = JSON.parseObject(jsonarrayvals.get(j).toString());
                        vals[j] = jsonvals.getString("val");
                    }
                    signrank.currency = vals;
                } else {
                    signrank.currency = new String[0];
                }
                designlist.add(signrank);
            }
        }
        //图表
        JSONArray jsonarrays = JSON.parseArray(data.getString("imageDataRow"));
        if (jsonarrays != null && jsonarrays.size() > 0) {
            for (int i = 0; i < jsonarrays.size(); i++) {
                JSONObject json = JSON.parseObject(jsonarrays.get(i).toString());
                SignCnDesignRankChart signank = new SignCnDesignRankChart();
                signank.name = json.getString("userName");
                signank.progress = json.getFloatValue("percent");
                signlist.add(signank);
            }
        }
        //判断是否有数据
        if (designlist.size() == 0) {
            nocontent_img.setVisibility(View.VISIBLE);
            gencenter_list.setVisibility(View.GONE);
            sorltlist.setVisibility(View.GONE);
        } else {
            nocontent_img.setVisibility(View.GONE);
            // The list of the current tab is shown again after an empty result.
            if (listChart == 0)
                sorltlist.setVisibility(View.VISIBLE);
            else
                gencenter_list.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
        // adapterlist exists only after a successful header response.
        if (adapterlist != null)
            adapterlist.notifyDataSetChanged();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageIndex = 1;
        signlist.clear();
        designlist.clear();
        getListData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        pageIndex++;
        if (pageIndex <= pageIndexCount)
            getListData();
        else
            mScrollView.onRefreshComplete();
    }

    /**
     * 0 while the table is shown, 1 while the chart is shown; it starts at 0.
     */
    private int listChart;
}
