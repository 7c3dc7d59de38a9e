/*
 * Shows an SMS account summary: one GET request to the sms_terrace endpoint fills a two-page
 * ViewPager with balance and usage counts, and a two-column grid and five text buttons open
 * related screens. The same request is sent from onCreate, from pull-down refresh, from an
 * EventBus "SmsHome" message and from onNewIntent with type 0, and every response lands in
 * onSuccess. onSuccess stores userid, residuecount and smsSurplus, which onClick later forwards as
 * extras. Until a successful response arrives, those fields keep their defaults (0, null, 0).
 */
package com.mobile.cloudcubic.home.sms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.sms.adapter.SmsHomeItemAdapter;
import com.mobile.cloudcubic.home.sms.adapter.SmsInfoPageAdapter;
import com.mobile.cloudcubic.home.sms.bean.HomeItem;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.recyclerview.SpacesItemDecoration;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SmsHomeActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView>{

    private ViewPager infoVp ;
    private PullToRefreshScrollView pullScrollview;
    private RelativeLayout mInfoGgRela;
    private RecyclerView mRecyclerGird;
    private SmsHomeItemAdapter mGridAdapter;
    private SmsInfoPageAdapter pageAdapter;

    private TextView ruleTv ;
    private TextView sendTv;
    private TextView rechargeTv ;
    private TextView passonTv ;
    private TextView detailTv ;

    /**
     * Integer copy of residuecount, forwarded to the send screen. It stays 0 until a numeric count
     * is parsed and keeps its last value when a later count is not numeric.
     */
    private int smsSurplus ;
    private RadioGroup pointRg;

    /**
     * Built once by showHintDialog and then reused. The tv_cancel and tv_check cases in onClick
     * dereference it, and only this dialog's views carry those ids.
     */
    private AlertDialog dialog ;
    private TextView text1, cancelTv, checkTv ;

    /**
     * Static, so the last value from onSuccess outlives this instance and is shared by every
     * instance. onClick forwards it as the string extra "residueDay".
     */
    public static String residuecount ;
    /**
     * The userid from the last successful response, forwarded as "id" to the balance list screen.
     */
    private int id;

    private List<HomeItem> mList = new ArrayList<>() ;

    /**
     * Only sets the layout; initView looks the views up afterwards.
     */
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
         setContentView(R.layout.home_sms_home );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SysApplication.getInstance().addActivity(this);
        // Registration lets onEventMainThread receive posted strings; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        // The title is replaced only when the extra is non-empty.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("title"))){
            setTitleContent(getIntent().getStringExtra("title"));
        }

        // The grid adapter gets this list in initView, so the four entries must be added before
        // initView runs; their order sets their grid positions.
        mList.add(new HomeItem(R.mipmap.icon_recharge_nor, "短信充值"));
        mList.add(new HomeItem(R.mipmap.icon_transfer_nor, "转送短信"));
        mList.add(new HomeItem(R.mipmap.icon_sent_nor, "已发送"));
        mList.add(new HomeItem(R.mipmap.icon_mmstemplate_nor, "短信模板"));

        initView();

        setLoadingDiaLog(true);
        // The flag 732 comes back in onSuccess and onFailure, which never check it, so every
        // response is read as this summary.
        _Volley().volleyRequest_GET("/mobileHandle/users/sms_terrace.ashx?action=getmysmsindex", 732, this);

    }

    public void onEventMainThread(String msg){
        // Every posted String reaches this method; any message other than "SmsHome" is ignored.
        if(msg.equals("SmsHome")){
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/users/sms_terrace.ashx?action=getmysmsindex", 732, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing extra reads as -1. Type 0 reloads the summary; any other value, including -1,
        // shows the sent-confirmation dialog.
        int pagexq=intent.getIntExtra("type",-1);
        if(pagexq==0) {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/users/sms_terrace.ashx?action=getmysmsindex", 732, this);
        }else {
            showHintDialog();
        }
    }

    @Override
    protected void onIntentClick(View view) {

    }

    private void initView(){

        pullScrollview = (PullToRefreshScrollView)findViewById(R.id.pullScrollview);
        pullScrollview.setOnRefreshListener(this);
        // Mode BOTH enables both pull directions, but pull-up only resets the view.
        ScrollConstants.setScrollInit(pullScrollview, PullToRefreshBase.Mode.BOTH, false);

        mInfoGgRela = (RelativeLayout)findViewById(R.id.info_bg_rela);
        // Passes the ratio 236/472 (0.5) to Utils.getUISize to get the panel height; -1 is passed
        // as the width.
        DynamicView.dynamicSizeLinear(-1, Utils.getUISize(SmsHomeActivity.this, 236*1.0/472), mInfoGgRela);

        mRecyclerGird = findViewById(R.id.listview_rl);
        // Vertical scrolling is turned off so the grid sizes to its content and the outer
        // pull-to-refresh scroll view does all the scrolling.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerGird.setLayoutManager(layoutManager);
        mGridAdapter = new SmsHomeItemAdapter(this, mList);
        mRecyclerGird.setAdapter(mGridAdapter);
        // The 8dp gap is converted to pixels before the decoration is built.
        SpacesItemDecoration decoration = new SpacesItemDecoration(Utils.dip2px(SmsHomeActivity.this, 8));
        mRecyclerGird.addItemDecoration(decoration);

        infoVp = (ViewPager)findViewById(R.id.vp_info);

        ruleTv = (TextView)this.findViewById(R.id.tv_sms_rule);
        sendTv = (TextView)this.findViewById(R.id.tv_send);
        rechargeTv = (TextView)this.findViewById(R.id.tv_recharge);
        passonTv = (TextView)this.findViewById(R.id.tv_pass_on);
        detailTv = (TextView)this.findViewById(R.id.tv_detail);
        pointRg = (RadioGroup)this.findViewById(R.id.rg_point);

        ruleTv.setOnClickListener(this);
        sendTv.setOnClickListener(this);
        detailTv.setOnClickListener(this);
        rechargeTv.setOnClickListener(this);
        passonTv.setOnClickListener(this);

        infoVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

                // Checks only the radio button whose index equals the selected page. This assumes
                // every child of pointRg is a RadioButton.
                for(int j=0;j<pointRg.getChildCount();j++){

                    ((RadioButton)pointRg.getChildAt(j)).setChecked(i==j);

                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    /**
     * Rebuilds both pages and a new adapter on each call, so each refresh replaces the old views
     * rather than updating them. Page 0 hides the upper row and shows only the balance; page 1
     * shows the total received and the count used.
     */
    private void vpInit(String residueCount, String totalsmscount, String usecount){

        List<View> viewList = new ArrayList<>();
        View view;
        LinearLayout lineGetLin;
        TextView getTv ;
        TextView useTv ;
        TextView residueCountTv ;
        TextView useCountTv ;

        for(int i=0; i<2; i++){

            view = LayoutInflater.from(this).inflate(R.layout.home_sms_home_vpinfo, null);
            lineGetLin = (LinearLayout) view.findViewById(R.id.line_get);
            getTv = (TextView)view.findViewById(R.id.tv_get);
            useTv = (TextView)view.findViewById(R.id.tv_use);
            residueCountTv = (TextView)view.findViewById(R.id.tv_get_count);
            useCountTv = (TextView)view.findViewById(R.id.tv_use_count);

            if(i==0){

                lineGetLin.setVisibility(View.GONE);
                useTv.setText("短信余额(条)");
                useCountTv.setText(residueCount);

            }else {

                getTv.setText("累计获得(条)");
                useTv.setText("已使用(条)");
                residueCountTv.setText(totalsmscount);
                useCountTv.setText(usecount);

            }

            viewList.add(view);

        }

        pageAdapter = new SmsInfoPageAdapter(viewList);
        infoVp.setAdapter(pageAdapter);
        // The dots are synced by hand here because the listener's onPageSelected does not run for
        // the page shown when an adapter is first set.
        for(int j=0;j<pointRg.getChildCount();j++){
            ((RadioButton)pointRg.getChildAt(j)).setChecked(j==infoVp.getCurrentItem());
        }
    }

    /**
     * Builds the dialog on the first call only; later calls just show the cached one.
     */
    private void showHintDialog(){

        if (dialog == null) {

            View view = LayoutInflater.from(this).inflate(R.layout.home_sms_send_count_dialog, null);
            text1 = (TextView)view.findViewById(R.id.tv_text1);
            cancelTv = (TextView)view.findViewById(R.id.tv_cancel);
            checkTv = (TextView)view.findViewById(R.id.tv_check);

            text1.setTextSize(20);
            text1.setText("短信已发送");
            cancelTv.setText("查看发送记录");
            checkTv.setText("继续发短信");
            cancelTv.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
            cancelTv.setOnClickListener(this);
            checkTv.setOnClickListener(this);

            dialog = new AlertDialog.Builder(this, R.style.DialogStyle).create();
            dialog.setCanceledOnTouchOutside(true);//设置点击Dialog外部任意区域关闭Dialog
            // show() runs before setContentView so the custom view replaces the content that
            // AlertDialog installs when it is first shown.
            dialog.show();

            dialog.setContentView(view);

        }
        // On the first call the dialog is already showing; on later calls this is what makes it
        // visible again.
        dialog.show();

    }

    @Override
    public void onSuccess(String result, int flag) {

        setLoadingDiaLog(false);

        JSONObject jsonObj = Utils.jsonIsTrue(result);

        if(jsonObj.getIntValue("status")==200){

            JSONObject dataObj = jsonObj.getJSONObject("data");

            id = dataObj.getIntValue("userid");
            residuecount = dataObj.getString("residuecount");
            String totalsmscount = dataObj.getString("totalsmscount");
            String usecount = dataObj.getString("usecount");

            mGridAdapter.setResiduecount(residuecount);

            vpInit(residuecount, totalsmscount, usecount);

            try {

                smsSurplus = Integer.parseInt(residuecount);

            }catch (Exception e){
                // non-numeric count: keep the previous value
            }

        }else {

            DialogBox.alert(SmsHomeActivity.this,jsonObj.getString("msg"));

        }

    }

    @Override
    public void onFailure(Object result, int flag) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, result);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected String setTitleString() {
        return "短信平台";
    }

    /**
     * Shared by the five text buttons in initView and the two buttons of the sent-confirmation
     * dialog.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()){

            case R.id.tv_sms_rule:

                startActivity(new Intent(SmsHomeActivity.this, SmsRuleActivity.class));

                break;

            case R.id.tv_send:

                Intent sendintent=new Intent(SmsHomeActivity.this,SmsSendActivity.class);
                // Sent as an int; if no summary has loaded yet, the value is 0.
                sendintent.putExtra("smsSurplus",smsSurplus);
                startActivity(sendintent);


                break;

            case R.id.tv_recharge:

                startActivity(new Intent(SmsHomeActivity.this, SmsRechargeActivity.class));

                break;

            case R.id.tv_pass_on:

                Intent intent= new Intent(SmsHomeActivity.this, SmsPassonPeopleActivity.class);
                // Sent as a string; it is null if no summary has loaded yet.
                intent.putExtra("residueDay",residuecount);
                startActivity(intent);

                break;

            case R.id.tv_detail:

                Intent intent1 =new Intent(SmsHomeActivity.this,SmsBalanceListActivity.class);
                intent1.putExtra("id",id);
                startActivity(intent1);

                break;

            case R.id.tv_cancel:

                // Opens the send records, then closes the dialog.
                startActivity(new Intent(SmsHomeActivity.this,SmsRecordActitvity.class));
                dialog.dismiss();

                break;

            case R.id.tv_check:

                dialog.dismiss();

                break;

        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

        // The pull header is released at once, and the loading dialog covers the request while it
        // runs.
        refreshView.onRefreshComplete();

        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/users/sms_terrace.ashx?action=getmysmsindex", 732, SmsHomeActivity.this);

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

        // Pull-up loads nothing and only releases the header.
        refreshView.onRefreshComplete();

    }

}
