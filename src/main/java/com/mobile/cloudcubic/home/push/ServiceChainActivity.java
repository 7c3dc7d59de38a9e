/*
 * Shows the business-chain menu. On create, one GET request reports whether the user has a
 * superior and whether they have subordinates. Bind stores those two flags, and onClick checks
 * them: a flag of 0 shows an alert instead of opening the page. The business-rules and
 * recommend-friends entries open their pages directly. Until the response arrives both flags are
 * 0, so an early tap on either chain entry shows the alert.
 */
package com.mobile.cloudcubic.home.push;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.assist.DialogBox;

public class ServiceChainActivity extends BaseActivity implements View.OnClickListener {
    //    业务链
    private RelativeLayout topji_cust,bottomji_cust,blueji_cust,frenji_cust;
    private String url;
    /**
     * 0 means no superior; any other value lets the superior page open.
     */
    private int parentstatus;
    /**
     * 0 means no subordinates; any other value lets the subordinates page open.
     */
    private int childrenstatus;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        topji_cust = (RelativeLayout) findViewById(R.id.topji_cust);
        bottomji_cust = (RelativeLayout) findViewById(R.id.bottomji_cust);
        blueji_cust = (RelativeLayout) findViewById(R.id.blueji_cust);
        frenji_cust = (RelativeLayout) findViewById(R.id.frenji_cust);
        url = "/mobileHandle/project/bussionesschain.ashx";

        topji_cust.setOnClickListener(this);
        bottomji_cust.setOnClickListener(this);
        blueji_cust.setOnClickListener(this);
        frenji_cust.setOnClickListener(this);
        setLoadingDiaLog(true);
        // The request has no query parameters. The result is read only by Bind, through onSuccess.
        _Volley().volleyRequest_GET(url, 355,this);
    }

    @Override
    public void onSuccess(String result, int flag) {
        setLoadingDiaLog(false);
        Bind(result);
    }

    @Override
    public void onFailure(Object error, int flag) {
        setLoadingDiaLog(false);
        // The failure is passed to Config.setRequestFailure, and both flags keep their current
        // values.
        Config.setRequestFailure(ServiceChainActivity.this,error);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_push_servicechain_main);
    }

    @Override
    protected String setTitleString() {
        return "业务链";
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.topji_cust://我的上级
                if(parentstatus==0){
                    DialogBox.alert(ServiceChainActivity.this,"已经没有上级！");
                }else{
                    startActivity(new Intent(this,MySuperiorActivity.class));
                }
                break;
            case R.id.bottomji_cust://我的下级
                if(childrenstatus==0){
                    DialogBox.alert(ServiceChainActivity.this,"已经没有下级！");
                }else{
                    Intent print = new Intent(this,MySubordinatesActivity.class);
                    Bundle extrass = new Bundle();
                    // MySubordinatesActivity gets num=1 inside a "data" bundle.
                    extrass.putInt("num",1);
                    print.putExtra("data", extrass);
                    startActivity(print);
                }
                break;
            case R.id.blueji_cust://业务规则

                startActivity(new Intent(this,BusinessRulesActivity.class));
                break;
            case R.id.frenji_cust://推荐朋友
                startActivity(new Intent(this,RecommendedFriendsActivity.class));
                break;
            default:
                break;
        }
    }
    /**
     * The status field is not checked. fastjson's getIntValue returns 0 for a missing key, so a
     * reply without these fields blocks both chain pages.
     */
    public void Bind(String result){
        JSONObject jsb= JSON.parseObject(result);
        parentstatus=jsb.getIntValue("parentstatus");
        childrenstatus=jsb.getIntValue("childrenstatus");

    }
}
