/*
 * Shows one sales bill: its header fields, its attached pictures and its item lines, all loaded by
 * one request built from the int "id" extra. onSuccess passes a status-200 reply to Bind, which
 * resets the picture grid, the header texts and the item list. Any other status, or a failed
 * request, shows a message and closes the screen. Pull-down repeats the request and pull-up only
 * stops the indicator. Tapping an item opens SalesMaterialDetailsActivity with both the bill id
 * and that item's id.
 */
package com.mobile.cloudcubic.home.finance.owner.mainmaterialsales;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.finance.entity.SalesDetails;
import com.mobile.cloudcubic.home.finance.owner.adapter.FinanceImgItemAdapter;
import com.mobile.cloudcubic.home.finance.owner.adapter.SalesDetailsListAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

public class SalesDetailsDetailsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private TextView mProjectNameTx, mProjectCustomerNameTx, mProjectBusinessNameTx, mProjectServiceNameTx, mProjectRemarksTx, mSalesHintTx;
    private RecyclerView mRecyclerGird;
    private FinanceImgItemAdapter mGridAdapter;
    private LinearLayout pics_img_linear;

    private int id;
    private String url;
    private ListViewScroll gencenter_list;
    /**
     * Bind refills this same list object, and mAdapter shows it after notifyDataSetChanged.
     */
    private List<SalesDetails> mList = new ArrayList<>();
    private SalesDetailsListAdapter mAdapter;
    private PullToRefreshScrollView mScrollView;
    private ArrayList<FileProjectDynamic> imageRows = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Falls back to 0 when the extra is absent, and the URL then asks for id=0.
        id = getIntent().getIntExtra("id", 0);

        mProjectNameTx = (TextView) findViewById(R.id.bill_number_tx);
        mProjectCustomerNameTx = (TextView) findViewById(R.id.sales_time_tx);
        mProjectBusinessNameTx = (TextView) findViewById(R.id.money_tx);
        mProjectServiceNameTx = (TextView) findViewById(R.id.project_customername_tx);
        mProjectRemarksTx = (TextView) findViewById(R.id.project_customerremarks_tx);
        mSalesHintTx = (TextView) findViewById(R.id.sales_hint_tx);
        // The label text is set here in code, and Bind never changes it, so refreshes keep it.
        mSalesHintTx.setText("制单人");

        pics_img_linear = (LinearLayout) findViewById(R.id.pics_img_linear);
        mRecyclerGird = (RecyclerView) findViewById(R.id.listview_contractinfo_rl);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        mAdapter = new SalesDetailsListAdapter(this, mList);
        gencenter_list.setAdapter(mAdapter);
        gencenter_list.setOnItemClickListener(this);
        ScrollConstants.setListViewEmpty(gencenter_list, this);

        // Built once, so every pull-down reloads the same bill.
        url = "/newmobilehandle/Finance.ashx?action=llckorderdetail&id=" + id;
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A single bill has nothing more to page through, so pull-up only ends the
                // indicator.
                mScrollView.onRefreshComplete();
            }
        });
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData(){
        setLoadingDiaLog(true);
        // Request code 355 comes back as what, which the callbacks ignore.
        _Volley().volleyRequest_GET(url, 355, this);
    }

    @Override
    public void onSuccess(String object, int what) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject result = Utils.jsonIsTrue(object);
        // Only status 200 is bound; any other status shows msg and closes the screen.
        switch (result.getIntValue("status")) {
            case 200:
                Bind(object);
                break;
            default:
                ToastUtils.showShortCenterToast(SalesDetailsDetailsActivity.this, result.getString("msg"));
                finish();
                break;
        }
    }

    @Override
    public void onFailure(Object object, int what) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, object);
        // Even a failed pull-down reload closes the screen.
        finish();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_owner_mainmaterialsales_salesdetailslist_activity);
    }

    @Override
    protected String setTitleString() {
        return "销售详情";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }

    public void Bind(String object) {
        JSONObject jsonObject = JSON.parseObject(object);
        JSONObject data = JSON.parseObject(jsonObject.getString("data"));
        // A three-column grid that cannot scroll vertically, so the outer pull-to-refresh scroll
        // view does the scrolling; a new manager is set on each Bind.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(SalesDetailsDetailsActivity.this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerGird.setLayoutManager(gridLayoutManager);
        // imageRows is rebuilt only when the reply contains the array; each element keeps just its
        // "path".
        JSONArray imgs = JSON.parseArray(data.getString("imageRows"));
        if (imgs != null) {
            imageRows.clear();
            for (int y = 0; y < imgs.size(); y++) {
                JSONObject img = imgs.getJSONObject(y);
                FileProjectDynamic imageRow = new FileProjectDynamic();
                imageRow.url = img.getString("path");
                imageRows.add(imageRow);
            }
        }
        mGridAdapter = new FinanceImgItemAdapter(SalesDetailsDetailsActivity.this, imageRows);
        mRecyclerGird.setAdapter(mGridAdapter);

        // The picture section is hidden when there are no entries.
        if (imageRows.size()==0){
            pics_img_linear.setVisibility(View.GONE);
        }else {
            pics_img_linear.setVisibility(View.VISIBLE);
        }

        // The header fields go as follows: number to bill_number_tx, makeOrderName to
        // sales_time_tx, totalAmount to money_tx and address to project_customername_tx.
        mProjectNameTx.setText(data.getString("number"));
        mProjectCustomerNameTx.setText(data.getString("makeOrderName"));
        mProjectBusinessNameTx.setText(data.getString("totalAmount"));
        mProjectServiceNameTx.setText(data.getString("address"));

        // An empty or missing remark is shown as "无" instead of a blank.
        mProjectRemarksTx.setText(TextUtils.isEmpty(data.getString("remarks")) ? "无" : data.getString("remarks"));

        // The list is cleared before parsing, so a reply without rows leaves it empty rather than
        // stale.
        mList.clear();
        JSONArray rows = JSON.parseArray(data.getString("rows"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject ro = JSON.parseObject(rows.get(i).toString());
                if (ro != null) {
                    SalesDetails projectAllocation = new SalesDetails();
                    projectAllocation.id = ro.getIntValue("id");
                    projectAllocation.imgUrl =ro.getString("image_url");
                    projectAllocation.name =ro.getString("j_name");
                    projectAllocation.number =ro.getString("J_barCode");
                    // Spec and unit are joined, for example spec "A4" and unit "box" give
                    // "A4(单位：box)"; a missing part appears as "null" through string concatenation.
                    projectAllocation.spec =ro.getString("J_Spec")+"(单位："+ro.getString("J_UnitCost")+")";
                    projectAllocation.count =ro.getString("expend");
                    projectAllocation.price =ro.getString("totalPrice");

                    mList.add(projectAllocation);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // this.id is the bill's int id field, because the long id parameter shadows it; the item's
        // own id comes from mList at the tapped position.
        Intent intent = new Intent(this, SalesMaterialDetailsActivity.class);
        intent.putExtra("salebillid", this.id);
        intent.putExtra("id", mList.get(position).id);
        startActivity(intent);
    }
}
