/*
 * Lists the invoice requests of one project in pages, with the project name and company name shown
 * above the list. The project id comes from the "id" extra, and an optional "orderid" extra picks
 * one of two URLs once in onCreate. Pull-down reloads page 1 and replaces the rows, while pull-up
 * fetches the next page and appends it. Each row carries status text and colours from the server,
 * with fixed defaults when these are empty. A tap opens TicketOpeningDetailsActivity for that
 * request, passing this project's id along with it.
 */
package com.mobile.cloudcubic.home.finance.owner.ticketopening;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.finance.entity.ProjectPayment;
import com.mobile.cloudcubic.home.finance.owner.adapter.ProjectDepositListAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/*
    开票列表详情
 */
public class TicketOpeningListDetailsActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    private ListViewScroll gencenter_list;
    private PullToRefreshScrollView mScrollView;
    private ProjectDepositListAdapter mAdapter;
    private TextView mProjectNameTx,mProjectCustomerNameTx;

    /**
     * The same list instance goes to the adapter and is only cleared or appended to, never
     * reassigned.
     */
    private List<ProjectPayment> mList = new ArrayList<>();
    private String url;
    /**
     * id holds the project id from the intent. orderid is 0 when the extra is absent, and 0
     * selects the first URL form below.
     */
    private int pageIndex = 1,id,orderid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        id = getIntent().getIntExtra("id", 0);
        orderid = getIntent().getIntExtra("orderid",0);
        mProjectNameTx = (TextView) findViewById(R.id.project_name_tx);
        mProjectCustomerNameTx = (TextView) findViewById(R.id.project_customername_tx);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        mAdapter = new ProjectDepositListAdapter(this, mList);
        gencenter_list.setAdapter(mAdapter);
        gencenter_list.setOnItemClickListener(this);
        ScrollConstants.setListViewEmpty(gencenter_list,this);

        // For example, id 12 with orderid 0 gives "...action=projectinvoicelist&projectid=12",
        // while orderid 7 gives "...action=projectalreadinvoicelist&projectid=12&orderid=7".
        if(orderid==0){
            url = "/newmobilehandle/Finance.ashx?action=projectinvoicelist&projectid=" +id;
        } else{
            url = "/newmobilehandle/Finance.ashx?action=projectalreadinvoicelist&projectid=" +id+"&orderid="+orderid;
        }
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
                // The new page's rows are appended, because Bind clears the list only when
                // pageIndex is 1.
                pageIndex += 1;
                initData();
            }
        });
        initData();
    }

    private void initData(){
        setLoadingDiaLog(true);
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
        setContentView(R.layout.home_finance_owner_ticketopening_ticketopeninglistdetails_activity);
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
        if(pageIndex==1){
            mList.clear();
        }
        // The header text is set again from every page's response, so the latest response decides
        // what it shows.
        mProjectNameTx.setText(json.getString("projectName"));
        mProjectCustomerNameTx.setText(json.getString("companyName"));

        // When "rows" is missing no rows are added, but the adapter is still notified, so the
        // header can show while the list is empty.
        JSONArray array = JSON.parseArray(json.getString("rows"));
        if(array!=null){
            for (int i=0;i<array.size();i++) {
                JSONObject json_ = JSON.parseObject(array.get(i).toString());
                if(json_!=null){
                    ProjectPayment item = new ProjectPayment();
                    item.id = json_.getIntValue("id");
                    item.name = json_.getString("billNo");
                    item.contentStr = "单据编号：";
                    item.content = json_.getString("costCode");
                    item.money1Str = "开票时间：";
                    item.money1 = json_.getString("createTime");
                    item.money2Str = "开票金额：";
                    item.money2 = json_.getString("amount");
                    item.status = json_.getIntValue("status");
                    item.statusStr = json_.getString("statusStr");
                    // TextUtils.isEmpty is true for null as well as for "", so a missing
                    // valueColor falls back to white text. A missing valueBakColor falls back to
                    // the "#1F79FF" background in the same way.
                    item.statusfontcolor = TextUtils.isEmpty(json_.getString("valueColor")) ? "#ffffff" : json_.getString("valueColor");
                    item.statusbackcolor = TextUtils.isEmpty(json_.getString("valueBakColor")) ? "#1F79FF" : json_.getString("valueBakColor");
                    mList.add(item);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this,TicketOpeningDetailsActivity.class);
        // this.id is needed because the click parameter named id hides the field; the field is the
        // project id, while the parameter is the row id.
        intent.putExtra("projectId",this.id);
        // The row's own id becomes the "id" extra, which the details screen puts into its request
        // URL next to projectId.
        intent.putExtra("id", mList.get(position).id);
        startActivity(intent);
    }
}
