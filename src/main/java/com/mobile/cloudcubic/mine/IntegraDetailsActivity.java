/*
 * Shows one wallet or points record, chosen by the title passed in the "data" bundle. The title
 * picks the type query parameter, whether the remarks row is hidden and how amounts are formatted:
 * wallet amounts are rounded to two decimals, while points are shown as received. onCreate builds
 * the szdetail URL and sends a single GET, and its success callback Bind writes the returned
 * fields into fixed text views.
 */
package com.mobile.cloudcubic.mine;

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
import com.mobile.cloudcubic.utils.assist.DialogBox;

import java.math.BigDecimal;

public class IntegraDetailsActivity extends BaseActivity {
    private TextView timedate_text,integrea_text,type_text,details_text,typename_tx,remarks_text;
    private String url;
    private int id;
    private String type;
    private String genre,title;
    private LinearLayout remark_linear;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this); // 加入堆栈
        // The bundle must carry a non-null title; it is compared with equals right away.
        Bundle bundle = this.getIntent().getBundleExtra("data");
        id=bundle.getInt("id");
        genre = bundle.getString("genre");
        title=bundle.getString("title");
        url = "/mobileHandle/financial/myyunbi.ashx?action=szdetail&detailId=";
        // The wallet record has no remarks, so that row is hidden and the remarks field is never
        // written in this mode.
        if(title.equals("钱包明细")){
            type="&type=yunbi";
            remark_linear=(LinearLayout) findViewById(R.id.remark_linear);
            remark_linear.setVisibility(View.GONE);
        }else if(title.equals("积分明细")){
            type="&type=record";
        }

        typename_tx= (TextView) findViewById(R.id.typename_tx);
        integrea_text=(TextView)findViewById(R.id.integrea_text);
        timedate_text=(TextView)findViewById(R.id.timedate_text);
        type_text=(TextView)findViewById(R.id.type_text);
        details_text=(TextView)findViewById(R.id.details_text);
        remarks_text=(TextView)findViewById(R.id.remarks_text);
        setTitleContent(title);
        // For example id 12 with genre "a" in wallet mode yields
        // .../myyunbi.ashx?action=szdetail&detailId=12&genre=a&type=yunbi.
        url=url+id+"&genre="+genre+type;
        _Volley().volleyRequest_GET(url, 355,this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_integreade_main);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onSuccess(String result, int Tag) {
        this.setLoadingDiaLog(false);
        Bind(result);
    }

    @Override
    public void onFailure(Object error, int Tag) {
        this.setLoadingDiaLog(false);
        Config.setRequestFailure(this,error);
    }
    public void Bind(String result){
        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(result);
        if(jsonObject.getIntValue("status")==200){
            com.alibaba.fastjson.JSONObject data=JSON.parseObject(jsonObject.getString("data"));
            // Each item writes into the same single set of text views, so when several items come
            // back the last one's values are what stay on screen.
            JSONArray items = data.getJSONArray("items");
            if(items != null && items.size()>0){
                for (int i=0;i<items.size();i++){
                    JSONObject row=JSON.parseObject(items.get(i).toString());
                    // An item that parses to null is skipped, leaving the previous values in
                    // place.
                    if(row != null){
                        String money=row.getString("money");
                        String type1=row.getString("type");
                        String createtime=row.getString("createtime");
                        String balance=row.getString("balance");
                        String remarks=row.getString("remarks");
                        if(title.equals("钱包明细")) {
                            typename_tx.setText("云币");
                            // Wallet amounts round half-up to 2 places, so 1.005 becomes 1.01. A
                            // plain string always prints two decimals, and a non-numeric or
                            // null money throws.
                            BigDecimal moneys = new BigDecimal(money);
                            String moneyform = moneys.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
                            integrea_text.setText(moneyform + "");

                            // Balance gets the same half-up two-decimal rounding as the amount, so
                            // 20.125 shows as 20.13.
                            BigDecimal balances = new BigDecimal(balance);
                            String balanceform = balances.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
                            details_text.setText(balanceform + "");
                        }else if(title.equals("积分明细")){
                            typename_tx.setText("积分");
                            // Concatenating with "" shows a missing field as the text "null"
                            // instead of throwing.
                            remarks_text.setText(remarks+"");
                            integrea_text.setText(money + "");
                            details_text.setText(balance + "");
                        }
                        timedate_text.setText(createtime+"");
                        type_text.setText(type1+"");
                    }
                }
            }
        }else{
            // A non-200 status shows only the server's msg, leaving every field empty.
            DialogBox.alert(this, jsonObject.getString("msg"));
        }
    }

    @Override
    protected String setTitleString() {
        // The visible title comes from the bundle through setTitleContent in onCreate, not from
        // this method.
        return null;
    }
}
