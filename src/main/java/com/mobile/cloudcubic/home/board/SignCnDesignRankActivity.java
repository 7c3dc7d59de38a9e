/*
 * Shows a ranking board as a sortable, paged table and a percentage chart for a chosen month,
 * quarter or year. The "mAppoint" intent extra picks between business ranking and signing
 * conversion. Loading takes two steps: a header request (id 355) returns the column count and
 * column definitions, which setChartTitle uses to build the table adapter before calling
 * upDateView. upDateView works out the period from today's date plus jumpMonth and calls
 * getListData for the rows (id 357), and onSuccess sends each reply to its handler by id. signlist
 * and designlist are shared with both adapters and filled page by page, so every action that
 * starts over clears them before page 1 is fetched; a pull-up fetches the next page until
 * pageCount is reached.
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
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SignCnDesignRankActivity extends BaseObjectActivity
        implements View.OnClickListener, SignCnDesignRankListAdapter.DataSort,PullToRefreshBase.OnRefreshListener2 {

    private ImageView nocontent_img;
    private Button genleft, gencenter, genright;
    private View frontView, backView;
    private TextView rankingName;
    private ListViewScroll gencenter_list;
    private PullToRefreshScrollView mScrollView;
    private TextView yearMonthTx, listTx, chartTx;
    /**
     * jumpMonth is the offset in months from today's month (year_c, month_c); cnType is 0 or 1 and
     * is appended to every URL as the "type" value.
     */
    private int jumpMonth = 0, jumpYear = 0, year_c = 0, month_c = 0, cnType;
    private String currentDate = "", mQuarter, mYear, mMonth;
    /**
     * dataType is 0 for month, 1 for quarter and 2 for year; pageSize is the number of rows asked
     * for per request.
     */
    private int pageIndex = 1, pageSize = 20, dataType;
    private SignCnDesignRankChartAdapter adapter;
    /**
     * pageIndexCount holds the server's pageCount and caps pull-up paging; listChart is 0 when the
     * table is shown and 1 when the chart is shown.
     */
    private int pageIndexCount, listChart;
    /**
     * Both URLs end in "type=", so cnType can be appended directly; mUrl returns the table header
     * and mUrlData returns the rows.
     */
    private String mUrl, mUrlData;
    /**
     * mAppoint is 1 for business ranking, which has the type switch, and 2 for signing conversion.
     */
    private int mAppoint;
    private TextView signingofnumber_tx, sumofcontracts_tx, sumofcontractsmoney_tx, meanvalue_tx, board_total_tx, board_rate_tx, board_single_tx;
    /**
     * signlist feeds the chart adapter and designlist feeds the table adapter; both are appended
     * to across pages and cleared on every reset.
     */
    private List<SignCnDesignRankChart> signlist;
    private List<SignCnDesignRankList> designlist;
    private SignCnDesignRankListAdapter adapterlist;
    private ListViewScroll sorltlist;
    /**
     * colCount and chonse come from the header response and go to the table adapter; tabIndex
     * copies dataType and is sent to the server.
     */
    private int colCount, chonse, tabIndex;
    /**
     * currlist holds the column definitions from the header; it is appended to, so it must be
     * cleared before a new header is requested.
     */
    private List<SignCnDesignRankList.Currency> currlist = new ArrayList<>();
    /**
     * An empty mFiledOrder sends no sort field until a column is sorted.
     */
    private String mFiledOrder = "";

    /**
     * Today's date is formatted as "yyyy-M-d" with no zero padding, so splitting on "-" gives
     * year_c and month_c as plain numbers (month 1 to 12). All period navigation is relative to
     * these two values, which are fixed when the activity is built.
     */
    public SignCnDesignRankActivity() {
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-d");
        currentDate = dateFormat.format(date);
        year_c = Integer.parseInt(currentDate.split("-")[0]);
        month_c = Integer.parseInt(currentDate.split("-")[1]);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // An absent extra falls back to 1. With mAppoint 1 the thead/clerkrank endpoints are used
        // and an extra icon opens the type switch; with 2 the billconvert endpoints are used and
        // there is no switch.
        mAppoint = getIntent().getIntExtra("mAppoint", 1);
        signlist = new ArrayList<>();
        designlist = new ArrayList<>();
        initView();
        // The chart adapter holds signlist itself, so the chart is updated by changing signlist
        // and calling notifyDataSetChanged.
        adapter = new SignCnDesignRankChartAdapter(this, signlist, R.layout.home_board_analysis_chart_item);
        gencenter_list.setAdapter(adapter);
        if (mAppoint == 1) {
            mUrl = "/mobileHandle/boss/clerkanalyse.ashx?action=thead&type=";
            mUrlData = "/mobileHandle/boss/clerkanalyse.ashx?action=clerkrank&type=";
            setTitleContent("业务排行");
            setOperationImage1(R.mipmap.icon_all_card_other_nor);
        } else if (mAppoint == 2) {
            mUrl = "/mobileHandle/boss/clerkanalyse.ashx?action=billconvertthead&type=";
            mUrlData = "/mobileHandle/boss/clerkanalyse.ashx?action=billconver&type=";
            setTitleContent("签单转换");
        }
        setLoadingDiaLog(true);
        // Only the header is requested here, with cnType 0. Its reply goes to setChartTitle, which
        // builds the table and then triggers the first row request.
        _Volley().volleyRequest_GET(mUrl + cnType, 355, this);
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
        // The empty-state image fills the screen width and is 0.64 of that width in height,
        // rounded by adding 0.5 before truncation: a width of 1080 gives 691.2 + 0.5 = 691.7, so
        // 691.
        DynamicView.dynamicSizeRela(DynamicView.dynamicWidth(this), (int) (DynamicView.dynamicWidth(this) * 0.64f + 0.5f), nocontent_img);

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH turns on both gestures: pull-down reloads from page 1 and pull-up loads the
        // next page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);

        genleft.setText("月");
        gencenter.setText("季");
        genright.setText("年");
        setOperationImage(R.drawable.icon_analysis_description_nor);
        frontView.setOnClickListener(this);
        backView.setOnClickListener(this);
        genleft.setOnClickListener(this);
        gencenter.setOnClickListener(this);
        genright.setOnClickListener(this);

        listTx.setOnClickListener(this);
        chartTx.setOnClickListener(this);
    }

    @Override
    public void onSuccess(String result, int id) {
        // Both reply ids first close the loading dialog and end the pull animation, so the scroll
        // view is released whichever request finished.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (id == 355) {
            setChartTitle(result);
        } else if (id == 357) {
            setContent(result);
        }
    }

    @Override
    public void onFailure(Object error, int id) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Failures of either request only end the loading state and report the error; the lists
        // keep their current contents.
        Config.setRequestFailure(SignCnDesignRankActivity.this, error);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // initView in onCreate looks its views up in this layout.
        setContentView(R.layout.home_board_sign_cndesignrank_activity);
    }

    @Override
    protected String setTitleString() {
        // No title is returned here; the title text is set through setTitleContent in onCreate and
        // in the type switch.
        return null;
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        Intent intent = new Intent(this, AnalysisDescriptionActivity.class);
        // Opens the description screen with num 2.
        intent.putExtra("num", 2);
        startActivity(intent);
    }

    @Override
    protected void onIntentClick1(View v) {
        // Only business ranking offers the switch between the two types. Each item clears currlist
        // so the new header columns are not added after the old ones, and clears both data lists.
        // It then asks the same thead endpoint for the new cnType; setChartTitle rebuilds the
        // table and refetches with the current period and sort field kept.
        if (mAppoint == 1) {
            new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(false)
                    .addSheetItem("业务排行", ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    currlist.clear();
                                    signlist.clear();
                                    designlist.clear();
                                    cnType = 0;
                                    setTitleContent("业务排行");
                                    setLoadingDiaLog(true);
                                    _Volley().volleyRequest_GET("/mobileHandle/boss/clerkanalyse.ashx?action=thead&type=" + cnType, 355, SignCnDesignRankActivity.this);
                                }
                            })
                    .addSheetItem("设计排行", ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    currlist.clear();
                                    signlist.clear();
                                    designlist.clear();
                                    cnType = 1;
                                    setTitleContent("设计排行");
                                    setLoadingDiaLog(true);
                                    _Volley().volleyRequest_GET("/mobileHandle/boss/clerkanalyse.ashx?action=thead&type=" + cnType, 355, SignCnDesignRankActivity.this);
                                }
                            }).show();
        }
    }

    @Override
    public void onClick(View view) {
        Resources resources = getResources();// 获取资源对象
        switch (view.getId()) {
            case R.id.front_view:
                // front_view moves back by one period: 1, 3 or 12 months depending on dataType.
                // For example, in quarter mode two presses from jumpMonth 0 give -6, which
                // upDateView turns into the quarter two back. The lists are cleared because
                // setContent appends, and upDateView resets pageIndex to 1 and refetches.
                if (dataType == 0) {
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
                // back_view moves forward by the same period lengths.
                if (dataType == 0) {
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
            case R.id.genleft_btn:
                // Choosing a tab resets jumpMonth to 0, which returns to the current month,
                // quarter or year, and restyles the three buttons so only the chosen one looks
                // selected.
                dataType = 0;
                tabIndex = dataType;
                jumpMonth = 0;
                signlist.clear();
                designlist.clear();
                upDateView();
                genleft.setTextColor(resources.getColor(R.color.color2));// 设置字体颜色
                genleft.setBackgroundResource(R.drawable.agenleftbk);// 设置背景图片
                gencenter.setTextColor(resources.getColor(R.color.Blue_Btn_Tx_Stare));// 设置字体颜色
                gencenter.setBackgroundResource(R.drawable.agencenterhidebk);// 设置背景图片
                genright.setTextColor(resources.getColor(R.color.Blue_Btn_Tx_Stare));// 设置字体颜色
                genright.setBackgroundResource(R.drawable.agenhidebk);// 设置背景图片
                break;
            case R.id.gencenter_btn:
                dataType = 1;
                tabIndex = dataType;
                jumpMonth = 0;
                signlist.clear();
                designlist.clear();
                upDateView();
                genleft.setTextColor(resources.getColor(R.color.Blue_Btn_Tx_Stare));// 设置字体颜色
                genleft.setBackgroundResource(R.drawable.agenhidebk);// 设置背景图片
                gencenter.setTextColor(resources.getColor(R.color.color2));// 设置字体颜色
                gencenter.setBackgroundResource(R.drawable.agencenterbk);// 设置背景图片
                genright.setTextColor(resources.getColor(R.color.Blue_Btn_Tx_Stare));// 设置字体颜色
                genright.setBackgroundResource(R.drawable.agenhidebk);// 设置背景图片
                break;
            case R.id.genright_btn:
                dataType = 2;
                tabIndex = dataType;
                jumpMonth = 0;
                signlist.clear();
                designlist.clear();
                upDateView();
                genleft.setTextColor(resources.getColor(R.color.Blue_Btn_Tx_Stare));// 设置字体颜色
                genleft.setBackgroundResource(R.drawable.agenhidebk);// 设置背景图片
                gencenter.setTextColor(resources.getColor(R.color.Blue_Btn_Tx_Stare));// 设置字体颜色
                gencenter.setBackgroundResource(R.drawable.agencenterhidebk);// 设置背景图片
                genright.setTextColor(resources.getColor(R.color.color2));// 设置字体颜色
                genright.setBackgroundResource(R.drawable.agenrightbk);// 设置背景图片
                break;
            case R.id.list_tx:
                // Switching between table and chart sends no request; both lists are already
                // filled. rankingName is shown only with the chart, and setContent later uses
                // listChart to decide which view to reveal.
                listChart = 0;
                rankingName.setVisibility(View.GONE);
                sorltlist.setVisibility(View.VISIBLE);
                gencenter_list.setVisibility(View.GONE);
                listTx.setTextColor(resources.getColor(R.color.wuse37));
                listTx.setBackgroundResource(R.drawable.board_customertrends_bottom_bule);
                chartTx.setTextColor(resources.getColor(R.color.wuse41));
                chartTx.setBackgroundResource(R.drawable.transparent);
                break;
            case R.id.chart_tx:
                listChart = 1;
                rankingName.setVisibility(View.VISIBLE);
                sorltlist.setVisibility(View.GONE);
                gencenter_list.setVisibility(View.VISIBLE);
                listTx.setTextColor(resources.getColor(R.color.wuse41));
                listTx.setBackgroundResource(R.drawable.transparent);
                chartTx.setTextColor(resources.getColor(R.color.wuse37));
                chartTx.setBackgroundResource(R.drawable.board_customertrends_bottom_bule);
                break;
            default:
                break;
        }
    }

    // 设置日期跳转
    private void upDateView() {
        // Turns the offset into a year and month: jumpTime is month_c plus jumpMonth, and the
        // branches below map it back into the range 1 to 12 while adjusting the year.
        int city_c = year_c;
        int jumpTime = jumpMonth + month_c;
        String yearTime = "";
        if (jumpTime > 0) {
            // A positive multiple of 12 means December of the year before the division result. For
            // example, month_c 11 with jumpMonth 1 gives 12, so year_c and month 12; with
            // jumpMonth 3 it gives 14, so year_c + 1 and month 2.
            if ((jumpTime % 12) == 0) {
                yearTime = (city_c + (jumpTime / 12) - 1) + "";
                jumpTime = 12;
            } else {
                yearTime = (city_c + (jumpTime / 12)) + "";
                jumpTime = jumpTime % 12;
            }
        } else {
            // Java division and remainder truncate toward zero, hence the extra -1 year and the
            // +12 on the month. jumpTime 0 gives year_c - 1 and month 12, -5 gives year_c - 1 and
            // month 7, and -12 gives year_c - 2 and month 12.
            yearTime = (city_c - 1 + (jumpTime / 12)) + "";
            jumpTime = 12 + (jumpTime % 12);
        }
        String monthTime = jumpTime + "";
        // Any period change starts again at the first page.
        pageIndex = 1;
        boolean isCurrTime = true;
        StringBuffer strBuffer = new StringBuffer();
        if (dataType == 0) {
            // The current-month test runs before zero padding, so the unpadded monthTime can be
            // compared with month_c as text.
            if (!monthTime.equals(month_c + "") || !yearTime.equals(year_c + "")) {// 若当前年份和当前月份,年份和月份都相同则是当前月份
                isCurrTime = false;
            }
            if (Integer.valueOf(monthTime) < 10) {
                monthTime = "0" + monthTime;
            }
            // mMonth takes the form "Y-MM" and is the only period value sent in month mode; mYear
            // and mQuarter are emptied below so the query carries just one period.
            mMonth = yearTime + "-" + monthTime;
            strBuffer.append(yearTime).append(" - ").append(monthTime).append("\t");
            if (isCurrTime == false) {
                yearMonthTx.setText(strBuffer);
            } else {
                strBuffer.append("(本月)");
                yearMonthTx.setText(strBuffer);
            }
            mYear = "";
            mQuarter = "";
            getListData();
        } else if (dataType == 1) { // 季度
            String quarter = "";
            // Quarter steps are exactly 3 months, so the target month stays in the same position
            // within its quarter as today's month. "本季" is shown only when the quarter is in the
            // current year and today's month falls in it.
            if (Integer.valueOf(monthTime) <= 3) {
                if (!yearTime.equals(year_c + "") || month_c > 3) {
                    quarter = "第一季度";
                } else {
                    quarter = "本季";
                }
                // mQuarter sends the first and last month of the quarter joined by a comma, for
                // example "Y-04,Y-06" for months 4 to 6.
                mQuarter = yearTime + "-01," + yearTime + "-03";
                strBuffer.append(yearTime).append(" - 01 ~ 03\t");
            } else if (Integer.valueOf(monthTime) <= 6) {
                if (!yearTime.equals(year_c + "") || month_c > 6 || month_c <= 3) {
                    quarter = "第二季度";
                } else {
                    quarter = "本季";
                }
                mQuarter = yearTime + "-04," + yearTime + "-06";
                strBuffer.append(yearTime).append(" - 04 ~ 06\t");
            } else if (Integer.valueOf(monthTime) <= 9) {
                if (!yearTime.equals(year_c + "") || month_c > 9 || month_c <= 6) {
                    quarter = "第三季度";
                } else {
                    quarter = "本季";
                }
                mQuarter = yearTime + "-07," + yearTime + "-09";
                strBuffer.append(yearTime).append(" - 07 ~ 09\t");
            } else if (Integer.valueOf(monthTime) <= 12) {
                if (!yearTime.equals(year_c + "") || month_c > 12 || month_c <= 9) {
                    quarter = "第四季度";
                } else {
                    quarter = "本季";
                }
                mQuarter = yearTime + "-10," + yearTime + "-12";
                strBuffer.append(yearTime).append(" - 10 ~ 12\t");
            }
            // The label ends with either the quarter's name or "本季" in parentheses.
            strBuffer.append("(").append(quarter).append(")");
            yearMonthTx.setText(strBuffer);
            mMonth = "";
            mYear = "";
            getListData();
        } else if (dataType == 2) {
            // In year mode only mYear is sent; the label reads "Y年", or "Y(本年)" for the current
            // year.
            mYear = yearTime;
            if (!yearTime.equals(year_c + "")) {
                isCurrTime = false;
            }
            strBuffer.append(yearTime);
            if (isCurrTime == false) {
                // Adding a String to the StringBuffer joins it through toString.
                yearMonthTx.setText(strBuffer + "年");
            } else {
                yearMonthTx.setText(strBuffer + "(本年)");
            }
            mMonth = "";
            mQuarter = "";
            getListData();
        }
    }

    @Override
    public void Ascending(String filedOrder, String name) {
        // The table adapter calls this through DataSort when a column is sorted. It restarts at
        // page 1, renames the ranking label after that column and sends the field name as given.
        pageIndex = 1;
        signlist.clear();
        designlist.clear();
        rankingName.setText(name + "所占比排行");
        mFiledOrder = filedOrder;
        getListData();
    }

    @Override
    public void Descending(String filedOrder, String name) {
        pageIndex = 1;
        signlist.clear();
        designlist.clear();
        rankingName.setText(name + "所占比排行");
        // "%20desc" is a URL-encoded space, so the server receives "<field> desc"; Ascending sends
        // just the field name.
        mFiledOrder = filedOrder + "%20desc";
        getListData();
    }

    //表头数据
    private void setChartTitle(String strResult) {
        JSONObject jsonObject = Utils.jsonIsTrue(strResult);
        // Only status 200 builds the table; any other status shows the server's msg.
        if (jsonObject.getIntValue("status") == 200) {
            JSONObject objectData = JSON.parseObject(jsonObject.getString("data"));
            colCount = objectData.getIntValue("colCount");//动态列数
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sorltlist.getLayoutParams();
            // Each column gets a fifth of the screen width, so the table can be wider than the
            // screen. For example, a width of 1080 px with 7 columns gives 216 * 7 = 1512 px.
            params.width = (DynamicView.dynamicWidth(this) / 5) * colCount;
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            sorltlist.setLayoutParams(params);
            chonse = objectData.getIntValue("chonse");
            //获取默认字段、字段集合
            JSONArray arrayTitle = JSON.parseArray(objectData.getString("theadRows"));
            if (arrayTitle != null && arrayTitle.size() > 0) {
                for (int i = 0; i < arrayTitle.size(); i++) {
                    JSONObject objectTitle = JSON.parseObject(arrayTitle.get(i).toString());
                    SignCnDesignRankList.Currency currency = new SignCnDesignRankList.Currency();
                    currency.pinyin = objectTitle.getString("pinyin");
                    currency.isSort = objectTitle.getIntValue("isSort");
                    currency.isTrue = objectTitle.getIntValue("isTrue");
                    currency.isUpDown = objectTitle.getIntValue("isUpDown");
                    currency.value = objectTitle.getString("value");
                    // The column flagged isTrue 1 names the ranking label; if several are flagged,
                    // the last one wins.
                    if (currency.isTrue == 1) {
                        rankingName.setText(currency.value + "所占比排行");
                    }
                    currlist.add(currency);
                }
            }
            // A new adapter is built for each header reply; it shares designlist and currlist with
            // this activity.
            adapterlist = new SignCnDesignRankListAdapter(this, designlist, R.layout.home_board_signcn_design_grid_item, chonse, colCount, currlist);
            adapterlist.setSortListener(this);
            sorltlist.setAdapter(adapterlist);
            // Rows are requested only after the adapter exists, so sorting callbacks and
            // setContent's refresh already have a table to work on.
            upDateView();
        } else {
            DialogBox.alert(this, jsonObject.getString("msg"));
        }
    }

    private void getListData() {
        setLoadingDiaLog(true);
        // upDateView fills exactly one of year, month and quarter and empties the other two. The
        // reply, id 357, goes to setContent.
        _Volley().volleyRequest_GET(mUrlData + cnType + "&tabIndex=" + tabIndex + "&year=" + mYear + "&month=" + mMonth + "&quarter=" + mQuarter + "&filedOrder=" + mFiledOrder + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize, 357, this);
    }

    private void setContent(String strResult) {
        JSONObject jsonObject = Utils.jsonIsTrue(strResult);
        if (jsonObject.getIntValue("status") == 200) {
            JSONObject objectData = JSON.parseObject(jsonObject.getString("data"));
            // pageCount caps how far onPullUpToRefresh can page.
            pageIndexCount = objectData.getIntValue("pageCount");
            // The summary labels and figures depend on the mode and, within it, on cnType; signing
            // conversion shows a percentage and two counts instead of amounts.
            if (mAppoint == 1) {
                if (cnType == 0) {
                    sumofcontracts_tx.setText("施工合同总额");
                } else {
                    sumofcontracts_tx.setText("设计合同总额");
                }
                board_total_tx.setText("签单总数");
                board_rate_tx.setText("单");
                board_single_tx.setText("均单值");
                signingofnumber_tx.setText(objectData.getString("allCount") + " ");
                sumofcontractsmoney_tx.setText(objectData.getString("totalAmount") + "万");
                meanvalue_tx.setText(objectData.getString("averageAmount") + "万");
            } else if (mAppoint == 2) {
                if (cnType == 0) {
                    sumofcontracts_tx.setText("总客户数");
                } else {
                    sumofcontracts_tx.setText("设计合同总额");
                }
                board_total_tx.setText("转换率");
                board_rate_tx.setText("");
                board_single_tx.setText("签单客户");
                signingofnumber_tx.setText(objectData.getString("convertPercent") + "%");
                sumofcontractsmoney_tx.setText(objectData.getString("allCount"));
                meanvalue_tx.setText(objectData.getString("allBillCount"));
            }
            // Each row's chilRow "val" strings, in order, form one table row, and a row without
            // chilRow becomes an empty row. Rows are appended, so the pages pile up in designlist.
            JSONArray array = JSON.parseArray(objectData.getString("rows"));
            if (array != null && array.size() > 0) {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject object = JSON.parseObject(array.get(i).toString());
                    SignCnDesignRankList list = new SignCnDesignRankList();
                    JSONArray chilArray = JSON.parseArray(object.getString("chilRow"));
                    if (chilArray != null) {
                        String[] strings = new String[chilArray.size()];
                        for (int j = 0; j < chilArray.size(); j++) {
                            JSONObject childObject = JSON.parseObject(chilArray.get(j).toString());
                            strings[j] = childObject.getString("val");
                        }
                        list.currency = strings;
                    } else {
                        list.currency = new String[0];
                    }
                    designlist.add(list);
                }
            }

            //图表数据集合
            JSONArray chartRows = JSON.parseArray(objectData.getString("imageDataRow"));
            if (chartRows != null && chartRows.size() > 0) {
                for (int i = 0; i < chartRows.size(); i++) {
                    JSONObject objectRows = JSON.parseObject(chartRows.get(i).toString());
                    SignCnDesignRankChart chart = new SignCnDesignRankChart();
                    chart.name = objectRows.getString("userName");
                    chart.progress = objectRows.getFloatValue("percent");
                    signlist.add(chart);
                }
            }
            // The empty state depends on designlist only, which includes earlier pages. When there
            // is data, only the view chosen by listChart is made visible; the tab clicks keep the
            // other one hidden.
            if (designlist.size() == 0) {
                nocontent_img.setVisibility(View.VISIBLE);
                gencenter_list.setVisibility(View.GONE);
                sorltlist.setVisibility(View.GONE);
            } else {
                nocontent_img.setVisibility(View.GONE);
                if(listChart == 0){
                    sorltlist.setVisibility(View.VISIBLE);
                }else{
                    gencenter_list.setVisibility(View.VISIBLE);
                }
            }
            adapter.notifyDataSetChanged();
            // adapterlist exists only after a successful header reply.
            if (adapterlist != null)
                adapterlist.notifyDataSetChanged();
        } else {
            DialogBox.alert(SignCnDesignRankActivity.this, jsonObject.getString("msg"));
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Without a header the table does not exist yet, so the header is requested again.
        if (adapterlist == null) {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET(mUrl + cnType, 355, this);
            return;
        }
        // Pull-down reloads from page 1 with the current period and sort field.
        pageIndex = 1;
        signlist.clear();
        designlist.clear();
        getListData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // pageIndex is raised before the check. With pageCount 3 at page 3, a pull gives 4, which
        // fails the check, so only the indicator is released. pageIndex stays at 4 until a reset,
        // so later pulls stop the same way.
        pageIndex++;
        if (pageIndex <= pageIndexCount) {
            getListData();
        } else {
            mScrollView.onRefreshComplete();
        }
    }
}
