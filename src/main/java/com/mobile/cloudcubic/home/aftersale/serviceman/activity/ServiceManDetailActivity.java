/*
 * Shows one after-sale repair record inside a pull-to-refresh scroll view. onCreate finds the
 * views, fills the text fields and a three-column picture grid with fixed values, and registers
 * this activity as the click and refresh listener. Taps then toggle the basic-info block, open
 * ServiceDealActivity, or open ServiceMaterialActivity with materialType 4. Both refresh
 * directions end at once, and the request callbacks are left empty.
 */
package com.mobile.cloudcubic.home.aftersale.serviceman.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.customer.news.adapter.PictureAdapter;
import com.mobile.cloudcubic.utils.ScrollConstants;

import java.util.ArrayList;

//售后服务--售后管理--维修详情
public class ServiceManDetailActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {
    /**
     * Read from the launching Intent's "title" extra in onCreateView and passed to setTitleContent
     * as the last step of onCreate; it is null when the extra is absent.
     */
    String title;
    //下拉刷新
    PullToRefreshScrollView pullScrollview;
    //指派单
    TextView assignTv;
    //信息
    RelativeLayout detailRela;
    /**
     * Tapping this row shows or hides detailRela; see onClick.
     */
    RelativeLayout pointRela;
    //确认对客户
    TextView checkCustomerTv;
    TextView checktMaterialTv;

    TextView statusTv;
    TextView nameTv;
    TextView numberTv;
    TextView classifyTv;
    TextView stateTv;
    TextView submitTimeTv;
    TextView projectTv;
    TextView questionTv;

    RecyclerView picRecyv;

    @Override
    protected void onCreateView(Bundle bundle) {
        setContentView(R.layout.home_after_sale_serviceman_detail_activity);
        title = getIntent().getStringExtra("title");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        pullScrollview = findViewById(R.id.pullScrollview);
        //上拉刷新
        pullScrollview.setOnRefreshListener(this);
        // Mode.BOTH enables pulling in both directions, so either onPullDownToRefresh or
        // onPullUpToRefresh below can fire.
        ScrollConstants.setScrollInit(pullScrollview, PullToRefreshBase.Mode.BOTH, true);
        assignTv = findViewById(R.id.tv_assign);
        detailRela = findViewById(R.id.rela_detail);
        pointRela = findViewById(R.id.rela_point);
        checkCustomerTv = findViewById(R.id.tv_check_customer);
        checktMaterialTv = findViewById(R.id.tv_check_material);

        statusTv = findViewById(R.id.tv_status);
        nameTv = findViewById(R.id.tv_name);
        numberTv = findViewById(R.id.tv_number);
        classifyTv = findViewById(R.id.tv_classify);
        stateTv = findViewById(R.id.tv_state);
        submitTimeTv = findViewById(R.id.tv_submit_time);
        projectTv = findViewById(R.id.tv_project);
        questionTv = findViewById(R.id.tv_question);

        // One listener serves all these views, and onClick tells them apart by view id.
        assignTv.setOnClickListener(this);
        pointRela.setOnClickListener(this);
        checkCustomerTv.setOnClickListener(this);

        //材料
        checktMaterialTv.setOnClickListener(this);

        // Three entries, which the three-column grid below lays out as exactly one full row.
        ArrayList<String> picList = new ArrayList<>();
        picList.add("123.jpg");
        picList.add("123.jpg");
        picList.add("123.jpg");

        picRecyv = findViewById(R.id.recyv_picture);
        // With a span count of 3, a fourth picture would start a second row.
        picRecyv.setLayoutManager(new GridLayoutManager(this, 3));
        PictureAdapter adapter = new PictureAdapter(this, picList);
        picRecyv.setAdapter(adapter);

        nameTv.setText("名字");
        numberTv.setText("123 4567 9870");
        classifyTv.setText("材料分类");
        stateTv.setText("保期");
        submitTimeTv.setText("15：30");
        projectTv.setText("深圳项目");
        questionTv.setText("这是问题");

        setTitleContent(title);
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Flips detailRela between VISIBLE and GONE; GONE also frees its space in the layout, and
        // any state other than VISIBLE, INVISIBLE included, becomes VISIBLE.
        if (i == R.id.rela_point) {
            if (detailRela.getVisibility() == View.VISIBLE) {
                detailRela.setVisibility(View.GONE);
            } else {
                detailRela.setVisibility(View.VISIBLE);
            }
        } else if (i == R.id.tv_assign) {
            Intent intent = new Intent(this, ServiceDealActivity.class);
            startActivity(intent);
        } else if (i == R.id.tv_check_material) {
            Intent intent = new Intent(this, ServiceMaterialActivity.class);
            // ServiceMaterialActivity reads this key with a default of 0 and hands the value on to
            // each of its MaterialFragment instances.
            intent.putExtra("materialType", 4);
            startActivity(intent);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Ends the refresh indicator right away, so a pull never leaves it spinning.
        refreshView.onRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        refreshView.onRefreshComplete();
    }

    @Override
    public void onSuccess(String result, int flag) {

    }

    @Override
    public void onFailure(Object result, int flag) {

    }

    @Override
    protected String setTitleString() {
        return "详情";
    }
}
