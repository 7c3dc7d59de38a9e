/*
 * Shows one payment notice for a project and lets the user open its cost breakdowns or mark it as
 * handled. onCreateView reads dataid, pid, cwId and title from the launching intent's "data"
 * bundle and picks the layout. onCreate then looks up the views for that layout and requests the
 * notice detail with request code 355. onSuccess passes a 200 reply to Bind, which fills the views
 * for dataid 2, 3 or 4; the mark button sends a second request, code 20872, whose success leads to
 * a new list screen. dataid must not change after creation, because both the view fields that
 * exist and the values Bind writes depend on it.
 */
package com.mobile.cloudcubic.home.finance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.AllModularListActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

public class NoticeDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * dataid selects the layout and which cwdata fields Bind shows; pid and cwId come from the
     * intent and go into the request URLs; id is the project ID that Bind reads, later sent on as
     * pid; typeid holds the breakdown type last chosen in onClick.
     */
    private int cwId, pid, dataid, id, typeid;
    private String url, title;
    private TextView name_title_tx;
    private TextView hetime_tx;
    private TextView title_fang_tx;
    private TextView benqi;
    private TextView hetitle_tx;
    private LinearLayout shuidian_linear;
    private LinearLayout addzj_linear;
    private LinearLayout qita_linear;
    private TextView gongc_tx;   //工程管理费
    private TextView zengjia_tx; //增加项金额
    private TextView biangeng_tx;//实际变更工程款
    private TextView gongczhij_tx;//工程直接造价
    private TextView gongcsumzaoj_tx;//工程总造价
    private TextView weikuan_tx;  //应付工程尾款
    private LinearLayout delejs_linear;
    private Button biaozhi_btn;

    /**
     * money_tx to money_tx7 are looked up for every dataid; money_tx8 to money_tx11 and the four
     * views after them are looked up only when dataid is 4, so they stay null otherwise and only
     * Bind's dataid 4 branch writes them.
     */
    private TextView money_tx;
    private TextView money_tx1;
    private TextView money_tx2;
    private TextView money_tx3;
    private TextView money_tx4;
    private TextView money_tx5;
    private TextView money_tx6;
    private TextView money_tx7;
    private TextView money_tx8;
    private TextView money_tx9;
    private TextView money_tx10;
    private TextView money_tx11;
    private TextView contractnum_tx;
    private TextView lainxphone_tx;
    private TextView kaig_time_tx;
    private TextView jung_time_tx;

    @Override
    protected String setTitleString() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering with SysApplication lets other screens remove this one later, the same way
        // onSuccess removes AllModularListActivity.
        SysApplication.getInstance().addActivity(this);

        // title is read from the intent bundle in onCreateView, so it holds the launch title only
        // if onCreateView has already run.
        setTitleContent(title);


        title_fang_tx = (TextView) findViewById(R.id.title_fang_tx);
        hetitle_tx = (TextView) findViewById(R.id.hetitle_tx);

        gongc_tx = (TextView) findViewById(R.id.gongc_tx);

        money_tx = (TextView) findViewById(R.id.money_tx);
        money_tx1 = (TextView) findViewById(R.id.money1_tx);
        money_tx2 = (TextView) findViewById(R.id.money2_tx);
        money_tx3 = (TextView) findViewById(R.id.money3_tx);
        money_tx4 = (TextView) findViewById(R.id.money4_tx);
        money_tx5 = (TextView) findViewById(R.id.money5_tx);
        money_tx6 = (TextView) findViewById(R.id.money6_tx);
        money_tx7 = (TextView) findViewById(R.id.money7_tx);


        zengjia_tx = (TextView) findViewById(R.id.zengjia_tx); //增加项金额
        biangeng_tx = (TextView) findViewById(R.id.biangeng_tx);//实际变更工程款
        gongczhij_tx = (TextView) findViewById(R.id.gongczhij_tx);//工程直接造价
        gongcsumzaoj_tx = (TextView) findViewById(R.id.gongcsumzaoj_tx);//工程总造价
        weikuan_tx = (TextView) findViewById(R.id.weikuan_tx);  //应付工程尾款

        shuidian_linear = (LinearLayout) findViewById(R.id.shuidian_linear);
        addzj_linear = (LinearLayout) findViewById(R.id.addzj_linear);
        qita_linear = (LinearLayout) findViewById(R.id.qita_linear);
        // Each of these rows opens PaymentDetailsActivity from onClick with its own typeId.
        shuidian_linear.setOnClickListener(this);
        addzj_linear.setOnClickListener(this);
        qita_linear.setOnClickListener(this);

        // Settlement (dataid 4) uses extra amount, contract, phone and date views; every other
        // dataid uses the details layout with handler name, creation date, formula text and the
        // mark button, which are the views Bind's dataid 2 and 3 branches write.
        if (dataid == 4) {
            money_tx8 = (TextView) findViewById(R.id.money8_tx);
            money_tx9 = (TextView) findViewById(R.id.money9_tx);
            money_tx10 = (TextView) findViewById(R.id.money10_tx);
            money_tx11 = (TextView) findViewById(R.id.money11_tx);
            contractnum_tx = (TextView) findViewById(R.id.contractnum_tx);
            lainxphone_tx = (TextView) findViewById(R.id.lainxphone_tx);
            kaig_time_tx = (TextView) findViewById(R.id.kaig_time_tx);
            jung_time_tx = (TextView) findViewById(R.id.jung_time_tx);


            zengjia_tx = (TextView) findViewById(R.id.zengjia_tx); //增加项金额
            biangeng_tx = (TextView) findViewById(R.id.biangeng_tx);//实际变更工程款
            gongczhij_tx = (TextView) findViewById(R.id.gongczhij_tx);//工程直接造价
            gongcsumzaoj_tx = (TextView) findViewById(R.id.gongcsumzaoj_tx);//工程总造价
            weikuan_tx = (TextView) findViewById(R.id.weikuan_tx);  //应付工程尾款

        } else {
            name_title_tx = (TextView) findViewById(R.id.name_title_tx);
            hetime_tx = (TextView) findViewById(R.id.hetime_tx);
            benqi = (TextView) findViewById(R.id.benqi);
            delejs_linear = (LinearLayout) findViewById(R.id.delejs_linear);
            // The breakdown row and mark button exist only in the details layout, so they are
            // wired only here.
            delejs_linear.setOnClickListener(this);
            biaozhi_btn = (Button) findViewById(R.id.biaozhi_btn);
            biaozhi_btn.setOnClickListener(this);
        }

        // SKQS carries dataid so the server returns that payment stage; with dataid 2 and pid 57
        // the query becomes SKQS=2&action=cwDetail&pId=57.
        url = "/mobileHandle/financial/paymentNotice.ashx?SKQS=" + dataid + "&action=cwDetail&pId=" + pid;
        // The loading dialog shown here is closed in onSuccess or onFailure, whichever the request
        // ends in.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET(url, 355, this);
    }

    /**
     * Routes replies by request code: 355 is the detail load, and any other code is taken as the
     * cwSign reply from the mark button. Both read status through Utils.jsonIsTrue, and only
     * status 200 goes further; a non-200 sign reply shows nothing.
     */
    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        if (requestCode == 355) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                // Bind parses the raw string again and repeats the status check on its own.
                Bind(result);
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        } else {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                // The tracked list screen is removed before DialogBox.alertIntent receives an
                // intent to a new one, whose bundle carries the title "payment notice" and three
                // tab labels: unprocessed, processed and all projects.
                SysApplication.getInstance().removeActivity(AllModularListActivity.class);
                Intent intent = new Intent(this, AllModularListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", "付款通知");
                bundle.putString("left", "未处理项目");
                bundle.putString("center", "已处理项目");
                bundle.putString("right", "全部项目");
                intent.putExtra("data", bundle);
                DialogBox.alertIntent(this, "标识成功！", intent);
            }
        }

    }

    /**
     * Both requests share this path, so a failed detail load and a failed mark are reported the
     * same way.
     */
    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    /**
     * Needs a "data" bundle on the intent. Bundle.getInt returns 0 for a missing key, so a bundle
     * without dataid selects the details layout and Bind then fills none of its branches, leaving
     * the amounts blank.
     */
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getBundleExtra("data");
        dataid = bundle.getInt("dataid");
        pid = bundle.getInt("pid");
        cwId= bundle.getInt("cwId");
        title = bundle.getString("title");
        if (dataid == 4) {
            setContentView(R.layout.home_finance_noticesettlement_main);
        } else {
            setContentView(R.layout.home_finance_noticedetails_main);
        }
    }


    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    /**
     * The four rows build the same bundle except typeId: 2 for shuidian, 3 for addzj, 4 for qita,
     * 5 for delejs. num is 2 in all four, and pid carries id from Bind rather than the pid field,
     * so it is 0 until Bind has run.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        Bundle bundle = null;
        switch (v.getId()) {
            case R.id.addzj_linear:
                typeid = 3;
                intent = new Intent(this, PaymentDetailsActivity.class);
                bundle = new Bundle();
                bundle.putString("title", "费用明细");
                bundle.putInt("dataid",dataid);
                bundle.putInt("pid",id);
                bundle.putInt("typeId", typeid);
                bundle.putInt("num", 2);
                intent.putExtra("data", bundle);
                startActivity(intent);
                break;
            case R.id.qita_linear:
                typeid = 4;
                intent = new Intent(this, PaymentDetailsActivity.class);
                bundle = new Bundle();
                bundle.putString("title", "费用明细");
                bundle.putInt("dataid",dataid);
                bundle.putInt("pid",id);
                bundle.putInt("typeId", typeid);
                bundle.putInt("num", 2);
                intent.putExtra("data", bundle);
                startActivity(intent);
                break;
            case R.id.shuidian_linear:
                typeid = 2;
                intent = new Intent(this, PaymentDetailsActivity.class);
                bundle = new Bundle();
                bundle.putString("title", "费用明细");
                bundle.putInt("dataid",dataid);
                bundle.putInt("pid",id);
                bundle.putInt("typeId", typeid);
                bundle.putInt("num", 2);
                intent.putExtra("data", bundle);
                startActivity(intent);
                break;
            case R.id.delejs_linear:
                typeid = 5;
                intent = new Intent(this, PaymentDetailsActivity.class);
                bundle = new Bundle();
                bundle.putString("title", "费用明细");
                bundle.putInt("dataid",dataid);
                bundle.putInt("pid",id);
                bundle.putInt("typeId", typeid);
                bundle.putInt("num", 2);
                intent.putExtra("data", bundle);
                startActivity(intent);
                break;
            case R.id.biaozhi_btn:
                // Marks the notice using cwId and pid; the reply returns with code 20872 and is
                // handled by the else branch of onSuccess.
                _Volley().volleyRequest_GET("/mobileHandle/financial/paymentNotice.ashx?action=cwSign&cwId=" + cwId + "&pId=" + pid, 20872, this);
                break;
        }
    }

    /**
     * Reads data, then its pdata object (project and document details) and cwdata object (amounts
     * and formula text), all as strings, and writes them to the views for dataid 2 (actual), 3
     * (estimate) or 4 (settlement); any other dataid leaves the views untouched.
     */
    public void Bind(String result) {
        JSONObject json = JSON.parseObject(result);
        if (json.getIntValue("status") == 200) {
            JSONObject data = JSON.parseObject(json.getString("data"));//数据
            JSON.parseArray(data.getString("items"));
            JSONObject pdata = JSON.parseObject(data.getString("pdata"));//项目信息
            // Saved in a field because onClick sends it to PaymentDetailsActivity.
            id = pdata.getIntValue("ID");
            String clientContractCode = pdata.getString("clientContractCode");//合同编号
            String start = pdata.getString("start");//开工日期
            String endtime = pdata.getString("endtime");//竣工日期
            pdata.getString("jungongdate");
            String SKQSName = pdata.getString("SKQSName");//款项名称

            pdata.getString("cName");
            String jsName = pdata.getString("jsName");//经手人

            pdata.getIntValue("ishandle");

            String createtime = pdata.getString("createtime");//制单日期
            String contactMobile =pdata.getString("contactMobile");
            pdata.getString("projectAddress");
            String projectName = pdata.getString("projectName");//项目名称
            String floorCode = pdata.getString("floorCode");//项目楼栋
            String roomCode = pdata.getString("roomCode");//项目房间
            JSONObject cwdata = JSON.parseObject(data.getString("cwdata"));//本期数据
            String allmoney = cwdata.getString("allmoney");//合同总造价
            //实际付款金额
            String type22 = cwdata.getString("type2_2");
            // The key suffix matches the dataid that shows it: _2 keys feed dataid 2, _3 keys
            // dataid 3, _4 keys dataid 4.
            String type32 = cwdata.getString("type3_2");
            String type42 = cwdata.getString("type4_2");
            String type52 = cwdata.getString("type5_2");
            String bqyskgs2 = cwdata.getString("bqyskgs2");//本期进度款计算式
            String bqysk = cwdata.getString("bqysk");//本期应付款
            String realPrice2 = cwdata.getString("realPrice2");//实付款
            //实际付款金额预估
            String type23 = cwdata.getString("type2_3");
            String type33 = cwdata.getString("type3_3");
            String type43 = cwdata.getString("type4_3");
            String type53 = cwdata.getString("type5_3");
            String bqyskgs3 = cwdata.getString("bqyskgs3");//本期进度款计算式 预估
            String gcglgs3 = cwdata.getString("gcglgs3");//工程管理费
            String realPrice3 = cwdata.getString("realPrice3");//实付款 预估
            String gcglf3 = cwdata.getString("gcglf3");//工程管理费预估
            String bqysk3 = cwdata.getString("bqysk3");//本期应付款 预估
            //实际付款金额结算
            String type24 = cwdata.getString("type2_4");
            String type34 = cwdata.getString("type3_4");
            String type44 = cwdata.getString("type4_4");
            String type54 = cwdata.getString("type5_4");
            cwdata.getString("realPrice4");
            String bg = cwdata.getString("bg");//变更工程款
            String xj = cwdata.getString("xj");//小计
            String xjgs = cwdata.getString("xjgs");//增加项
            String sjgs = cwdata.getString("sjgs");//实际变更工程款
            String zjzjgs = cwdata.getString("zjzjgs");//工程直接造价
            String glgs = cwdata.getString("glgs");//工程管理费公式
            String zzjgs= cwdata.getString("zzjgs");
            String gcwkgs = cwdata.getString("gcwkgs");//应付工程尾款公式
            String zjzj = cwdata.getString("zjzj");//直接造价
            String gcglf4 = cwdata.getString("gcglf4");//工程管理费
            String gczzj = cwdata.getString("gczzj");//工程总造价
            String wk = cwdata.getString("wk");//尾款
            String realPrice = cwdata.getString("realPrice");//实付款
            // The heading joins project name, building and room with no separator, for example
            // "Garden" + "A3" + "1201" gives "GardenA31201".
            if (dataid == 2) {
                title_fang_tx.setText(projectName + floorCode + roomCode);
                hetitle_tx.setText("" + SKQSName);
                name_title_tx.setText("经手人:" + jsName);
                hetime_tx.setText("制单日期:" + createtime);

                //实际
                gongc_tx.setText("工程管理费" + gcglgs3);
                // Only the exact text ".00000" is shortened, so "1200.00000" becomes "1200.00"
                // while "1200.50000" stays as it is.
                money_tx.setText("" + allmoney.replace(".00000", ".00"));
                money_tx1.setText("" + type22.replace(".00000", ".00"));
                money_tx2.setText("" + type32.replace(".00000", ".00"));
                money_tx3.setText("" + type42.replace(".00000", ".00"));
                money_tx4.setText("" + type52.replace(".00000", ".00"));
                // The actual view puts a fixed "0" in the management fee slot; the estimate branch
                // fills the same slot from gcglf3.
                money_tx5.setText("0");
                money_tx6.setText("" + realPrice2.replace(".00000", ".00"));

                money_tx7.setText("" + bqysk.replace(".00000", ".00"));

                // Joins the progress formula with a fixed note: this period's payment is the
                // cumulative contract percentage minus the total already paid, and the document is
                // a draft for calculation, not a payment voucher, with the receipt deciding the
                // final payment.
                benqi.setText("本期进度款计算式:" + bqyskgs2 + "本期应付款(计算方式按合同比例付款,累计本期百分比-已付款总额=本次应付款金额);本单据只做草稿计算依据,不做付款凭证,最终付款以收款收据为准;");
            } else if (dataid == 3) {
                //预估
                title_fang_tx.setText(projectName + floorCode + roomCode);
                hetitle_tx.setText("" + SKQSName);
                name_title_tx.setText("经手人:" + jsName);
                hetime_tx.setText("制单日期:" + createtime);

                gongc_tx.setText("工程管理费" + gcglgs3);
                money_tx.setText("" + allmoney.replace(".00000", ".00"));
                money_tx1.setText("" + type23.replace(".00000", ".00"));
                money_tx2.setText("" + type33.replace(".00000", ".00"));
                money_tx3.setText("" + type43.replace(".00000", ".00"));
                money_tx4.setText("" + type53.replace(".00000", ".00"));
                money_tx5.setText("" + gcglf3.replace(".00000", ".00"));
                money_tx6.setText("" + realPrice3.replace(".00000", ".00"));
                money_tx7.setText("" + bqysk3.replace(".00000", ".00"));

                benqi.setText("本期进度款计算式:" + bqyskgs3 + "本期应付款(计算方式按合同比例付款,累计本期百分比-已付款总额=本次应付款金额);本单据只做草稿计算依据,不做付款凭证,最终付款以收款收据为准;");
            } else if (dataid == 4) {
                //结算
                title_fang_tx.setText(projectName + floorCode + roomCode);
                hetitle_tx.setText("" + SKQSName);
                contractnum_tx.setText("" + clientContractCode);
                lainxphone_tx.setText("" + contactMobile);
                kaig_time_tx.setText("" + start);
                jung_time_tx.setText("" + endtime);

                // Each label is followed directly by the server's formula text for that line of
                // the settlement.
                zengjia_tx.setText("小计:(增加)" + xjgs);//增加项金额
                biangeng_tx.setText("实际变更工程款" + sjgs);
                gongczhij_tx.setText("工程直接造价" + zjzjgs);//工程直接造价
                gongcsumzaoj_tx.setText("工程总造价" + zzjgs);//工程总造价
                weikuan_tx.setText("应付工程尾款" + gcwkgs);  //应付工程尾款

                gongc_tx.setText("工程管理费" + glgs);
                // Settlement drops ".00000" entirely, so "1200.00000" becomes "1200". The slot
                // order differs from dataid 2 and 3: money_tx4 shows the subtotal xj and type5_4
                // moves to money_tx5.
                money_tx.setText("" + allmoney.replace(".00000", ""));
                money_tx1.setText("" + type24.replace(".00000", ""));
                money_tx2.setText("" + type34.replace(".00000", ""));
                money_tx3.setText("" + type44.replace(".00000", ""));
                money_tx4.setText("" + xj.replace(".00000", ""));
                money_tx5.setText("" + type54.replace(".00000", ""));
                money_tx6.setText("" + bg.replace(".00000", ""));
                money_tx7.setText("" + zjzj.replace(".00000", ""));
                money_tx8.setText("" + gcglf4.replace(".00000", ""));
                money_tx9.setText("" + gczzj.replace(".00000", ""));
                money_tx10.setText("" + realPrice.replace(".00000", ""));
                money_tx11.setText("" + wk.replace(".00000", ""));
            }
        } else {
            // A non-200 body shows the server's msg, as onSuccess does for the detail request.
            DialogBox.alert(this, json.getString("msg"));
        }
    }

}
