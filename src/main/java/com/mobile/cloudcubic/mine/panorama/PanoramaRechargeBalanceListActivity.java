/*
 * Shows panorama usage records: remaining count, total made and a list of month groups, paged by
 * pull-to-refresh. Every page is a request-732 GET on the orderlist handler, and onSuccess
 * refreshes the header figures from each response. On page 1 it clears the groups, then groups
 * each item by month. A month split across a page boundary is merged into the group already shown.
 * The add button opens PanoramaRechargeActivity with the amount from the latest response.
 */
package com.mobile.cloudcubic.mine.panorama;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.sms.bean.SmsDetailBean;
import com.mobile.cloudcubic.home.sms.bean.SmsMonthBean;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

public class PanoramaRechargeBalanceListActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {
    private PullToRefreshScrollView mScrollView;
    private TextView remaincountTx;
    private TextView inallcountTx;
    private ListViewScroll smsDetailLv;
    private int pageIndex = 1;
    private TextView addFrequencyTx;
    private PanoramaRechargeBalanceListAdapter detailAdapter;
    /**
     * Month groups shown by the adapter; each SmsMonthBean carries its own beanList of detail
     * rows.
     */
    private List<SmsMonthBean> beanList = new ArrayList<>();
    private String headUrl = "/mobileHandle/overallview/overallview.ashx?action=orderlist";
    /**
     * Amount from the latest successful response, forwarded to the recharge screen; 0 until the
     * first success.
     */
    private int amount;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_panorama_panoramarechargebalancelist_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        initView();
        setLoadingDiaLog(true);
        _getData();
    }

    public void _getData() {
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE(headUrl, pageIndex, Config.pageSize, 732, this);
    }

    private void initView() {
        mScrollView = findViewById(R.id.pullScrollview);
        remaincountTx = findViewById(R.id.remaincount_tx);
        inallcountTx = findViewById(R.id.inallcount_tx);
        addFrequencyTx = findViewById(R.id.add_frequency_tx);//添加频率
        addFrequencyTx.setOnClickListener(this);//添加频率

        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);
        smsDetailLv = findViewById(R.id.lv_sms_detail);
        ScrollConstants.setListViewEmpty(smsDetailLv, this);
        detailAdapter = new PanoramaRechargeBalanceListAdapter(this, beanList);
        smsDetailLv.setAdapter(detailAdapter);
    }

    @Override
    protected void onIntentClick(View v) {

    }

    // 添加频率
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_frequency_tx:
                Intent intent = new Intent(this, PanoramaRechargeActivity.class);
                // Sent as an int extra under "amount".
                intent.putExtra("amount",amount);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (requestCode == 732) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            // A non-200 status shows the server message and leaves the current records as they
            // are.
            if (jsonObject.getIntValue("status") != 200) {
                DialogBox.alert(this, jsonObject.getString("msg"));
                return;
            }
            JSONObject data = jsonObject.getJSONObject("data");
            // Header values are overwritten on every page, so they always reflect the most recent
            // response.
            amount = data.getIntValue("amount");//金额
            remaincountTx.setText(data.getIntValue("remaincount") + "");
            inallcountTx.setText("共制作全景" + data.getIntValue("inallcount") + "次");
            if (pageIndex == 1) {
                beanList.clear();
            }
            JSONArray item = data.getJSONArray("item");
            if (item != null) {
                for (int i = 0; i < item.size(); i++) {
                    JSONObject jsonItem = item.getJSONObject(i);
                    SmsMonthBean bean = new SmsMonthBean();
                    bean.date = jsonItem.getString("time");
                    bean.getCount = "+" + jsonItem.getIntValue("allcount") + "次";
                    // Example: if page 1 ends with month M and page 2 starts with M, page 2's
                    // entries for M are appended to the existing group rather than creating a
                    // second M heading.
                    if (beanList.size() > 0) {
                        if (beanList.get(beanList.size() - 1).date.equals(bean.date)) {
                            // 与上一页最后一个月份相同，合并到该月份
                            JSONArray dataJSON = jsonItem.getJSONArray("data");
                            // A merged month with no data rows adds nothing.
                            if (dataJSON == null)
                                continue;
                            for (int j = 0; j < dataJSON.size(); j++) {
                                JSONObject jsonObject1 = dataJSON.getJSONObject(j);
                                SmsDetailBean smsDetailBean = new SmsDetailBean();
                                // Merged rows take their title from paytype, while rows of a new
                                // month take it from remark.
                                smsDetailBean.title = jsonObject1.getString("paytype");
                                smsDetailBean.amount = jsonObject1.getIntValue("amount");
                                smsDetailBean.sendTime = jsonObject1.getString("datetime");//制作时间
                                smsDetailBean.sendCount = jsonObject1.getIntValue("count");//制作次数
                                beanList.get(beanList.size() - 1).beanList.add(smsDetailBean);
                            }
                            continue;
                        }
                    }
                    // A new month is added even when its data array is missing, leaving it with an
                    // empty detail list.
                    JSONArray dataJSON = jsonItem.getJSONArray("data");
                    if (dataJSON != null) {
                        for (int j = 0; j < dataJSON.size(); j++) {
                            JSONObject jsonObject1 = dataJSON.getJSONObject(j);
                            SmsDetailBean smsDetailBean = new SmsDetailBean();
                            smsDetailBean.title = jsonObject1.getString("remark");
                            smsDetailBean.amount = jsonObject1.getIntValue("amount");
                            smsDetailBean.sendTime = jsonObject1.getString("datetime");
                            smsDetailBean.sendCount = jsonObject1.getIntValue("count");
                            bean.beanList.add(smsDetailBean);
                        }
                    }
                    beanList.add(bean);
                }
            }
            // One refresh after the whole page is parsed covers both merged and new groups.
            detailAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Records already loaded stay on screen; Config.setRequestFailure reports the error.
        Config.setRequestFailure(this, error);
    }

    @Override
    protected String setTitleString() {
        return "记录";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Page 1 makes onSuccess clear the groups before adding the fresh ones.
        pageIndex = 1;
        _getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // The next page is appended, with month merging at the boundary.
        pageIndex++;
        _getData();
    }
}
