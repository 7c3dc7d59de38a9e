/*
 * Shows the details of one payment record, fetched from one of two server handlers chosen by the
 * "num" extra. onCreate reads the "data" bundle, finds the text views and builds the request path
 * from dataid, pid and typeId, then starts a GET tagged 355. onSuccess checks the status and hands
 * the raw response to Bind when num is 1 or to noticeBind when num is 2; any other status shows
 * the server's message. Both bind methods parse the response again and write into the views found
 * in onCreate, so the lookups have to be done before the request is sent.
 */
package com.mobile.cloudcubic.home.finance;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

public class PaymentDetailsActivity extends BaseActivity {
    private TextView title_fang_tx,money_tx;//项目名称
    private TextView  hetitle_tx,brokerage_tx, datetime_tx, project_tx, name_title_tx, project_tttx, hetime_tx;
    /**
     * num picks both the endpoint and the bind method; dataid, pid and typeId are only copied into
     * the query string.
     */
    private int dataid, pid, typeId, num;
    /**
     * url is assigned only when num is 1 or 2.
     */
    private String url, title;
    private LinearLayout dele_linear; //没流水线性布局

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // All five values come from a nested bundle stored under the "data" key; Bundle.getInt
        // gives 0 for a missing key.
        Bundle bundle = getIntent().getBundleExtra("data");
        dataid = bundle.getInt("dataid");
        pid = bundle.getInt("pid");
        typeId = bundle.getInt("typeId");
        title = bundle.getString("title");
        num = bundle.getInt("num");//如果为1获取付款流水，如果为2获取项目付款通知流水
        title_fang_tx = (TextView) findViewById(R.id.title_fang_tx);
        hetitle_tx = (TextView) findViewById(R.id.hetitle_tx);
        name_title_tx = (TextView) findViewById(R.id.name_title_tx);
        datetime_tx = (TextView) findViewById(R.id.datetime_tx);
        project_tx = (TextView) findViewById(R.id.project_tx);
        brokerage_tx = (TextView) findViewById(R.id.brokerage_tx);
        money_tx = (TextView) findViewById(R.id.money_tx);
        project_tttx = (TextView) findViewById(R.id.project_tttx);
        hetime_tx = (TextView) findViewById(R.id.hetime_tx);
        dele_linear = (LinearLayout) findViewById(R.id.dele_linear);
        setTitleContent(title);
        // Example: dataid 7, pid 3 and typeId 1 with num 1 give
        // "...waterPayDetail&dataId=7&pId=3&typeId=1"; with num 2 the same numbers go into SKQS,
        // pId and type.
        if (num == 1) {
            url = "/mobileHandle/financial/projectFinancialWater.ashx?action=waterPayDetail&dataId=" + dataid + "&pId=" + pid + "&typeId=" + typeId;
        } else if (num == 2) {
            url = "/mobileHandle/financial/paymentNotice.ashx?SKQS=" + dataid + "&action=costDetail&pId=" + pid + "&type=" + typeId;
        }
        // The loading dialog stays visible until onSuccess or onFailure hides it.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET(url, 355, this);

    }

    @Override
    public void onSuccess(String result, int id) {
        setLoadingDiaLog(false);
        // The status is checked here first, and the chosen bind method parses the same string
        // again and checks it once more.
        JSONObject json = Utils.jsonIsTrue(result);
        int status = json.getIntValue("status");
        if (status == 200) {
            if (num == 1) {
                Bind(result);
            } else if (num == 2) {
                noticeBind(result);
            }
        } else {
            DialogBox.alert(this, json.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object error, int id) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }


    @Override
    protected String setTitleString() {
        return null;
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_paymentdetailed_main);
    }

    @Override
    protected void onBackClick(View view) {
        finish();

    }

    @Override
    protected void onIntentClick(View view) {

    }


    /**
     * Fills the screen from a payment-notice response. Each element of items is written into the
     * same four views, so with several items only the last one stays visible. An empty array hides
     * dele_linear, while a missing array leaves it shown. The header fields come from the nested
     * pdata object.
     */
    public void noticeBind(String res) {
        JSONObject json = JSON.parseObject(res);
        int status = json.getIntValue("status");
        if (status == 200) {
            JSONObject body = JSON.parseObject(json.getString("data"));
            JSONArray items = JSON.parseArray(body.getString("items"));
            if (items != null) {
                if (items.size() > 0) {
                    for (int i = 0; i < items.size(); i++) {
                        Object jArray = items.get(i);
                        JSONObject json_jArray = JSON.parseObject(jArray.toString());
                        if (json_jArray != null) {
                            int pId = json_jArray.getIntValue("pId");
                            int itemId = json_jArray.getIntValue("Id");
                            String SKQSName = json_jArray.getString("SKQSName");
                            String addmoney = json_jArray.getString("addmoney");//金额
                            String addTitle = json_jArray.getString("addTitle");//项目名称
                            String createBy = json_jArray.getString("createBy");//姓名
                            String createTime = json_jArray.getString("createTime");//时间
                            datetime_tx.setText("" + createTime);
                            project_tx.setText("" + addTitle);
                            brokerage_tx.setText("" + createBy);
                            // Only the exact text ".00000" is removed, so "1200.00000" shows as
                            // "￥1200"; any other decimal form is shown unchanged.
                            money_tx.setText("￥" + addmoney.replace(".00000", ""));
                        }
                    }
                } else {
                    dele_linear.setVisibility(View.GONE);
                }
            }
            int hj = body.getIntValue("hj");//总计
            int totalsize = body.getIntValue("totalsize");//条数
            int pageCount = body.getIntValue("pageCount");//页数
            JSONObject pdata = JSON.parseObject(body.getString("pdata"));
            String SKQSName = pdata.getString("SKQSName");
            String username = pdata.getString("username");//姓名
            String createtime = pdata.getString("createtime");//日期
            String projectAddress = pdata.getString("projectAddress");//地址
            String projectName = pdata.getString("projectName");//名称
            String floorCode = pdata.getString("floorCode");
            String roomCode = pdata.getString("roomCode");
            // The three parts are joined with no separator, so "A", "3" and "301" show as "A3301".
            title_fang_tx.setText(projectName + floorCode + roomCode);
            hetitle_tx.setText("" + SKQSName);
            name_title_tx.setText("经手人:" + username);
            hetime_tx.setText("制单日期:" + createtime);
            project_tttx.setText("工程项目");
        } else {
            DialogBox.alert(this, json.getString("msg"));
        }
    }


    /**
     * Fills the screen from a payment-flow response. As in noticeBind, each item overwrites the
     * date, handler and amount views, so the last item wins. Here realPrice is shown exactly as
     * sent, with no "￥" sign and no trimming. The header text comes from top-level fields of data.
     */
    public void Bind(String res) {
        JSONObject json = JSON.parseObject(res);
        int status = json.getIntValue("status");
        if (status == 200) {
            JSONObject body = JSON.parseObject(json.getString("data"));
            String paytypename = body.getString("paytypename");
            String companyname = body.getString("companyname");//名称
            String projectName = body.getString("projectName");
            JSONArray items = JSON.parseArray(body.getString("items"));
            if (items != null) {
                if (items.size() > 0) {
                    for (int i = 0; i < items.size(); i++) {
                        Object jArray = items.get(i);
                        JSONObject json_jArray = JSON.parseObject(jArray.toString());
                        if (json_jArray != null) {
                            int ID = json_jArray.getIntValue("ID");
                            String createTime = json_jArray.getString("createTime");//时间
                            String realPrice = json_jArray.getString("realPrice");
                            String supplierName = json_jArray.getString("companyname");
                            String createBy = json_jArray.getString("createBy");//姓名
                            datetime_tx.setText("" + createTime);
                            brokerage_tx.setText("" + createBy);
                            money_tx.setText("" + realPrice);
                        }
                    }
                } else {
                    dele_linear.setVisibility(View.GONE);
                }
            }
            int totalsize = body.getIntValue("totalsize");//总条数
            int pageCount = body.getIntValue("pageCount");//页数
            title_fang_tx.setText("" + projectName);
            hetitle_tx.setText("" + paytypename);
            name_title_tx.setText("" + companyname);
            Resources resource = getResources();
            // name_title_tx is recolored only on this path; the notice path keeps the color from
            // the layout.
            name_title_tx.setTextColor(resource.getColor(R.color.wuse4));
            // On this path project_tx shows the pay type plus a fixed suffix, while noticeBind
            // puts the item title there.
            project_tx.setText(paytypename + "付款");
        } else {
            DialogBox.alert(this, json.getString("msg"));
        }
    }


}
