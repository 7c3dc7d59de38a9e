/*
 * Shows the user's prizes and balance for one of four tabs, loaded page by page from the exchange
 * handler. Tab buttons and pull gestures all go through initData, which sets page_index and sends
 * a GET whose reply comes back through onSuccess or onFailure. A successful reply goes to ePrize,
 * which fills the header, appends rows to prize and rebuilds the list adapter. generalIndex is the
 * shared state: it picks the tabIndex sent to the server, the header field read from the reply,
 * and the screen cash_btn opens. onCreate sends no request; onResume loads the first page of the
 * current tab.
 */
package com.mobile.cloudcubic.mine;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.mine.adapter.ExPrizeAdapter;
import com.mobile.cloudcubic.mine.entity.PrizeEx;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * "我的奖品"
 */
public class PrizeExchangeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * The four gen buttons act as tabs, and onClick highlights one and grays the rest; cash_btn's
     * label and destination follow generalIndex.
     */
    private Button genleft, gencenter, genright, genright1, cash_btn;
    /**
     * Hidden only on the tab with index 4, which also gets no header values from ePrize.
     */
    private RelativeLayout flow_rela;
    private ListViewScroll gencenter_list;
    /**
     * Collects rows across pages; initData swaps in a fresh list on each first-page load, and
     * onItemClick indexes into it by list position.
     */
    private List<PrizeEx> prize;// 我的奖品
    private PullToRefreshScrollView mScrollView;
    // 当前选中的标签，默认为云币
    private int generalIndex = 2;
    /**
     * Set only when a tab-2 reply is parsed, so it stays null until then; cash_btn passes it to
     * the withdrawal screen.
     */
    private String yunbi_sum;// 云币
    private TextView text_type, total_tx;
    /**
     * Static, so the page counter is shared by every instance of this activity and outlives each
     * one. initData raises it before a next-page request, and onSuccess or onFailure lowers it
     * again when that request fails.
     */
    static int page_index = 1;
    /**
     * Replaced with a new adapter on every successful reply instead of being notified of changes.
     */
    private ExPrizeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);// 添加Activity方法
        prize = new ArrayList<PrizeEx>();

        text_type = (TextView) findViewById(R.id.text_type);
        total_tx = (TextView) findViewById(R.id.total_tx);
        flow_rela = (RelativeLayout) findViewById(R.id.flow_rela);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, this);

        genleft = (Button) findViewById(R.id.genleft_btn);
        gencenter = (Button) findViewById(R.id.gencenter_btn);
        genright = (Button) findViewById(R.id.genright_btn);
        genright1 = (Button) findViewById(R.id.genright1_btn);
        cash_btn = (Button) findViewById(R.id.cash_btn);
        // 初始化上拉下拉
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Both pull directions are enabled and map to the two callbacks below.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down reloads page 1 of the current tab.
                initData(generalIndex);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // 7 is not one of the tab indexes 1 to 4, so initData can tell a next-page load
                // apart; the URL still uses generalIndex, so the next page belongs to the current
                // tab.
                initData(7);// 为了区别下拉
            }
        });

        genleft.setOnClickListener(this);
        gencenter.setOnClickListener(this);
        genright.setOnClickListener(this);
        genright1.setOnClickListener(this);
        cash_btn.setOnClickListener(this);
        gencenter_list.setOnItemClickListener(this);
    }

    /**
     * 请求数据 传7--加载下一页 其他--刷新第一页
     */
    private void initData(int type) {
        // Any type other than 7 counts as a refresh. Example: on tab 3 a refresh asks for page 1
        // and two pull-ups ask for pages 2 and 3; if page 3 fails, onFailure puts page_index back
        // to 2, so the next pull-up asks for page 3 again.
        setLoadingDiaLog(true);
        if (type == 7) {
            //为了区别下拉刷新的下标不一样
            page_index = page_index + 1;
        } else {
            page_index = 1;// 默认为第一页
            // A new list rather than clear(), so the current adapter keeps showing the old rows
            // until ePrize installs a new adapter.
            prize = new ArrayList<PrizeEx>();
        }
        // The reply arrives in onSuccess or onFailure, neither of which looks at request code 355;
        // Config.pageSize sets the page length.
        _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/users/exchange.ashx?action=myprizes&&tabIndex=" + generalIndex, page_index, Config.pageSize, 355, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_prizexch_main);
    }

    @Override
    protected String setTitleString() {
        return "我的奖品";
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // The loading dialog and the pull indicator are both closed on every outcome, otherwise
        // the refresh header keeps spinning.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Status 200 means success; any other status shows the server's msg in a dialog.
        JSONObject json = Utils.jsonIsTrue(result);
        if (json.getIntValue("status") == 200) {
            ePrize(result);// 详情数据
        } else {
            DialogBox.alertFins(this, json.getString("msg"));
            // Undoes the increment from a failed next-page request so the same page is asked for
            // again; page_index never drops below 1.
            if (page_index > 1) {
                page_index = page_index - 1;
            }
        }

    }

    @Override
    public void onFailure(Object result, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Same rollback as a non-200 reply in onSuccess.
        Config.setRequestFailure(this, result);
        if (page_index > 1) {
            page_index = page_index - 1;
        }
    }

    @Override
    public void onClick(View v) {
        // Each case highlights its own button, grays the other three, stores the tab index and
        // reloads page 1. Button order differs from index order: left is 2, center 3, right 1 and
        // right1 4.
        Resources resources = getResources();
        switch (v.getId()) {
            case R.id.genleft_btn:// 云币
                flow_rela.setVisibility(View.VISIBLE);
                genleft.setTextColor(resources.getColor(R.color.color2));
                genleft.setBackgroundResource(R.drawable.agenleftbk);
                gencenter.setTextColor(resources.getColor(R.color.Blue_Btn_Tx_Stare));
                gencenter.setBackgroundResource(R.drawable.duicenterhidebk);
                genright.setTextColor(resources.getColor(R.color.Blue_Btn_Tx_Stare));
                genright.setBackgroundResource(R.drawable.agencenterhidebk);
                genright1.setTextColor(resources.getColor(R.color.Blue_Btn_Tx_Stare));
                genright1.setBackgroundResource(R.drawable.agenhidebk);

                generalIndex = 2;
                initData(2);
                break;
            case R.id.gencenter_btn:// 积分
                flow_rela.setVisibility(View.VISIBLE);
                genleft.setTextColor(resources.getColor(R.color.Blue_Btn_Tx_Stare));
                genleft.setBackgroundResource(R.drawable.agenhidebk);
                gencenter.setTextColor(resources.getColor(R.color.color2));
                gencenter.setBackgroundResource(R.drawable.agencenterbk);
                genright.setTextColor(resources.getColor(R.color.Blue_Btn_Tx_Stare));
                genright.setBackgroundResource(R.drawable.agencenterhidebk);
                genright1.setTextColor(resources.getColor(R.color.Blue_Btn_Tx_Stare));
                genright1.setBackgroundResource(R.drawable.agenhidebk);

                generalIndex = 3;
                initData(3);
                break;
            case R.id.genright_btn:// 流量
                flow_rela.setVisibility(View.VISIBLE);
                genleft.setTextColor(resources.getColor(R.color.Blue_Btn_Tx_Stare));
                genleft.setBackgroundResource(R.drawable.agenhidebk);
                gencenter.setTextColor(resources.getColor(R.color.Blue_Btn_Tx_Stare));
                gencenter.setBackgroundResource(R.drawable.agencenterhidebk);
                genright.setTextColor(resources.getColor(R.color.color2));
                genright.setBackgroundResource(R.drawable.agencenterbk);
                genright1.setTextColor(resources.getColor(R.color.Blue_Btn_Tx_Stare));
                genright1.setBackgroundResource(R.drawable.agenhidebk);

                generalIndex = 1;
                initData(1);
                break;
            case R.id.genright1_btn:// 资源
                // The index-4 tab hides the balance area, and cash_btn has no branch for index 4,
                // so tapping it on that tab does nothing.
                flow_rela.setVisibility(View.GONE);
                genleft.setTextColor(resources.getColor(R.color.Blue_Btn_Tx_Stare));
                genleft.setBackgroundResource(R.drawable.agenhidebk);
                gencenter.setTextColor(resources.getColor(R.color.Blue_Btn_Tx_Stare));
                gencenter.setBackgroundResource(R.drawable.agencenterhidebk);
                genright.setTextColor(resources.getColor(R.color.Blue_Btn_Tx_Stare));
                genright.setBackgroundResource(R.drawable.duicenterhidebk);
                genright1.setTextColor(resources.getColor(R.color.color2));
                genright1.setBackgroundResource(R.drawable.agenrightbk);

                generalIndex = 4;
                initData(4);
                break;
            case R.id.cash_btn:// 云币-提现 ，积分 流量-兑换
                // Tabs 1 and 3 open the same exchange screen, told apart by num 2 and num 1; tab 2
                // opens the withdrawal screen with the last parsed balance.
                if (generalIndex == 1) {
                    // 流量兑换
                    Bundle bdr = new Bundle();
                    Intent intent = new Intent(PrizeExchangeActivity.this, JiiBankaActivity.class);
                    bdr.putInt("num", 2);
                    intent.putExtra("data", bdr);
                    startActivity(intent);
                } else if (generalIndex == 2) {
                    // 云币
                    Bundle bdr = new Bundle();
                    Intent intent = new Intent(PrizeExchangeActivity.this, YuniBankaActivity.class);
                    bdr.putString("yunbi_sum", yunbi_sum);
                    intent.putExtra("data", bdr);
                    startActivity(intent);
                } else if (generalIndex == 3) {
                    // 兑换
                    Bundle bdr = new Bundle();
                    Intent intent = new Intent(PrizeExchangeActivity.this, JiiBankaActivity.class);
                    bdr.putInt("num", 1);
                    intent.putExtra("data", bdr);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 调用请求
        initData(generalIndex);
    }


    /**
     * 我的奖品
     */
    private void ePrize(String json) {
        // Status is checked again here; a non-200 status shows a toast and leaves both list and
        // header unchanged.
        JSONObject data = Utils.jsonIsTrue(json);
        if (data.getIntValue("status") != 200) {
            ToastUtils.showShortToast(this, data.getString("msg"));
            return;
        }
        // The balance field read depends on generalIndex when the reply is parsed, so it matches
        // the tab only if the tab has not changed since the request.
        JSONObject commm = JSON.parseObject(data.getString("data"));
        if (generalIndex == 1) {
            String myflow = commm.getString("myflow");//总流量
            total_tx.setText("当前流量总计");
            text_type.setText(myflow + "M");
            cash_btn.setText("兑换");
        } else if (generalIndex == 2) {
            yunbi_sum = commm.getString("yunbi");//云币金额
            total_tx.setText("当前云币总计");
            text_type.setText(yunbi_sum);
            cash_btn.setText("提现");
        } else if (generalIndex == 3) {
            String grade = commm.getString("grade");//总积分
            total_tx.setText("当前积分总计");
            text_type.setText(grade);
            cash_btn.setText("兑换");
        }

        // Missing or empty rows add nothing, but the adapter is still rebuilt, so an empty next
        // page keeps the rows already loaded.
        JSONArray array = commm.getJSONArray("rows");
        if (array != null && array.size() > 0) {
            for (int i = 0; i < array.size(); i++) {
                // Each element is turned back into text and parsed into its own object; an element
                // that parses to null is skipped.
                JSONObject data1 = JSON.parseObject(array.get(i).toString());
                if (data1 != null) {
                    int id = data1.getIntValue("id");//奖品ID
                    String prizesname = data1.getString("prizesname");//奖品名称
                    String prizestype = data1.getString("prizestype");//奖品类型
                    int articletype = data1.getIntValue("articletype");//奖品类型ID
                    String time = data1.getString("time");//兑奖时间
                    String remarks = data1.getString("remarks");
                    String state = data1.getString("state");
                    PrizeEx er = new PrizeEx(id, prizesname, prizestype, articletype, time, remarks, state);
                    prize.add(er);
                }
            }
        }
        // The adapter gets the same list instance that later pages append to.
        adapter = new ExPrizeAdapter(this, prize, R.layout.mine_prizexch_item);
        gencenter_list.setAdapter(adapter);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only rows whose prizestype is "1" open the detail screen, and other rows ignore the tap.
        // The detail screen opens in mode num 2 with articletype fixed at 2, plus the row's state
        // and id.
        PrizeEx prize2 = prize.get(position);
        if (prize2.getPrizestype().equals("1")) {
            Intent intent = new Intent(PrizeExchangeActivity.this, PrizesActivity.class);
            Bundle bdr = new Bundle();
            bdr.putInt("num", 2);
            bdr.putInt("articletype", 2);
            bdr.putString("state", prize2.getState());
            bdr.putInt("prizesid", prize2.getId());
            intent.putExtra("data", bdr);
            startActivity(intent);
        }

    }

}
