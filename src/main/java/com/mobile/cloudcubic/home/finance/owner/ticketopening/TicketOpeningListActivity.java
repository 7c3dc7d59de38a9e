/*
 * Shows a paged list of projects and the amount already invoiced for each. Pages are fetched from
 * a fixed URL, with pageIndex and Config.pageSize passed separately. Pull-down resets pageIndex to
 * 1 and pull-up increments it. Bind clears the list only for page 1 and appends rows for any later
 * page. A status other than 200, or a failed request, shows a message and closes the screen.
 * Tapping a project opens TicketOpeningListDetailsActivity with that project's id.
 */
package com.mobile.cloudcubic.home.finance.owner.ticketopening;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.finance.entity.ProjectPayment;
import com.mobile.cloudcubic.home.finance.owner.adapter.TicketOpeningListAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/*
    甲方开票列表
 */
public class TicketOpeningListActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    private ListViewScroll gencenter_list;
    private TicketOpeningListAdapter mAdapter;
    private PullToRefreshScrollView mScrollView;

    /**
     * The same list instance goes to the adapter and is only cleared or appended to, never
     * reassigned.
     */
    private List<ProjectPayment> mList = new ArrayList<>();
    private String url;
    /**
     * Page numbers start at 1, and 1 also tells Bind to replace the list. Pull-up raises it before
     * its request, and Bind never changes it.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // A non-empty "title" extra replaces the title; with no extra, or an empty one, the base
        // class's title handling is left alone.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitleContent(getIntent().getStringExtra("title"));
        }
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        mAdapter = new TicketOpeningListAdapter(this, mList);
        gencenter_list.setAdapter(mAdapter);
        gencenter_list.setOnItemClickListener(this);
        ScrollConstants.setListViewEmpty(gencenter_list,this);

        // The URL carries no paging; initData supplies the page and page size on every call.
        url = "/newmobilehandle/Finance.ashx?action=invoiceprojectlist";
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The reset must come before the request so that Bind sees page 1 and clears the
                // old rows.
                pageIndex = 1;
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // For example, after the first load of page 1, the first pull-up requests page 2
                // and appends its rows below page 1.
                pageIndex++;
                initData();
            }
        });
        initData();
    }

    private void initData(){
        setLoadingDiaLog(true);
        // pageIndex is read when the call is made, so the value set just before by a pull handler
        // is the one sent.
        _Volley().volleyStringRequest_GET_PAGE(url,pageIndex, Config.pageSize,355,this);
    }

    @Override
    public void onSuccess(String result, int requestcode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject json = Utils.jsonIsTrue(result);
        // Only status 200 reaches Bind; any other status shows the server's "msg" and closes the
        // screen.
        if(json.getIntValue("status") == 200){
            Bind(result);
        } else{
            ToastUtils.showShortCenterToast(this,json.getString("msg"));
            finish();
        }
    }

    @Override
    public void onFailure(Object error, int requestcode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // After reporting the error the screen closes, even when the failure came from a pull-up
        // for a later page.
        Config.setRequestFailure(this,error);
        finish();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_owner_ticketopening_ticketopeninglist_activity);
    }

    @Override
    protected void onBackClick(View view) {finish();}

    @Override
    protected void onIntentClick(View view) {}

    @Override
    protected String setTitleString() {
        return "开票列表";
    }
    public void Bind(String result){
        JSONObject json = JSON.parseObject(JSON.parseObject(result).getString("data"));
        // Later pages keep the existing rows, so page 2 follows the rows of page 1.
        if(pageIndex==1){
            mList.clear();
        }
        // When "rows" is missing the array is null and no rows are added, but the adapter is still
        // notified, so an empty page 1 shows an empty list.
        JSONArray array = JSON.parseArray(json.getString("rows"));
        if(array!=null){
            for (int i=0;i<array.size();i++) {
                // Each element is re-parsed from its string form into an object, and elements that
                // parse to null are skipped.
                JSONObject json_ = JSON.parseObject(array.get(i).toString());
                if(json_!=null){
                    ProjectPayment item = new ProjectPayment();
                    item.id = json_.getIntValue("id");
                    item.name = json_.getString("projectfullname");
                    // The content line has an empty label, and companyName fills both the content
                    // and the first labelled amount field.
                    item.contentStr = "";
                    item.content = json_.getString("companyName");
                    item.money1Str = "合作单位：";
                    item.money1 = json_.getString("companyName");
                    item.money2Str = "已开金额：";
                    item.money2 = json_.getString("totalInvoice");
                    mList.add(item);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this,TicketOpeningListDetailsActivity.class);
        // Only "id" is passed and no "orderid", so the details screen takes its orderid 0 branch
        // and requests the project's whole invoice list.
        intent.putExtra("id", mList.get(position).id);
        startActivity(intent);
    }
}
