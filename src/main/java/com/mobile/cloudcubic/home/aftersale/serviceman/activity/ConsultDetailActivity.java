/*
 * Shows a detail screen for one after-sale record inside a pull-to-refresh scroll view. The screen
 * holds fixed field text, a three-column picture grid and a list of four reply entries. The title
 * comes from the launching intent's "title" extra and is applied at the end of onCreate. Taps open
 * the service-handling screen or the reply screen, and the point row toggles a collapsible detail
 * block. Pulling in either direction ends the refresh at once without reloading anything.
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

public class ConsultDetailActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView>{

    String title;
    TextView toServiceTv,replyTv,checkCustomerTv,statusTv,
            nameTv,numberTv,classifyTv,stateTv,submitTimeTv,projectTv,questionTv;
    PullToRefreshScrollView pullScrollview;
    RelativeLayout detailRela,pointRela;
    RecyclerView replyRecyv,picRecyv;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_after_sale_serviceman_consult_detail_activity);
        // Taken from the launching intent, and null when the caller sets no "title" extra.
        // setTitleContent at the end of onCreate receives whatever value is read here.
        title = getIntent().getStringExtra("title");
    }

    @Override
    protected String setTitleString() {
        return "详情";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        pullScrollview = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        pullScrollview.setOnRefreshListener(this);
        // Mode.BOTH turns on both pull-down and pull-up, so both OnRefreshListener2 callbacks at
        // the bottom can fire.
        ScrollConstants.setScrollInit(pullScrollview, PullToRefreshBase.Mode.BOTH, true);
        
        detailRela = (RelativeLayout)findViewById(R.id.rela_detail);
        pointRela = (RelativeLayout)findViewById(R.id.rela_point);
        toServiceTv = (TextView)findViewById(R.id.tv_to_service);
        replyTv = (TextView)findViewById(R.id.tv_reply);
        checkCustomerTv = (TextView)findViewById(R.id.tv_check_customer);

        statusTv = (TextView)findViewById(R.id.tv_status);
        nameTv = (TextView )findViewById(R.id.tv_name);
        numberTv = (TextView)findViewById(R.id.tv_number);
        classifyTv = (TextView)findViewById(R.id.tv_classify);
        stateTv = (TextView)findViewById(R.id.tv_state);
        submitTimeTv = (TextView)findViewById(R.id.tv_submit_time);
        projectTv = (TextView)findViewById(R.id.tv_project);
        questionTv = (TextView)findViewById(R.id.tv_question);

        // These fields get fixed text here; nothing from the intent other than the title is used
        // to fill them.
        nameTv.setText("名字");
        numberTv.setText("123 4567 9870");
        classifyTv.setText("材料分类");
        stateTv.setText("保期");
        submitTimeTv.setText("15：30");
        projectTv.setText("深圳项目");
        questionTv.setText("这是问题");

        toServiceTv.setOnClickListener(this);
        replyTv.setOnClickListener(this);
        checkCustomerTv.setOnClickListener(this);
        pointRela.setOnClickListener(this);

        // Three identical image names feed the picture adapter. With three columns they fill
        // exactly one grid row.
        ArrayList<String> data = new ArrayList<>();
        data.add("123.jpg");
        data.add("123.jpg");
        data.add("123.jpg");

        picRecyv = (RecyclerView) findViewById(R.id.recyv_picture);
        // 设置布局管理器为3列，纵向
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3);
        picRecyv.setLayoutManager(mLayoutManager);
        PictureAdapter adapter = new PictureAdapter(this, data);
        picRecyv.setAdapter(adapter);

        replyRecyv = (RecyclerView) findViewById(R.id.recyv_reply);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        replyRecyv.setLayoutManager(layoutManager);

        // Builds four Replys with the same name, content, evaluation, time and head image. The
        // resulting four-entry list is handed to ServiceReplyAdapter.
        List<Replys> list = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            Replys bean = new Replys();
            bean.name = "张三";
            bean.content = "这是一条回复";
            bean.evaluate = "非常好，完成的非常好";
            bean.time = "2018-7-30 15:00";
            bean.headUrl = "12345.jpg";
            list.add(bean);
        }
        ServiceReplyAdapter replyAdapter = new ServiceReplyAdapter(this, list);
        replyRecyv.setAdapter(replyAdapter);

        // Runs only after every view has been bound, using the title read in onCreateView.
        setTitleContent(title);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_to_service:
                // Both launches pass no extras, so the opened screens receive no data about the
                // record shown here.
                startActivity(new Intent(this,ServiceDealActivity.class));
                break;
            case R.id.tv_reply:
                startActivity(new Intent(this,ServiceReplyActivity.class));
                break;
            case R.id.rela_point:
                // Each tap on the point row flips the detail block between
                // shown and gone.
                if(detailRela.getVisibility() == View.VISIBLE){
                    detailRela.setVisibility(View.GONE);
                }else{
                    detailRela.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    public void onSuccess(String content, int type) {

    }

    @Override
    public void onFailure(Object error, int type) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Completing right away closes the refresh indicator; the scroll content stays exactly as
        // onCreate built it.
        refreshView.onRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Pull-up ends the same way, with no further data appended.
        refreshView.onRefreshComplete();
    }
}
