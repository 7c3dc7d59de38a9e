/*
 * Shows the user's superior. A single GET to the upline handler fills in the superior's photo,
 * name, phone and two red-packet totals, and stores the superior's id. Two clickable rows open
 * RedEnvelopeActivity with the same three period tabs, tell it through the "num" string which list
 * to show, and pass the stored id.
 */
package com.mobile.cloudcubic.home.push;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.CircleImageView;

public class MySuperiorActivity extends BaseActivity implements View.OnClickListener{
    private CircleImageView titlepic_img;//图片
    private TextView topjiname_text;//名字
    private TextView phonenum_tex;//手机号
    private TextView myred_text;//我的红包
    private TextView getmyred_text;//累计给我的红包

    private LinearLayout myred_cust;
    private LinearLayout getmyred_cust;

    /**
     * This stays 0 until Bind handles a 200 reply, so a tap before then passes 0 to
     * RedEnvelopeActivity.
     */
    private int id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        titlepic_img = (CircleImageView) findViewById(R.id.titlepic_img);
        topjiname_text = (TextView) findViewById(R.id.topjiname_text);
        phonenum_tex = (TextView) findViewById(R.id.phonenum_tex);
        myred_text = (TextView) findViewById(R.id.myred_text);
        getmyred_text = (TextView) findViewById(R.id.getmyred_text);
        myred_cust = (LinearLayout) findViewById(R.id.myred_cust);
        getmyred_cust = (LinearLayout) findViewById(R.id.getmyred_cust);
        myred_cust.setOnClickListener(this);
        getmyred_cust.setOnClickListener(this);

        setLoadingDiaLog(true);
        // Tag 355 goes with the request, but neither callback checks it.
        _Volley().volleyRequest_GET("/mobileHandle/project/myupline.ashx?type=up", 355, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_push_msuperior_main);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected String setTitleString() {
        return "我的上级";
    }

    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        // Bind does the status check, so a non-200 reply leads to an alert, not a toast.
        Bind(result);
    }

    @Override
    public void onFailure(Object error, int tag) {
        setLoadingDiaLog(false);
        // On failure the screen stays open with its fields empty and shows only a toast.
        ToastUtils.showShortToast(this,Config.RequestFailure);
    }

    public void Bind(String json){
        JSONObject jsonObject = JSON.parseObject(json);
        if(jsonObject.getIntValue("status")==200){
            JSONObject data = JSON.parseObject(jsonObject.getString("data"));
            // Here rows is a single object, not an array, and is read as the one superior record.
            JSONObject jsonObj = JSON.parseObject(data.getString("rows"));
            id = jsonObj.getIntValue("id");
            String imgurl = jsonObj.getString("imgurl");//图片
            String phone = jsonObj.getString("phone");//手机号
            String name = jsonObj.getString("name");//姓名
            String redpacktome = jsonObj.getString("redpacktome");//给我的红包
            String mygiveredpack = jsonObj.getString("mygiveredpack");//我给的红包
            String bottomlinepersonnum = jsonObj.getString("bottomlinepersonnum");//下级人数
            String redpacktomebybottomline = jsonObj.getString("redpacktomebybottomline");//下级累计红包金额
            ImagerLoaderUtil.getInstance(MySuperiorActivity.this).displayMyImage(imgurl,titlepic_img,R.drawable.userhead_portrait);
            // Concatenating with "" turns a missing field into the text "null" instead of
            // throwing.
            topjiname_text.setText(""+name);
            phonenum_tex.setText(""+phone);
            myred_text.setText(""+mygiveredpack);
            getmyred_text.setText(""+redpacktome);
        }else{
            DialogBox.alert(this, jsonObject.getString("msg"));
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        Bundle bundle;
        // The two branches build the same bundle except for the title and the num string: "1" for
        // my red packets, "2" for those given to me.
        switch (v.getId()){
            case R.id.myred_cust:
                intent = new Intent(this, RedEnvelopeActivity.class);
                bundle = new Bundle();
                bundle.putString("title","我的红包");
                bundle.putString("left","近一月项目");
                bundle.putString("center","近半年项目");
                bundle.putString("right","全部项目");
                bundle.putString("num","1");
                bundle.putInt("id",id);

                intent.putExtra("data",bundle);
                startActivity(intent);
                break;
            case R.id.getmyred_cust:
                intent = new Intent(this, RedEnvelopeActivity.class);
                bundle = new Bundle();
                bundle.putString("title","给我的红包");
                bundle.putString("left","近一月项目");
                bundle.putString("center","近半年项目");
                bundle.putString("right","全部项目");
                bundle.putString("num","2");
                bundle.putInt("id",id);

                intent.putExtra("data",bundle);
                startActivity(intent);
                break;
        }
    }
}
