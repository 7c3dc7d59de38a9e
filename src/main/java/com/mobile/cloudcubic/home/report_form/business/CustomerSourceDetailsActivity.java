/*
 * Shows a customer-source breakdown as a table: a vertical list of titles beside a horizontally
 * scrolling grid of rows. Rows are built from the index list in the launching intent, and each row
 * is padded with one cell per tree bar passed alongside it. A header bar is then put at the front
 * of the tree-bar list so that titles and row cells line up. Both lists are filled in onCreateView
 * and handed to their adapters in onCreate. The screen can also toggle orientation, open a
 * screening screen with the tree bars, and open page configuration.
 */
package com.mobile.cloudcubic.home.report_form.business;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseObjectActivity;
import com.mobile.cloudcubic.home.report_form.business.adapter.CustomerSourceContentAdapter;
import com.mobile.cloudcubic.home.report_form.business.adapter.CustomerSourceTitleAdapter;
import com.mobile.cloudcubic.home.report_form.entity.DataIndex;
import com.mobile.cloudcubic.home.report_form.entity.DataSourceTreeBar;
import com.mobile.cloudcubic.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：获取客户来源详情，（客户从哪里来）
 */
public class CustomerSourceDetailsActivity extends BaseObjectActivity implements View.OnClickListener {
    private LinearLayout mConfigureLinear;
    private RecyclerView titleRecyv, contentRecyv;
    private CustomerSourceTitleAdapter titleAdapter;
    private CustomerSourceContentAdapter contentAdapter;
    /**
     * Column titles; after onCreateView its first entry is the header bar added there.
     */
    private List<DataSourceTreeBar> mTreeBarList = new ArrayList<DataSourceTreeBar>();
    /**
     * One row per index entry: the index cell first, then one cell per original tree bar.
     */
    private ArrayList<ArrayList<DataSourceTreeBar>> contentList = new ArrayList<>();// 客户来源数据
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_report_from_business_fragment_customersource_details_activity);
        // A missing extra falls back to an empty list, so each row then holds only its index cell.
        mTreeBarList = (List<DataSourceTreeBar>) getIntent().getSerializableExtra("mTreeBarList");
        if (mTreeBarList == null) {
            mTreeBarList = new ArrayList<DataSourceTreeBar>();
        }
        List<DataIndex> mList = (List<DataIndex>) getIntent().getSerializableExtra("mList");

        // With 2 index entries and 3 tree bars this builds 2 rows of 4 cells; row 0 gets unit "%"
        // and row 1 gets unit "个", because the unit alternates between even and odd positions.
        for (int i = 0; i < mList.size(); i++) {
            ArrayList<DataSourceTreeBar> barList = new ArrayList<>();
            DataSourceTreeBar customerSourceBar = new DataSourceTreeBar();
            customerSourceBar.id = mList.get(i).id;
            customerSourceBar.name = mList.get(i).name;
            customerSourceBar.barCount = Utils.setDouble(mList.get(i).countStr) ;
            if (i % 2 == 0) {
                customerSourceBar.unit = "%";
            } else {
                customerSourceBar.unit = "个";
            }
            barList.add(customerSourceBar);
            for (int j = 0; j < mTreeBarList.size(); j++) {
                // Each tree bar's barCount is turned into text, so every row repeats the same
                // trailing values in the same order.
                barList.add(new DataSourceTreeBar(mTreeBarList.get(j).barCount + ""));
            }
            contentList.add(barList);
        }
        // Added after the loop so it does not become a row cell; the title list then has as many
        // entries as each row has cells.
        DataSourceTreeBar treeBar = new DataSourceTreeBar();
        treeBar.name = "客户来源";
        mTreeBarList.add(0, treeBar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setTitleContent(getIntent().getStringExtra("title"));
        setOperationImage1(R.mipmap.icon_horizontal_screen);
        setOperationImage(R.mipmap.icon_all_screen);
        mConfigureLinear = (LinearLayout) findViewById(R.id.click_to_configure_linear);
        mConfigureLinear.setOnClickListener(this);
        titleRecyv = (RecyclerView) findViewById(R.id.recyv_title);
        titleRecyv.setLayoutManager(new LinearLayoutManager(this));
        contentRecyv = (RecyclerView) findViewById(R.id.recyv_content);
        contentRecyv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // Both adapters take the lists built in onCreateView, so those lists must be filled before
        // this point.
        titleAdapter = new CustomerSourceTitleAdapter(this, mTreeBarList);
        titleRecyv.setAdapter(titleAdapter);

        contentAdapter = new CustomerSourceContentAdapter(this, contentList);
        contentRecyv.setAdapter(contentAdapter);
    }
    @Override
    protected String setTitleString() {
        return "";
    }

    @Override
    protected void onBackClick(View v) {
        this.finish();
    }

    @Override
    protected void onIntentClick(View v) {
        Intent intent = new Intent(this, BusinessScreenActivity.class);
        // The list sent here includes the header bar added in onCreateView.
        intent.putExtra("mTreeBarList", (Serializable) mTreeBarList);
        startActivity(intent);
    }

    @Override
    protected void onIntentClick1(View v) {//屏幕的方向
        // Flips between portrait and landscape; any other orientation value leaves the requested
        // orientation unchanged.
        Configuration mConfiguration = getResources().getConfiguration();
        int ori = mConfiguration.orientation;     //获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void onSuccess(String result, int flag) {

    }

    @Override
    public void onFailure(Object error, int flag) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.click_to_configure_linear) {
            // No extras are sent, so the configuration screen falls back to its empty tree-bar
            // list.
            startActivity(new Intent(this, PageConfigurationActivity.class));
        }
    }
}
