/*
 * Shows a completed complaint inside a pull-to-refresh scroll view. onCreate binds the views,
 * fills the text fields, a three-column picture grid and a one-row handling-plan list, and
 * registers this activity for clicks and refresh. onClick shows or hides the customer-info panel,
 * swapping its expand or collapse icon, and shows or hides the detail panel. Both refresh
 * callbacks only end the refresh, so a pull from either end reloads nothing.
 */
package com.mobile.cloudcubic.home.aftersale.complaint.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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
import com.mobile.cloudcubic.home.aftersale.serviceman.adapter.ServiceExplainClildAdapter;
import com.mobile.cloudcubic.home.aftersale.serviceman.bean.ServiceExplainInfo;
import com.mobile.cloudcubic.home.customer.news.adapter.PictureAdapter;
import com.mobile.cloudcubic.utils.ScrollConstants;

import java.util.ArrayList;

/**
 * 完成投诉详情
 */

public class CompleteComplaintInfoActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {
    /**
     * Pull-to-refresh wrapper around the page, with this activity as its refresh listener.
     */
    PullToRefreshScrollView pullScrollview;
    RecyclerView picRecyv;
    /**
     * Handling-plan list: one row for each ServiceExplainInfo entry.
     */
    RecyclerView resultRecyv;

    /********************************************客户信息*******************************************/
    RelativeLayout customerInfoRela; //客户信息
    RelativeLayout detailRela; //详细
    RelativeLayout pointRela; //显示、隐藏详细

    /********************************************客户信息end*******************************************/

    /********************************************详细信息*******************************************/
    RelativeLayout openInfoRela;
    /**
     * Icon in openInfoRela that onClick swaps to match the customer panel's next action.
     */
    ImageView openIv;
    TextView nameTv;
    TextView numberTv;
    TextView classifyTv; //材料分类
    TextView stateTv; //保期
    TextView submitTimeTv;
    TextView projectTv;
    TextView questionTv; //问题
    /********************************************详细信息end*******************************************/

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_after_sale_serviceman_complete_info_complaint);
    }

    @Override
    protected String setTitleString() {
        return "完成投诉";
    }

    @Override
    protected void onIntentClick(View view) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        pullScrollview = findViewById(R.id.pullScrollview);
        // As an OnRefreshListener2, this activity gets pulls from the top in onPullDownToRefresh
        // and pulls from the bottom in onPullUpToRefresh.
        pullScrollview.setOnRefreshListener(this);
        // Mode.BOTH is the library mode that allows pulling from both ends, so both callbacks
        // below can fire.
        ScrollConstants.setScrollInit(pullScrollview, PullToRefreshBase.Mode.BOTH, true);

        customerInfoRela = (RelativeLayout) findViewById(R.id.rela_customer_info);
        detailRela = (RelativeLayout) findViewById(R.id.rela_detail);
        pointRela = (RelativeLayout) findViewById(R.id.rela_point);
        openInfoRela = (RelativeLayout) findViewById(R.id.rela_open_info);
        openIv = (ImageView) findViewById(R.id.iv_open);
        nameTv = (TextView) findViewById(R.id.tv_name);
        numberTv = (TextView) findViewById(R.id.tv_number);
        classifyTv = (TextView) findViewById(R.id.tv_classify);
        stateTv = (TextView) findViewById(R.id.tv_state);
        submitTimeTv = (TextView) findViewById(R.id.tv_submit_time);
        projectTv = (TextView) findViewById(R.id.tv_project);
        questionTv = (TextView) findViewById(R.id.tv_question);

        // Only these two rows take clicks here; every other field is display-only.
        openInfoRela.setOnClickListener(this);
        pointRela.setOnClickListener(this);


        // Three paths fill exactly one row of the three-column grid.
        ArrayList<String> pathList = new ArrayList<>();
        pathList.add("123.jpg");
        pathList.add("123.jpg");
        pathList.add("123.jpg");
        picRecyv = (RecyclerView) findViewById(R.id.recyv_picture);
        picRecyv.setLayoutManager(new GridLayoutManager(this, 3));
        PictureAdapter pictureAdapter = new PictureAdapter(this, pathList);
        picRecyv.setAdapter(pictureAdapter);

        resultRecyv = findViewById(R.id.recyv_result);
        //详情
        ArrayList<ServiceExplainInfo> explainList = new ArrayList<ServiceExplainInfo>();
        // A single title-and-content entry, shown as the only row of the list.
        ServiceExplainInfo info2 = new ServiceExplainInfo();
        info2.title = "处理方案";
        info2.content = "房屋漏水很严重房屋漏水很严重房屋漏水很严重房屋漏水很严重";
        explainList.add(info2);
        ServiceExplainClildAdapter clildAdapter = new ServiceExplainClildAdapter(this, explainList);
        resultRecyv.setLayoutManager(new LinearLayoutManager(this));
        resultRecyv.setAdapter(clildAdapter);


        nameTv.setText("名字");
        numberTv.setText("123 4567 9870");
        classifyTv.setText("材料分类");
        stateTv.setText("保期");
        submitTimeTv.setText("15：30");
        projectTv.setText("深圳项目");
        questionTv.setText("这是问题");


    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    public void onSuccess(String result, int buscode) {
    }

    @Override
    public void onFailure(Object error, int buscode) {
    }

    @Override
    public void onClick(View v) {
        // Any id without a case falls out of the switch, leaving the panels unchanged.
        switch (v.getId()) {


            case R.id.rela_open_info:
                // Collapsing the details first means any toggle of customer info leaves them
                // hidden.
                detailRela.setVisibility(View.GONE);
                // Hiding the customer panel shows the expand icon; showing it shows the collapse
                // icon.
                if (customerInfoRela.getVisibility() == View.VISIBLE) {
                    customerInfoRela.setVisibility(View.GONE);
                    openIv.setImageDrawable(getResources().getDrawable(R.mipmap.icon_information_expand_n));
                } else {
                    customerInfoRela.setVisibility(View.VISIBLE);
                    openIv.setImageDrawable(getResources().getDrawable(R.mipmap.icon_information_collapse_n));
                }
                break;
            case R.id.rela_point:
                // Flips only the detail panel. VISIBLE becomes GONE, and GONE or INVISIBLE becomes
                // VISIBLE.
                detailRela.setVisibility(detailRela.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);

                break;

        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Only resets the pull indicator; no data is loaded again.
        refreshView.onRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Same as a pull from the top: it ends the refresh with nothing loaded.
        refreshView.onRefreshComplete();
    }
}
