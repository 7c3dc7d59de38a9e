/*
 * Displays a detail screen inside a pull-to-refresh scroll view, with fixed field text, a
 * three-column picture grid and a collapsible detail block. Its title comes from the launching
 * intent's "title" extra and is set once all views are bound. The reply button opens
 * ComplaintDealManActivity, and either pull direction ends the refresh immediately.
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

/**
 * 问题反馈详细
 *
 */
public class ServiceComplaintDetailActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {
	TextView nameTv,numberTv,classifyTv,customerClassiftyTv,submitTimeTv,projectTv,questionTv;
    TextView replyTv,checkCustomerTv,statusTv;
    RecyclerView picRecyv;
	String title;
	PullToRefreshScrollView pullScrollview;
    RelativeLayout detailRela,pointRela;
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_after_sale_serviceman_complain_detail_activity);
		// Null when the launching intent carries no "title" extra. That value is what
		// setTitleContent receives at the end of onCreate.
		title = getIntent().getStringExtra("title");
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		pullScrollview = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		pullScrollview.setOnRefreshListener(this);
		// Mode.BOTH enables pulling from both top and bottom, so both refresh callbacks below can
		// be reached.
		ScrollConstants.setScrollInit(pullScrollview, PullToRefreshBase.Mode.BOTH, true);
        detailRela = (RelativeLayout)findViewById(R.id.rela_detail);
        pointRela = (RelativeLayout)findViewById(R.id.rela_point);

        replyTv = (TextView)findViewById(R.id.tv_reply);
        checkCustomerTv = (TextView)findViewById(R.id.tv_check_customer);

        statusTv = (TextView)findViewById(R.id.tv_status);
        nameTv = (TextView )findViewById(R.id.tv_name);
        numberTv = (TextView)findViewById(R.id.tv_number);
        classifyTv = (TextView)findViewById(R.id.tv_classify);
        customerClassiftyTv = (TextView)findViewById(R.id.tv_customer_classify);
        submitTimeTv = (TextView)findViewById(R.id.tv_submit_time);
        projectTv = (TextView)findViewById(R.id.tv_project);
        questionTv = (TextView)findViewById(R.id.tv_question);

        replyTv.setOnClickListener(this);
        pointRela.setOnClickListener(this);
        checkCustomerTv.setOnClickListener(this);

        // Three equal image names. In the three-column grid set up below, they make one full row.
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

        // The text fields get fixed values; nothing from the intent besides the title is read.
        nameTv.setText("名字");
        numberTv.setText("123 4567 9870");
        classifyTv.setText("材料分类");
        customerClassiftyTv.setText("售中");
        submitTimeTv.setText("15：30");
        projectTv.setText("深圳项目");
        questionTv.setText("这是问题");

        // Called last, after every view is bound and filled.
        setTitleContent(title);
	}
	@Override
	protected void onBackClick(View view) {
		finish();
	}
	@Override
	protected void onIntentClick(View view) {
	}

	@Override
	protected String setTitleString() {
		return "详情";
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.tv_reply:
                // Starts the handling screen with no extras, so it gets no data about the record
                // shown here.
                startActivity(new Intent(this,ComplaintDealManActivity.class));
                break;
            case R.id.rela_point:
                // The tap toggles the detail block.
                if(detailRela.getVisibility() == View.VISIBLE){
                    detailRela.setVisibility(View.GONE);
                }else{
                    // Reached for both GONE and INVISIBLE, so either of those states becomes
                    // VISIBLE on this tap.
                    detailRela.setVisibility(View.VISIBLE);
                }
                break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Ends the pull-down at once; nothing is reloaded.
		refreshView.onRefreshComplete();

	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Ends the pull-up the same way, with no more content loaded.
		refreshView.onRefreshComplete();

	}

    @Override
    public void onSuccess(String content, int type) {

    }

    @Override
    public void onFailure(Object error, int type) {

    }
}
