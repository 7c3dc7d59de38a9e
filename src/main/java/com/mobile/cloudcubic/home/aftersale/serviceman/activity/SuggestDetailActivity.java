/*
 * Shows one suggestion's detail screen: a pull-to-refresh scroll view holding header fields, a
 * three-column picture grid and a list of replies, all filled in onCreate from values built in
 * code rather than from a response. The findViewById calls only find their views if the layout set
 * in onCreateView is in place when super.onCreate returns; setTitleContent then shows the title
 * read there. A tap on the reply text opens ServiceReplyActivity, and a tap on the point row
 * collapses or expands the detail block. Both refresh callbacks end the refresh at once, so
 * pulling changes no data.
 */
package com.mobile.cloudcubic.home.aftersale.serviceman.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.aftersale.serviceman.adapter.ServiceReplyAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.bean.Replys;
import com.mobile.cloudcubic.home.customer.news.adapter.PictureAdapter;
import com.mobile.cloudcubic.utils.ScrollConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * 建议详情
 */
public class SuggestDetailActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {

    PullToRefreshScrollView pullScrollview;
    RelativeLayout detailRela,pointRela;
    TextView replyTv,checkCustomerTv,statusTv,nameTv,numberTv,
            classifyTv,submitTimeTv,projectTv,questionTv;
    RecyclerView picRecyv,replyRecyv;

    /**
     * Read from the launching intent's "title" extra; it is null when the extra is absent and is
     * passed as is to setTitleContent at the end of onCreate.
     */
    String title;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_after_sale_serviceman_suggest_detail_activity);
        title=getIntent().getStringExtra("title");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        pullScrollview= (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        pullScrollview.setOnRefreshListener(this);
        // Both pull directions are enabled; the two handlers at the bottom end each refresh
        // immediately.
        ScrollConstants.setScrollInit(pullScrollview, PullToRefreshBase.Mode.BOTH,true);
        detailRela= (RelativeLayout) findViewById(R.id.rela_detail);
        pointRela= (RelativeLayout) findViewById(R.id.rela_point);
        replyTv= (TextView) findViewById(R.id.tv_reply);
        checkCustomerTv= (TextView) findViewById(R.id.tv_check_customer);
        statusTv= (TextView) findViewById(R.id.tv_status);
        nameTv= (TextView) findViewById(R.id.tv_name);
        numberTv= (TextView) findViewById(R.id.tv_number);
        classifyTv= (TextView) findViewById(R.id.tv_classify);
        submitTimeTv= (TextView) findViewById(R.id.tv_submit_time);
        projectTv= (TextView) findViewById(R.id.tv_project);
        questionTv= (TextView) findViewById(R.id.tv_question);
        replyTv.setOnClickListener(this);
        pointRela.setOnClickListener(this);
        checkCustomerTv.setOnClickListener(this);
        // Three entries in a grid of three columns fill exactly one row.
        ArrayList<String> picList=new ArrayList<String>();
        picList.add("123.jpg");
        picList.add("123.jpg");
        picList.add("123.jpg");
        picRecyv= (RecyclerView) findViewById(R.id.recyv_picture);
        picRecyv.setLayoutManager(new GridLayoutManager(this,3));
        picRecyv.setAdapter(new PictureAdapter(this,picList));

        replyRecyv= (RecyclerView) findViewById(R.id.recyv_reply);
        replyRecyv.setLayoutManager(new LinearLayoutManager(this));
        List<Replys> replyList=new ArrayList<>();
        // Four identical replies are built; ServiceReplyAdapter draws the one at index 0 as the
        // rated entry and the other three as plain replies.
        for(int i=0;i<4;i++){
            Replys replys=new Replys();
            replys.name="张三";
            replys.evaluate = "这是一条回复";
            replys.time="2018-7-30 15:00";
            replyList.add(replys);
        }
        ServiceReplyAdapter adapter=new ServiceReplyAdapter(this,replyList);
        replyRecyv.setAdapter(adapter);

        nameTv.setText("名字");
        numberTv.setText("123 4567 9870");
        classifyTv.setText("材料分类");
        submitTimeTv.setText("15：30");
        projectTv.setText("深圳项目");
        questionTv.setText("这是问题");

        setTitleContent(title);
    }

    @Override
    protected String setTitleString() {
        return "详情";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    /**
     * Views are matched by id against the ones given this listener in onCreate; an id with no case
     * does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_reply:
                startActivity(new Intent(this, ServiceReplyActivity.class));
                break;
            case R.id.rela_point:
                // Only VISIBLE counts as shown, so a block that is INVISIBLE or GONE is made
                // VISIBLE on the next tap; if the layout starts it visible, the first tap hides
                // it.
                if(detailRela.getVisibility()==View.VISIBLE){
                    detailRela.setVisibility(View.GONE);
                }else{
                    detailRela.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onSuccess(String result, int tag) {

    }

    @Override
    public void onFailure(Object result, int tag) {

    }

    /**
     * onRefreshComplete is called right away so the indicator is released; nothing is reloaded in
     * either direction.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        refreshView.onRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        refreshView.onRefreshComplete();
    }
}
