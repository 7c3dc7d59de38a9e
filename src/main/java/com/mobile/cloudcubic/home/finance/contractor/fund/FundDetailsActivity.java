/*
 * Shows one repair record, fetched from the server by the "id" intent extra, as a grid of images
 * above a fixed list of labelled detail rows. onCreate wires the views and the pull-to-refresh
 * scroll view, then initData sends a GET request. When the response status is 200, onSuccess hands
 * the raw text to Bind, which rebuilds the image grid and the row list. Any other status, or a
 * failed request, shows a message and closes the screen. Tapping a row whose isIntent is 1 opens
 * CompanyDepositdeActivity with that row's numeric id.
 */
package com.mobile.cloudcubic.home.finance.contractor.fund;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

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
import com.mobile.cloudcubic.home.finance.entity.PaymentDetails;
import com.mobile.cloudcubic.home.finance.owner.adapter.DepositDetailsAdapter;
import com.mobile.cloudcubic.home.finance.owner.adapter.FinanceImgItemAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.mine.CompanyDepositdeActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

public class FundDetailsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private String url;
    private int id;
    private List<PaymentDetails> mList = new ArrayList<>();
    private LinearLayout pics_img_linear;
    private PullToRefreshScrollView mScrollView;
    private RecyclerView mRecyclerGird;
    private ListViewScroll gencenter_list;
    private  DepositDetailsAdapter mAdapter;
    private FinanceImgItemAdapter mGridAdapter;
    private ArrayList<FileProjectDynamic> imageRows =new ArrayList<FileProjectDynamic>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // A missing extra gives 0, so the request is still sent, with id=0.
        id = getIntent().getIntExtra("id",0);
        pics_img_linear = findViewById(R.id.pics_img_linear);
        mRecyclerGird = findViewById(R.id.listview_contractinfo_rl);
        gencenter_list = findViewById(R.id.gencenter_list);
        mAdapter = new DepositDetailsAdapter(this, mList);
        gencenter_list.setAdapter(mAdapter);
        gencenter_list.setOnItemClickListener(this);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        // Built once here, so every pull-down refresh requests the same record.
        url = "/newmobilehandle/Finance.ashx?action=repaireinfodetail&id=" +id;

        //设置可以下拉上拉
        mScrollView = findViewById(R.id.pullScrollview);
        // BOTH enables pull-up as well, but the pull-up handler only ends the refresh animation,
        // because there are no further pages to load.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Completing at once keeps the pull-up indicator from spinning forever, since no
                // request is made.
                mScrollView.onRefreshComplete();
            }
        });

        initData();
    }

    /***********
     * 请求接口 获取数据
     **************/
    private void initData() {
        setLoadingDiaLog(true);
        // Both callbacks ignore the tag 355, because this screen sends only this one request.
        _Volley().volleyRequest_GET(url, 355, this);
    }

    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        // Ends the pull-down indicator on success and on error status alike; onFailure does the
        // same.
        mScrollView.onRefreshComplete();
        JSONObject json = Utils.jsonIsTrue(result);
        if (json.getIntValue("status") == 200) {
            Bind(result);
        } else {
            ToastUtils.showShortCenterToast(this, json.getString("msg"));
            // With an error status there is nothing to show, so the screen closes after the toast.
            finish();
        }
    }

    @Override
    public void onFailure(Object error, int tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, error);
        finish();
    }


    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_owner_deposit_depositdetails_activity);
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
        return "维修明细";
    }

    public void Bind(String result) {
        // The response is parsed again from the string, and "data" is read as a string and then
        // parsed into its own object.
        JSONObject json = JSON.parseObject(result);
        JSONObject listJson = JSON.parseObject(json.getString("data"));
        // Three columns, with vertical scrolling turned off, so that the outer pull-to-refresh
        // scroll view moves the whole page while the grid lays out every image.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerGird.setLayoutManager(mGridLayoutManager);
        JSONArray infoArr =  JSON.parseArray(listJson.getString("imageRows"));
        // When "imageRows" is absent, imageRows is not cleared, and the images from the previous
        // load are shown again.
        if (infoArr != null) {
            imageRows.clear();
            for (int j = 0; j < infoArr.size(); j++) {
                JSONObject info = infoArr.getJSONObject(j);
                FileProjectDynamic fpd = new FileProjectDynamic();
                fpd.url = info.getString("path");
                imageRows.add(fpd);
            }
        }
        // A new adapter is built on every Bind instead of notifying the old one.
        mGridAdapter = new FinanceImgItemAdapter(this, imageRows);
        mRecyclerGird.setAdapter(mGridAdapter);
        // Hides the whole image section when there are no images, rather than leaving an empty
        // grid.
        if (imageRows.size() == 0) {
            pics_img_linear.setVisibility(View.GONE);
        } else {
            pics_img_linear.setVisibility(View.VISIBLE);
        }
        // Clearing first stops each refresh from adding the ten rows again; row positions follow
        // this fixed order.
        mList.clear();
        // Only this first row passes the extra status text and its colour.
        mList.add(new PaymentDetails(listJson.getString("id"), "维修类型", listJson.getString("repairType"), "#565656", 0, 1, listJson.getString("statusStr"), listJson.getString("valueColor")));
        mList.add(new PaymentDetails(listJson.getString("id"),"保修时间",listJson.getString("repairDate"),"#565656",0,0,""));
        mList.add(new PaymentDetails(listJson.getString("id"),"维修负责",listJson.getString("userName"),"#565656",0,0,""));
        mList.add(new PaymentDetails(listJson.getString("id"),"保修接待",listJson.getString("receptionPeopleName"),"#565656",0,0,""));
        // Reads the keys as spelled, "compnayId" and "compnayName". This row uses a blue colour
        // and passes 1 where the other rows pass 0.
        mList.add(new PaymentDetails(listJson.getString("compnayId"),"合作单位",listJson.getString("compnayName"),"#1F79FF",1,0,""));
        mList.add(new PaymentDetails(listJson.getString("id"),"维修成本",listJson.getString("repairAmount"),"#565656",0,0,""));
        mList.add(new PaymentDetails(listJson.getString("id"),"客户付款",listJson.getString("paidAmount"),"#565656",0,0,""));
        mList.add(new PaymentDetails(listJson.getString("id"),"扣维修金",listJson.getString("paidAmount"),"#565656",0,0,""));
        mList.add(new PaymentDetails(listJson.getString("id"),"常见问题",listJson.getString("question"),"#565656",0,0,""));
        mList.add(new PaymentDetails(listJson.getString("id"),"保修内容",listJson.getString("content"),"#565656",0,0,""));
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mList directly, because the adapter is built over that same list.
        if (mList.get(position).isIntent == 1) {
            Intent intent = new Intent(this, CompanyDepositdeActivity.class);
            Bundle bundle = new Bundle();
            // idStr must hold integer text, or parseInt throws NumberFormatException. For example,
            // "57" gives 57.
            bundle.putInt("id", Integer.parseInt(mList.get(position).idStr));
            bundle.putInt("pageid", 1);
            // The extras travel inside a Bundle stored under "data", not as top-level intent
            // extras, so the receiving screen must unwrap that Bundle.
            intent.putExtra("data", bundle);
            startActivity(intent);
        }
    }
}
