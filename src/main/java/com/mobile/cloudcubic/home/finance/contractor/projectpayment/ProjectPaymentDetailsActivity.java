/*
 * Shows a project's payment summary above a paged list of its payment records, and tapping a
 * record opens PaymentDetailsActivity. onCreate sets up the views and pull-to-refresh, then sends
 * two requests for the same project id: a paged paylistdetail request tagged 355 and a single
 * projectpaydetail request tagged 357. onSuccess fills the eight summary text views from tag 357
 * and passes tag 355 to Bind, which clears mList only for page 1 and appends otherwise. pageIndex
 * is shared by the refresh listener, initData and Bind, so its value when a response arrives
 * decides whether the list is replaced or extended.
 */
package com.mobile.cloudcubic.home.finance.contractor.projectpayment;

import android.content.Intent;
import android.os.Bundle;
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
import com.mobile.cloudcubic.home.finance.contractor.adapter.ProjectPaymentDetailsAdapter;
import com.mobile.cloudcubic.home.finance.entity.ProjectPayment;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/****
 * 项目付款详情
 *
 */
public class ProjectPaymentDetailsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private TextView mProjectNameTx;
    private TextView mProjectCustomerNameTx;
    private TextView mProjectBusinessNameTx;
    private TextView mProjectServiceNameTx;
    private TextView mProjectDesignNameTx;
    private TextView mProjectCopeWithMoneyTx;
    private TextView mProjectPaidMoneyTx;
    private TextView mProjectUnpaidMoneyTx;
	private PullToRefreshScrollView mScrollView;
	private ListViewScroll gencenter_list;
    private ProjectPaymentDetailsAdapter mAdapter;
    private List<ProjectPayment> mList = new ArrayList<ProjectPayment>();
    /**
     * id is the project id from the intent (0 if absent). pageIndex starts at 1 and is the page
     * that initData requests next.
     */
    private int id,pageIndex = 1;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        id = getIntent().getIntExtra("id",0);
        mProjectNameTx = (TextView)findViewById(R.id.project_name_tx);
        mProjectCustomerNameTx = (TextView)findViewById(R.id.project_customername_tx);
        mProjectBusinessNameTx = (TextView)findViewById(R.id.project_businessname_tx);
        mProjectServiceNameTx = (TextView)findViewById(R.id.project_servicename_tx);
        mProjectDesignNameTx = (TextView)findViewById(R.id.project_designname_tx);
        mProjectCopeWithMoneyTx = (TextView)findViewById(R.id.project_copewithmoney_tx);
        mProjectPaidMoneyTx = (TextView)findViewById(R.id.project_paidmoney_tx);
        mProjectUnpaidMoneyTx = (TextView)findViewById(R.id.project_unpaidmoney_tx);
        gencenter_list = (ListViewScroll)findViewById(R.id.gencenter_list);
        mAdapter = new ProjectPaymentDetailsAdapter(this,mList);
        gencenter_list.setAdapter(mAdapter);
        gencenter_list.setOnItemClickListener(this);
        ScrollConstants.setListViewEmpty(gencenter_list, this);

        // The page number and size are not part of this URL; initData passes them to the paged GET
        // helper on every call.
        url = "/newmobilehandle/Finance.ashx?action=paylistdetail&projectid="+id;

        mScrollView = (PullToRefreshScrollView)findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Setting the page back to 1 before loading makes Bind clear the list, so a
                // pull-down replaces every row.
                pageIndex  = 1;
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The page is incremented before the request. After two pull-ups from the first
                // load, the request asks for page 3 and Bind appends its rows.
                pageIndex++;
                initData();
            }
        });
        initData();
        // The summary header is loaded only here and not on pull-down; its tag 357 keeps it
        // separate from list responses in onSuccess.
        _Volley().volleyRequest_GET("/newmobilehandle/Finance.ashx?action=projectpaydetail&projectid="+id, 357, this);
    }
    
    private void initData(){
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE(url,pageIndex, Config.pageSize,355,this);
    }

    @Override
    public void onSuccess(String result, int tag) {
    	setLoadingDiaLog(false);
    	// Both tags share this handler, so the loading dialog and the refresh animation end on
    	// whichever response arrives.
    	mScrollView.onRefreshComplete();
    	
        JSONObject obj = Utils.jsonIsTrue(result);
        int status = obj.getIntValue("status");
        switch(tag){
            case 355:
                if(status == 200){
                	Bind(result);
                }else{
                    ToastUtils.showShortCenterToast(this,obj.getString("msg"));
                    finish();
                }
                break;
            case 357:
                if(status == 200){
                    // Each summary field shows the raw string from data, and the amounts are not
                    // formatted.
                    JSONObject object = JSON.parseObject(obj.getString("data"));
                    mProjectNameTx.setText(object.getString("projectfullname"));
                    mProjectCustomerNameTx.setText(object.getString("clientname"));
                    mProjectBusinessNameTx.setText(object.getString("clerkname"));
                    mProjectServiceNameTx.setText(object.getString("servicename"));
                    mProjectDesignNameTx.setText(object.getString("designername"));
                    mProjectCopeWithMoneyTx.setText(object.getString("totalamount"));
                    mProjectPaidMoneyTx.setText(object.getString("realpayprice"));
                    mProjectUnpaidMoneyTx.setText(object.getString("waitpayprice"));
                }else{
                    ToastUtils.showShortCenterToast(this,obj.getString("msg"));
                    // A summary status other than 200 closes the whole screen, list included.
                    finish();
                }
                break;
        }
    }

    @Override
    public void onFailure(Object result, int tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this,result);
        // A failure of either request closes the screen.
        finish();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_contractor_projectpayment_projectpaymentdetails_activity);
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected String setTitleString() {
        return "项目付款详情";
    }

    /**
     * Reads data.rows and turns each entry into a ProjectPayment, pairing fixed caption strings
     * with the type, payable and paid values and adding the status colours and text for the
     * adapter.
     */
    public void Bind(String result){
    	JSONObject obj = JSON.parseObject(result);
    	JSONObject data = JSON.parseObject(obj.getString("data"));
    	
    	// Later pages keep the existing rows, so each new page is appended below them.
    	if(pageIndex == 1){
            mList.clear();
        }
    	
		JSONArray rows = JSON.parseArray(data.getString("rows"));
        // When there is no rows array, the list is left as it is (already cleared on page 1) and
        // the adapter is still notified.
        if(rows != null) {
            for (int i=0 ; i<rows.size() ; i++){
                JSONObject rowsObj = JSON.parseObject(rows.get(i).toString());
                if(rowsObj != null) {
                	ProjectPayment items = new ProjectPayment();
                    items.id = rowsObj.getIntValue("id");
                    items.name = rowsObj.getString("payName");
                    items.contentStr = "付款类别：";
                    items.content = rowsObj.getString("typeStr");
                    items.money1Str = "应付：";
                    items.money1 = rowsObj.getString("totalAmount");
                    items.money2Str = "已付：";
                    items.money2 = rowsObj.getString("realPrice");
                    items.statusfontcolor = rowsObj.getString("statusValueColor");
                    items.statusbackcolor = rowsObj.getString("statusBackColor");
                    items.statusStr = rowsObj.getString("auditStatusStr");
                    mList.add(items);
                }
            }
        }
    	mAdapter.notifyDataSetChanged();
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent intent = new Intent(this,PaymentDetailsActivity.class);
		// The id parameter is the ListView row id, so this.id is needed to pass the project id.
		// The projectId and id extras set here are the two values PaymentDetailsActivity reads.
		intent.putExtra("projectId", this.id);
		intent.putExtra("id",mList.get(position).id );
		startActivity(intent);
	}
}
