/*
 * Shows a paged analysis board for a month, quarter or year period, in one of two modes chosen by
 * the "mAppoint" intent extra. On create it fetches a column header definition (request 355).
 * setChartTitle turns that into sortable column definitions and the table adapter, then calls
 * upDateView, which works out the period from the current year/month plus a jumpMonth offset and
 * requests data (request 357). setContent appends the returned rows to designlist (table) and
 * signlist (percentage chart) and fills the summary labels. Period buttons, prev/next arrows, sort
 * callbacks and pull-down all clear both lists and restart at page 1, while pull-up loads the next
 * page as long as pages remain.
 */
package com.mobile.cloudcubic.home.board;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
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
 * Serves as the click listener for the period and toggle controls, the sort callback of the table
 * adapter and the pull-to-refresh listener. Both network responses return through
 * onSuccess/onFailure with this activity as the callback.
 */
public class CompletionInspectionAnalysisActivity extends BaseActivity implements View.OnClickListener, SignCnDesignRankListAdapter.DataSort, PullToRefreshBase.OnRefreshListener2 {
    private int mAppoint; //1:完工分析 2：巡检分析
    /**
     * Header definition endpoint, chosen in onCreate by mAppoint.
     */
    private String mUrl;
    /**
     * Data endpoint prefix that ends in "tabIndex=", so getListData appends tabIndex and the
     * remaining query parameters directly.
     */
    private String mUrlData;
    /**
     * Stays empty until a sort callback runs, and Descending adds a URL-encoded space plus "desc".
     */
    private String mFiledOrder = "";//排序字段
    /**
     * Offset in months from the current month, not from the shown period. Each period button
     * resets it to 0, and the arrows move it by 1, 3 or 12 depending on dataType.
     */
    private int jumpMonth = 0;//标记跳转月份
    private int jumpYear = 0;//标记跳转年
    /**
     * Year and month at construction time; every shown period is computed relative to these.
     */
    private int year_c = 0;
    private int month_c = 0;
    /**
     * Sent to the server as the tabIndex parameter; the period buttons always set it equal to
     * dataType.
     */
    private int tabIndex;
    /**
     * 0 shows the table (sorltlist) and 1 shows the chart list (gencenter_list); setContent reads
     * it to decide which list to re-show.
     */
    private int listChart;
    /**
     * Both this and chonse come from the header response and are handed to the table adapter;
     * colCount also sets the table width.
     */
    private int colCount;
    private int chonse;
    private int dataType;//类型 0：月 1：季 2：年

    private String currentDate = "";
    /**
     * After upDateView exactly one of these three period strings is non-empty, and the other two
     * are sent as empty query values.
     */
    private String mYear;
    private String mMonth;
    private String mQuarter;

    /**
     * 1-based page for the data request, reset to 1 whenever the lists are cleared and advanced by
     * pull-up.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Total page count from the last data response, used as the upper bound for pull-up loading.
     */
    private int pageIndexCount;

    private Button genleft;//月
    private Button gencenter;//季
    private Button genright;//年
    private View frontView;//前一个
    private View backView;//后一个
    private ImageView nocontent_img;

    /**
     * Caption above the chart, taken from the header's flagged column or from the display name of
     * the last sorted column.
     */
    private TextView rankingName;
    private TextView yearMonthTx;//年月日
    private TextView listTx;//列表
    private TextView chartTx;//图表
    private ListViewScroll gencenter_list;
    private ListViewScroll sorltlist;

    private TextView signingofnumber_tx, sumofcontracts_tx, sumofcontractsmoney_tx, meanvalue_tx;
    private TextView board_total_tx, board_rate_tx, board_single_tx;

    /**
     * Chart points (name and percent) from imageDataRow, bound to gencenter_list.
     */
    private List<SignCnDesignRankChart> signlist;
    /**
     * Table rows from rows, bound to sorltlist. setContent only ever appends to these lists, so
     * callers clear them before asking for page 1.
     */
    private List<SignCnDesignRankList> designlist;
    private SignCnDesignRankChartAdapter adapter;
    private SignCnDesignRankListAdapter adapterlist;

    /**
     * Column header definitions, filled by setChartTitle and shared with the table adapter.
     */
    private List<SignCnDesignRankList.Currency> currlist = new ArrayList<>();
    private PullToRefreshScrollView mScrollView;


    /**
     * Formats today's date as "yyyy-M-d", without zero padding, and splits on '-' to get the
     * numeric year and month; for example, a March date yields month_c = 3.
     */
    public CompletionInspectionAnalysisActivity() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
        currentDate = sdf.format(date);
        year_c = Integer.parseInt(currentDate.split("-")[0]);
        month_c = Integer.parseInt(currentDate.split("-")[1]);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_board_sign_cndesignrank_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    /**
     * The operation icon opens the description screen, passing only the extra num = 1.
     */
    @Override
    protected void onIntentClick(View v) {
        Intent intent = new Intent(this, AnalysisDescriptionActivity.class);
        intent.putExtra("num", 1);
        startActivity(intent);
    }

    /**
     * Order matters: initView must run before the chart adapter is set because it looks up
     * gencenter_list. Only the header request is sent here, and the data request follows from
     * setChartTitle once the headers arrive.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Falls back to mode 1 when the extra is absent.
        mAppoint = getIntent().getIntExtra("mAppoint", 1);
        signlist = new ArrayList<>();
        designlist = new ArrayList<>();
        initView();
        adapter = new SignCnDesignRankChartAdapter(this, signlist, R.layout.home_board_analysis_chart_item);
        gencenter_list.setAdapter(adapter);
        if (mAppoint == 1) {
            mUrl = "/mobileHandle/boss/constructionplantanalyse.ashx?action=thead";
            mUrlData = "/mobileHandle/boss/constructionplantanalyse.ashx?action=completionanalyse&tabIndex=";
            setTitleContent("完工分析");
        } else if (mAppoint == 2) {
            mUrl = "/mobileHandle/boss/constructionplantanalyse.ashx?action=accountthead";
            mUrlData = "/mobileHandle/boss/constructionplantanalyse.ashx?action=accountDetail&tabIndex=";
            setTitleContent("巡检分析");
        }
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET(mUrl, 355, this);
    }

    private void initView() {
        genleft = (Button) findViewById(R.id.genleft_btn);
        gencenter = (Button) findViewById(R.id.gencenter_btn);
        genright = (Button) findViewById(R.id.genright_btn);
        frontView = findViewById(R.id.front_view);
        backView = findViewById(R.id.back_view);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        sorltlist = (ListViewScroll) findViewById(R.id.sorltlist);
        yearMonthTx = (TextView) findViewById(R.id.yearMonth_tx);
        listTx = (TextView) findViewById(R.id.list_tx);
        chartTx = (TextView) findViewById(R.id.chart_tx);
        rankingName = (TextView) findViewById(R.id.ranking_name);
        signingofnumber_tx = (TextView) findViewById(R.id.signingofnumber_tx);
        sumofcontracts_tx = (TextView) findViewById(R.id.sumofcontracts_tx);
        sumofcontractsmoney_tx = (TextView) findViewById(R.id.sumofcontractsmoney_tx);
        meanvalue_tx = (TextView) findViewById(R.id.meanvalue_tx);
        board_total_tx = (TextView) findViewById(R.id.board_total_tx);
        board_rate_tx = (TextView) findViewById(R.id.board_rate_tx);
        board_single_tx = (TextView) findViewById(R.id.board_single_tx);
        nocontent_img = (ImageView) findViewById(R.id.nocontent_img);
        // Sizes the empty-state image to full screen width with a height of 0.64 of that width,
        // rounded by adding 0.5 before the int cast; for example, width 1080 gives 691.2 + 0.5 =
        // 691.7, so 691.
        DynamicView.dynamicSizeRela(DynamicView.dynamicWidth(this), (int) (DynamicView.dynamicWidth(this) * 0.64f + 0.5f), nocontent_img);

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Turns on both gestures: pull-down reloads from page 1 and pull-up fetches the next page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);

        genleft.setText("月");
        gencenter.setText("季");
        genright.setText("年");

        setOperationImage(R.mipmap.icon_all_analysis_description_nor);
        frontView.setOnClickListener(this);
        backView.setOnClickListener(this);
        genleft.setOnClickListener(this);
        gencenter.setOnClickListener(this);
        genright.setOnClickListener(this);
        listTx.setOnClickListener(this);
        chartTx.setOnClickListener(this);
    }

    @Override
    protected String setTitleString() {
        return null;
    }

    @Override
    public void onSuccess(String result, int what) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (what == 355) {
            setChartTitle(result);
        } else if (what == 357) {
            setContent(result);
        }
    }

    @Override
    public void onFailure(Object error, int what) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, error);
    }

    @Override
    public void onClick(View v) {
        Resources re = getResources();
        switch (v.getId()) {
            case R.id.genleft_btn:
                dataType = 0;
                tabIndex = 0;
                jumpMonth = 0;
                signlist.clear();
                designlist.clear();
                upDateView();
                // The selected button gets the highlight colour and its position-specific selected
                // background, and the other two get the unselected style.
                genleft.setTextColor(re.getColor(R.color.color2));
                genleft.setBackgroundResource(R.drawable.agenleftbk);
                gencenter.setTextColor(re.getColor(R.color.Blue_Btn_Tx_Stare));
                gencenter.setBackgroundResource(R.drawable.agencenterhidebk);
                genright.setTextColor(re.getColor(R.color.Blue_Btn_Tx_Stare));
                genright.setBackgroundResource(R.drawable.agenhidebk);
                break;

            case R.id.gencenter_btn:
                dataType = 1;
                tabIndex = 1;
                jumpMonth = 0;
                signlist.clear();
                designlist.clear();
                upDateView();
                genleft.setTextColor(re.getColor(R.color.Blue_Btn_Tx_Stare));
                genleft.setBackgroundResource(R.drawable.agenhidebk);
                gencenter.setTextColor(re.getColor(R.color.color2));
                gencenter.setBackgroundResource(R.drawable.agencenterbk);
                genright.setTextColor(re.getColor(R.color.Blue_Btn_Tx_Stare));
                genright.setBackgroundResource(R.drawable.agenhidebk);
                break;

            case R.id.genright_btn:
                dataType = 2;
                tabIndex = 2;
                jumpMonth = 0;
                signlist.clear();
                designlist.clear();
                upDateView();
                genleft.setTextColor(re.getColor(R.color.Blue_Btn_Tx_Stare));
                genleft.setBackgroundResource(R.drawable.agenhidebk);
                gencenter.setTextColor(re.getColor(R.color.Blue_Btn_Tx_Stare));
                gencenter.setBackgroundResource(R.drawable.agencenterhidebk);
                genright.setTextColor(re.getColor(R.color.color2));
                genright.setBackgroundResource(R.drawable.agenrightbk);
                break;

            case R.id.list_tx:
                listChart = 0;
                // The ranking caption belongs only to the chart view, so it is hidden along with
                // the chart.
                rankingName.setVisibility(View.GONE);
                sorltlist.setVisibility(View.VISIBLE);
                gencenter_list.setVisibility(View.GONE);
                listTx.setTextColor(re.getColor(R.color.wuse37));
                listTx.setBackgroundResource(R.drawable.board_customertrends_bottom_bule);
                chartTx.setTextColor(re.getColor(R.color.wuse41));
                chartTx.setBackgroundResource(R.drawable.transparent);
                break;

            case R.id.chart_tx:
                listChart = 1;
                rankingName.setVisibility(View.VISIBLE);
                sorltlist.setVisibility(View.GONE);
                gencenter_list.setVisibility(View.VISIBLE);
                listTx.setTextColor(re.getColor(R.color.wuse41));
                listTx.setBackgroundResource(R.drawable.transparent);
                chartTx.setTextColor(re.getColor(R.color.wuse37));
                chartTx.setBackgroundResource(R.drawable.board_customertrends_bottom_bule);
                break;

            case R.id.back_view:
                // back_view moves forward in time and front_view moves backward. Quarters step 3
                // months and years 12, so the underlying month keeps its position within the
                // quarter.
                if (dataType == 0) {
                    jumpMonth += 1;
                } else if (dataType == 1) {
                    jumpMonth += 3;
                } else {
                    jumpMonth += 12;
                }
                signlist.clear();
                designlist.clear();
                upDateView();
                break;

            case R.id.front_view:
                if (dataType == 0) {
                    jumpMonth -= 1;
                } else if (dataType == 1) {
                    jumpMonth -= 3;
                } else {
                    jumpMonth -= 12;
                }
                signlist.clear();
                designlist.clear();
                upDateView();
                break;


        }
    }

    /**
     * Turns year_c/month_c plus jumpMonth into a target year and month, formats the period label,
     * sets exactly one of mMonth, mQuarter or mYear, resets to page 1 and requests data. Callers
     * clear the lists first.
     */
    private void upDateView() {
        int nowyear = year_c;//现在的年份
        int nowmonth = month_c + jumpMonth;//现在的月份(个月)
        int year_new;
        int month_new;
        // For positive totals, month_c 11 with jumpMonth 2 gives 13, which becomes month 1 of the
        // next year. A multiple of 12 such as 24 maps to month 12 of year + 1, which is why the -1
        // is there.
        if (nowmonth > 0) {//跳转到将来月份
            month_new = nowmonth % 12;
            if (month_new == 0) {
                month_new = 12;
                year_new = nowyear + nowmonth / 12 - 1;
            } else {
                year_new = nowyear + nowmonth / 12;
            }
        } else {//跳转到过去月份
            // Java's remainder keeps the sign, so adding 12 lands the month in 1..12. A total of 0
            // gives month 12 of the previous year, -1 gives month 11 of the previous year, and -12
            // gives month 12 two years back because -12 / 12 is -1.
            month_new = nowmonth % 12 + 12;
            year_new = nowyear - 1 + nowmonth / 12;
            int monthnew = month_new % 12;
        }
        String newyear = String.valueOf(year_new);
        String newmonth = String.valueOf(month_new);
        pageIndex = 1;
        StringBuffer buffer = new StringBuffer();
        if (dataType == 0) {//月
            // Compared before zero-padding, because month_c is unpadded and "03" would never equal
            // "3".
            boolean isCurrent = newmonth.equals(month_c + "") && newyear.equals(year_c + "");
            if (Integer.valueOf(newmonth) < 10) {
                newmonth = "0" + newmonth;
            }
            // Sent as year-month with a two-digit month; for example, month 4 becomes "-04".
            mMonth = newyear + "-" + newmonth;
            buffer.append(newyear).append(" - ").append(newmonth).append("\t");
            if (!isCurrent) {
                yearMonthTx.setText(buffer);
            } else {
                yearMonthTx.setText(buffer + "(本月)");
            }
            mYear = "";
            mQuarter = "";
            getListData();
        } else if (dataType == 1) {//季度
            // "本季" is kept when the quarter is in the current year and month_c falls within the
            // quarter. Otherwise the quarter's ordinal name is shown.
            String quarter = "本季";
            // The quarter is picked from the range the target month falls in. mQuarter is sent as
            // the quarter's first and last months joined by a comma, so a target in May sends
            // newyear-04,newyear-06.
            if (Integer.valueOf(newmonth) <= 3) {
                if (!newyear.equals(year_c + "") || month_c > 3) {
                    quarter = "第一季度";
                }
                mQuarter = newyear + "-01," + newyear + "-03";
                buffer.append(newyear).append(" - 01 ~ 03").append("\t");
            } else if (Integer.valueOf(newmonth) <= 6) {
                if (!newyear.equals(year_c + "") || month_c > 6 || month_c < 4) {
                    quarter = "第二季度";
                }
                mQuarter = newyear + "-04," + newyear + "-06";
                buffer.append(newyear).append(" - 04 ~ 06").append("\t");
            } else if (Integer.valueOf(newmonth) <= 9) {
                if (!newyear.equals(year_c + "") || month_c > 9 || month_c < 7) {
                    quarter = "第三季度";
                }
                mQuarter = newyear + "-07," + newyear + "-09";
                buffer.append(newyear).append(" - 07 ~ 09").append("\t");
            } else if (Integer.valueOf(newmonth) <= 12) {
                if (!newyear.equals(year_c + "") || month_c > 12 || month_c < 10) {
                    quarter = "第四季度";
                }
                mQuarter = newyear + "-10," + newyear + "-12";
                buffer.append(newyear).append(" - 10 ~ 12").append("\t");
            } else {
                quarter = "";
            }
            yearMonthTx.setText(buffer + "(" + quarter + ")");
            mYear = "";
            mMonth = "";
            getListData();
        } else if (dataType == 2) {
            // Year mode sends only the year and blanks the month and quarter.
            mYear = newyear;
            boolean isCurrent = newyear.equals(year_c + "");
            buffer.append(newyear);
            if (!isCurrent) {
                yearMonthTx.setText(buffer + "年");
            } else {
                yearMonthTx.setText(buffer + "(本年)");
            }
            mMonth = "";
            mQuarter = "";
            getListData();
        }
    }

    @Override
    public void Ascending(String fieldname, String showName) {//升序
        pageIndex = 1;
        signlist.clear();
        designlist.clear();
        rankingName.setText(showName + "所占比排行");
        mFiledOrder = fieldname;
        getListData();
    }

    @Override
    public void Descending(String fieldname, String showName) {//降序排序
        pageIndex = 1;
        signlist.clear();
        designlist.clear();
        rankingName.setText(showName + "所占比排行");
        // %20 is a URL-encoded space, so the server receives the field name followed by " desc".
        mFiledOrder = fieldname + "%20desc";
        getListData();
    }

    /**
     * Parses the header response: colCount and chonse first, then each theadRows entry as a
     * Currency column definition. It then builds the table adapter, registers this activity for
     * sort callbacks and starts the first data load through upDateView.
     */
    private void setChartTitle(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") == 200) {
            JSONObject dataJson = JSON.parseObject(jsonObject.getString("data"));
            colCount = dataJson.getIntValue("colCount");
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sorltlist.getLayoutParams();
            // Each column gets a fifth of the screen width, with integer division done first.
            // Width 1080 gives 216 per column, so 7 columns make the table 1512 wide and it
            // extends past the screen.
            params.width = DynamicView.dynamicWidth(this) / 5 * colCount;
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            sorltlist.setLayoutParams(params);
            chonse = dataJson.getIntValue("chonse");
            JSONArray mTheadRows = JSON.parseArray(dataJson.getString("theadRows"));
            if (mTheadRows != null && mTheadRows.size() > 0) {
                for (int j = 0; j < mTheadRows.size(); j++) {
                    JSONObject mTheadJson = JSON.parseObject(mTheadRows.get(j).toString());
                    SignCnDesignRankList.Currency currency = new SignCnDesignRankList.Currency();
                    currency.pinyin = mTheadJson.getString("pinyin");
                    currency.isSort = mTheadJson.getIntValue("isSort");
                    currency.isTrue = mTheadJson.getIntValue("isTrue");
                    currency.isUpDown = mTheadJson.getIntValue("isUpDown");
                    currency.value = mTheadJson.getString("value");
                    // The column flagged isTrue sets the initial ranking caption.
                    if (currency.isTrue == 1) {
                        rankingName.setText(currency.value + "所占比排行");
                    }
                    // Header columns are appended and never cleared here, so this is meant to
                    // succeed only once.
                    currlist.add(currency);
                }
            }
            adapterlist = new SignCnDesignRankListAdapter(this, designlist, R.layout.home_board_signcn_design_grid_item, chonse, colCount, currlist);
            adapterlist.setSortListener(this);
            sorltlist.setAdapter(adapterlist);
            // On the first load dataType and jumpMonth are still 0, so this requests the current
            // month.
            upDateView();
        } else {
            DialogBox.alert(this, jsonObject.getString("msg"));
        }
    }

    private void getListData() {
        setLoadingDiaLog(true);
        // Builds the full data query from tabIndex, the period strings, the sort order and the
        // page. Values are concatenated as they are, so an empty period or sort field goes out as
        // an empty parameter.
        _Volley().volleyRequest_GET(mUrlData + tabIndex + "&year=" + mYear + "&month=" + mMonth + "&quarter=" + mQuarter + "&filedOrder=" + mFiledOrder + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize, 357, this);
    }

    /**
     * Parses one data page: stores pageCount, fills the summary labels for the current mode,
     * appends table rows and chart points, then toggles the empty-state image and refreshes both
     * adapters.
     */
    private void setContent(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") == 200) {
            JSONObject dataJson = JSON.parseObject(jsonObject.getString("data"));
            pageIndexCount = dataJson.getIntValue("pageCount");
            // Mode 1 shows site counts with unit suffixes; mode 2 shows the inspection count and
            // two money totals.
            if (mAppoint == 1) {
                sumofcontracts_tx.setText("正常完工总数");
                board_total_tx.setText("工地总数");
                board_rate_tx.setText("个");
                board_single_tx.setText("超期完工总数");
                signingofnumber_tx.setText(dataJson.getString("allCount") + " ");
                sumofcontractsmoney_tx.setText(dataJson.getString("totalNormalCompletionCount") + "个");
                meanvalue_tx.setText(dataJson.getString("totalOverdueCompletionCount") + "个");
            } else if (mAppoint == 2) {
                sumofcontracts_tx.setText("奖励总额");
                board_total_tx.setText("巡检总次数");
                board_rate_tx.setText("次");
                board_single_tx.setText("惩罚总额");
                signingofnumber_tx.setText("" + dataJson.getIntValue("allCount"));
                sumofcontractsmoney_tx.setText("" + dataJson.getString("totalAddMoney"));
                meanvalue_tx.setText("" + dataJson.getString("totalReduceMoney"));

            }
            JSONArray mRowsArray = JSON.parseArray(dataJson.getString("rows"));
            if (mRowsArray != null && mRowsArray.size() > 0) {
                for (int i = 0; i < mRowsArray.size(); i++) {
                    JSONObject mRowJson = JSON.parseObject(mRowsArray.get(i).toString());
                    SignCnDesignRankList list = new SignCnDesignRankList();
                    JSONArray mChilRows = JSON.parseArray(mRowJson.getString("chilRow"));
                    if (mChilRows != null) {
                        // Each row's chilRow entries become its cell strings in order, taking the
                        // val of each. A missing chilRow yields an empty row rather than null.
                        String[] cc = new String[mChilRows.size()];
                        for (int j = 0; j < mChilRows.size(); j++) {
                            cc[j] = JSON.parseObject(mChilRows.get(j).toString()).getString("val");
                        }
                        list.currency = cc;
                    } else {
                        list.currency = new String[0];
                    }
                    designlist.add(list);
                }
            }
            JSONArray mImageArray = JSON.parseArray(dataJson.getString("imageDataRow"));
            if (mImageArray != null && mImageArray.size() > 0) {
                for (int i = 0; i < mImageArray.size(); i++) {
                    JSONObject cc_json = JSON.parseObject(mImageArray.get(i).toString());
                    SignCnDesignRankChart item = new SignCnDesignRankChart();
                    item.name = cc_json.getString("userName");
                    // getFloatValue reads a missing percent as 0.
                    item.progress = cc_json.getFloatValue("percent");
                    signlist.add(item);
                }
            }
            // Emptiness is judged only by the accumulated table rows, so a later page with no rows
            // keeps the earlier pages visible.
            if (designlist.size() == 0) {
                nocontent_img.setVisibility(View.VISIBLE);
                gencenter_list.setVisibility(View.GONE);
                sorltlist.setVisibility(View.GONE);
            } else {
                nocontent_img.setVisibility(View.GONE);
                // The list matching the list/chart toggle is re-shown here.
                if (listChart == 0) {
                    sorltlist.setVisibility(View.VISIBLE);
                } else {
                    gencenter_list.setVisibility(View.VISIBLE);
                }
            }
            adapter.notifyDataSetChanged();
            if (adapterlist != null)
                adapterlist.notifyDataSetChanged();
        } else {
            DialogBox.alert(this, jsonObject.getString("msg"));
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageIndex = 1;
        signlist.clear();
        designlist.clear();
        if (adapterlist == null) {
            _Volley().volleyRequest_GET(mUrl, 355, this);
            return;
        }
        getListData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        pageIndex++;
        if (pageIndex <= pageIndexCount) {
            getListData();
        } else {
            mScrollView.onRefreshComplete();
        }
    }
}
